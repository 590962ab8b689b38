/*
 * Application subclass that prepares shared services once at process start. It stores itself in a
 * static field for global access, initialises the XMFunSDKManager cloud platform, logging,
 * preferences and language, builds the media directories, configures the OkGo HTTP client and
 * opens a LiteOrm database. The static path fields are set only by initPath inside onCreate, so
 * readers such as clearCache see null before then. The instance also keeps the current user and
 * device objects and a LocationUtil, all reached through getInstance().
 */
package com.welvalor.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.haoge.easyandroid.EasyAndroid;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.litesuits.orm.LiteOrm;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.manager.XMFunSDKManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.utils.FileUtils;
import com.utils.XUtils;
import com.welvalor.Interceptor.NetWorkInterceptor;
import com.welvalor.bean.DeviceInfo;
import com.welvalor.bean.UserInfo;
import com.welvalor.utils.LocationUtil;
import com.welvalor.utils.SPUtil;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class VdoorApplication extends Application {

    public LocationUtil locationUtil;

    public static VdoorApplication getInstance() {
        return vdoorApplication;
    }

    private static VdoorApplication vdoorApplication;
    private UserInfo userinfo;

    /**
     * Media directory paths filled in by initPath during onCreate and read statically elsewhere;
     * each is null until then.
     */
    public static String DEFAULT_PATH;
    public static String PATH_PHOTO_TEMP;
    public static String PATH_DEVICE_TEMP;
    public static String PATH_PHOTO;
    public static String PATH_VIDEO;


    public LiteOrm liteOrm;

    private DeviceInfo deviceInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because SPUtil.init and the LocationUtil below read the application back
        // through getInstance().
        vdoorApplication = this;
        // 初始化云平台
        XMFunSDKManager.getInstance().initXMCloudPlatform(this);
        /**日志系统初始化*/
        XMFunSDKManager.getInstance().initLog();
        SPUtil.init(VdoorApplication.getInstance());
        XMFunSDKManager.getInstance().initLog();
        EasyAndroid.init(this);
        initLanguage();
        // initPath must run before any code reads the static PATH_ fields or calls clearCache.
        initPath();
        FunSDK.SetFunIntAttr(22, 1);
        initHttp();
        // newSingleInstance opens the database file vdoor_new.db; cascade() below is a cascading
        // view of that same database, whose logging is switched off separately.
        if (liteOrm == null) {
            liteOrm = LiteOrm.newSingleInstance(this, "vdoor_new.db");
        }

        liteOrm.setDebugged(false);// 关闭log

        liteOrm.cascade().setDebugged(false);// 关闭log

        locationUtil = new LocationUtil(VdoorApplication.getInstance());

        // Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Builds the single OkHttpClient OkGo uses: body-level logging, 30-second read, write and
     * connect timeouts, the language header interceptor, and cookies kept in shared preferences
     * through SPCookieStore, so they survive restarts.
     */
    private void initHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("okhttp");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        // As a network interceptor it runs for each request that reaches the network, including
        // redirects and retries, after the logging interceptor added above.
        builder.addNetworkInterceptor(new NetWorkInterceptor());
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));


        // With NO_CACHE and up to three retries, every OkGo call goes to the network and a failed
        // request is tried again up to three times.
        OkGo.getInstance().init(this)                           //必须调用初始化
                .setOkHttpClient(builder.build())               //设置OkHttpClient
                .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，不使用缓存
                .setCacheTime(-1)                               //全局统一缓存时间
                .setRetryCount(3)                               //全局统一超时重连次数
                .addCommonParams(null);                       //全局公共参数

    }


    //设置语言
    private void initLanguage() {
        // Defaults to English; only Chinese and Korean look at the country as well. Example: zh-HK
        // loads zh_TW.txt, zh-SG loads zh_CN.txt, and Korean with a country other than KR keeps
        // en.txt.
        String strLanguage = "en.txt";
        String language = Locale.getDefault().getLanguage();
        if (language.compareToIgnoreCase("zh") == 0) {
            String country = Locale.getDefault().getCountry();
            if (country.compareToIgnoreCase("TW") == 0 || country.compareToIgnoreCase("HK") == 0) {
                strLanguage = "zh_TW.txt";
            } else {
                strLanguage = "zh_CN.txt";
            }
        } else if (language.compareToIgnoreCase("ko") == 0) {
            String country = Locale.getDefault().getCountry();
            if (country.compareToIgnoreCase("KR") == 0) {
                strLanguage = "ko_kr.txt";
            }
        } else if (language.compareToIgnoreCase("vi") == 0) {
            strLanguage = "vi_CN.txt";
        } else if (language.compareToIgnoreCase("de") == 0) {
            strLanguage = "de_US.txt";
        } else if (language.compareToIgnoreCase("es") == 0) {
            strLanguage = "es_US.txt";
        } else if (language.compareToIgnoreCase("fr") == 0) {
            strLanguage = "fr_US.txt";
        } else if (language.compareToIgnoreCase("it") == 0) {
            strLanguage = "it_US.txt";
        } else if (language.compareToIgnoreCase("ja") == 0) {
            strLanguage = "ja_CN.txt";
        } else if (language.compareToIgnoreCase("pt") == 0) {
            strLanguage = "pt_BR.txt";
        } else if (language.compareToIgnoreCase("th") == 0) {
            strLanguage = "th_CN.txt";
        } else if (language.compareToIgnoreCase("tr") == 0) {
            strLanguage = "tr.txt";
        } else if (language.compareToIgnoreCase("ru") == 0) {
            strLanguage = "ru_CN.txt";
        }

        // The file is read from the assets folder under language/, so any Portuguese locale loads
        // language/pt_BR.txt.
        XMFunSDKManager.getInstance().initLanguage(this, this.getAssets(), "language/" + strLanguage);
    }

    /**
     * Derives every media path and creates each directory that is missing. DEFAULT_PATH ends with
     * a separator, so PATH_PHOTO_TEMP comes out as the media path plus /xmfunsdkdemo/.temp_images.
     */
    private void initPath() {
        DEFAULT_PATH = XUtils.getMediaPath(this) + File.separator + "xmfunsdkdemo" + File.separator;
        PATH_PHOTO_TEMP = DEFAULT_PATH + ".temp_images";

        // FunSDK的临时抓图路径
        PATH_DEVICE_TEMP = XUtils.getAndroidPath(this) + File.separator + ".temp_capture";

        // Photo and video paths are resolved only after DEFAULT_PATH is set, because their last
        // fallback appends to it.
        PATH_PHOTO = getPathForPhoto();

        PATH_VIDEO = getPathForVideo();

        // The boolean from makeRootDirectory is not checked; initPath moves on to the next path
        // either way.
        File file = new File(DEFAULT_PATH);

        if (!file.exists()) {
            makeRootDirectory(file.getPath());
        }

        File file_temp = new File(PATH_PHOTO_TEMP);

        if (!file_temp.exists()) {
            makeRootDirectory(file_temp.getPath());
        }

        File file_device_temp = new File(PATH_DEVICE_TEMP);

        if (!file_device_temp.exists()) {
            makeRootDirectory(file_device_temp.getPath());
        }

        File file_photo = new File(PATH_PHOTO);

        if (!file_photo.exists()) {
            makeRootDirectory(file_photo.getPath());
        }

        File file_video = new File(PATH_VIDEO);

        if (!file_video.exists()) {
            makeRootDirectory(file_video.getPath());
        }
    }

    /**
     * Creates a directory chain one level at a time by splitting on '/' and rebuilding the prefix;
     * for /a/b the pieces are the empty first piece, a and b, so the prefixes /a and then /a/b are
     * created if absent. Prefixes rejected by StringUtils.isStringNULL are skipped. Returns false
     * at the first level that neither exists nor can be made, leaving the earlier levels in place,
     * and true otherwise.
     */
    public static boolean makeRootDirectory(String filePath) {
        File file = null;

        String root = null;
        String[] arrFile_Sub = filePath.split("/");
        int i = 0;
        for (i = 0; i < arrFile_Sub.length; i++) {
            if (root == null) {
                root = arrFile_Sub[i];
            } else {
                root = root + '/' + arrFile_Sub[i];
            }
            if (!StringUtils.isStringNULL(root)) {
                file = new File(root);
                if (!file.exists() && !file.mkdir()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Uses img_save_path from the my_pref preferences when it is set; otherwise tries
     * DCIM/Camera/, then DCIM/, then DEFAULT_PATH plus snapshot, taking the first that
     * FileUtils.isFileAvailable accepts. A stored path is returned without that check.
     */
    private String getPathForPhoto() {
        String path = getSharedPreferences("my_pref",
                Context.MODE_PRIVATE).getString("img_save_path", null);

        if (path == null) {
            path = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "Camera" + File.separator;

            if (!FileUtils.isFileAvailable(path)) {
                path = Environment.getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_DCIM
                        + File.separator;

                if (!FileUtils.isFileAvailable(path)) {
                    path = DEFAULT_PATH + "snapshot";
                }
            }
        }

        return path;
    }

    /**
     * Same fallback order as getPathForPhoto, keyed on video_save_path and ending in DEFAULT_PATH
     * plus videorecord, so photos and videos share the DCIM folders when those are available.
     */
    private String getPathForVideo() {
        String path = getSharedPreferences("my_pref",
                Context.MODE_PRIVATE).getString("video_save_path", null);

        if (path == null) {
            path = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "Camera" + File.separator;

            if (!FileUtils.isFileAvailable(path)) {
                path = Environment.getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_DCIM
                        + File.separator;

                if (!FileUtils.isFileAvailable(path)) {
                    path = DEFAULT_PATH + "videorecord";
                }
            }
        }

        return path;
    }

    /**
     * Passes both temporary capture folders to FileUtils.deleteFiles; it reads the static paths,
     * so it relies on initPath having run.
     */
    public static void clearCache() {
        FileUtils.deleteFiles(new File(PATH_PHOTO_TEMP));
        FileUtils.deleteFiles(new File(PATH_DEVICE_TEMP));
    }

    /**
     * The user object lives only in memory: it is null until set and is not kept across a process
     * restart.
     */
    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


}
