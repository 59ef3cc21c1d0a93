/*
 * Holds constants for the push integration: the MiPush app id and key passed to registerPush, and
 * three action strings.
 */
package com.sohu.sohucinema.push;

public class PushConfig {
    public static final String XMPUSH_APP_ID = "YOUR_XMPUSH_APP_ID";
    public static final String XMPUSH_APP_KEY = "YOUR_XMPUSH_APP_KEY";
    public static final String SOHU_ACTION_VIDEO_DETAIL = "com.sohu.sohucinema.action.VIDEODETAIL";
    public static final String SOHU_ACTION_VIP_PAY = "com.sohu.sohucinema.action.VIPPAY";
    public static final String SOHU_ACTION_LOGIN = "com.sohu.sohucinema.action.LOGIN";
}
