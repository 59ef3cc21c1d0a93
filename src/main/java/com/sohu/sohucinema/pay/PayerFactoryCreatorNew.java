/*
 * Hands out one shared processor per payer type, creating it on the first request and caching it
 * in a static array.
 */
package com.sohu.sohucinema.pay;

import android.app.Activity;

public class PayerFactoryCreatorNew {
	public static final String PAY_TYPE_ALI = "alipay_sdk";
	public static final String PAY_TYPE_WECHAT = "wechat_sdk";
	public static final int PAYER_TYPE_ALI = 0;
	public static final int PAYER_TYPE_WECHAT = 1;

	private static PayProcessor[] factoryList = new PayProcessor[2];// 支付宝、微信

	public static PayProcessor getPayerFactory(int payerType, Activity context) {
		// payerType must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException here. A
		// cached AlipayProcessor keeps the Activity from its first creation.
		if (factoryList[payerType] != null) {
			return factoryList[payerType];
		}
		switch (payerType) {
		case PAYER_TYPE_ALI:
			factoryList[payerType] = new AlipayProcessor(context);
			break;
		case PAYER_TYPE_WECHAT:
			factoryList[payerType] = new WechatPayProcessor();
			break;
		default:
			break;
		}
		return factoryList[payerType];
	}
}
