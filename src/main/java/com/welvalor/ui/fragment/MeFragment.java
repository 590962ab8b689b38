/*
 * Runs the signed-in user's profile tab. Once its view is bound, it asks the server for the user
 * info, stores the answer in the app-wide VdoorApplication instance, and fills the name,
 * invitation code and VIP and dealer markers from that stored copy. Taps on the rows all go
 * through onViewClicked. They open web pages that carry the saved user token, open local screens,
 * sign the user out, or start a version check. When the server offers an update, GetVersion passes
 * the download URL to startUpdate, which hands it to DownloadManager with this fragment as the
 * button and download listener.
 */
package com.welvalor.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.easy.EasyToast;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.UserInfo;
import com.welvalor.bean.VersionBean;
import com.welvalor.config.UpdateConfiguration;
import com.welvalor.contants.Apis;
import com.welvalor.listener.DataFragment;
import com.welvalor.listener.OnButtonClickListener;
import com.welvalor.listener.OnDownloadListener;
import com.welvalor.manager.DownloadManager;
import com.welvalor.net.HttpError;
import com.welvalor.net.HttpManager;
import com.welvalor.ui.activity.AboutActivity;
import com.welvalor.ui.activity.CommWebViewActivity;
import com.welvalor.ui.activity.SettingsActivity;
import com.welvalor.ui.dialog.CustomDialog;
import com.welvalor.ui.dialog.HintDialog;
import com.welvalor.ui.user.login.helper.UserInfoNet;
import com.welvalor.ui.user.login.view.LoginActivity;
import com.welvalor.utils.SPUtil;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeFragment extends Fragment implements DataFragment, OnButtonClickListener, OnDownloadListener {

    /**
     * These views are filled by ButterKnife.bind in onViewCreated through MeFragment_ViewBinding
     * and stay null until then, so any callback that writes to them must run only while the view
     * exists.
     */
    @BindView(R.id.txt_persoin)
    TextView txtPersoin;
    @BindView(R.id.iv_headImg)
    ImageView ivHeadImg;
    @BindView(R.id.txt_username)
    TextView txtUsername;
    @BindView(R.id.iv_edit_username)
    ImageView ivEditUsername;
    /**
     * Made visible in loadData when the user's vip_id is not 0; nothing shown here hides it again.
     */
    @BindView(R.id.txt_user_vip)
    TextView txtUserVip;
    @BindView(R.id.linearLayoutCompat2)
    ConstraintLayout linearLayoutCompat2;
    @BindView(R.id.layout_user_share)
    LinearLayout layoutUserShare;
    @BindView(R.id.layout_share_manger)
    LinearLayout layoutShareManger;
    @BindView(R.id.layout_user_seting)
    LinearLayout layoutUserSeting;
    @BindView(R.id.layout_user_about)
    LinearLayout layoutUserAbout;
    @BindView(R.id.layout_opt_log)
    LinearLayout layoutOptLog;
    @BindView(R.id.layout_user_exit)
    LinearLayout layoutUserExit;
    /**
     * Shown only when the stored user's level_id is above 0, and hidden otherwise, in loadData;
     * this row's click reads level_id again.
     */
    @BindView(R.id.layout_device_count)
    LinearLayout layoutDeviceCount;
    @BindView(R.id.txt_invitation_code)
    TextView txtInvitationCode;
    /**
     * Shares the visibility rule of layoutDeviceCount: visible for level_id above 0, gone
     * otherwise.
     */
    @BindView(R.id.txt_dealer)
    TextView txtDealer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to container
        // itself; passing true would attach it twice.
        return getLayoutInflater().inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before loadData, because the success callback of loadData writes
        // into the bound views.
        ButterKnife.bind(this, view);
        loadData();
    }

    @OnClick({R.id.iv_headImg, R.id.iv_edit_username, R.id.layout_user_share, R.id.layout_share_manger, R.id.layout_user_seting,
            R.id.layout_user_about, R.id.layout_opt_log, R.id.layout_user_exit, R.id.layout_device_count, R.id.layout_check_update})
    public void onViewClicked(View view) {
        // Each case matches a view id that MeFragment_ViewBinding wired to this method; an id with
        // no case here does nothing.
        switch (view.getId()) {
            case R.id.iv_headImg: {
                break;
            }
            case R.id.iv_edit_username: {
                new CustomDialog.Builder(getActivity())
                        .setTitle(getString(R.string.DLG_TIPS_TITLE))
                        .setHint(txtUsername.getText().toString())
                        .setPositionButton(null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                break;
            }
            case R.id.layout_user_share: {
                // The web page gets the stored token as its third argument, so these pages depend
                // on a token that the login flow saved earlier.
                startActivity(CommWebViewActivity.newIntent(Apis.HtmlUrl.SHAREUSER_HTML, "", SPUtil.getInstance().getUserToken()));
                break;
            }
            case R.id.layout_share_manger: {
                startActivity(CommWebViewActivity.newIntent(Apis.HtmlUrl.SHARE_MANGGER_HTML, "", SPUtil.getInstance().getUserToken()));
                break;
            }
            case R.id.layout_user_seting: {
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            }
            case R.id.layout_user_about: {
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            }
            case R.id.layout_opt_log: {
                startActivity(CommWebViewActivity.newIntent(Apis.HtmlUrl.OPT_LOG_HTML, "", SPUtil.getInstance().getUserToken()));
                break;
            }
            case R.id.layout_user_exit: {
                // The token is removed and the shared user info is set to null before the login
                // screen opens, so no later screen finds the old session; finishing the host
                // activity takes the signed-in screens off the back stack.
                SPUtil.getInstance().removeToke();
                VdoorApplication.getInstance().setUserinfo(null);
                startActivity(new Intent(getContext(), LoginActivity.class));
                getActivity().finish();
                break;
            }
            case R.id.layout_device_count: {
                // Reads the level id from the user info stored by loadData and turns it into a
                // string by concatenation, for example level 3 becomes "3", before passing it to
                // the device-count page.
                startActivity(CommWebViewActivity.newIntent(Apis.HtmlUrl.DEVCIE_COUNT_HTML, VdoorApplication.getInstance().getUserinfo().getLevel_id() + "", SPUtil.getInstance().getUserToken()));
                break;
            }
            case R.id.layout_check_update: {//检查升级
                // Sends the installed app's version name; the server's reply, not a local
                // comparison, decides whether an update is offered.
                GetVersion(AppUtils.getAppVersionName());
                break;
            }
        }
    }

    @Override
    public void loadData() {
        // Fetches the current user and uses the reply to refresh both the shared user record and
        // this tab's header.
        UserInfoNet.getUserInfo(new RespCallBack<UserInfo>() {
            @Override
            public void success(UserInfo userInfo) {
                if (userInfo != null) {
                    // The answer is stored first, so other screens see the new user info even when
                    // this tab's view is already gone.
                    VdoorApplication.getInstance().setUserinfo(userInfo);
                    LogUtils.i(JSON.toJSONString(VdoorApplication.getInstance().getUserinfo()));
                    // An answer after the tab's view has gone only keeps the user info.
                    if (getView() == null) {
                        return;
                    }
                    //更新界面数据
                    final String account = VdoorApplication.getInstance().getUserinfo().getAccount();
                    txtUsername.setText(account);

                    //邀请码
                    txtInvitationCode.setText(getString(R.string.user_invite_code) + VdoorApplication.getInstance().getUserinfo().getScene());
                    if (VdoorApplication.getInstance().getUserinfo().getVip_id() != 0) {
                        txtUserVip.setVisibility(View.VISIBLE);
                    }

                    if (VdoorApplication.getInstance().getUserinfo().getLevel_id() > 0) {
                        txtDealer.setVisibility(View.VISIBLE);
                        layoutDeviceCount.setVisibility(View.VISIBLE);
                    } else {
                        txtDealer.setVisibility(View.GONE);
                        layoutDeviceCount.setVisibility(View.GONE);
                    }

                    // The sign-out redirect runs only while this fragment is visible, so a hidden
                    // tab that gets a status other than 200 updates its views but does not send
                    // the user to login.
                    if (isVisible() && 200 != VdoorApplication.getInstance().getUserinfo().getStatus()) {
                        SPUtil.getInstance().removeToke();
                        Intent intent = new Intent(VdoorApplication.getInstance(), LoginActivity.class);
                        // Android honours CLEAR_TASK only together with NEW_TASK, so the three
                        // flags clear the whole task and leave the login screen as its only
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    EasyToast.getDEFAULT().show("获取用户信息失败!");
                }
            }

            @Override
            public void error(String msg) {

            }

            @Override
            public HttpData parseJson(Gson gson, String json) {
                // The TypeToken keeps the generic argument UserInfo, which erasure would otherwise
                // drop, so Gson builds an HttpData whose payload really is a UserInfo.
                return gson.fromJson(json, new TypeToken<HttpData<UserInfo>>() {
                }.getType());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks the server about versionName and answers with a state code: 0 does nothing, 1 offers
     * the update, 2 reports that the app is up to date, and 3 offers the update with a dialog that
     * also calls setCanselShow.
     */
    public void GetVersion(String versionName) {
        HttpManager.versions_id(versionName)
                .enqueue(new Callback<VersionBean>() {
                    @Override
                    public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                        // A null body skips all handling without any message; only answers that
                        // are not null, arriving while the fragment is still attached, reach the
                        // switch.
                        VersionBean versionBean = response.body();
                        // An answer after the tab has gone is dropped.
                        if (versionBean != null && isAdded()) {
                            if (versionBean.getCode() == 200) {
                                VersionBean.DataBean data = versionBean.getData();
                                int state = data.getState();
                                String downloadUrl = data.getUrl();
                                String cloudVersionName = data.getVer();
                                switch (state) {
                                    case 0:
                                        break;
                                    case 1:
                                        new HintDialog(getActivity())
                                                .setTitle(getString(R.string.DLG_TIPS_TITLE))
                                                .setContent(getString(R.string.user_app_update_msg))
                                                .setGoonText(getString(R.string.device_setup_devcheckupdate_clickupdate))
                                                .setOnOkClickListener(context -> {
                                                    // The server's data id goes in as the versionCode
                                                    // argument, and the update text is always empty.
                                                    startUpdate(downloadUrl, data.getId(), cloudVersionName, "");
                                                })
                                                .show();
                                        break;
                                    case 2: //手机端安装的是最新版本。
                                        ToastUtils.showLong(getString(R.string.user_app_update_nonew));
                                        break;
                                    case 3:
                                        new HintDialog(getContext())
                                                .setTitle(getString(R.string.DLG_TIPS_TITLE))
                                                .setContent(getString(R.string.user_app_update_msg))
                                                .setGoonText(getString(R.string.device_setup_devcheckupdate_clickupdate))
                                                .setOnOkClickListener(context -> {
                                                    startUpdate(downloadUrl, data.getId(), cloudVersionName, "");
                                                })
                                                .setCanselShow().show();
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Any code other than 200 shows the server's own message as a
                                // toast.
                                EasyToast.getDEFAULT().show(versionBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VersionBean> call, Throwable t) {
                        // Failures are reported only while the fragment is attached, because
                        // HttpError.ErrorMessage needs the host activity.
                        if (isAdded()) {
                            HttpError.ErrorMessage(t.getMessage(), getActivity());
                        }
                    }
                });
    }

    /**
     * Opens the system page where the user can allow this app to install packages, which an APK
     * install from inside the app can require on Android 8.0 and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Configures and starts the APK download for the chosen release; the listener methods below
     * receive the button clicks and the download progress.
     */
    private void startUpdate(String downloadUrl, int versionCode, String versionName, String updateMsg) {
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(true)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //断点续传
                .setBreakpointDownload(true)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置强制更新
                .setForcedUpgrade(false)
                //设置对话框按钮的点击监听
                .setButtonClickListener(this)
                //设置下载过程的监听
                .setOnDownloadListener(this);
        // The APK is saved as management.apk under the AppUpdate folder of external storage, and
        // the package name is passed as the authorities value.
        DownloadManager.getInstance(getActivity())
                .setApkName("management.apk")
                .setApkUrl(downloadUrl)
                .setSmallIcon(R.mipmap.logo_app)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setDownloadPath(Environment.getExternalStorageDirectory() + "/AppUpdate")
                .setApkVersionCode(versionCode)
                .setApkVersionName(versionName)
                .setAuthorities(getActivity().getPackageName())
                .setApkDescription(updateMsg)
                .download();
    }

    @Override
    public void onButtonClick(int id) {

    }

    @Override
    public void start() {

    }

    @Override
    public void downloading(int max, int progress) {

    }

    @Override
    public void done(File apk) {

    }

    @Override
    public void error(Exception e) {

    }
}
