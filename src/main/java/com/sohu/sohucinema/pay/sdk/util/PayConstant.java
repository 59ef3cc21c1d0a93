/*
 * Holds a single constant HTTPS server address string.
 */
package com.sohu.sohucinema.pay.sdk.util;

public class PayConstant {
	
	public static final String PAY_SERVER_URL = "https://msp.alipay.com/x.htm";
}
