/*
 * A single instance bound to the application context keeps whatever the setters last stored, and
 * download() reads them when it is called. HttpDownloadManager's callbacks are posted through a
 * main-thread Handler, where the caller's listener, the notification and the installer run in
 * turn. Progress is passed on only when the whole percentage changes. With no configuration set,
 * defaults are used. downloadPath, apkName and apkUrl must be set before download(), and
 * authorities too on Android 7.0 and later.
 */
package com.welvalor.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.LogUtils;
import com.welvalor.R;
import com.welvalor.config.UpdateConfiguration;
import com.welvalor.listener.OnDownloadListener;

import java.io.File;

/**
 * Downloads the new apk and opens the install page. The settings are given fluently, then
 * download() fetches apkUrl into downloadPath/apkName through HttpDownloadManager, reports to the
 * configuration's OnDownloadListener on the main thread, shows the progress in a notification
 * and, when done, opens the installer with a FileProvider uri of authority "authorities".
 */
public class DownloadManager {
    /**
     * One notification id is used throughout, so each update replaces the previous notification
     * and cancel removes it.
     */
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFY_ID = 1011;

    /**
     * Settings persist in this instance between downloads, so a second download reuses any value
     * not set again.
     */
    private static DownloadManager manager;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    // Whether the version is newer is decided by the server before download() is called, so
    // the flag, the version code and the description are kept only as given.
    private boolean showNewerToast;
    private UpdateConfiguration configuration;
    private String downloadPath;
    private int apkVersionCode;
    private String apkVersionName;
    private String authorities;
    private String apkDescription;

    private DownloadManager(Context context) {
        // The application context is kept, so the static instance never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new DownloadManager(context);
        }
        return manager;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public void download() {
        // With no configuration, a default one is used and the listener is null.
        final UpdateConfiguration config = configuration != null ? configuration : new UpdateConfiguration();
        final OnDownloadListener listener = config.getOnDownloadListener();
        // mkdirs does nothing if the directory already exists. A null downloadPath or apkName
        // throws from the File constructor.
        new File(downloadPath).mkdirs();
        final File apkFile = new File(downloadPath, apkName);
        new HttpDownloadManager(config.isBreakpointDownload()).download(apkUrl, apkFile.getPath(), new OnDownloadListener() {
            // Last percentage shown, so the main thread gets one update per percent.
            private int lastPercent = -1;

            @Override
            public void start() {
                handler.post(() -> {
                    if (listener != null) {
                        listener.start();
                    }
                    // The first notification shows an indeterminate bar (max -1) until a real
                    // percentage arrives.
                    notifyProgress(config, -1, 0);
                });
            }

            @Override
            public void downloading(int max, int progress) {
                // The long arithmetic keeps progress*100 from overflowing int above about 21 MB.
                // Example: 1,000,000 of 2,000,000 bytes gives 50. With max 0 or below, percent is
                // -1, which equals the starting lastPercent, so no such update is ever passed on.
                int percent = max > 0 ? (int) (progress * 100L / max) : -1;
                if (percent == lastPercent) {
                    return;
                }
                lastPercent = percent;
                handler.post(() -> {
                    if (listener != null) {
                        listener.downloading(max, progress);
                    }
                    notifyProgress(config, max, progress);
                });
            }

            @Override
            public void done(File apk) {
                handler.post(() -> {
                    // The ongoing notification is cancelled before the listener runs and before
                    // the install page opens, so it doesn't linger.
                    cancelNotification();
                    if (listener != null) {
                        listener.done(apk);
                    }
                    if (config.isJumpInstallPage()) {
                        installApk(apk);
                    }
                });
            }

            @Override
            public void error(Exception e) {
                // The log is written on the calling thread; only the listener and the cancel are
                // posted.
                if (config.isEnableLog()) {
                    LogUtils.e("apk download failed: " + apkUrl, e);
                }
                handler.post(() -> {
                    // A failure only clears the notification and tells the listener; nothing is
                    // retried here.
                    cancelNotification();
                    if (listener != null) {
                        listener.error(e);
                    }
                });
            }
        });
    }

    /**
     * max -1 shows an indeterminate bar, for a server that does not send the length.
     */
    private void notifyProgress(UpdateConfiguration config, int max, int progress) {
        if (!config.isShowNotification()) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id is allowed, so it is simply done on every
            // update.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Example: max 1000 and progress 250 give a bar at 250/1000 and the text "25%". max -1
        // becomes an indeterminate bar with a range of 0. Only the first post alerts the user, and
        // the notification stays until it is cancelled.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(context.getString(R.string.app_name) + " " + apkVersionName)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(Math.max(max, 0), progress, max <= 0);
        if (max > 0) {
            builder.setContentText((int) (progress * 100L / max) + "%");
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFY_ID);
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context is the application context, not an Activity, so starting an activity needs a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authorities, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        // This MIME type routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
