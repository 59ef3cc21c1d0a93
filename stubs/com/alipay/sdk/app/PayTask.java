// Stand-in for the Alipay SDK: no payment can be made here, so every pay answers unpaid (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={此设备无法使用支付宝支付};result={}";
	}
}
