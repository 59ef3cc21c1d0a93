/*
 * Base for payment processors: callers set a PayReslutListener, then call pay with an order and
 * Activity, and each subclass turns its outcome into a listener callback through handlePayResult.
 * The listener may be null, so subclasses check it before calling.
 */
package com.sohu.sohucinema.pay;

import android.app.Activity;

import com.sohu.sohucinema.pay.sdk.model.PayNewOrderModel;

public abstract class PayProcessor {

	protected PayReslutListener listener;

	public interface PayReslutListener {

		// 成功
		public void onPaySuccess();

		// 失败
		public void onPayFailed();

		// 取消
		public void onPayCancelled();

		// 处理中
		public void onPayDealing();

		// 支付客户端未安装
		public void onPayNotInstall();

		// 网络错误
		public void onPayNetError();
	}

	public PayReslutListener getListener() {
		return listener;
	}

	public void setListener(PayReslutListener listener) {
		this.listener = listener;
	}

	public abstract void handlePayResult(IPayResult result);

	// 判断当前是否支持支付
	protected abstract boolean isSupport();

	// 支付
	public abstract void pay(PayNewOrderModel order,Activity context);

}
