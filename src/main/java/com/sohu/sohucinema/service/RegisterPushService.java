/*
 * Registers this device for push messages with a server request, retrying a limited number of
 * times. The static startRegisterPushService overloads gather device, channel and session values,
 * pack them into an intent and start the service. onHandleIntent reads the same extras back and
 * passes them to registerPushRegId. That method sends the request asynchronously. On a non-200
 * status, a null result or a failure, it calls itself again with the same arguments while
 * resendCount stays above zero. The counter lives on the service instance and is never reset, so
 * every intent this instance handles shares it.
 */
package com.sohu.sohucinema.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.sohu.sdk.common.toolbox.DeviceUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.model.StatusDataModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.system.AppConstants;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.util.DeviceInfoUtils;
import com.sohu.sohucinema.util.UserSessionUtil;

public class RegisterPushService extends IntentService {

	private final String TAG = RegisterPushService.class.getSimpleName();
	private RequestManagerEx mRequestManagerEx;

	/**
	 * Remaining resends. Starting at 3, one registration is sent at most four times in all, and
	 * intents handled later by the same instance get only what is left.
	 */
	private int resendCount = 3;// 重发数

	public RegisterPushService() {
		super("RegisterPushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtils.d(TAG, "RegisterPushService onHandleIntent");
		// An intent without extras carries no registration data, so nothing is sent.
		if (intent == null || intent.getExtras() == null) {
			return;
		}

		final String EXTRA_APP_VERSION = intent.getStringExtra("EXTRA_APP_VERSION");
		final String EXTRA_BRAND = intent.getStringExtra("EXTRA_BRAND");
		final String EXTRA_CHANNEL = intent.getStringExtra("EXTRA_CHANNEL");
		final String EXTRA_DEVICETOKEN = intent.getStringExtra("EXTRA_DEVICETOKEN");
		final String EXTRA_IMEI = intent.getStringExtra("EXTRA_IMEI");
		final int EXTRA_ISREVPUSHMSG = intent.getIntExtra("EXTRA_ISREVPUSHMSG", 0);
		final String EXTRA_MAC = intent.getStringExtra("EXTRA_MAC");
		final String EXTRA_MODEL = intent.getStringExtra("EXTRA_MODEL");
		final String EXTRA_PASSPORT = intent.getStringExtra("EXTRA_PASSPORT");
		final String EXTRA_PHONENO = intent.getStringExtra("EXTRA_PHONENO");
		// The defaults for platform, push window start and push window end match the fixed values
		// in the boolean overload, so a missing extra gives the same request.
		final int EXTRA_PLAT = intent.getIntExtra("EXTRA_PLAT", 2);
		final String EXTRA_POID = intent.getStringExtra("EXTRA_POID");
		final int EXTRA_BTIME = intent.getIntExtra("EXTRA_REVPUSHBTIME", 0);
		final int EXTRA_ETIME = intent.getIntExtra("EXTRA_REVPUSHETIME", 24);

		// A new request manager is made per intent; registerPushRegId and each of its retries send
		// through this field, so it must be set before that call.
		mRequestManagerEx = new RequestManagerEx();
		registerPushRegId(	EXTRA_APP_VERSION, EXTRA_BRAND,
							EXTRA_CHANNEL, EXTRA_DEVICETOKEN,
							EXTRA_IMEI, EXTRA_ISREVPUSHMSG,
							EXTRA_MAC, EXTRA_MODEL,
							EXTRA_PASSPORT, EXTRA_PHONENO,
							EXTRA_PLAT, EXTRA_POID,
							EXTRA_BTIME, EXTRA_ETIME);
	}

	public void registerPushRegId(String appVer, String brand, String channel,
			String dt, String imei, int isRevPushMsg, String mac, String model,
			String passportID, String phoneNo, int plat, String poid,
			int revPushBtime, int revPushEtime) {
		DaylilyRequest request = DataRequestUtils.getRegisterPushRedId(appVer, brand, channel,
				dt, imei, isRevPushMsg, mac, model, passportID, phoneNo, plat,
				poid, revPushBtime, revPushEtime);
		// The response body is parsed into a StatusDataModel, which onSuccess casts back.
		DefaultResultParser defaultResultParser = new DefaultResultParser(StatusDataModel.class);
		mRequestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {

			@Override
			public void onSuccess(Object data, boolean isCache) {
				StatusDataModel dataModel = (StatusDataModel) data;
				if (dataModel != null ) {
					// Only status 200 counts as registered; any other status is retried like a
					// failure.
					if(dataModel.getStatus() == 200){
						LogUtils.d(TAG,"RegisterPushService onSuccess");
					} else {
						// Each retry builds a fresh request through the same method; with
						// resendCount at 3 the logged values run 2, 1, 0, and the next failure
						// stops.
						if(resendCount > 0){
							resendCount --;
							LogUtils.d(TAG,"RegisterPushService onSuccess resend, resendCount=" + resendCount);
							registerPushRegId(appVer, brand, channel,
									dt, imei, isRevPushMsg, mac, model,
									passportID, phoneNo, plat, poid,
									revPushBtime, revPushEtime);
						} else {
							LogUtils.d(TAG,"RegisterPushService onSuccess resendCount=0, do not resend");
						}
					}
				} else {
					// A null parsed result is treated as a failed attempt and retried.
					if(resendCount > 0){
						resendCount --;
						LogUtils.d(TAG,"RegisterPushService onSuccess resend, resendCount=" + resendCount);
						registerPushRegId(appVer, brand, channel,
								dt, imei, isRevPushMsg, mac, model,
								passportID, phoneNo, plat, poid,
								revPushBtime, revPushEtime);
					} else {
						LogUtils.d(TAG,"RegisterPushService onSuccess resendCount=0, do not resend");
					}
				}
			}

			@Override
			public void onFailure(ErrorType type) {
				LogUtils.d(TAG,"RegisterPushService onFailure");
				if(resendCount > 0){
					resendCount --;
					LogUtils.d(TAG,"RegisterPushService onFailure resend, resendCount=" + resendCount);
					registerPushRegId(appVer, brand, channel,
							dt, imei, isRevPushMsg, mac, model,
							passportID, phoneNo, plat, poid,
							revPushBtime, revPushEtime);
				} else {
					LogUtils.d(TAG,"RegisterPushService onFailure resendCount=0, do not resend");
				}
			}

			// Cancellation neither retries nor logs.
			@Override
			public void onCancelled() {

			}
		}, defaultResultParser);
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "RegisterPushService onDestroy");
		super.onDestroy();
	}

	/**
	 * 启动注册推送消息Service
	 *
	 * @param context
	 *            应用程序上下文
	 * @param appVer
	 * @param brand
	 * @param channel
	 * @param dt
	 * @param imei
	 * @param isRevPushMsg
	 * @param mac
	 * @param model
	 * @param passportID
	 * @param phoneNo
	 * @param plat
	 * @param poid
	 * @param revPushBtime
	 * @param revPushEtime
	 */
	public static void startRegisterPushService(Context context, String appVer, String brand,
			String channel, String dt, String imei, int isRevPushMsg, String mac, String model,
			String passportID, String phoneNo, int plat, String poid, int revPushBtime,
			int revPushEtime) {
		// onHandleIntent reads the extras back by key, so the keys set by IntentTools must match
		// those read there.
		Intent intent = IntentTools.getRegisterPushServiceIntent(	context, appVer, brand,
																	channel, dt, imei,
																	isRevPushMsg, mac, model,
																	passportID, phoneNo, plat,
																	poid, revPushBtime, revPushEtime);
		context.startService(intent);
	}

	/**
	 * 推送消息注册
	 *
	 * @param context
	 *            应用程序上下文
	 * @param isRegister
	 *            是否登录状态
	 */
	public static void startRegisterPushService(Context context, boolean isRegister) {
		// Collects the current device, channel and session values and forwards them to the full
		// overload.
		String appVer = DeviceInfoUtils.getAppVersion();
		String brand = Build.BRAND;
		String channel = AppConstants.PN;
		// The value from getXMPushRegId is sent as the device token dt.
		String dt = PreferenceTools.getXMPushRegId(context);
		String imei = DeviceUtils.getImei(context);
		int isRevPushMsg = 0;
		String mac = DeviceUtils.getMacAddress(context);
		String model = DeviceInfoUtils.getDeviceModel(context);
		String passportID = "";
		UserSessionModel sessionModel = UserSessionUtil.getLocalUserSession(context);
		// The passport is sent only when isRegister is true and a local session exists; otherwise
		// it stays an empty string.
		if(isRegister && sessionModel != null){
			passportID = sessionModel.getPassport();
		}
		String phoneNo = "";
		// The phone number is taken from any local session, whether or not isRegister is set.
		if(sessionModel != null){
			phoneNo = sessionModel.getMoblie();
		}
		// Fixed values: plat 2, poid "2", and a receive window from 0 to 24.
		int plat = 2;
		String poid = "2";
		int revPushBtime = 0;
		int revPushEtime = 24;
		startRegisterPushService(	context,
									appVer,
									brand,
									channel,
									dt,
									imei,
									isRevPushMsg,
									mac,
									model,
									passportID,
									phoneNo,
									plat,
									poid,
									revPushBtime,
									revPushEtime);
	}

}
