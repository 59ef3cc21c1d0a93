/*
 * Handles a QQ login request in the same way as SinaSsoClient. It checks for the QQ package with
 * the shared isAppInstalled, shows the cause in a toast and passes it to onLoginFailed when a
 * listener is set.
 */
package com.sohu.sohucinema.control.sso;

import android.app.Activity;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.sohucinema.system.SohuApplication;

/**
 * QQ登录。QQ的登录SDK不在本应用中，手机上找不到QQ时提示，并把登录报为失败。
 */
public class TencentSsoClient {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private Activity mActivity;
    private OnSnsLoginListener mListener;

    public OnSnsLoginListener getmListener() {
        return mListener;
    }

    public void setmListener(OnSnsLoginListener mListener) {
        this.mListener = mListener;
    }

    public TencentSsoClient(Activity activity) {
        mActivity = activity;
    }

    public void sengAuthReq() {
        String cause = SinaSsoClient.isAppInstalled(mActivity, QQ_PACKAGE) ? "暂不支持QQ登录" : "未安装QQ，无法使用QQ登录";
        LogUtils.d("TencentSsoClient", cause);
        // mActivity is used only for the package check; the toast uses the application context.
        ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), cause);
        if (mListener != null) {
            mListener.onLoginFailed(cause);
        }
    }
}
