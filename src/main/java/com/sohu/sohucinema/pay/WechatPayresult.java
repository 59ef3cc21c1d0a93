/*
 * Converts a WeChat PayResp error code into this package's status constants: 0 is success, -2
 * cancel, -3 network error, and -1, -4 and -5 failure; any other code gives 0, which
 * WechatPayProcessor ignores. localPayResp must be set before either getter runs.
 */
package com.sohu.sohucinema.pay;

import com.tencent.mm.sdk.modelpay.PayResp;

public class WechatPayresult implements IPayResult {
	public static final int WECHATPAY_SUCCESS = 1;
	public static final int WECHATPAY_FAILURE = 2;
	public static final int WECHATPAY_CANCLE = 3;
	public static final int WECHATPAY_NETWORK_ERROR = 4;
	public PayResp localPayResp;
	
	public WechatPayresult(){
		
	}
	
	public WechatPayresult(PayResp localPayResp){
		this.localPayResp = localPayResp;
	}

	@Override
	public int getResultStatus() {
		switch (localPayResp.errCode) {
		case 0:
			return WECHATPAY_SUCCESS;
		case -1:
			return WECHATPAY_FAILURE;
		case -2:
			return WECHATPAY_CANCLE;
		case -3:
			return WECHATPAY_NETWORK_ERROR;
		case -4:
			return WECHATPAY_FAILURE;
		case -5:
			return WECHATPAY_FAILURE;

		default:
			return 0;
		}
	}

	@Override
	public String getExtraMessage() {
		// Example: errCode -2 gives the text -2 followed by an apostrophe.
		return "" + localPayResp.errCode + "'";
	}

}
