/*
 * Sends the account requests (password login, logout, phone registration, token refresh and
 * third-party login) through one RequestManagerEx and reports each outcome to a single
 * LoginListener. A reply that parses with outer status 200 is handed to UserManager through
 * doSuccess with a login, logout or update type before the listener hears onSuccess; logout also
 * needs inner status 0. Other statuses show the server's status text and call onFailure, and 40006
 * on logout and token refresh also clears the local user. Transport errors go through
 * ErrorTypeUtil and then onFailure.
 */
package com.sohu.sohucinema.control;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.control.user.UserManager.UpdateType;
import com.sohu.sohucinema.model.StatusDataModel;
import com.sohu.sohucinema.model.UserDataModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.ErrorTypeUtil;

/**
 * 
 * 登陆、注册以及用户信息相关请求
 * 
 *
 */
public class LoginController {
    /**
     * Shared by every request and set to null by cancelAllRequest, after which this controller
     * cannot start requests and a new one is needed.
     */
    private RequestManagerEx requestManagerEx;
    /**
     * Holds one listener at a time; setting it again replaces the previous one, and while it is
     * null the callbacks are skipped.
     */
    private LoginListener loginListener;
    
    public Context mContext ;
    
    public LoginController(Context context){
        this.mContext = context;
        requestManagerEx = new RequestManagerEx();
    }
    
    public  void setLoginListener(LoginListener loginListener){
        this.loginListener = loginListener;
    }
    
    /**
     * Cancels pending requests and drops the manager, so call it once when the owner is finished
     * with this controller.
     */
    public void cancelAllRequest(){
        if(requestManagerEx != null){
            requestManagerEx.cancelAllDataRequest();
            requestManagerEx = null;
        }
    }

    /**
     * Passing a null session with LOGOUT_TYPE is how logout and 40006 replies clear the user kept
     * by UserManager.
     */
    public void doSuccess(UserSessionModel userSessionModel,UpdateType updateType){
        UserManager.getInstance().updateSohuUser(userSessionModel, updateType);
    }
                
    /**
     * Shows the message for a transport failure using the application context; each caller
     * notifies the listener separately.
     */
    private void doFail(ErrorType error){
        ErrorTypeUtil.showErrorInfo(error, SohuApplication.getInstance().getApplicationContext());
    }
    
    /**
     * 登陆请求回调
     * @param passport
     * @param password
     */
    public void doLogin(String passport,String password){
        // Credentials are sent exactly as given; nothing here checks for empty input.
        DaylilyRequest request = DataRequestUtils.getLoginRequest(passport, password);
        DefaultResultParser parser = new DefaultResultParser(UserDataModel.class);
        requestManagerEx.startDataRequestAsync(request,new IDataResponseListener(){

            // Cancellation, for example through cancelAllRequest, reaches no listener method.
            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailure(ErrorType errorType) {
                doFail(errorType);
                if(loginListener != null){
                    loginListener.onFailure();
                }
            }

            @Override
            public void onSuccess(Object result, boolean isRepeat) {
                // A null result returns without calling the listener.
                if(result != null){
                    UserDataModel usersession = (UserDataModel) result;
                    if(usersession.getStatus() == 200){
                        doSuccess(usersession.getData(), UpdateType.LOGIN_TYPE);
                        if(loginListener != null){
                            loginListener.onSuccess();
                        }
                        
                        // Only password login sends this statistic; registration and third-party
                        // login do not.
                        UserActionStatistUtil.sendUserManagerLog(13004, "sohu", "LoginActivity");
                    }else{
                        ToastUtils.ToastLong(SohuApplication.getInstance().getApplicationContext(), usersession.getStatusText());
                        if(loginListener != null){
                            loginListener.onFailure();
                        }
                    }
                }
            }

        }, parser);
    }
    
