package com.sohu.sohucinema.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sohu.sohucinema.R;

/**
 * 常用对话框
 */
public class DialogTools {

	/**
	 * 加载中对话框（layout dialog_loading），调用方自行show/dismiss
	 */
	public Dialog buildLoadingDialog(Context context, String text) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_loading);
		TextView textView = (TextView) dialog.findViewById(R.id.tv_loading_dialog);
		if (textView != null) {
			textView.setText(text);
		}
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
