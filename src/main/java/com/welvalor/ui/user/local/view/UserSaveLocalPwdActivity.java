/*
 * Shows a single switch image whose selected state mirrors the presenter's save-local-password
 * setting. The switch is seeded from the presenter when the screen is built, and each tap flips it
 * and writes the new state back, so view and setting stay in step.
 */
package com.welvalor.ui.user.local.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.welvalor.R;
import com.welvalor.ui.user.local.listener.UserSaveLocalPwdContract;
import com.welvalor.ui.user.local.presenter.UserSaveLocalPwdPresenter;
import com.xm.activity.base.XMBaseActivity;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

public class UserSaveLocalPwdActivity extends XMBaseActivity<UserSaveLocalPwdPresenter> implements View.OnClickListener, UserSaveLocalPwdContract.IUserSaveLocalPwdView {

    private XTitleBar titleBar;
    private ImageView switchImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_debug);
        initView();
    }

    private void initView() {
        titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        titleBar.setBottomTip(UserSaveLocalPwdActivity.class.getName());
        switchImage = findViewById(R.id.debugswitch);
        // Relies on the presenter being available before initView runs, since the initial switch
        // state is read from it here.
        switchImage.setSelected(presenter.getSaveNativePassword(this));
        switchImage.setOnClickListener(this);
    }

    @Override
    public UserSaveLocalPwdPresenter getPresenter() {
        // Returns a fresh presenter bound to this view on every call, so callers should keep the
        // instance they get.
        return new UserSaveLocalPwdPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.debugswitch:
                // Flips the selection first so that the value passed to the presenter is the new
                // state, not the old one.
                switchImage.setSelected(!switchImage.isSelected());
                presenter.setSaveNativePassword(this, switchImage.isSelected());
                break;
        }
    }

    @Override
    public void onUpdateView() {

    }
}
