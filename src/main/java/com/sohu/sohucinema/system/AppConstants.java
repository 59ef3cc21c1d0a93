/*
 * Holds app-wide constants: request and result codes, storage paths, CDN and paging values,
 * defaults, and system parameters taken from the app configuration. The paths are built by
 * concatenation when the class initializes, so the trace directory is the SD card path followed by
 * sohu/SohuTv/trace/. PLATFORM_ID, APP_ID, PN and VENDOR_ID are not compile-time constants, so
 * initializing this class calls AppConfigHelper, which reads the config once.
 */
package com.sohu.sohucinema.system;

import com.android.sohu.sdk.common.toolbox.StorageUtils;

/**
 * 全局使用常量
 *
 */
public class AppConstants {
    /** 请求关闭页Request Code */
    public static final int ACT_REQUEST_CODE = 1001;

    /** 关闭页面ResultCode */
    public static final int ACT_RESULT_CODE = 1002;

    /** 包名 */
    public static final String PACKAGE_NAME = "com.sohu.sohucinema";

    /** SD目录 */
    public static final String SD_CARD_DIRECTORY = StorageUtils.getSdCardPath();

    /** app根目录 */
    public static final String APP_ROOT_DIRECTORY = SD_CARD_DIRECTORY + "sohu/SohuTv/";

    /** 日志目录 */
    public static final String APP_TRACE_DIRECTORY = APP_ROOT_DIRECTORY + "trace/";

    /** 是否开启cdn */
    public static final boolean IS_CDN = true;

    /** Log控制开关 */
    public static boolean LOG_TOGGLE = true;

    /** 分页请求的每页大小 */
    public static final int PAGE_SIZE = 20;

    // cdn
    public static final String CDN_PROD = "film";
    public static final String CDN_PG = "1";
    public static final String CDN_PT = "5";
    public static final String CDN_CA = "3";

    public static final String ACTION_LOGIN = "action_login";

    /** 默认gid */
    public static final String DEFAULT_GID = "104";
    public static final String DEFAULT_PLAT = "800";

    /**
     * 从配置文件读取的系统参数
     */
    public static final String PLATFORM_ID = AppConfigHelper.getPlatformId();
    /**
     * These values are fixed when AppConstants initializes; a later initAppConfig call updates
     * AppConfigHelper but not these fields.
     */
    public static final String APP_ID = AppConfigHelper.getAppId();
    public static final String PN = AppConfigHelper.getPn();
    // ---------------------------------

    // 默认值
    public static final String DEFAULT_PLATFORM_ID = "6";
    /**
     * The DEFAULT_* strings are compile-time constants, so Java inlines them where AppConfigHelper
     * uses them; they already hold their values while AppConstants is still initializing, even
     * though they are declared below the fields that read the config.
     */
    public static final String DEFAULT_APP_ID = "2";
    public static final String DEFAULT_PN = "2015";
    public static final String DEFAULT_VENDOR_ID = "sohu";
    /**
     * Read from the config in the same way as PLATFORM_ID, with DEFAULT_VENDOR_ID as the fallback.
     */
    public static final String VENDOR_ID = AppConfigHelper.getVendorId();
    // ---------------------------------

    // 网络状态变化Action
    public static final String ACTION_NET_STATE_CHANGE = "com.sohu.sohucinema.NETSTATECHANGE";

    /** User-Agent */
    public static final String WEB_VIEW_AGENT = "sohucinema";

    /** 客服电话 */
    public static final String CUSTOMER_SERVICE_TEL = "400-000-0000";

    /** 客服在线服务标准 */
    public static final String FAY_SERVICE_TIP = "http://tv.example/upload/store/mall/agreement.html?qq-pf-to=pcqq.c2c";

    /**
     * Used elsewhere as a fixed string; nothing here gives it a meaning.
     */
    public static final String PO_ID = "21";

    /**
     * 历史记录条目数
     **/
    public static final int MAX_RECORDS_SIZE = 6;

    /* Token失效 */
    public static final int TOKEN_TIMEOUT = 40006;

    /* 手机号 */
    public static final String KEY_PHONE_NUM = "phone_num";

    /* 加密key */
    public static final String RSA_PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALOnU7PeOe8edF1DLWf5UVgy8JH5ukokW3oig2gnubkyFN5Q2OfQ+NO2RSykBrp6cNezztXVUsK5F+Bp8Gz5ZycCAwEAAQ==";

}
