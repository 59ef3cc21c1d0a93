/*
 * Manages a single retry prompt shown after an update fails, and reports the user's choice to an
 * OnNetErrorDialogDismissListener as an ErrorDismissType. showNetErrorDialog builds a new dialog
 * each time and keeps it in errorDialog, and dismissDia closes it. The listener is read at click
 * time, so it only has to be set before a button is tapped.
 */
package com.sohu.sohucinema.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sohu.sohucinema.model.VersionModel;

/**
 * @ClassName: UpdateNetErrorDialog
 * @Description: 更新失败对话框管理类
 */
public class UpdateNetErrorDialog {
    private AlertDialog errorDialog;
    public enum ErrorDismissType {
        RETRY, CANCEL_DISMISS, CANCEL_EXIT
    }
    public static interface OnNetErrorDialogDismissListener {
        public void onNetErrorDismiss(ErrorDismissType type);
    }
    private OnNetErrorDialogDismissListener listener;
    public void setDiaDismissListener(OnNetErrorDialogDismissListener listener) {
        this.listener = listener;
    }
    /**
     * 展示更新失败重试框
     * @param context
     * @param versionModel
     */
    public void showNetErrorDialog(Context context, final VersionModel versionModel) {
        // Skips when a prompt is already on screen or there is no version model, so repeated
        // failures do not stack dialogs.
        if((errorDialog == null || !errorDialog.isShowing()) && versionModel != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("更新失败，是否重试？");
            // The dialog is not cancelable, so the back key cannot close it and one of the two
            // buttons must be used.
            builder.setCancelable(false);
            builder.setNegativeButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(listener != null) {
                        listener.onNetErrorDismiss(ErrorDismissType.RETRY);
                    }
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(listener == null) {
                        return;
                    }
                    // An update type of 1 maps cancel to CANCEL_EXIT; any other type maps it to
                    // CANCEL_DISMISS.
                    if(versionModel.getUpdate_type() == 1) {
                        listener.onNetErrorDismiss(ErrorDismissType.CANCEL_EXIT);
                    } else {
                        listener.onNetErrorDismiss(ErrorDismissType.CANCEL_DISMISS);
                    }
                }
            });
            errorDialog = builder.create();
            errorDialog.show();
        }
    }
    
    /**
     * 销毁对话框
     */
    public void dismissDia() {
        if(errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }
}
