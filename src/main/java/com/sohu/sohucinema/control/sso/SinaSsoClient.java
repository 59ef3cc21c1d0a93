/*
 * Handles a Weibo login request without any SDK. sengAuthReq checks for the Weibo package, shows a
 * toast and, if a listener is set, reports failure through it. isAppInstalled is package-private
 * and is also used by TencentSsoClient.
 */
package com.sohu.sohucinema.control.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.sohucinema.system.SohuApplication;

/**
 * 新浪微博登录。微博的登录SDK不在本应用中，手机上找不到微博时提示，并把登录报为失败。
 */
public class SinaSsoClient {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private Activity mActivity;
    private OnSnsLoginListener mListener;

    public OnSnsLoginListener getmListener() {
        return mListener;
    }

    public void setmListener(OnSnsLoginListener mListener) {
        this.mListener = mListener;
    }

    public SinaSsoClient(Activity activity) {
        mActivity = activity;
    }

    public void sengAuthReq() {
        // Both branches produce a failure cause; only the text depends on whether Weibo is
        // installed.
        String cause = isAppInstalled(mActivity, WEIBO_PACKAGE) ? "暂不支持微博登录" : "未安装微博，无法使用微博登录";
        LogUtils.d("SinaSsoClient", cause);
        ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), cause);
        if (mListener != null) {
            mListener.onLoginFailed(cause);
        }
    }

    /**
     * 微博SSO页面的返回(requestCode 32973)。没有发起过微博授权，所以没有结果可处理。
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        LogUtils.d("SinaSsoClient", "authorizeCallBack " + requestCode + " " + resultCode);
    }

    static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and the catch
            // turns that into false. A null context also gives false.
            return context != null && context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
