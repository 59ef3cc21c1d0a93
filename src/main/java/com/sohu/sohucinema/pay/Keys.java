/*
 * Holds public string constants labelled as the merchant partner ID, seller account, private key
 * and public key.
 */
package com.sohu.sohucinema.pay;

public final class Keys {

	// 商户PID
	public static final String DEFAULT_PARTNER = "";
	// 商户收款账号
	public static final String DEFAULT_SELLER = "";
	// 私钥
	public static final String PRIVATE = "";
	// 公钥
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

}
