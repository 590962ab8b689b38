package com.welvalor.ui.device.config;

import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.base.XMBasePresenter;
import com.xm.ui.widget.XTitleBar;

/**
 * Base of the device settings screens. XMBaseActivity.onCreate hands the intent's "devId" extra to
 * the presenter, so it is set before the subclass's onCreate goes on.
 */
public abstract class BaseConfigActivity<T extends XMBasePresenter> extends XMBaseActivity<T> {
    protected XTitleBar titleBar;
}
