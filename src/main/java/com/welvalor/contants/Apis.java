package com.welvalor.contants;

/**
 * Interface fields are implicitly public static final. HTTP and HOST are compile-time constants
 * inlined into callers, while every BASE_URL-derived value is computed at initialisation.
 */
public interface Apis {
    /**
     * http
     */
    String HTTP = "https://";
    /**
     * 请求域名
     */
    String HOST = "app.alt-server.example";
    /**
     * baseurl
     */
    String BASE_URL = System.getProperty("welvalor.baseUrl", "https://app.main-server.example/");
    /**
     * 服务器地址
     */
    String API_GET_HOST = HTTP + "files.config-server.example" + "/" + "ip.txt";
    /**
     * 获取验证码
     */
    String API_GET_LOGIN_CODE = BASE_URL + "api/v1/captcha";// 获取验证码

    /**
     * 商品接口
     * 创建商品，绑定设备
     */
    String API_ADD_GOODS_CONTROL = BASE_URL + "api/v1/add_goods_control";//  创建商品，绑定设备：门<-> 摄像头\蓝牙
    /**
     * Each goods endpoint is a distinct path under api/v1. The strings carry no parameters, so any
     * must be added when the request is built.
     */
    String API_GET_GOODS = BASE_URL + "api/v1/goods";// 商品信息
    String API_GET_GOODSID = BASE_URL + "api/v1/goods_id";// 获取单个商品信息
    String API_UPDATE_GOODS_CONTROL = BASE_URL + "api/v1/up_goods_control";// 修改商品基本信息
    String API_GET_UP_GOODS_NAME = BASE_URL + "api/v1/up_goods_name";// 修改单个商品名称
    String API_DEL_GOODS_CONTROL = BASE_URL + "api/v1/de_goods_control";//删除商品

    /**
     * 摄像机
     */
    String API_UP_GOODS_CAMERA = BASE_URL + "api/v1/up_goods_camera";//门绑定摄像机及名称


    /**
     * 商品的图片
     */

    String API_get_GOODS_IMG = BASE_URL + "api/v1/se_goods_img";//查看商品供应商同型号门图片
    String API_ADD_GOODS_IMG = BASE_URL + "api/v1/add_goods_img";// 添加商品的图片


    // h5
    interface HtmlUrl {
        /**
         * These pages are built from BASE_URL at initialisation, so they follow a property
         * override too.
         */
        String SHAREUSER_HTML =  BASE_URL + "lkd/page/h_fxyh.html";           // 分销用户
        String SHARE_MANGGER_HTML =  BASE_URL + "lkd/page/h_fxgl.html";        // 分销管理
        String TRANSACTION_RECORDS_HTML =  BASE_URL + "lkd/page/h_jyjl.html";    // 交易记录
        String OPT_LOG_HTML =  BASE_URL + "lkd/page/h_czrz.html";    // 操作日志
        String HELP_HTML = "static/html/help.html"; // 帮助
        /**
         * Points at a page inside the app's assets. The lang query value is left empty, so a
         * language code has to be appended to this string.
         */
        String USERAGREEMENT_HTML = "file:///android_asset/html/page/xieyi.html?lang=";
        String baseUrl = BASE_URL + "lkd";
        String DEVCIE_COUNT_HTML = baseUrl + "/page/h_sbtj.html";    // 设备统计
        String DEVICE_ABOUT = baseUrl + "/page/h_gy.html";    // 设备关于
        String DEVICE_VIDEOS = baseUrl + "/page/h_xiangche.html";    // 视频



    }

    /**
     * Each timeout is 30 * 1000 = 30000, which is 30 seconds when read as milliseconds.
     */
    int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;
    int DEFAULT_READ_TIMEOUT = 30 * 1000;
    int DEFAULT_WRITE_TIMEOUT = 30 * 1000;
    /**
     * 接口的访问的返回成功标志
     */
    String HTTP_SUCCESS = "0";

    /**
     * 在其他地方登录了，需要重新登录。
     */
    String HTTP_RELOGIN = "119";

    /**
     * 获取版本号，检查更新。
     */
    String API_GET_CHECKUPDATE = BASE_URL + "api/v1/versions_id";

    /**
     * 获取用户信息
     */
    String API_USERINFO = BASE_URL + "api/v1/users_id";

    /**
     * 上传图片、视频等文件。
     */
    String API_UPLOAD_FILE = BASE_URL + "upload";


    /**
     * 分享用户id
     */
    String API_GET_XM_SIGN_DL = BASE_URL + "api/v1/xm_sign_dl";

    /**
     * 登录,小米
     */
    String API_LOGIN = BASE_URL + "api/v1/xm_login";


    String API_GET_NEWS_ID = BASE_URL + "api/v1/news_id";
    String API_HELPS = BASE_URL + "api/v1/news";


    /**
     * 门的商品分类
     */
    String API_DEVICE_CATEGORY = BASE_URL + "api/v1/categories";

    //share
    /**
     * 门分享
     */
    String API_POST_SHARE_GOODS = BASE_URL + "api/v1/share_goods";

    /**
     * 门分享  被分享与拒绝
     */
    String API_GET_DE_SHARE_GOODS_R = BASE_URL + "api/v1/de_share_goods_r";

    /**
     * 门分享  被分享查询
     */
    String API_GET_GOODS_ME_SHARE = BASE_URL + "api/v1/se_goods_share_r";

    /**
     * WIFI 联接，添加设备
     */
    String API_DEVICE_ADD = BASE_URL + "api/v1/add_goods";


    /**
     * 首页广告
     */
    String API_HOME_ADS = BASE_URL + "api/v1/ads";
    String API_APP_VIP = BASE_URL + "api/v1/app_vip";
    /**
     * Like API_UPLOAD_FILE, the pay endpoint sits directly under BASE_URL without the api/v1
     * prefix.
     */
    String API_APP_VIP_PAY = BASE_URL + "pay";

    /**
     * 报警信息
     */
    String API_ALARM_MSG = BASE_URL + "api/v1/se_mnews";


    //zhiding_m  #默认门的编号修改
    String API_UPDATE_DEFAULT_DOORNO = BASE_URL + "api/v1/zhiding_m";

    //zhiding_p  #默认门编号查看
    String API_INIT_CHECK_WIFI_PASS = BASE_URL + "api/v1/zhiding_p";

    //zhiding_q  #设备的联网
    String API_SEND_WIFI_CMD = BASE_URL + "api/v1/zhiding_q";

    //se_operation_log
    String API_get_operation_log = BASE_URL + "api/v1/se_operation_log";

    // dl_shebei
    String API_DEL_DEVICE = BASE_URL + "api/v1/dl_shebei";


}
