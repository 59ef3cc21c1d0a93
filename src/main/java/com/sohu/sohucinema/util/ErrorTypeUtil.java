package com.sohu.sohucinema.util;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;

/**
 * 按请求失败的类型提示用户
 */
public class ErrorTypeUtil {

	public static void showErrorInfo(ErrorType errorType, Context context) {
		if (context == null) {
			return;
		}
		if (errorType == ErrorType.PARSE_ERROR) {
			ToastUtils.ToastShort(context, R.string.dataError);
		} else {
			// 网络或HTTP错误
			ToastUtils.ToastShort(context, R.string.netError);
		}
	}
}