    /**
     * 登出请求回调
     * @param passport
     * @param auth_token
     */
    public void doLogout(String passport,String auth_token){
        DaylilyRequest request = DataRequestUtils.getLogoutRequest(passport,auth_token);
        DefaultResultParser parser = new DefaultResultParser(StatusDataModel.class);
        requestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {
            
            @Override
            public void onSuccess(Object result, boolean isRepeat) {
                if(result == null){
                    return;
                }
                StatusDataModel statusDataModel = (StatusDataModel) result;
                // Success needs outer status 200 and inner data status 0. Outer 200 with any other
                // inner status calls onFailure.
                if(statusDataModel.getStatus() == 200){
                    if(statusDataModel.getData().getStatus() == 0){
                        // Logout success stores no session; UserManager receives null with
                        // LOGOUT_TYPE.
                        doSuccess(null, UpdateType.LOGOUT_TYPE);
                        if(loginListener != null){
                            loginListener.onSuccess();
                        }
                    }else if(loginListener != null){
                        loginListener.onFailure();
                    }
                }else{
                    // 40006 means the server no longer accepts the session, so the local user is
                    // cleared even though the logout is reported as failed.
                    if(statusDataModel.getStatus() == 40006){
                        doSuccess(null, UpdateType.LOGOUT_TYPE);
                    }
                    // The status text comes from the server reply and is shown unchanged.
                    ToastUtils.ToastLong(SohuApplication.getInstance().getApplicationContext(), statusDataModel.getStatusText());
                    if(loginListener != null){
                        loginListener.onFailure();
                    }
                }
            }
            
            @Override
            public void onFailure(ErrorType errorType) {
                doFail(errorType);
                if(loginListener != null){
                    loginListener.onFailure();
                }
            }
            
            @Override
            public void onCancelled() {
                
            }
        },parser);
    }
    
    /**
     * 使用手机号注册
     * @param mobile
     * @param password
     * @param key（验证码）
     */
    public void doRegisteWithPhoneNum(String mobile,String password,String key){
        DaylilyRequest request = DataRequestUtils.registerWithPhoneNum(mobile, password, key);
        DefaultResultParser parser = new DefaultResultParser(UserDataModel.class);
        requestManagerEx.startDataRequestAsync(request,new IDataResponseListener() {
            
            @Override
            public void onSuccess(Object result, boolean isRepeat) {
                if(result != null){
                    UserDataModel userDataModel = (UserDataModel) result;
                    if(userDataModel.getStatus() == 200){
                        // A successful registration logs the user in with the returned session,
                        // using the same LOGIN_TYPE as password login.
                        doSuccess(userDataModel.getData(), UpdateType.LOGIN_TYPE);
                        if(loginListener != null){
                            loginListener.onSuccess();
                        }
                    }else{
                        ToastUtils.ToastLong(SohuApplication.getInstance().getApplicationContext(), userDataModel.getStatusText());
                        if(loginListener != null){
                            loginListener.onFailure();
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(ErrorType errorType) {
                doFail(errorType);
                if(loginListener != null){
                    loginListener.onFailure();
                }
            }
            
            @Override
            public void onCancelled() {
                
            }
        },parser);
    }
    
    /**
     * 通过auth_token刷新用户信息
     * @param passport
     * @param auth_token
     */
    public void doUpdateByToken(String passport,String auth_token){
        // Meant for an existing login: a 200 reply replaces the stored user, so pass the current
        // passport and token.
        DaylilyRequest request = DataRequestUtils.refreshLocalUserByToken(passport, auth_token);
        DefaultResultParser parser = new DefaultResultParser(UserDataModel.class);
        requestManagerEx.startDataRequestAsync(request,new IDataResponseListener() {
            
            @Override
            public void onSuccess(Object result, boolean isRepeat) {
                if(result != null){
                    UserDataModel userDataModel = (UserDataModel) result;
                    if(userDataModel.getStatus() == 200){
                        // The refreshed session is stored as a USER_UPDATE_TYPE update rather than
                        // as a new login.
                        doSuccess(userDataModel.getData(), UpdateType.USER_UPDATE_TYPE);
                        if(loginListener != null){
                            loginListener.onSuccess();
                        }
                    }else{
                        // As in logout, 40006 logs the user out locally before the failure is
                        // reported.
                        if(userDataModel.getStatus() == 40006){
                            doSuccess(null, UpdateType.LOGOUT_TYPE);
                        }
                        ToastUtils.ToastLong(SohuApplication.getInstance().getApplicationContext(), userDataModel.getStatusText());
                        if(loginListener != null){
                            loginListener.onFailure();
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(ErrorType errorType) {
                doFail(errorType);
                if(loginListener != null){
                    loginListener.onFailure();
                }
            }
            
            @Override
            public void onCancelled() {
                
            }
        },parser);
    }
    
    /**
     * 使用第三方登陆接口回调
     * @param platform
     * @param openid
     * @param unionid
     * @param token
     * @param expire_time
     * @param nickname
     * @param screenName
     * @param province
     * @param city
     * @param location
     * @param profile_image_url
     * @param gender
     */
    public void doLoginWithSso(String platform,String openid,String unionid,String token,long expire_time,
            String nickname,String screenName,String province,String city,String location,String profile_image_url,int gender){
        // Every profile field is passed unchanged to the request builder; this method neither
        // checks nor converts any of them.
        DaylilyRequest request = DataRequestUtils.getLoginRequestWithSso(platform, openid, unionid, token, expire_time, nickname, screenName, province, city, location, profile_image_url, gender);
        DefaultResultParser parser = new DefaultResultParser(UserDataModel.class);
        requestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {
            
            @Override
            public void onSuccess(Object result, boolean isRepeat) {
                if(result != null){
                    UserDataModel userDataModel = (UserDataModel) result;
                    if(userDataModel.getStatus() == 200){
                        // Uses LOGIN_TYPE, so UserManager receives a third-party login the same
                        // way as a password login.
                        doSuccess(userDataModel.getData(), UpdateType.LOGIN_TYPE);
                        if(loginListener != null){
                            loginListener.onSuccess();
                        }
                    }else{
                        ToastUtils.ToastLong(SohuApplication.getInstance().getApplicationContext(), userDataModel.getStatusText());
                        if(loginListener != null){
                            loginListener.onFailure();
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(ErrorType errorType) {
                doFail(errorType);
                if(loginListener != null){
                    loginListener.onFailure();
                }
            }
            
            @Override
            public void onCancelled() {
                
            }
        }, parser);
    }
    
    
    public interface LoginListener{
        
        public void onSuccess();
        
        public void onFailure();
        
        public void onCancel();
    }
}
