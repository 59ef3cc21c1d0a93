/*
 * Shared constants for the store's payment flow: a plugin package file name, a success status
 * string, int message codes in the 8001–8016 range, two agreement page addresses and two privilege
 * codes.
 */
package com.sohu.sohucinema.pay.sdk.util;

public class StoreDefine {
	
	
	public static final String ALIPAY_PLUGIN_NAME = "alipay_msp.apk";
	
	public static final String SUCCESS_PAY_STATUS = "{9000}";
	
	/**
	 * The message codes are not contiguous, since 8002–8005, 8010 and 8011 are absent. Any new
	 * code must not reuse a value already listed here.
	 */
	public static final int MSG_CHECK_PERMISSION_RESULT = 8001;
	public static final int MSG_RECHECK_PAY_STATE = 8006;
	public static final int MSG_PAY_SUCCESS = 8007;
	public static final int MSG_PAY_FAILED = 8008;
	public static final int MSG_PAY_RECHECK_FAILED = 8009;
	public static final int MSG_ALIPAY_PLUGIN_ERROR = 8013;
	public static final int MSG_SENDING_PAY_REQUEST = 8012;
	public static final int MSG_SEND_PAY_REQUEST_FAILED = 8014;
	public static final int MSG_SEND_PAY_LOADING_ALIPAY = 8015;
	public static final int MSG_SEND_PAY_ALIPAY_CONNECTED = 8016;
	
	
	public static final String SOHU_AGREEMENT_URL = "http://media.example/upload/store/mall/agreement.html";
	public static final String REGIST_AGREEMENT_URL = "http://media.example/upload/clientapp/agreement.htm";
	
	public static final int PRIVILEGE_EXPIRED = -1;
	public static final int PRIVILEGE_NO_AD = 1;

}
