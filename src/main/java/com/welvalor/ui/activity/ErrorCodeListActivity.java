/*
 * Activity based on XMBaseActivity that only passes onCreate to its superclass and returns no
 * presenter, so it sets no layout of its own.
 */
package com.welvalor.ui.activity;

import android.os.Bundle;

import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.base.XMBasePresenter;

public class ErrorCodeListActivity extends XMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public XMBasePresenter getPresenter() {
        return null;
    }
}
