/*
 * Holds app-wide constants and a few mutable static values: storage directories under one root,
 * preference file and key names, request and result codes, payment type codes, and the server base
 * addresses. The two server addresses are fixed once, when the class loads, from the system
 * property read into SERVER. Setting that property later has no effect on them. The non-final
 * statics are plain shared state with no synchronization, so any caller can change them for the
 * whole process.
 */
package com.almeto.utils;

public class AppKeyUtil {

    // 测试是否打开调试模式
    public static boolean SHOW_DEBUGINFO = true;

    // 根目录.
    public final static String DATASAVAROOTDIR = "/LPS_client_patriarch";
    // 缓存目录.
    public final static String DATACACHEDIR = DATASAVAROOTDIR + "/cache";
    // 下载目录..
    public final static String DATADOWNLOAD = DATASAVAROOTDIR + "/download";
    // 上传目录
    public final static String DATASAVADIR_UPLOAD = DATASAVAROOTDIR + "/upload";
    // 网页保存目录
    public final static String DATASAVADIR_WEB = DATASAVAROOTDIR + "/webView";
    // 保存目录
    public final static String DATASAVADIR_TX = DATASAVAROOTDIR + "/tx";
    /**
     * SERVICE and SERVICE_DEVICE_URL are mutable and start empty, so any reader gets an empty
     * string until some code assigns them.
     */
    public static String SERVICE = "";
    public static String SERVICE_DEVICE_URL = "";

    // 倒计时时间
    public static final long COUNTDOWN_TIME = 1500;
    // 登陆信息文件名
    public final static String LOGIN_FILE = "login_info";
    // 登陆信息保存Key
    public final static String LOGIN_INFO = "loginInfo";
    // 加密向量.
    public final static String LOGIN_VI = "";
    // 登陆账号.
    public final static String LOGIN_ACCOUNT = "currentPhone";
    // 身份证账号.
    public final static String LOGIN_IDCARD = "currentIdCard";
    // 登陆密码.
    public final static String LOGIN_PASS = "currentPass";
    public final static String MSG_FILE = "dialog_id";
    // SharePreference文件名取名
    public final static String SHARE_FILENAME = "user";
    // 服务器地址设置（系统属性 lps.server，如 http://127.0.0.1:8080），未设置时用默认地址
    private final static String SERVER = System.getProperty("lps.server");
    // 网络地址
    public final static String SERVICE_ADDRESS = SERVER != null ? SERVER + "/address/" : "http://www.service-host.example/address/";
    // 协议与条款页面地址
    public final static String LAW_ADDRESS = SERVER != null ? SERVER + "/law/" : "http://203.0.113.10:38034/law/";
    public final static String ADDRESS_FILENAME = "address";
    public final static String ADDRESS_KEYNAME = "new_address";
    public final static String IS_LOGIN = "isLogin";

    public final static String SHARE_KEY = "isUse";
    /**
     * 空链接地址.
     */
    public static String URL_NULL = "about:blank";
    /**
     * Preference file that FileUtils.buildUrl reads the stored studentId from.
     */
    public final static String WEBVIEW_INFO_FILE_NAME = "user_web";
    /**
     * 记录跳转结果码
     */
    public static final int RESULT_GOBY = 103;
    /**
     * 记录上次的学生Id
     */
    public static String lastStudentId = "";
    /**
     * Like lastStudentId, this is a mutable static shared by every caller in the process, and its
     * value is lost when the process ends.
     */
    public static String examLastStudentId = "";
    /**
     * 时间标记
     */
    public static long curTime = 0;
    /**
     * 启动扫描的请求码
     */
    public static final int RQ_SCAN_RESULT = 111;
    /**
     * 启动获取权限的请求码
     */
    public static final int RQ_STORAGE_RESULT = 112;
    /**
     * 微信支付 跳转支付
     */
    public static final int RQ_WX_PAY_RESULT = 113;


    /**
     * 友盟推送
     */
    public static final String UMENG_PUSH = "umengPush";

    /**
     * 微信ID
     */
    public static final String APP_WX_ID = "";
    /**
     * 微信支付
     */
    public static int WXPAY = 2;
    /**
     * 支付宝支付
     */
    public static int ALIPAY = 1;
    /**
     * 支付地址
     */
    public static String ALIPAY_VISA_URL = "";
    /**
     * 支付宝SDK支付标识
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * 支付信息
     */
    public static final String PAY_INFO = "payInfo";
    /**
     * 支付结果
     */
    public static final String PAY_RESULT = "payResult";

    /**
     * 打开扫描请求码
     */
    public static final int OPEN_SCAN_RESULT = 1166;
    /**
     * 支付宝支付成功
     */
    public static final int ALIPAY_SUCCESS = 0;



    /**
     * 消息刷新
     */
    public static final int RESULT_NOTIFICATION_REFRESH = 115;


}
