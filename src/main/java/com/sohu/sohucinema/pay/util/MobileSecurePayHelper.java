/*
 * Checks whether the Alipay app is installed and, if not, opens its app-store page.
 * detectMobile_sp repeats the install check itself, so it can be called directly.
 */
package com.sohu.sohucinema.pay.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;

/**
 * 检查手机上是否装有支付宝，没有时引导安装
 */
public class MobileSecurePayHelper {
	private static final String TAG = "MobileSecurePayHelper";
	public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
	private Activity mActivity;

	public MobileSecurePayHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 支付宝是否已安装
	 */
	public boolean isMobile_spExist() {
		try {
			// getPackageInfo throws when the package is missing, and the catch turns that, like
			// any other failure, into false.
			return mActivity != null && mActivity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 打开应用市场的支付宝页面去安装
	 */
	public void detectMobile_sp() {
		if (mActivity == null || isMobile_spExist()) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ALIPAY_PACKAGE));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
		} catch (Exception e) {
			LogUtils.e(TAG, "no market to install alipay");
			ToastUtils.ToastShort(mActivity, "未找到应用市场，请自行安装支付宝");
		}
	}
}
