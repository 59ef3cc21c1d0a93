/*
 * Sends phone verification-code requests and bind or unbind phone requests through one
 * RequestManagerEx, parsing each reply with a DefaultResultParser. getVerCode shows the server's
 * status text and reports the outcome to the optional IVerCodeController. getPhoneAction reports
 * nothing to a callback; on success it writes the new mobile into a cloned user session and passes
 * it to UserManager. cancelAllRequest cancels pending requests and sets the manager to null, so no
 * request method should be called on this instance afterwards.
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
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.PhoneAuthCodeModel;
import com.sohu.sohucinema.model.StatusDataModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.ErrorTypeUtil;

/**  
 * @Description  发送短信验证码
 */
public class VerificationCodeController {
	public Context mContext;
	
	/**
	 * Shared by both request methods, so cancelAllRequest stops verification-code and phone-action
	 * requests alike.
	 */
	private RequestManagerEx requestManagerEx = new RequestManagerEx();
	
	/**
	 * Optional; every callback path checks it for null before calling.
	 */
	public IVerCodeController ivCodeController;
	
	public IVerCodeController getIvCodeController() {
		return ivCodeController;
	}

	public void setIvCodeController(IVerCodeController ivCodeController) {
		this.ivCodeController = ivCodeController;
	}

	/**
	 * Each getVerCode response calls at most one of these; a null parsed result calls none.
	 */
	public interface IVerCodeController{
		public void onSuccess();
		public void onFailed();
		public void onCancel();
	}

	/**
	 * 
	 * @param mContext
	 */
	public VerificationCodeController(Context mContext) {
		super();
		this.mContext = mContext;
	}


	
	/** 
	* @Description 网络请求验证码
	* @param  phoneNum 手机号
	*/
	public void getVerCode(String phoneNum,int type){
		
		// phoneNum and type are passed to DataRequestUtils unchanged.
		DaylilyRequest req = DataRequestUtils.getPhoneAuthCode(phoneNum,type);
		DefaultResultParser parser = new DefaultResultParser(PhoneAuthCodeModel.class);
		requestManagerEx.startDataRequestAsync(req, new IDataResponseListener() {
			
			@Override
			public void onSuccess(Object notNullData, boolean fromCache) {
				// With null data there is no toast and no callback, so a caller waiting on
				// IVerCodeController hears nothing.
				if(notNullData != null){
					PhoneAuthCodeModel phoneAuthCodeModel = (PhoneAuthCodeModel)notNullData;
					// Both levels must agree: the outer status must be 200 and the inner data
					// status 0, so an outer 200 with inner status 1 goes to the failed branch.
					if(phoneAuthCodeModel.getStatus()==200 && phoneAuthCodeModel.getData().getStatus()==0){//request success
						ToastUtils.ToastShort(mContext, phoneAuthCodeModel.getStatusText());
						if(ivCodeController!=null){
							ivCodeController.onSuccess();
						}
					}else{//system error
						ToastUtils.ToastShort(mContext, phoneAuthCodeModel.getStatusText());
						if(ivCodeController!=null){
							ivCodeController.onFailed();
						}
					}
				}
			}
			
			@Override
			public void onFailure(ErrorType errorType) {
				// Transport and parse errors are shown through ErrorTypeUtil instead of a server
				// status text.
				ErrorTypeUtil.showErrorInfo(errorType, mContext);
				if(ivCodeController!=null){
					ivCodeController.onFailed();
				}
			}
			
			@Override
			public void onCancelled() {
				if(ivCodeController!=null){
					ivCodeController.onCancel();
				}
				
			}
		}, parser);
		
	}
	
	/** 
	 * @Description 发送手机操作接口 绑定手机 or 解绑手机
	 * 
	 * @param action 1：绑定手机 -1：解绑手机
	 * @param passport
	 * @param auth_token 用户token
	 * @param mobile 手机号码
	 * @param auth_code
	 */
	public void getPhoneAction(final int action ,String passport, String auth_token ,
			final String mobile , String auth_code){
		DaylilyRequest request = DataRequestUtils.getPhoneActionRequest(action, passport, auth_token, mobile, auth_code);
		DefaultResultParser parser = new DefaultResultParser(StatusDataModel.class);
		requestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {
			
			@Override
			public void onSuccess(Object notNullData, boolean fromCache) {
				// The parsed result is cast and used without a null check.
				StatusDataModel statusDataModel = (StatusDataModel) notNullData;
				if (statusDataModel.getStatus() == 200) {
					// When the inner status is non-zero, the session is not changed and no toast
					// is shown.
					if (statusDataModel.getData().getStatus() == 0) {
							try {
								// The mobile is set on the clone and applied through
								// updateSohuUser rather than by editing the current session
								// object.
								UserSessionModel userSessionModel = UserManager.getInstance().getmUserSession().clone();
								// action 1 stores the given mobile and -1 clears it; any other
								// value leaves the mobile unchanged but still calls
								// updateSohuUser.
								if (action == 1 ) {
									userSessionModel.setMobile(mobile);
								} else if (action == -1){
									userSessionModel.setMobile("");
								}
								UserManager.getInstance().updateSohuUser(userSessionModel, UserManager.UpdateType.USER_UPDATE_TYPE);
								
						} catch (CloneNotSupportedException e) {
							
							e.printStackTrace();
						}
							
					}
					
				}else {
					// Only a non-200 outer status toasts, using the application context because
					// this path has no callback.
					ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), statusDataModel.getStatusText());
				}
				
			}
			
			@Override
			public void onFailure(ErrorType errorType) {
				ErrorTypeUtil.showErrorInfo(errorType, SohuApplication.getInstance().getApplicationContext());
				
			}
			
			@Override
			public void onCancelled() {
				
				
			}
		}, parser);
		
	}
	
	/** 
	 * @Description 取消所有网络请求
	 */
	public void cancelAllRequest(){
		// The null check makes a second call do nothing.
		if(requestManagerEx!=null){
			requestManagerEx.cancelAllDataRequest();
			requestManagerEx = null;
		}
	}
	
}
