/*
 * Runs the screen where the user enters the code sent to the account. onCreate reads account and
 * type from the intent, shows the account and starts a 60-second countdown. A resend is allowed
 * only after the countdown ends, through the timer label or the retry text. Submitting calls
 * UserInfoNet.login, and a non-blank token is saved before MainActivity becomes the root of a new
 * task. txtTimes' tag holds the countdown state: 1 while it runs and 0 once it ends.
 */
package com.welvalor.ui.user.login.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.haoge.easyandroid.easy.EasyToast;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.RespCallBack;
import com.welvalor.contants.Constants;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.user.login.helper.UserInfoNet;
import com.welvalor.utils.SPUtil;

import java.util.Map;

public class LoginCodeActivity extends BaseActivity {
    private String account;
    private String type;
    /**
     * Set only for the four social login types. For any other type it stays null when it is passed
     * to login.
     */
    private String objJson;
    /**
     * Created by countTime, which onCreate always calls, and replaced on each resend.
     */
    private CountDownTimer countDownTimer;

    @BindView(R.id.txt_send_num)
    TextView txtSendNum;
    @BindView(R.id.txt_times)
    TextView txtTimes;
    @BindView(R.id.txt_retry_code)
    TextView txtRetryCode;
    @BindView(R.id.txt_login_problems)
    TextView txtLoginProblems;
    @BindView(R.id.ed_username)
    EditText edUsername;
    @BindView(R.id.txt_error_msg)
    TextView txtErrorMsg;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login_code);
        ButterKnife.bind(this);
        EasyPermissions.create(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(this);
        account = getIntent().getStringExtra("account");
        type = getIntent().getStringExtra("type");
        // The constant is the receiver of equalsIgnoreCase, so a missing type extra yields false
        // instead of throwing.
        if (Constants.LOGIN_TYPE_WX.equalsIgnoreCase(type) || Constants.LOGIN_TYPE_FACEBOOK.equalsIgnoreCase(type) || Constants.LOGIN_TYPE_TWITTER.equalsIgnoreCase(type) || Constants.LOGIN_TYPE_GOOGLE.equalsIgnoreCase(type)) {
            objJson = getIntent().getStringExtra("objJson");
            // A missing or empty extra is turned into "".
            if (TextUtils.isEmpty(objJson)) {
                objJson = "";
            }

        }
        txtSendNum.setText(account);
        countTime();


    }


    private void countTime() {
        // Tag 1 marks the countdown as running. onViewClicked reads the tag as an int and blocks
        // resends while it is 1.
        txtTimes.setTag(1);
        txtRetryCode.setVisibility(View.GONE);
        // The countdown lasts 60000 ms and ticks every 1000 ms. Integer division shows whole
        // seconds, so 45300 ms remaining is shown as "45s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                txtTimes.setText(l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Setting the tag to 0 allows a resend, and the retry text is shown at the same
                // moment.
                txtTimes.setTag(0);
                txtRetryCode.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }

    @OnClick({R.id.txt_times, R.id.btn_getCode, R.id.txt_retry_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_times:
                // The cast is safe because countTime sets an Integer tag during onCreate.
                // countTime is passed as the callback instead of being called directly, so the
                // countdown restarts only when GetLoginCode runs it.
                if ((int) txtTimes.getTag() != 1) {
                    UserInfoNet.GetLoginCode(this, account, new Runnable() {
                        @Override
                        public void run() {
                            countTime();
                        }
                    });
                }

                break;
            case R.id.btn_getCode:
                if (TextUtils.isEmpty(edUsername.getText().toString())) {
                    EasyToast.getDEFAULT().show("验证码不能为空", "");
                } else {
                    UserInfoNet.login(account, type, objJson, edUsername.getText().toString(), new RespCallBack<Map<String, String>>(true, this) {
                        @Override
                        public void success(Map<String, String> stringStringMap) {
                            txtErrorMsg.setVisibility(View.GONE);
                            String token = stringStringMap.get("token");
                            // A token that is null, empty or whitespace counts as a failed login,
                            // and a toast is shown instead of navigating.
                            if (!StringUtils.isTrimEmpty(token)) {
                                SPUtil.getInstance().setUserToken(token);
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.showLong(R.string.logout_account);
                            }
                        }

                        @Override
                        public void error(String errorMsg) {
                            // Any error shows the fixed error view, and errorMsg itself is not
                            // displayed.
                            txtErrorMsg.setVisibility(View.VISIBLE);
                        }
                    });
                }


                break;
            case R.id.txt_retry_code:
                // Retry reuses the timer-label branch, including its tag check.
                onViewClicked(txtTimes);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching views after the screen
        // is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    public static Intent newIntent(String account, String type) {
        // Builds the intent from the application context and sets only account and type, so an
        // intent from this factory never carries objJson.
        Intent intent = new Intent(VdoorApplication.getInstance(), LoginCodeActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("type", type);
        return intent;
    }
}
