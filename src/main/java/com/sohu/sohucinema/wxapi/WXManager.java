package com.sohu.sohucinema.wxapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;

/**
 * 微信回调的分发：微信的回调页面把请求和响应交给这里，再转给登记的监听者
 */
public class WXManager {

    public interface OnWxListener {
        public void onResp(BaseResp baseResp);

        public void onReq(BaseReq baseReq);

        /**
         * 收到响应后是否取消登记
         */
        public boolean shouldUnRegisterAfterResp();
    }

    private static final WXManager sInstance = new WXManager();
    private final ArrayList<OnWxListener> mListeners = new ArrayList<OnWxListener>();

    public static WXManager getInstance() {
        return sInstance;
    }

    public synchronized void registerWxListener(OnWxListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unRegisterWxListener(OnWxListener listener) {
        mListeners.remove(listener);
    }

    public void onResp(BaseResp baseResp) {
        for (OnWxListener listener : snapshot()) {
            listener.onResp(baseResp);
            if (listener.shouldUnRegisterAfterResp()) {
                unRegisterWxListener(listener);
            }
        }
    }

    public void onReq(BaseReq baseReq) {
        for (OnWxListener listener : snapshot()) {
            listener.onReq(baseReq);
        }
    }

    private synchronized ArrayList<OnWxListener> snapshot() {
        return new ArrayList<OnWxListener>(mListeners);
    }
}
