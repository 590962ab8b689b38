package com.welvalor.ui.device.preview.presenter;

import android.os.Handler;
import android.os.Looper;

import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.welvalor.app.VdoorApplication;
import com.welvalor.ui.device.preview.listener.DevMonitorContract;
import com.welvalor.ui.widget.FunVideoView;
import com.xm.activity.base.XMBasePresenter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Live view of one camera: logs in and plays it in the FunVideoView given to initMonitor, and
 * records, captures, talks and moves it. Results reach the view through onPlayState.
 */
public class DevMonitorPresenter extends XMBasePresenter<DeviceManager> implements DevMonitorContract.IDevMonitorPresenter {
    public static final int STATE_PLAY = 0;
    public static final int STATE_AUDIO_READY = 7;
    public static final int STATE_RECORD_SAVED = 18;
    public static final int STATE_SNAPSHOT_SAVED = 19;

    private DevMonitorContract.IDevMonitorView iDevMonitorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FunVideoView funVideoView;
    /**
     * A stand-in camera has one channel, so the channel only is kept.
     */
    private int chnId;
    /**
     * 0 main stream, 1 sub stream.
     */
    private int streamType;

    public DevMonitorPresenter(DevMonitorContract.IDevMonitorView iDevMonitorView) {
        this.iDevMonitorView = iDevMonitorView;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    public void setChannelId(int chnId) {
        this.chnId = chnId;
    }

    @Override
    public void initMonitor(FunVideoView funVideoView) {
        this.funVideoView = funVideoView;
    }

    /**
     * Logs in to the device with user and pwd, then plays it: onPlayState(0, 0) and (7, 0), or
     * onPlayState(0, errorId) when the login fails.
     */
    @Override
    public void startMonitor(String user, String pwd) {
        manager.loginDev(getDevId(), user, pwd, new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                if (funVideoView != null) {
                    funVideoView.startPlayback(devId, streamType);
                }
                iDevMonitorView.onPlayState(STATE_PLAY, 0);
                iDevMonitorView.onPlayState(STATE_AUDIO_READY, 0);
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                iDevMonitorView.onPlayState(STATE_PLAY, errorId);
            }
        });
    }

    /**
     * Plays again with the login the SDK keeps for the device (the password-error dialog replaces
     * its password).
     */
    @Override
    public void startMonitor() {
        XMDevInfo xmDevInfo = DevDataCenter.getInstance().getDevInfo(getDevId());
        if (xmDevInfo != null) {
            startMonitor(xmDevInfo.getDevUserName(), xmDevInfo.getDevPassword());
        } else {
            startMonitor(null, null);
        }
    }

    @Override
    public void stopMonitor() {
        if (funVideoView != null) {
            funVideoView.stopPlayback();
        }
    }

    @Override
    public void destroyMonitor() {
        if (funVideoView != null) {
            funVideoView.stopPlayback();
            funVideoView.clearVideo();
        }
    }

    /**
     * Records to the video folder, named by the time like the live view's own recordings.
     */
    public void startRecord() {
        startRecord(VdoorApplication.PATH_VIDEO + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4");
    }

    public void startRecord(String path) {
        if (funVideoView != null) {
            funVideoView.startRecordVideo(path);
        }
    }

    /**
     * A recording that ran is reported as onPlayState(18, 0) once its file is closed.
     */
    public void stopRecord() {
        if (funVideoView == null) {
            return;
        }
        String path = funVideoView.stopRecordVideo();
        if (path != null) {
            handler.post(() -> iDevMonitorView.onPlayState(STATE_RECORD_SAVED, 0));
        }
    }

    public boolean isRecording() {
        return funVideoView != null && funVideoView.isRecording();
    }

    /**
     * Saves a JPEG of the picture playing to the photo folder and returns its path (null when
     * nothing plays); onPlayState(19, 0) follows.
     */
    public String capture() {
        String path = VdoorApplication.PATH_PHOTO + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        if (funVideoView == null || !funVideoView.captureImage(path)) {
            return null;
        }
        handler.post(() -> iDevMonitorView.onPlayState(STATE_SNAPSHOT_SAVED, 0));
        return path;
    }

    /**
     * Switches between the main and the sub stream and plays again.
     */
    public void changeStream() {
        streamType = streamType == 0 ? 1 : 0;
        startMonitor();
    }

    public void openVoice() {
        if (funVideoView != null) {
            funVideoView.setMediaSound(true);
        }
    }

    public void closeVoice() {
        if (funVideoView != null) {
            funVideoView.setMediaSound(false);
        }
    }

    public void startIntercomAndTalk() {
        setTalkSound(true);
    }

    public void stopTalkAndHear() {
        setTalkSound(false);
    }

    public void stopIntercom() {
        setTalkSound(false);
    }

    /**
     * Whether the phone's voice is played on the camera.
     */
    public void setTalkSound(boolean isTalkSound) {
        manager.setTalkSound(getDevId(), isTalkSound);
    }

    /**
     * command 0 up, 1 down, 2 left, 3 right; isStop ends the movement.
     */
    public void devicePTZControl(int command, boolean isStop) {
        manager.devicePTZControl(getDevId(), command, isStop);
    }

    public void setVideoFullScreen(boolean isFullScreen) {
        if (funVideoView != null) {
            funVideoView.setVideoFullScreen(isFullScreen);
        }
    }
}
