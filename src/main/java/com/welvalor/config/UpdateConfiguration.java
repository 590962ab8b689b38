/*
 * Collects the options of one update download in a mutable object whose setters return this, so
 * calls can be chained. DownloadManager reads the log, install-page, resume and notification flags
 * and the download listener. Install page, resume and notification default to on, logging to off.
 */
package com.welvalor.config;

import com.welvalor.listener.OnButtonClickListener;
import com.welvalor.listener.OnDownloadListener;

/**
 * Options of an app update download, set fluently and handed to DownloadManager.
 */
public class UpdateConfiguration {
    // 输出错误日志
    private boolean enableLog;
    // 下载完成自动跳动安装页面
    private boolean jumpInstallPage = true;
    // 断点续传
    private boolean breakpointDownload = true;
    // 通知栏显示下载进度
    private boolean showNotification = true;
    // 强制更新. This and the button listener belong to an update dialog; DownloadManager shows
    // none (the caller asks the user before download()), so nothing reads them.
    private boolean forcedUpgrade;
    private OnButtonClickListener onButtonClickListener;
    /**
     * DownloadManager calls this on the main thread. When it is null there are no callbacks, but
     * the notification still shows progress.
     */
    private OnDownloadListener onDownloadListener;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    /**
     * With false, no install page opens; the file is only passed to the listener's done callback.
     */
    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    /**
     * Passed to HttpDownloadManager's constructor when download() starts.
     */
    public UpdateConfiguration setBreakpointDownload(boolean breakpointDownload) {
        this.breakpointDownload = breakpointDownload;
        return this;
    }

    public boolean isBreakpointDownload() {
        return breakpointDownload;
    }

    /**
     * With false, notifyProgress returns at once, so no notification is created or updated.
     */
    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public UpdateConfiguration setButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
        return this;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }
}
