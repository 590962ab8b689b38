/*
 * Reads the old and the new password from two fields. On the button it shows a wait dialog and
 * hands both passwords to DevModifyPwdPresenter, whose onUpdateView callback closes the dialog and
 * shows the result text in a long toast. The device id shown is the presenter's, so it is read
 * after super.onCreate.
 */
package com.welvalor.ui.device.config.pwdmodify.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalor.R;
import com.welvalor.ui.device.config.pwdmodify.listener.DevModifyPwdContract;
import com.welvalor.ui.device.config.pwdmodify.presenter.DevModifyPwdPresenter;
import com.xm.activity.base.XMBaseActivity;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

/**
 * Changes the password of the camera in the "devId" extra from the old one to a new one.
 */
public class DevModifyPwdActivity extends XMBaseActivity<DevModifyPwdPresenter> implements DevModifyPwdContract.IDevModifyPwdView {

    private EditText etOldPwd, etNewPwd;

    @Override
    public DevModifyPwdPresenter getPresenter() {
        return new DevModifyPwdPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_modify_pwd);
        XTitleBar titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        titleBar.setTitleText(getString(R.string.modify_pwd));
        ((TextView) findViewById(R.id.tv_dev_id)).setText(getString(R.string.dev_id_format, presenter.getDevId()));
        etOldPwd = findViewById(R.id.et_old_pwd);
        etNewPwd = findViewById(R.id.et_new_pwd);
        findViewById(R.id.btn_modify_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog goes up before the request is sent. Both the success and the failure
                // path of the presenter end in onUpdateView, the only place it is hidden.
                showWaitDialog();
                // The fields are sent as typed, empty ones included; nothing checks them here.
                presenter.modifyDevPwd(etOldPwd.getText().toString(), etNewPwd.getText().toString());
            }
        });
    }

    @Override
    public void onUpdateView(String result) {
        hideWaitDialog();
        showToast(result, Toast.LENGTH_LONG);
    }
}
