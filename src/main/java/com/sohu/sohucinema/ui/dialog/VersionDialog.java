/*
 * Manages the two dialogs of an app update, a prompt offering the update and a horizontal download
 * progress bar, and reports button taps to an onVersionDialogDismissListener as a DismissType.
 * Each show method first dismisses the other dialog if it is showing, so this class puts at most
 * one of the two on screen. When the version model's update type is 1, neither dialog gets a
 * cancel button and both are non-cancelable, so update is the only way out of the prompt. Download
 * code drives the bar through setCurProgress, and dissAllDialog closes both dialogs.
 */
package com.sohu.sohucinema.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sohu.sohucinema.model.VersionModel;

/**
 * @ClassName: VersionDialog
 * @Description: 对话框管理类
 */
public class VersionDialog {
    private ProgressDialog progressDialog;
    private AlertDialog updateDialog;
    public enum DismissType {
        UPDATE_CONFIRM, UPDATE_CANCEL, PROGRESS_CONFRIM, PROGRESS_CANCEL
    }
    public static interface onVersionDialogDismissListener {
        public void onVersionDislogDismiss(DismissType type);
    }
    private onVersionDialogDismissListener dismissListener;
    
    public void setDismissListener(onVersionDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    /**
     * 更新进度条进度，超出范围时关闭进度条
     * @param progress 当前进度
     */
    public void setCurProgress(int progress) {
        // Does nothing when no bar is showing, so progress updates that arrive after a dismissal
        // are ignored.
        if(progressDialog != null && progressDialog.isShowing()) {
            // Values from 0 to 100 match the max set in showProgressDialog; anything else, such as
            // -1 or 101, closes the bar instead of updating it.
            if(progress <= 100 && progress >= 0) {
                progressDialog.setProgress(progress);
            } else {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * 销毁可能创建的对话框
     */
    public void dissAllDialog() {
        // Dismisses without checking isShowing, and leaves both fields set.
        if(updateDialog != null) {
            updateDialog.dismiss();
        }
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    /**
     * 展示进度条对话框
     * @param context
     * @param versionModel
     */
    public void showProgressDialog(Context context, final VersionModel versionModel) {
        if(updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        // A null model or a bar that is already showing skips creation, so the current bar and its
        // progress are kept.
        if(versionModel != null && (progressDialog == null || !progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("正在下载");
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            // Type 1 gets no cancel button; together with setCancelable false above, such a
            // download cannot be stopped from the dialog.
            if(versionModel.getUpdate_type() != 1) {
                progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(dismissListener != null) {
                            dismissListener.onVersionDislogDismiss(DismissType.PROGRESS_CANCEL);
                        }
                    }
                });
            }
            progressDialog.show();
        }
    }
    
    /**
     * 展示更新提示框
     * @param context
     * @param versionModel
     */
    public void showUpdateAlertDialog(Context context, final VersionModel versionModel) {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(versionModel != null && (updateDialog == null || !updateDialog.isShowing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(versionModel.getTitle());
            builder.setMessage(versionModel.getDescription());
            builder.setCancelable(false);
            builder.setNegativeButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(dismissListener != null) {
                        dismissListener.onVersionDislogDismiss(DismissType.UPDATE_CONFIRM);
                    }
                }
            });
            // Type 1 leaves only the update button, since the builder is also non-cancelable.
            if(versionModel.getUpdate_type() != 1) {
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(dismissListener != null) {
                            dismissListener.onVersionDislogDismiss(DismissType.UPDATE_CANCEL);
                        }
                    }
                });
            }
            updateDialog = builder.create();
            updateDialog.show();
        }
    }
    
}
