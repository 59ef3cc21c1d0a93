/*
 * Saves a play position to the local play history and uploads it to the server, retrying a limited
 * number of times. startUploadRecordService builds the intent. onHandleIntent checks that all five
 * extras are present, inserts a ContentModel through VideoSystemProviderHelper, then calls
 * uploadRecord. A successful upload is announced by a synchronous local broadcast of
 * ACTION_UPLOAD_RECORD. A bad status, a null result or a failure resends while resendCount stays
 * above zero, and every intent this instance handles shares that counter.
 */
package com.sohu.sohucinema.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.StatusDataModel;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.intent.IntentTools;

public class UploadRecordService extends IntentService {

	/**
	 * Action of the local broadcast sent after a successful upload.
	 */
	public static final String ACTION_UPLOAD_RECORD = "com.sohu.sohucinema.action.ACTION_UPLOAD_RECORD";

	private RequestManagerEx mRequestManagerEx;
	private final String TAG = UploadRecordService.class.getSimpleName();

	/**
	 * Remaining resends: starting from 3, one record is uploaded at most four times.
	 */
	private int resendCount = 3;// 重发数

	public UploadRecordService() {
		super("UploadRecordService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtils.d(TAG, "UploadRecordService onHandleIntent");
		if (intent == null || intent.getExtras() == null) {
			return;
		}

		Bundle bundle = intent.getExtras();
		// Every key must be present; one missing key drops the intent without touching the
		// database or the network.
		boolean isValid = bundle.containsKey("EXTRA_UPLOAD_RECORD_PASSPORT")
				&& bundle.containsKey("EXTRA_UPLOAD_RECORD_TOKEN")
				&& bundle.containsKey("EXTRA_UPLOAD_RECORD_AID")
				&& bundle.containsKey("EXTRA_UPLOAD_RECORD_VID")
				&& bundle.containsKey("EXTRA_UPLOAD_RECORD_POSITION");

		if (!isValid) {
			return;
		}

		final String EXTRA_PASSPORT = intent.getStringExtra("EXTRA_UPLOAD_RECORD_PASSPORT");
		final String EXTRA_TOKEN = intent.getStringExtra("EXTRA_UPLOAD_RECORD_TOKEN");
		final long EXTRA_AID = intent.getLongExtra("EXTRA_UPLOAD_RECORD_AID", -1);
		final long EXTRA_VID = intent.getLongExtra("EXTRA_UPLOAD_RECORD_VID", -1);
		// The -1 defaults apply only when a present key holds another type, since presence was
		// checked above.
		final int EXTRA_POSITION = intent.getIntExtra("EXTRA_UPLOAD_RECORD_POSITION", -1);

		// Must be set before uploadRecord, since it and each of its retries send through this
		// field.
		mRequestManagerEx = new RequestManagerEx();

		/**
		 * 插入数据库
		 */
		long date = System.currentTimeMillis();
		ContentModel videoModel = new ContentModel();
		videoModel.setPassport(EXTRA_PASSPORT);
		videoModel.setAlbum_id(EXTRA_AID);
		videoModel.setVid(EXTRA_VID);
		// The position is divided by 1000 with integer division, so 65432 is stored as 65.
		videoModel.setEpisode_time_position(EXTRA_POSITION / 1000);
		videoModel.setView_time(date);
		VideoSystemProviderHelper sysprovider = new VideoSystemProviderHelper();
		boolean result = sysprovider.insertPlayHistoryItem(UploadRecordService.this, videoModel);
		LogUtils.d(TAG, "UploadRecordService VideoSystemProviderHelper insert " + result);
		// The raw position is passed on, because uploadRecord does its own division by 1000.
		uploadRecord(EXTRA_PASSPORT, EXTRA_TOKEN, EXTRA_AID, EXTRA_VID, EXTRA_POSITION);
	}

	/**
	 * 上传播放记录，多次重试
	 *
	 * @param passport
	 * @param token
	 * @param aid
	 * @param vid
	 * @param position
	 */
	public void uploadRecord(final String passport, final String token, final long aid,
			final long vid, final int position) {
		// Each retry passes the original position back in, so the division happens once per
		// request; for 65432 every attempt sends 65.
		int timePosition = position / 1000;
		DaylilyRequest request = DataRequestUtils.uploadPlayHistoryRequest(passport, token,
				aid, vid, timePosition);
		DefaultResultParser defaultResultParser = new DefaultResultParser(StatusDataModel.class);
		mRequestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {

			@Override
			public void onSuccess(Object data, boolean isCache) {
				StatusDataModel dataModel = (StatusDataModel) data;
				if (dataModel != null) {
					// Success needs the status inside getData() to be 0, not the outer status;
					// only then do listeners receive ACTION_UPLOAD_RECORD.
					if(dataModel.getData() != null && dataModel.getData().getStatus() == 0){
						LogUtils.d(TAG,"UploadRecordService onSuccess");
						Intent intent = new Intent();
						intent.setAction(ACTION_UPLOAD_RECORD);
						LocalBroadcastManager broadcastManager = LocalBroadcastManager
								.getInstance(SohuApplication.getInstance());
						// sendBroadcastSync delivers to local receivers before this callback
						// returns.
						broadcastManager.sendBroadcastSync(intent);
					} else {
						if(resendCount > 0){
							resendCount --;
							LogUtils.d(TAG,"UploadRecordService onSuccess resend, resendCount=" + resendCount);
							uploadRecord(passport,
									 token,
									 aid,
									 vid,
									 position);
						} else {
							LogUtils.d(TAG,"UploadRecordService onSuccess resendCount=0, do not resend");
						}
					}
				} else {
					// A null parsed result counts as a failed attempt.
					if(resendCount > 0){
						resendCount --;
						LogUtils.d(TAG,"UploadRecordService onSuccess resend, resendCount=" + resendCount);
						uploadRecord(passport,
								 token,
								 aid,
								 vid,
								 position);
					} else {
						LogUtils.d(TAG,"UploadRecordService onSuccess resendCount=0, do not resend");
					}
				}
			}

			@Override
			public void onFailure(ErrorType type) {
				LogUtils.d(TAG,"UploadRecordService onFailure");
				if(resendCount > 0){
					resendCount --;
					LogUtils.d(TAG,"UploadRecordService onFailure resend, resendCount=" + resendCount);
					uploadRecord(passport,
							 token,
							 aid,
							 vid,
							 position);
				} else {
					LogUtils.d(TAG,"UploadRecordService onFailure resendCount=0, do not resend");
				}
			}

			// Cancellation is not retried.
			@Override
			public void onCancelled() {

			}
		}, defaultResultParser);
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "UploadRecordService onDestroy");
		super.onDestroy();
	}

	/**
	 * 启动上传播放记录Service
	 *
	 * @param context
	 *            ：应用程序上下文
	 * @param aid
	 *            ：合集ID
	 * @param vid
	 *            ：视频ID
	 * @param position
	 *            ：播放记录时间点
	 */
	public static void startUploadRecordService(Context context, String passport, String token,
			long aid, long vid, int position) {
		Intent intent = IntentTools.getUploadRecordServiceIntent(	context, passport, token, aid,
																	vid, position);
		context.startService(intent);
	}

}
