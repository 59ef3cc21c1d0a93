/*
 * Launches WeChat payment through the WeChat SDK and maps its result codes onto listener
 * callbacks. pay validates the app ID, creates and registers an IWXAPI, checks the client, then
 * sends a PayReq filled from the order. The outcome arrives later as a WechatPayresult passed to
 * handlePayResult.
 */
package com.sohu.sohucinema.pay;

import android.app.Activity;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.pay.sdk.model.PayNewOrderModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatPayProcessor extends PayProcessor {

	private IWXAPI mWeixinApi;

	//调起微信支付
	@Override
	public void pay(PayNewOrderModel model, Activity context) {
		// A null model or blank app ID only shows a toast; no request is sent and no listener
		// method is called.
		if (model == null || StringUtils.isBlank(model.getAppId())) {
			ToastUtils.ToastShort(context, R.string.sohu_cinema_pay_wrong_params);
			return;
		}
		mWeixinApi = WXAPIFactory.createWXAPI(context, model.getAppId(), true);
		mWeixinApi.registerApp(model.getAppId());
		if (isSupport()) {
			mWeixinApi.sendReq(getNewOrderInfo(model));
		} else {
			ToastUtils.ToastShort(context, R.string.install_or_update_wechat);
		}
	}

	@Override
	protected boolean isSupport() {
		// Reads mWeixinApi, which only pay sets, so calling this before pay throws
		// NullPointerException; needs the client installed and its supported API level at or above
		// the fixed minimum.
		return mWeixinApi.isWXAppInstalled() && mWeixinApi.getWXAppSupportAPI() >= 570425345;
	}

	
	//获取支付信息
	private PayReq getNewOrderInfo(PayNewOrderModel model) {
		PayReq localPayReq = new PayReq();
		localPayReq.appId=model.getAppId();
		localPayReq.partnerId = model.getPartnerId();
		localPayReq.prepayId = model.getPrepayId();
		localPayReq.nonceStr = model.getNonceStr();
		localPayReq.timeStamp = model.getTimeStamp();
		localPayReq.packageValue = model.getPackageValue();
		localPayReq.sign = model.getSign();
		return localPayReq;
	}

	@Override
	public void handlePayResult(IPayResult result) {
		if (listener != null) {
			switch (result.getResultStatus()) {
			case WechatPayresult.WECHATPAY_SUCCESS:
				listener.onPaySuccess();
				break;
			case WechatPayresult.WECHATPAY_FAILURE:
				listener.onPayFailed();
				break;
			case WechatPayresult.WECHATPAY_CANCLE:
				listener.onPayCancelled();
				break;
			case WechatPayresult.WECHATPAY_NETWORK_ERROR:
				listener.onPayNetError();
				break;
			default:
				break;
			}
		}
	}

}
