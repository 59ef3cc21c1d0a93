package com.sohu.sohucinema.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class DialogUtil {

	/**
	 * 两个按钮的提示框：取消关闭对话框，确定交给onConfirm（由它自己关闭对话框）
	 */
	public static AlertDialog showHintDoubleDialog(Context context, String title, String message,
			DialogInterface.OnClickListener onConfirm) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(android.R.string.ok, onConfirm);
		return builder.show();
	}
}
