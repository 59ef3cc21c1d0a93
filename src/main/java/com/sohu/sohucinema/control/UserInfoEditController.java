/*
 * Sends one edit of nickname, birthday and gender. When the server accepts it, the code writes
 * those three values into a clone of the session held by UserManager and stores the clone as a
 * USER_UPDATE_TYPE update before calling the listener. A reply whose status is not 200 shows its
 * status text and calls onFail, and 40006 also logs the user out locally. Transport errors show an
 * error message, and cancellation reaches onCancel.
 */
package com.sohu.sohucinema.control;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.control.user.UserManager.UpdateType;
import com.sohu.sohucinema.model.StatusDataModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.ErrorTypeUtil;

/**
 * 用户信息编辑类
 *
 *
 */
public class UserInfoEditController {

    private OnUserInfoEditListener myListener;
    public void setMyListener(OnUserInfoEditListener listener){
        this.myListener = listener;
    }

    /**
     * 修改用户信息请求
     * @param auth_token
     * @param passport
     * @param nick
     * @param birthday
     * @param gender
     */
    public synchronized void startUpdateUserInfoRequest(String auth_token, String passport,
            final String nick, final String birthday,final int gender){
        // A new manager per call with no reference kept, so requests sent here cannot be cancelled
        // through this class; synchronized covers only starting the request, not the callback.
        RequestManagerEx requestManager = new RequestManagerEx();
        DaylilyRequest request = DataRequestUtils.getUpdateUserInfoRequest(auth_token, passport, nick, birthday, gender);
        DefaultResultParser parser = new DefaultResultParser(StatusDataModel.class);
        requestManager.startDataRequestAsync(request, new IDataResponseListener() {
            
            @Override
            public void onSuccess(Object result, boolean isRepeat) {
                StatusDataModel statusModel = (StatusDataModel) result;
                if(statusModel.getStatus() == 200){
                    // Both outer status 200 and inner status 0 are required. Otherwise nothing is
                    // updated and onFail is called.
                    if(statusModel.getData().getStatus() == 0){
                        UserSessionModel userSessionModel = null;
                        try {
							// Edits go to the clone() result, not to the object getmUserSession()
							// returns, and reach UserManager only through updateSohuUser. If
							// cloning throws, the stack trace is printed and neither the update
							// nor any listener call happens.
							userSessionModel = UserManager.getInstance().getmUserSession().clone();
							userSessionModel.setNickname(nick);
		                    userSessionModel.setBirthday(birthday);
		                    userSessionModel.setGender(gender);
		                    UserManager.getInstance().updateSohuUser(userSessionModel, UpdateType.USER_UPDATE_TYPE);

		                    if(myListener != null){
		                        myListener.onSuccess();
		                    }
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
                    }else{
                        if(myListener != null){
                            myListener.onFail();
                        }
                    }
                }else{
                    if(statusModel.getStatus() == 40006){
                        // 40006 clears the local user before the failure is reported.
                        UserManager.getInstance().updateSohuUser(null, UpdateType.LOGOUT_TYPE);
                    }
                    ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), statusModel.getStatusText());
                    if(myListener != null){
                        myListener.onFail();
                    }
                }
            }
            
            @Override
            public void onFailure(ErrorType errorType) {
                ErrorTypeUtil.showErrorInfo(errorType, SohuApplication.getInstance().getApplicationContext());
                if(myListener != null){
                    myListener.onFail();
                }
            }
            
            @Override
            public void onCancelled() {
                // Unlike the requests in LoginController, cancellation here is forwarded to the
                // listener.
                if(myListener != null){
                    myListener.onCancel();
                }
            }
        }, parser);
    }

    public interface OnUserInfoEditListener{

        public void onSuccess();
        public void onFail();
        public void onCancel();
    }
}
