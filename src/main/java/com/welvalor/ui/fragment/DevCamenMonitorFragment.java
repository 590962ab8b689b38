/*
 * Plays a device's live camera stream through DevMonitorPresenter, with snapshot, recording,
 * stream switching, sound toggle, PTZ gestures, prev/next camera switching, a multi-camera grid
 * and a portrait/landscape toggle. onViewCreated resolves the record id and device serial from the
 * host intent or the fragment arguments, logs the account manager out and back in with freshly
 * fetched user info, and binds the views. onResume then calls initData, which stops the video view
 * and calls loadData to fetch the device record and start monitoring. The presenter reports back
 * through onPlayState, which handles password errors, retries, sound and the upload of saved
 * snapshots and recordings. cameraList and currFunDeviceIdx are shared: loadData fills them, and
 * the grid touch listener, the prev/next buttons and initCamera read them to choose which camera
 * plays.
 */
package com.welvalor.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.easy.EasyLog;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.haoge.easyandroid.easy.EasyToast;
import com.lib.MsgContent;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.manager.ScreenOrientationManager;
import com.manager.account.BaseAccountManager;
import com.manager.account.XMAccountManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.config.PwdErrorManager;
import com.manager.device.media.TalkManager;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.DeviceInfo;
import com.welvalor.bean.UserInfo;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.activity.CommWebViewActivity;
import com.welvalor.ui.activity.DeviceWifiActivity;
import com.welvalor.ui.adapter.GridCameraChannelsPreviewsAdapter;
import com.welvalor.ui.device.config.pwdmodify.listener.DevModifyPwdContract;
import com.welvalor.ui.device.config.pwdmodify.presenter.DevModifyPwdPresenter;
import com.welvalor.ui.device.preview.listener.DevMonitorContract;
import com.welvalor.ui.device.preview.presenter.DevMonitorPresenter;
import com.welvalor.ui.device.record.view.DevRecordActivity;
import com.welvalor.ui.user.login.helper.UserInfoNet;
import com.welvalor.ui.widget.FunVideoView;
import com.welvalor.utils.CamernUtils;
import com.welvalor.utils.DeviceTypeUtil;
import com.welvalor.utils.OkHttpUtils;
import com.welvalor.utils.SPUtil;
import com.xm.activity.base.XMBaseFragment;
import com.xm.linke.face.FaceFeature;
import com.xm.ui.dialog.XMPromptDlg;
import com.xm.ui.widget.PtzView;
import com.xm.ui.widget.RippleButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DevCamenMonitorFragment extends XMBaseFragment<DevMonitorPresenter> implements DevMonitorContract.IDevMonitorView, DevModifyPwdContract.IDevModifyPwdView, View.OnClickListener, FunVideoView.GestureListner, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {
    private boolean isSelected;
    /**
     * Serial of the camera being played; passed to the presenter as its device id, and replaced in
     * loadData by the first camera's serial for the Wi-Fi and wired categories.
     */
    private String devId;
    private View layoutRoot;
    private boolean mCanToPlay;
    /**
     * Path of the recording in progress, built when recording starts and read when
     * STATE_RECORD_SAVED arrives so the file can be uploaded.
     */
    private String videoPath;
    /**
     * Path returned by presenter.capture(), uploaded when STATE_SNAPSHOT_SAVED arrives.
     */
    private String imagePath;

    /**
     * Animated indicator shown while recording and hidden again when recording stops.
     */
    private ImageView imgRecording;
    /**
     * 功能Layout区域
     */
    private View videoOpt;
    /**
     * Control overlay toggled by tapping the video area or by onKeyDown; widened to 500dp in
     * landscape and set to match parent in portrait.
     */
    private View camernOptLayout;
    /**
     * 分屏切换
     */
    private ImageView ivSwitchSreen;
    private ImageView ivStartVidce1;
    private ViewGroup.LayoutParams layoutParams;
    private int portraitWidth;
    private int portraitHeight;

    private boolean mulitScreenNow;
    /**
     * MESSAGE
     */
    private final int MESSAGE_PLAY_MEDIA = 0x100;

    private final int MESSAGE_AUTO_HIDE_CONTROL_BAR = 0x102;
    private final int MESSAGE_TOAST_SCREENSHOT_PREVIEW = 0x103;
    private final int MESSAGE_OPEN_VOICE = 0x104;
    /**
     * Posting this message makes mHandler rebuild the grid through playrealvideoMuilt.
     */
    private final int MESSAGE_PLAY_MEDIA_MULIT = 0x105;
    /**
     * Posted by OnItemViewTouchListener to leave the grid and play the touched camera alone.
     */
    private final int MESSAGE_STOP_MEDIA_MULIT = 0x106;
    /**
     * 四通道代码开始
     */
    private List<TextView> textvlist = new ArrayList<TextView>();
    // 窗口布局对象
    private ViewGroup wndLayout;
    private GridView gridview;
    // 显示窗口的数组
    private ViewGroup[] playViews;
    /**
     * View the presenter plays into. stopMediaMuilt points it at grid cells and then sets it to
     * null, so the handler and initCamera look up R.id.funVideoView again before using it.
     */
    private FunVideoView funVideoView;
    private TextView textStart;
    private List<FunVideoView> funvideovlist = new ArrayList<FunVideoView>();
    /**
     * Cameras available for switching. For the Wi-Fi and wired categories these are the device's
     * own cameras; otherwise they are every ITEM_CAMERA device. The grid adapter, prev/next and
     * initCamera all index into it.
     */
    private List<DeviceInfo> cameraList = new ArrayList<>();
    private GridCameraChannelsPreviewsAdapter cadapter;
    // 屏幕触摸监听器
    private DeviceWifiActivity.TouchDistribute touchDistribute;
    /**
     * Only its manager is used here, when CamernUtils checks a camera that has no stored password.
     */
    private DevModifyPwdPresenter devModifyPwdPresenter;
    private boolean isMute;
    /**
     * Channel from the intent extra "chnId" (0 if absent), given to the presenter in initData
     * before monitoring starts.
     */
    private int chnId;
    /**
     * Id of the device record that loadData fetches; comes from the intent extra "id" or from the
     * string argument "id".
     */
    private int dataid;
    /**
     * Null until the first loadData request succeeds; onClick ignores the buttons that need it
     * until then.
     */
    private DeviceInfo deviceInfo;
    //是否是第一次调用智能分析
    private boolean isGetSysFirst;
    private ScreenOrientationManager screenOrientationManager;
    private ImageView ivSoundNo;

    /**
     * Index in cameraList of the camera initCamera matched by serial; 0 when nothing matches.
     */
    private int currIndex;
    private DeviceInfo camera;
    private RelativeLayout playWndLayout;
    private ImageView ivStartVidce;
    private ProgressBar progressBarVideoLoading;

    private TalkManager mTalkManager;
    /**
     * Sound toggle state, true at start; initCamera applies it to the view, and onPlayState opens
     * the voice on STATE_AUDIO_READY only while it is true.
     */
    private boolean isOpenSound = true;

    /**
     * Stores the serial under "devId" and the record id as a string under "id". onViewCreated
     * reads them only when the host intent carries no devId.
     */
    public static DevCamenMonitorFragment newInstance(String devId, String channelId) {
        Bundle args = new Bundle();
        args.putString("devId", devId);
        args.putString("id", channelId);
        DevCamenMonitorFragment fragment = new DevCamenMonitorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // getPresenter builds a new instance on every call, so it is called once here and the
        // result is kept.
        presenter = getPresenter();
        // Intent extras are read first; the arguments below are a fallback used when the intent
        // has no device id.
        dataid = getActivity().getIntent().getIntExtra("id", 0);
        devId = getActivity().getIntent().getStringExtra("devId");
        chnId = getActivity().getIntent().getIntExtra("chnId", 0);
        //调用使用密码接口
        devModifyPwdPresenter = new DevModifyPwdPresenter(this);
        //获取录音权限
        EasyPermissions.create(Manifest.permission.RECORD_AUDIO).request(getActivity());
        //如果为空 证明没有通过设备过来，设备过来的必然有设备ID
        if (StringUtils.isBlank(devId)) {
            // The argument is a string, so a non-numeric "id" makes Integer.parseInt throw
            // NumberFormatException; a missing key gives "0" and therefore record 0.
            dataid = Integer.parseInt(getArguments().getString("id", "0"));
            devId = getArguments().getString("devId", "");
            // When the fragment is opened from its arguments rather than a device screen, the
            // video option row is hidden.
            view.findViewById(R.id.video_opt).setVisibility(View.GONE);
        }
        // The session is logged out before each attach. Both branches below then fetch the user
        // info, store it on the application and log in again with its xm_name and password.
        XMAccountManager.getInstance().logout();
        if (ObjectUtils.isEmpty(VdoorApplication.getInstance().getUserinfo())) {
            UserInfoNet.getUserInfo(new RespCallBack<UserInfo>() {
                @Override
                public void success(UserInfo o) {
                    VdoorApplication.getInstance().setUserinfo(o);
                    // The login outcome is only logged; playback starts in onResume whether or not
                    // this login has finished.
                    XMAccountManager.getInstance().login(VdoorApplication.getInstance().getUserinfo().getXm_name(), VdoorApplication.getInstance().getUserinfo().getPassword(), 1, new BaseAccountManager.OnAccountManagerListener() {
                        @Override
                        public void onSuccess(int type) {
                            EasyLog.Companion.getDEFAULT().w("登录成功!");
                        }

                        @Override
                        public void onFailed(int type, int error) {
                            EasyLog.Companion.getDEFAULT().w("登录失败!");
                        }

                        @Override
                        public void onFunSDKResult(Message msg, MsgContent msgContent) {
                            EasyLog.Companion.getDEFAULT().w("onFunSDKResult：!" + msg);
                        }
                    });
                }

                @Override
                public void error(String msg) {

                }

                @Override
                public HttpData parseJson(Gson gson, String response) {
                    return gson.fromJson(response,
                            new TypeToken<HttpData<UserInfo>>() {
                            }.getType());
                }
            });
        } else {
            UserInfoNet.getUserInfo(new RespCallBack<UserInfo>() {
                @Override
                public void success(UserInfo o) {
                    VdoorApplication.getInstance().setUserinfo(o);
                    XMAccountManager.getInstance().login(VdoorApplication.getInstance().getUserinfo().getXm_name(), VdoorApplication.getInstance().getUserinfo().getPassword(), 1, new BaseAccountManager.OnAccountManagerListener() {
                        @Override
                        public void onSuccess(int type) {
                            EasyLog.Companion.getDEFAULT().w("登录成功!");
                        }

                        @Override
                        public void onFailed(int type, int error) {
                            EasyLog.Companion.getDEFAULT().w("登录失败!");
                        }

                        @Override
                        public void onFunSDKResult(Message msg, MsgContent msgContent) {
                            EasyLog.Companion.getDEFAULT().w("onFunSDKResult：!" + msg);
                        }
                    });
                }

                @Override
                public void error(String msg) {

                }

                @Override
                public HttpData parseJson(Gson gson, String response) {
                    return gson.fromJson(response,
                            new TypeToken<HttpData<UserInfo>>() {
                            }.getType());
                }
            });
        }
        // Views are bound right away, before the asynchronous user-info request and login
        // complete.
        initView(view);
    }

    private void initView(View view) {
        layoutRoot = view.findViewById(R.id.layout_root);
        playWndLayout = view.findViewById(R.id.layoutPlayWnd);
        gridview = view.findViewById(R.id.Frames_grid_view);
        ivSwitchSreen = view.findViewById(R.id.iv_switch_sreen);
        ivSwitchSreen.setOnClickListener(this);
        camernOptLayout = view.findViewById(R.id.camern_opt_layout);
        videoOpt = view.findViewById(R.id.video_opt);
        imgRecording = view.findViewById(R.id.img_recording);
        ivSoundNo = view.findViewById(R.id.iv_sound_no);
        progressBarVideoLoading = view.findViewById(R.id.progressBar2);
        view.findViewById(R.id.iv_next).setOnClickListener(this);
        view.findViewById(R.id.iv_prev).setOnClickListener(this);
        view.findViewById(R.id.meun_capture).setOnClickListener(this);
        view.findViewById(R.id.meun_steam_swtich).setOnClickListener(this);
        view.findViewById(R.id.meun_recording).setOnClickListener(this);
        view.findViewById(R.id.meun_munil_channel).setOnClickListener(this);
        view.findViewById(R.id.iv_image_list).setOnClickListener(this);
        view.findViewById(R.id.iv_video_list).setOnClickListener(this);
        ivSoundNo.setOnClickListener(this);
        funVideoView = view.findViewById(R.id.funVideoView);
        // Passes whatever touchDistribute holds at this moment; setting it later does not reach
        // the view.
        funVideoView.setTouchDistribute(touchDistribute);
        ((View) funVideoView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camernOptLayout.setVisibility(camernOptLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Runs on every onResume. It stops the current stream before loadData fetches the record again
     * and restarts monitoring.
     */
    private void initData() {
        funVideoView.clearVideo();
        funVideoView.stopPlayback();
        // The orientation manager is released in onDestroy and used by the screen-switch button.
        screenOrientationManager = ScreenOrientationManager.getInstance();
        // The channel has to be set before loadData calls initMonitor and startMonitor.
        presenter.setChannelId(chnId);
        loadData();
    }

    /**
     * Stops single-view playback and any recording, then gives the grid a new adapter over
     * cameraList, with this fragment and the count 4. Each call replaces the previous adapter.
     */
    public void playrealvideoMuilt() {
        funVideoView.stopPlayback();
        funVideoView.stopRecordVideo();
        funVideoView.invalidate();
        funVideoView.clearVideo();
        cadapter = new GridCameraChannelsPreviewsAdapter(this, 4, cameraList);
        gridview.setAdapter(cadapter);

        cadapter.notifyDataSetChanged();


    }

    /**
     * 停止所有窗口的播放
     */
    private void stopMediaMuilt() {
        // 停止播放并释放资源
        if (gridview != null) {
            // Each grid cell is found by its Integer position tag. When no cell has that tag,
            // funVideoView keeps its previous value and is stopped again.
            for (int i = 0; i < cameraList.size(); i++) {
                View view = gridview.findViewWithTag(i);
                if (view != null) {
                    funVideoView = view.findViewById(R.id.funVideoView1);
                    textStart = view.findViewById(R.id.textVideoStat1);
                }

                funVideoView.stopRecordVideo();
                funVideoView.stopPlayback();
                funVideoView.clearVideo();

            }

        }
        if (funvideovlist != null) {
            for (int j = 0; j < funvideovlist.size(); j++) {
                if (funvideovlist.get(j) != null) {
                    funvideovlist.remove(j);
                    textvlist.remove(j);
                }
            }
            // Both lists are left null after this method, so code that runs later must not add to
            // them without reassigning them.
            funvideovlist = null;
            textvlist = null;

        }


        // funVideoView ends up null; the MESSAGE_STOP_MEDIA_MULIT handler finds the single-view
        // player again right after calling this.
        if (funVideoView != null) {
            funVideoView.stopPlayback();
            funVideoView.stopRecordVideo();
            funVideoView.clearVideo();
            funVideoView.invalidate();
            funVideoView = null;
        }
        cadapter = null;
    }

    /**
     * Attached to a grid cell for one camera index. Releasing a touch on the cell selects that
     * camera and switches back to single view through mHandler.
     */
    public class OnItemViewTouchListener implements View.OnTouchListener {
        private int mChannel;

        public OnItemViewTouchListener(int channel) {
            mChannel = channel;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int eventaction = event.getAction();
            // 放开操作
            if (eventaction == MotionEvent.ACTION_UP) {
                // Sets the shared index first, because the handler reads currFunDeviceIdx to
                // choose which camera initCamera plays.
                currFunDeviceIdx = mChannel;
                Message msg = new Message();
                msg.what = MESSAGE_STOP_MEDIA_MULIT;
                mHandler.sendMessage(msg);
            }
            // Every event is consumed, so the cell gets no other click or long-press handling from
            // these touches.
            return true;
        }
    }

    /**
     * 播放状态消息循环
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PLAY_MEDIA_MULIT:
                    playrealvideoMuilt();
                    break;


                // Order matters: stop the grid cells, hide the grid, show the single window, look
                // up the player again (stopMediaMuilt nulled it), restore the controls and play
                // the chosen camera. For example, touching cell 2 plays cameraList.get(2).
                case MESSAGE_STOP_MEDIA_MULIT:
                    stopMediaMuilt();
                    gridview.setVisibility(View.GONE);
                    playWndLayout.setVisibility(View.VISIBLE);
                    funVideoView = getView().findViewById(R.id.funVideoView);
                    funVideoView.clearVideo();
                    ivSwitchSreen.setVisibility(View.VISIBLE);
                    camernOptLayout.setVisibility(View.VISIBLE);
                    initCamera(cameraList.get(currFunDeviceIdx).getId(), cameraList.get(currFunDeviceIdx).getOnly(), cameraList.get(currFunDeviceIdx).getPassword());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Because initData runs on every resume, returning to the screen fetches the record again
        // and restarts the stream.
        initData();
        funVideoView.setGestureListner(this);
        funVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returning false tells MediaPlayer the info event was not handled.
                return false;
            }
        });
    }

    /**
     * Stops the player, rebinds its listeners, sets the presenter's device id to the serial and
     * starts monitoring with the admin account. A blank password goes through a device check
     * first; a stored password is used directly.
     */
    private void initCamera(int id, String only, String password) {
        mulitScreenNow = false;
        if (cameraList.size() > 0) {
            currIndex = 0;
            // Scans every camera and keeps the last one whose serial equals only. Entries with an
            // empty serial are skipped, and currIndex stays 0 when there is no match.
            for (int i = 0; i < cameraList.size(); i++) {
                if (!TextUtils.isEmpty(cameraList.get(i).getOnly())) {
                    if (cameraList.get(i).getOnly().equals(only)) {
                        camera = cameraList.get(i);
                        currIndex = i;
                    } else if (cameraList.get(i).getOnly().equals(only)) {
                        camera = cameraList.get(i);
                        currIndex = i;
                    }
                }
            }
        }

        mCanToPlay = false;
        isGetSysFirst = true;


        isMute = true;
        //初始化视频view
        funVideoView = getView().findViewById(R.id.funVideoView);
        funVideoView.clearVideo();
        funVideoView.stopPlayback();

        // The presenter's device id must be set before initMonitor and startMonitor, which use it
        // to pick the device.
        presenter.setDevId(only);

        funVideoView.setGestureListner(this);
        funVideoView.setOnPreparedListener(this);
        funVideoView.setOnErrorListener(this);
        funVideoView.setOnInfoListener(this);
        // 显示视频控制视图
        showVideoControlBar();
        funVideoView.setMediaSound(isOpenSound);

        mCanToPlay = false;


        // With no stored password, a candidate is derived from the serial. CamernUtils checks the
        // camera as admin with an empty password, and only a result of 1 starts monitoring with
        // the derived password. Any other result shows the password-error toast and nothing plays.
        if (StringUtils.isBlank(password)) {
            String finalPassword = DeviceTypeUtil.createPwd(only);
            CamernUtils.checkCamern(devModifyPwdPresenter.getManager(), only, "admin", "", new CamernUtils.IcheckCamernPass() {
                @Override
                public void checkCamernScuess(int msg) {
                    if (msg == 1) {
                        presenter.initMonitor(funVideoView);
                        presenter.startMonitor("admin", finalPassword);
                    } else {
                        ToastUtils.showLong(R.string.password_error_tips);
                    }
                }
            });
        } else {
            presenter.initMonitor(funVideoView);
            presenter.startMonitor("admin", password);
        }
    }

    @Override
    public void onUpdateView(String res) {
    }

    /**
     * 设置屏幕触摸监听器
     *
     * @param touchListener 监听器
     */
    public void setTouchDistribute(DeviceWifiActivity.TouchDistribute touchListener) {
        touchDistribute = touchListener;
    }

    public DeviceWifiActivity.TouchDistribute getTouchDistribute() {
        return touchDistribute;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops recording, talk and intercom before the monitor itself. onResume starts monitoring
     * again through initData.
     */
    @Override
    public void onStop() {
        super.onStop();
        presenter.stopRecord();
        presenter.stopTalkAndHear();
        presenter.stopIntercom();
        presenter.stopMonitor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onStop has already stopped monitoring; releases the orientation manager only
        // when onResume created it.
        presenter.destroyMonitor();
        if (null != screenOrientationManager) {
            screenOrientationManager.release(getActivity());
        }
    }

    @Override
    public DevMonitorPresenter getPresenter() {
        return new DevMonitorPresenter(this);
    }


    @Override
    public void onUpdateFaceFrameView(FaceFeature[] faceFeatures, int width, int height) {
    }

    @Override
    public void onPlayState(int state, int errorId) {
        // Runs on every state callback, including the retry started from the password dialog.
        hideLoadingDlg();
        // Error 0 means the stream opened, so the loading spinner is hidden.
        if (errorId == 0) {
            progressBarVideoLoading.setVisibility(View.GONE);
            EasyLog.Companion.getDEFAULT().i("errorId: " + errorId);
        }

        // 密码错误或密码不正确，处理结果如下所示
        if ((errorId == -11301)) {
            XMDevInfo info = DevDataCenter.getInstance().getDevInfo(presenter.getDevId());
            if (ObjectUtils.isNotEmpty(info)) {
                XMPromptDlg.onShowPasswordErrorDialog(getActivity(), info.getSdbDevInfo(), 0, new PwdErrorManager.OnRepeatSendMsgListener() {

                    @Override
                    public void onSendMsg(int msgId) {
                        showLoadingDlg();
                        presenter.startMonitor();
                    }
                });
            }
        } else if (errorId < 0) {// 监控失败
            Log.e("onPlayState", "onPlayState: " + errorId);
            if (isAdded()) {
                showToast(getString(R.string.open_video_f) + errorId, Toast.LENGTH_LONG);
            }
            // Tried again only while the screen shows; onResume starts monitoring anew.
            if (isResumed()) {
                presenter.startMonitor();
            }

        }
        // The sound follows the mute button when the stream (re)starts.
        if (state == DevMonitorPresenter.STATE_AUDIO_READY && isOpenSound) {
            presenter.openVoice();
        }

        //图片跟视频回调
        if (state == DevMonitorPresenter.STATE_RECORD_SAVED) {//视频回调
            if (FileUtils.isFileExists(new File(videoPath))) {
                uploadImg(videoPath);
            }
            showToast(getString(R.string.record_s), Toast.LENGTH_LONG);
        } else if (state == DevMonitorPresenter.STATE_SNAPSHOT_SAVED) {//图片回调
            EasyLog.Companion.getDEFAULT().i("文件路径" + imagePath);
            // The snapshot is uploaded when a path was recorded; unlike recordings, the file's
            // existence is not checked.
            if (StringUtils.isNotBlank(imagePath)) {
                uploadImg(imagePath);
            }
            showToast(getString(R.string.capture_s), Toast.LENGTH_LONG);
        }

    }

    /**
     * Uploads in two requests. First the file is posted as multipart field "img". When the
     * response is HTTP 200 with JSON "error" equal to 0, its url and path are attached to the
     * current device record. A path ending in ".mp4" is sent as type "1" and anything else as "0",
     * so clip.mp4 gives 1 and shot.jpg gives 0.
     */
    private void uploadImg(String path) {
        OkHttpUtils.getInstance().post(Apis.API_UPLOAD_FILE + "?name=img")
                .params("img", new File(path)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.code() == 200) {
                    String result = response.body();
                    int er = JsonUtils.getInt(result, "error");
                    if (er == 0) {
                        String img = JsonUtils.getString(result, "url");
                        // Reads deviceInfo at the moment the first upload answers, so the file is
                        // attached to whichever record is loaded by then.
                        OkHttpUtils.getInstance().post(Apis.API_ADD_GOODS_IMG).params("gid", deviceInfo.getId()).params("input[img]", img).params("input[path]", JsonUtils.getString(result, "path")).params("input[type]", path.endsWith(".mp4") ? "1" : "0").execute(new RespCallBack<Object>() {
                            @Override
                            public HttpData parseJson(Gson gson, String response) {
                                return gson.fromJson(response,
                                        new TypeToken<HttpData<Object>>() {
                                        }.getType());
                            }

                            @Override
                            public void success(Object data) {

                            }

                            @Override
                            public void error(String msg) {

                            }
                        });
                    }
                } else {
                    showToast("上传失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onClick(View v) {
        // Prev/next and the albums need the device record, which a failed request leaves unloaded.
        if (deviceInfo == null && (v.getId() == R.id.iv_prev || v.getId() == R.id.iv_next
                || v.getId() == R.id.iv_image_list || v.getId() == R.id.iv_video_list)) {
            return;
        }
        switch (v.getId()) {
            // The start-video icon is accepted here so it does not reach the "not supported"
            // toast.
            case R.id.iv_start_vidce:
                break;
            // Reads the current display rotation. Rotation 0 or 180 counts as portrait and
            // switches to landscape; 90 or 270 switches back to portrait. Rotation 0 therefore
            // leads to landscapeScreen.
            case R.id.iv_switch_sreen:
                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                int angle = wm.getDefaultDisplay().getRotation();
                Log.e("dev", "手机屏幕的 angle 是多少 " + angle);
                if (angle != Surface.ROTATION_90 && angle != Surface.ROTATION_270) {
                    screenOrientationManager.landscapeScreen(getActivity(), true);
                    if (null != ivStartVidce1) {
                        ivStartVidce1.setVisibility(View.VISIBLE);
                    }
                } else {
                    screenOrientationManager.portraitScreen(getActivity(), true);
                    LogUtils.i("iv_switch_sreen");
                    if (null != ivStartVidce1) {
                        ivStartVidce1.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.iv_sound_no:
                //音量开关
                if (isOpenSound) {
                    isOpenSound = false;
                    presenter.closeVoice();
                    ivSoundNo.setImageResource(R.drawable.shengyinw);
                } else {
                    isOpenSound = true;
                    presenter.openVoice();
                    ivSoundNo.setImageResource(R.drawable.shengyin);
                }

                break;
            case R.id.meun_capture:
                // Only the path is kept here; the upload waits until the presenter reports
                // STATE_SNAPSHOT_SAVED.
                imagePath = presenter.capture();
                break;
            // 码流切换
            case R.id.meun_steam_swtich:
                presenter.changeStream();
                break;
            // 录像
            case R.id.meun_recording:
                // The presenter's own recording state decides whether this tap starts or stops a
                // recording.
                if (presenter.isRecording()) {
                    Glide.with(getActivity()).load(R.drawable.right_top_red).asGif().into(imgRecording);
                    imgRecording.setVisibility(View.GONE);
                    presenter.stopRecord();
                } else {
                    imgRecording.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(R.drawable.video_recording).asGif().into(imgRecording);
                    // File names use second resolution, yyyyMMddHHmmss.mp4 under PATH_VIDEO, so
                    // two recordings started within the same second get the same name.
                    String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());//获取当前时间
                    videoPath = VdoorApplication.PATH_VIDEO + File.separator + time + ".mp4";
                    LogUtils.i(videoPath);
                    presenter.startRecord(videoPath);
                }
                break;
            // 录像文件列表
            case R.id.meun_recording_list:
                turnToActivity(DevRecordActivity.class, new String[][]{{"devId", presenter.getDevId()}});
                break;
            case R.id.meun_munil_channel:
                //多通道预览
                playWndLayout.setVisibility(View.GONE);
                if (playWndLayout.getVisibility() == View.GONE) {
                    if (gridview != null) {
                        gridview.setVisibility(View.VISIBLE);
                        playrealvideoMuilt();
                    }
                    presenter.stopMonitor();
                    funVideoView.stopPlayback();
                    funVideoView.clearVideo();
                    ivSwitchSreen.setVisibility(View.GONE);
                    camernOptLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_prev:

                // ITEM_CAMERA records step through cameraList; other categories step through the
                // record's own camera list. Both need more than one entry and stop at index 0, so
                // from index 1 the camera at index 0 plays, and from index 0 a toast is shown.
                if (Constants.ITEM_CAMERA == deviceInfo.getCategory_id()) {
                    if (ObjectUtils.isNotEmpty(cameraList) && cameraList.size() > 1) {
                        if (currFunDeviceIdx > 0) {
                            currFunDeviceIdx--;
                            initCamera(cameraList.get(currFunDeviceIdx).getId(), cameraList.get(currFunDeviceIdx).getOnly(), cameraList.get(currFunDeviceIdx).getPassword());
                        } else {
                            EasyToast.getDEFAULT().show(R.string.camern_prev_no);
                        }
                    } else {
                        EasyToast.getDEFAULT().show(R.string.camcern_swtich);
                    }
                } else {
                    if (ObjectUtils.isNotEmpty(deviceInfo.getCamera()) && deviceInfo.getCamera().size() > 1) {
                        if (currFunDeviceIdx > 0) {
                            currFunDeviceIdx--;
                            initCamera(deviceInfo.getCamera().get(currFunDeviceIdx).getId(), deviceInfo.getCamera().get(currFunDeviceIdx).getOnly(), deviceInfo.getCamera().get(currFunDeviceIdx).getPassword());
                        } else {
                            EasyToast.getDEFAULT().show(R.string.camern_prev_no);
                        }
                    } else {
                        EasyToast.getDEFAULT().show(R.string.camcern_swtich);
                    }
                }


                break;

            case R.id.iv_next:

                // Same selection as prev, bounded by size - 1: with three cameras, index 1 moves
                // to 2, and index 2 shows the "no next camera" toast.
                if (Constants.ITEM_CAMERA == deviceInfo.getCategory_id()) {
                    if (ObjectUtils.isNotEmpty(cameraList) && cameraList.size() > 1) {
                        if (currFunDeviceIdx < cameraList.size() - 1) {
                            currFunDeviceIdx++;
                            initCamera(cameraList.get(currFunDeviceIdx).getId(), cameraList.get(currFunDeviceIdx).getOnly(), cameraList.get(currFunDeviceIdx).getPassword());
                        } else {
                            EasyToast.getDEFAULT().show(R.string.camern_next_no);
                        }
                    } else {
                        EasyToast.getDEFAULT().show(R.string.camcern_swtich);
                    }
                } else {
                    if (ObjectUtils.isNotEmpty(deviceInfo.getCamera()) && deviceInfo.getCamera().size() > 1) {
                        if (currFunDeviceIdx < deviceInfo.getCamera().size() - 1) {
                            currFunDeviceIdx++;
                            initCamera(deviceInfo.getCamera().get(currFunDeviceIdx).getId(), deviceInfo.getCamera().get(currFunDeviceIdx).getOnly(), deviceInfo.getCamera().get(currFunDeviceIdx).getPassword());
                        } else {
                            EasyToast.getDEFAULT().show(R.string.camern_next_no);
                        }
                    } else {
                        EasyToast.getDEFAULT().show(R.string.camcern_swtich);
                    }
                }

                break;

            case R.id.iv_image_list:
                // Both album buttons open the device's album page with the user token and device
                // id: the image list passes an empty type and the video list passes "1".
                startActivity(CommWebViewActivity.newIntentVideo(Apis.HtmlUrl.DEVICE_VIDEOS, "", SPUtil.getInstance().getUserToken(), deviceInfo.getId() + ""));
                break;
            case R.id.iv_video_list:
                startActivity(CommWebViewActivity.newIntentVideo(Apis.HtmlUrl.DEVICE_VIDEOS, "1", SPUtil.getInstance().getUserToken(), deviceInfo.getId() + ""));
                break;
            default:
                // Reached by clicks on views that have no case above.
                Toast.makeText(getActivity(), R.string.not_support_tip, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Public for the host: starts intercom with talk sound on. stopTalkVideo is its counterpart.
     */
    public void startTalkVideo() {
        presenter.startIntercomAndTalk();
        presenter.setTalkSound(true);
    }

    public void stopTalkVideo() {
        presenter.stopTalkAndHear();
        presenter.setTalkSound(false);
    }

    /**
     * Swipe directions map to PTZ commands 3, 2, 0 and 1 with isStop false; onGestureStop sends
     * command 1 with isStop true.
     */
    @Override
    public void onGestureRight() {
        presenter.devicePTZControl(3, false);
    }

    @Override
    public void onGestureLeft() {
        presenter.devicePTZControl(2, false);
    }

    @Override
    public void onGestureUp() {
        presenter.devicePTZControl(0, false);
    }

    @Override
    public void onGestureDown() {
        presenter.devicePTZControl(1, false);
    }

    @Override
    public void onGestureStop() {
        presenter.devicePTZControl(1, true);
    }

    @Override
    public void onKeyDown() {
        // Toggles the overlay the same way a tap on the video container does.
        camernOptLayout.setVisibility(camernOptLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Maps small function codes and some view ids to presenter actions. It returns true for the
     * toggles (sound, record and code 10 full screen) and false for actions that open a dialog or
     * screen; capture also falls through to false. isSelected gives the current toggle state, so
     * true closes the voice or stops the recording.
     */
    private boolean dealWithMonitorFunction(int id, final boolean isSelected) {
        switch (id) {
            // 声音
            case 0:
                if (isSelected) {
                    presenter.closeVoice();
                } else {
                    presenter.openVoice();
                }
                return true;

            // 抓图
            case R.id.meun_capture:
            case 1:

                presenter.capture();
                break;

            // 录像
            case 2:
                if (isSelected) {
                    presenter.stopRecord();
                } else {
                    presenter.startRecord();
                }
                return true;

            // 云台
            case 3: {
                // The PTZ dialog passes each direction and stop event straight to
                // devicePTZControl.
                PtzView view = (PtzView) LayoutInflater.from(getContext()).inflate(R.layout.view_ptz, null);
                view.setOnPtzViewListener(new PtzView.OnPtzViewListener() {

                    @Override
                    public void onPtzDirection(int type, boolean isStop) {
                        presenter.devicePTZControl(type, isStop);
                    }
                });
                XMPromptDlg.onShow(getActivity(), view);
                return false;
            }

            // 对讲
            case 4: {
                // Push to talk: pressing starts intercom and talk, lifting or cancelling stops
                // talk, and dismissing the dialog stops the intercom.
                RippleButton layout = (RippleButton) LayoutInflater.from(getContext()).inflate(R.layout.view_intercom, null);
                layout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                presenter.startIntercomAndTalk();
                                break;
                            }

                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: {
                                presenter.stopTalkAndHear();
                                break;
                            }
                        }
                        return true;
                    }
                });
                XMPromptDlg.onShow(getActivity(), layout, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        presenter.stopIntercom();
                    }
                });
                return false;
            }

            // 全屏
            case 9:
            case R.id.iv_switch_sreen:
                screenOrientationManager.landscapeScreen(getActivity(), true);
                return false;

            case R.id.meun_recording_list:
            case R.id.meun_recording:
                turnToActivity(DevRecordActivity.class, new String[][]{{"devId", presenter.getDevId()}});
                return false;

            // 码流切换
            case 7:
            case R.id.meun_steam_swtich:
                presenter.changeStream();
                // The loading dialog shown here is hidden by the next onPlayState callback.
                showLoadingDlg();
                return false;

            case 10:
                if (isSelected) {
                    presenter.setVideoFullScreen(true);
                } else {
                    presenter.setVideoFullScreen(false);
                }
                return true;

            default:
                Toast.makeText(getActivity(), R.string.not_support_tip, Toast.LENGTH_LONG).show();
                break;
        }
        return false;
    }


    private void showVideoControlBar() {
    }

    private void initPlayWnd() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕的宽和高
        Display display = wm.getDefaultDisplay();

        LogUtils.i("width:" + display.getWidth() + " height:  " + display.getHeight());

        // Landscape hides the option row and sets the overlay to a fixed 500dp width while keeping
        // its current visibility. Portrait shows both again and gives the overlay the full width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoOpt.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = camernOptLayout.getLayoutParams();
            int width = SizeUtils.dp2px(500);
            layoutParams.width = width;
            camernOptLayout.setLayoutParams(layoutParams);
        } else {
            videoOpt.setVisibility(View.VISIBLE);
            camernOptLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = camernOptLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            camernOptLayout.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Stops recording and playback again on detach, so a stream or file is not left running if
        // the host removes the fragment without the normal stop path.
        if (presenter != null) {
            presenter.stopRecord();
        }
        if (null != funVideoView) {
            funVideoView.stopPlayback();
            funVideoView.stopRecordVideo();
        }
    }

    /**
     * Position of the playing camera in cameraList, or in the record's camera list for non-camera
     * categories. loadData, the grid touch listener and prev/next all update it.
     */
    private int currFunDeviceIdx;

    /**
     * Fetches the device record for dataid. For categories 3, 6 and 7 the first entry of its
     * camera list is played. For every other category the device itself is played, and all
     * category 4 devices are loaded into cameraList for prev/next switching, which steps from the
     * camera playing. Both request error callbacks do nothing.
     */
    public void loadData() {
        OkHttpUtils.getInstance().get(Apis.API_GET_GOODSID).params("id", dataid).execute(new RespCallBack<DeviceInfo>() {
            @Override
            public void success(DeviceInfo o) {
                // Stored before branching so that onClick's null guard is lifted as soon as the
                // record arrives.
                deviceInfo = o;
                hideLoadingDlg();
                LogUtils.i("摄像头账户 dev" + devId + "：admin");

                EasyLog.Companion.getDEFAULT().i("data>>>> devId：" + devId + " 是否是wifi " + (deviceInfo.getCategory_id() == Constants.ITEM_WIFI_WFT || deviceInfo.getCategory_id() == Constants.ITEM_WIFI_WFH || deviceInfo.getCategory_id() == Constants.ITEM_WIRED_CONNECTION));
                //如果是wifi设备，播放其第一个摄像头
                if (deviceInfo.getCategory_id() == Constants.ITEM_WIFI_WFT || deviceInfo.getCategory_id() == Constants.ITEM_WIFI_WFH || deviceInfo.getCategory_id() == Constants.ITEM_WIRED_CONNECTION) {
                    EasyLog.Companion.getDEFAULT().i("data>>>> wifi 设备 进来 执行  查询所有WIFI 设备切换成多通道 ");
                    if (ObjectUtils.isNotEmpty(deviceInfo.getCamera())) {
                        // The camera entries are written to JSON and parsed back so that
                        // cameraList holds DeviceInfo objects.
                        String strJson = JSON.toJSONString(deviceInfo.getCamera());
                        cameraList = JSON.parseObject(strJson, new TypeToken<List<DeviceInfo>>() {
                        }.getType());
                        // With an empty camera list, nothing is played for these categories.
                        devId = cameraList.get(0).getOnly();
                        currFunDeviceIdx = 0;
                        presenter.setDevId("" + cameraList.get(0).getOnly());
                        presenter.initMonitor(funVideoView);
                        LogUtils.i("wifi 绑定 摄像头 dev " + devId + " admin");
                        presenter.startMonitor("admin", cameraList.get(0).getPassword());
                    }
                } else {
                    EasyLog.Companion.getDEFAULT().i("data>>>> 摄像头进来 执行  查询所有摄像头 切换成多通道 ");
                    presenter.setDevId("" + devId);
                    presenter.initMonitor(funVideoView);
                    // Uses the record's password directly, without the blank-password check that
                    // initCamera does.
                    presenter.startMonitor("admin", deviceInfo.getPassword());
                    // 查询所有摄像头，供多通道切换
                    HttpParams paramsx = new HttpParams();
                    paramsx.put("category_id", Constants.ITEM_CAMERA);
                    // Runs while the stream starts, so prev/next use the previous cameraList until
                    // this answers.
                    OkHttpUtils.getInstance().get(Apis.API_GET_GOODS).params(paramsx).execute(new RespCallBack<List<DeviceInfo>>() {
                        @Override
                        public HttpData parseJson(Gson gson, String response) {
                            return gson.fromJson(response,
                                    new TypeToken<HttpData<List<DeviceInfo>>>() {
                                    }.getType());
                        }

                        @Override
                        public void success(List<DeviceInfo> list) {
                            // An empty result keeps the previous list. The index becomes the last
                            // entry whose serial equals devId and stays as it was when none
                            // matches. If devId matches entry 2 of 5, next plays entry 3.
                            if (ObjectUtils.isNotEmpty(list)) {
                                cameraList = list;
                                for (int i = 0; i < list.size(); i++) {
                                    if (devId.equals(list.get(i).getOnly())) {
                                        currFunDeviceIdx = i;
                                    }
                                }
                            }
                        }

                        @Override
                        public void error(String msg) {

                        }
                    });
                }

            }

            @Override
            public HttpData parseJson(Gson gson, String response) {
                return gson.fromJson(response,
                        new TypeToken<HttpData<DeviceInfo>>() {
                        }.getType());
            }

            @Override
            public void error(String msg) {

            }
        });

    }


    /**
     * Returning false lets MediaPlayer go on with its default handling of the info event.
     */
    @Override
    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {

    }

    /**
     * Returning false means the error is not handled here, so MediaPlayer goes on to its
     * completion callback.
     */
    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        return false;
    }
}
