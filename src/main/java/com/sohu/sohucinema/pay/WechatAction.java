/*
 * Holds the broadcast action string for WeChat pay result callbacks.
 */
package com.sohu.sohucinema.pay;

public class WechatAction {
	
	// 微信回调广播过滤器
	public static final String WEIXIN_ACTION = "com.sohu.sohucinema.wxapi.WXPAY";

}
