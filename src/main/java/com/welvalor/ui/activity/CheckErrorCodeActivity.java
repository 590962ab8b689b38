package com.welvalor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lib.FunSDK;
import com.welvalor.R;
import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.base.XMBasePresenter;
import com.xm.ui.widget.XMEditText;
import com.xm.ui.widget.XTitleBar;

/**
 * Looks up a camera SDK error code: the typed code (e.g. "-11301") is the key FunSDK.TS
 * translates from the SDK's language table; a code the table lacks is reported as unknown.
 */
public class CheckErrorCodeActivity extends XMBaseActivity {

    @BindView(R.id.et_input_error_code)
    XMEditText etInputErrorCode;
    @BindView(R.id.tv_error_code_result)
    TextView tvErrorCodeResult;
    @BindView(R.id.xb_error_title)
    XTitleBar xbErrorTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_error_code);
        ButterKnife.bind(this);
        xbErrorTitle.setLeftClick(this);
    }

    @Override
    public XMBasePresenter getPresenter() {
        return null;
    }

    @OnClick(R.id.btn_check)
    public void onCheckErrorCode(View view) {
        String errorCode = etInputErrorCode.getText().toString().trim();
        // An empty field clears the result instead of looking anything up.
        if (TextUtils.isEmpty(errorCode)) {
            tvErrorCodeResult.setText("");
            return;
        }
        String meaning = FunSDK.TS(errorCode);
        // TS hands the key back when the table has no text for it.
        tvErrorCodeResult.setText(errorCode.equals(meaning) ? getString(R.string.error_code_unknown) : meaning);
    }
}
