/*
 * Drives WeChat login in a chain of three steps. First, sengAuthReq sends an auth request tagged
 * with a transaction name and a random state. Next, handleResp, given the SDK's response, checks
 * both of these, exchanges the returned code for an access token, and then asks for user info with
 * that token and openid. Finally, the parsed profile is passed to the OnSnsLoginListener. The
 * static sAuthState links a request to its response across instances, and wxAccessToken, stored by
 * the first async callback, is read by the second. Failures and cancellations end the chain
 * without notifying the listener.
 */
package com.sohu.sohucinema.control.sso;

import android.app.Activity;

import java.math.BigInteger;
import java.security.SecureRandom;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.google.gson.Gson;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.sso.model.WxAccessToken;
import com.sohu.sohucinema.control.sso.model.WxUserInfo;
import com.sohu.sohucinema.system.SohuApplication;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxSsoClient {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String APP_TRANSATION = "wx_transaction";
    /**
     * SecureRandom makes the state value unpredictable, so a forged response cannot guess it.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();
    /**
     * This field is static so that any instance handling the response can match the request's
     * state, and volatile so a value written on one thread is seen on another.
     */
    private static volatile String sAuthState;
    private Activity mActivity;
    private RequestManagerEx requestManagerEx = new RequestManagerEx();
    private WxAccessToken wxAccessToken;
    private WxUserInfo wxUserInfo;
    private OnSnsLoginListener mListener;
    private IWXAPI iwxapi;

    public OnSnsLoginListener getmListener() {
        return mListener;
    }

    public void setmListener(OnSnsLoginListener mListener) {
        this.mListener = mListener;
    }

    public WxSsoClient(Activity activity) {
        if (activity != null) {
            mActivity = activity;
            // The app id is registered with the WeChat SDK before any request is sent through
            // iwxapi.
            iwxapi = WXAPIFactory.createWXAPI(activity, APP_ID, false);
            iwxapi.registerApp(APP_ID);
        }
    }

    public void sengAuthReq() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A 130-bit random number written in base 32 gives at most 26 characters (130 / 5).
        String state = new BigInteger(130, STATE_RANDOM).toString(32);
        // The state is stored before sending; a newer request overwrites it, so only the most
        // recent request's response will be accepted.
        sAuthState = state;
        req.state = state;
        req.transaction = APP_TRANSATION;

        // When WeChat is not installed, a toast is shown and no request is sent.
        if (iwxapi.isWXAppInstalled()) {
            boolean executeResult = iwxapi.sendReq(req);
            LogUtils.e("executeResult:", "" + executeResult);
        } else {
            ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(),
                    R.string.weixin_not_install);
        }
    }

    public void handleResp(BaseResp resp) {
        if (resp != null) {
            String transation = resp.transaction;
            // The transaction is compared case-insensitively, which filters out responses to
            // unrelated WeChat calls.
            if (StringUtils.isNotBlank(transation)
                    && transation.equalsIgnoreCase(APP_TRANSATION)) {
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResponse = (SendAuth.Resp) resp;
                    String expectedState = sAuthState;
                    // A response with a missing or mismatched state is ignored, and the expected
                    // state is left in place.
                    if (expectedState == null || !expectedState.equals(authResponse.state)) {
                        return;
                    }
                    // The state is cleared before processing, so the same response delivered twice
                    // is rejected the second time.
                    sAuthState = null;
                    // Only ERR_OK moves on; every other error code, such as a user cancel or
                    // denial, ends the flow silently.
                    switch (authResponse.errCode) {
                        case BaseResp.ErrCode.ERR_OK:// 正常返回
                            // An empty code skips both the token exchange and the statistics call.
                            // The statistic is sent right after the async request starts, whatever
                            // its later outcome.
                            if (StringUtils.isNotEmpty(authResponse.code)) {
                                getAccessTokenByWxCode(authResponse.code);
                                // 13004: 登录统计
                                UserActionStatistUtil.sendUserManagerLog(
                                        13004, "wechat",
                                        "LoginActivity");
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        }
    }

    public void getAccessTokenByWxCode(String code) {
        DaylilyRequest request = DataRequestUtils.getWxAccessToken(APP_ID, APP_SECRET, code);
        requestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {

            @Override
            public void onSuccess(Object data, boolean isCache) {
                if (data != null) {
                    String result = (String) data;
                    // The parsed token is kept in a field because getUserInfo's callback later
                    // reads its access token and expiry from it.
                    wxAccessToken = new Gson().fromJson(result, WxAccessToken.class);
                    getUserInfo(wxAccessToken.getAccess_token(), wxAccessToken.getOpenid());
                }
            }

            @Override
            public void onFailure(ErrorType errorType) {
            }

            @Override
            public void onCancelled() {
            }
        }, null);
    }

    public void getUserInfo(String access_token, String openid) {
        DaylilyRequest request = DataRequestUtils.getWxUserInfo(access_token, openid);
        requestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {

            @Override
            public void onSuccess(Object data, boolean isCache) {
                if (data != null) {
                    String result = (String) data;
                    // The profile is also kept in a field; with no listener set, the result goes
                    // nowhere else.
                    wxUserInfo = new Gson().fromJson(result, WxUserInfo.class);
                    if (mListener != null) {
                        // The arguments follow the listener's positional order: the platform name,
                        // then the openid and unionid, the token and its expiry, and the profile
                        // fields, with empty strings filling two unused positions.
                        mListener.onLoginSuccess("wechat", wxUserInfo.getOpenid(),
                                wxUserInfo.getUnionid(), wxAccessToken.getAccess_token(),
                                wxAccessToken.getExpires_in(), wxUserInfo.getNickname(), "",
                                wxUserInfo.getProvince(),
                                wxUserInfo.getCity(), "",
                                wxUserInfo.getHeadimgurl(), wxUserInfo.getSex());
                    }
                }
            }

            @Override
            public void onFailure(ErrorType errorType) {
            }

            @Override
            public void onCancelled() {
            }
        }, null);
    }

}
