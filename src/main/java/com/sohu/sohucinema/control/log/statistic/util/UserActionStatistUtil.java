/*
 * Static helpers for reporting user actions. Each helper builds a new UserActionLogItem, sets the
 * action id and the current time in milliseconds as start time, usually sets the page name,
 * attaches a JSON object as extra info, and passes the item to Logger.log. The JSON keys depend on
 * the action id, and unmatched ids usually produce the empty object "{}". No state is shared
 * between calls. In every method a JSONException is logged and the item is still passed to
 * Logger.log. Where setExtraInfo sits inside the try, a failure leaves the extra info unset; where
 * it sits after the try, the partly filled JSON is attached.
 */
package com.sohu.sohucinema.control.log.statistic.util;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.control.log.item.UserActionLogItem;
import com.sohu.sohucinema.control.log.util.Logger;
import com.sohu.sohucinema.system.AppConstants;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.DeviceInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActionStatistUtil {
	public static final String TAG = UserActionStatistUtil.class.getSimpleName();
	
	/**
	 * actionid = 1001, memo1 存储pid
	 * actionid = 1002, memo1 存储status, memo2 存储是否root，同时上报推送开关状态和设备信息
	 * actionid = 2001, memo1 存储sohunews, memo2 存储sohuinput（两者都不为空时上报）
	 * actionid = 2002, memo1 存储是否root，同时上报推送开关状态
	 * actionid = 4001, memo1 存储runtime
	 * memo1 为空时不上报memo
	 * @param memo1
	 * @param memo2
	 * @param actionId
	 */
	public static void sendAppKernelDataLog(String memo1, String memo2, int actionId) {

		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		// The memo1 check guards the whole JSON block. With an empty memo1 no extra info is set
		// for any action id, even 2001, whose memo2 may be filled.
		if(StringUtils.isNotEmpty(memo1)){
			JSONObject json = new JSONObject();
			try {
				// Push status is turned into 1 or 0 once, but only actions 1002 and 2002 put it
				// into the JSON.
				int pushStatus = (PreferenceTools.isPushEnabled(SohuApplication.getInstance().getApplicationContext()))?1:0;
				if (actionId == 1002) {
					json.put("push_status",pushStatus);
					json.put("status", memo1);
					json.put("isroot",memo2);
					// 设备标识信息
					json.put("HW_SN",DeviceInfoUtils.getHWSerialNumber(SohuApplication.getInstance().getApplicationContext()));
					json.put("MAC", NetworkUtils.getLocalMacAddress(SohuApplication.getInstance().getApplicationContext()));
					json.put("CPUSerialNumber", DeviceInfoUtils.getCPUSerialNumber());
					json.put("IMEI",DeviceInfoUtils.getIMEINoCache(SohuApplication.getInstance().getApplicationContext()));
					json.put("IMSI",DeviceInfoUtils.getIMSINoCache(SohuApplication.getInstance().getApplicationContext()));
					json.put("Android_id",DeviceInfoUtils.getAndroid_id(SohuApplication.getInstance().getApplicationContext()));
				} else if (actionId == 2001&&StringUtils.isNotEmpty(memo1)&&StringUtils.isNotEmpty(memo2)) {
					json.put("sohunews", memo1);	
					json.put("sohuinput", memo2);
					json.put("isroot", DeviceInfoUtils.isRootSystem()?"1":"0");
				} else if (actionId == 1001) {
					json.put("pid", memo1);
				}else if (actionId == 2002) {
					json.put("push_status", pushStatus);
					json.put("isroot", memo1);
				}else if (actionId == 4001) {
					json.put("runtime", memo1);
				}
			}
			catch (JSONException e)
			{
				LogUtils.e(e);
			}
			
			// This sits after the try, so JSON that was partly filled before an exception is still
			// attached.
			logItem.setExtraInfo(json.toString());
		}
		Logger.log(logItem);

	}
	
	/**
	 * 用户中心的log采集
	 */
	public static void sendUserManagerLog(int actionId,String memo1,String actName) {
		// Action 13004 sends memo1 as "platform". Action 5001 ignores memo1 and sends the partner
		// constant, an empty subpartner and the device id as "pid". Any other id gets "{}", and a
		// JSONException leaves the extra info unset.
		LogUtils.d(TAG, "sendUserManagerLog, actionId="+actionId+", memo1="+memo1);

		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);

			JSONObject json = new JSONObject();
			try {
				if (actionId == 13004) {
					json.put("platform", memo1);
				}else if(actionId == 5001){
					json.put("partner", AppConstants.PN);
					json.put("subpartner", "");
			        json.put("pid",DeviceInfoUtils.getDeviceId(SohuApplication.getInstance().getApplicationContext()));	
				}
				logItem.setExtraInfo(json.toString());
			}  catch (JSONException e) {
				LogUtils.e(e);
			}
		Logger.log(logItem);
	}
	
	
	/**
	 * 焦点图的相关log记录
	 */
	public static void sendFocusImageLog(int actionId,long vid,String actionurl,int index,String actName){

		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		// The video id goes on the item itself rather than into the JSON.
		logItem.setVideoId(String.valueOf(vid));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);
		
		JSONObject json = new JSONObject();
		try {
			// Only action 30002 adds action_url and the numeric index; other ids send "{}".
			if (actionId == 30002) {
				json.put("action_url", actionurl);
				json.put("index", index);
			}
			logItem.setExtraInfo(json.toString());
		} catch (JSONException e) {
			LogUtils.e(e);
		}
		Logger.log(logItem);
	
	}
	
	/**
	 * 推荐频道topic模块“更多”按钮点击
	 */
	public static void sendTopicMoreLog(int actionId,String name,int index,String actName){
		
		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);
		
		JSONObject json = new JSONObject();
		try {
			// Only action 26002 adds the name and the numeric index.
			if (actionId == 26002) {
				json.put("name", name);
				json.put("index", index);
			}
			logItem.setExtraInfo(json.toString());
		} catch (JSONException e) {
			LogUtils.e(e);
		}
		Logger.log(logItem);
		
	}
	
	
	
	/**
	 * 推荐频道的ActionBar点击
	 */
	public static void sendRecomendActionBarClickLog(int actionId,String actName){
		
		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);
		
		JSONObject json = new JSONObject();
		try {
			// Always attaches "{}", so the record carries only the action id, the time and the
			// page. The helpers for activation code, scan, loading image and client actions follow
			// the same shape.
			logItem.setExtraInfo(json.toString());
		} catch (Exception e) {
			LogUtils.e(e);
		}
		Logger.log(logItem);
	}
	
	public static void sendNewSearchLog(int actionId,String result,String actName){
		LogUtils.d(TAG, "sendSearchLog, actionId="+actionId);
		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);
		
		JSONObject json = new JSONObject();
		try {
			// Actions 20007 and 10012 treat result as a search keyword, and 10001 treats it as a
			// video id string. Other ids send "{}".
			if (actionId == 20007||actionId == 10012) {
				json.put("keyword", result);
			} else if (actionId == 10001) {
				json.put("vid",result);
			} 
			logItem.setExtraInfo(json.toString());
		} catch (Exception e) {
			LogUtils.e(e);
		}
		Logger.log(logItem);
	}
	
	

	/**
	 * 设置界面相关点击动作
	 * @param actionId
	 * @param typeId
	 */
	public static void sendSettingsActionLog(int actionId,String typeId,String actName){
		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);
		
			JSONObject json = new JSONObject();
			try {
				// Action 18012 stores typeId under "accept" and 18011 stores it under "ask".
				if (actionId == 18012) {
					json.put("accept", typeId);
				}else if(actionId == 18011) {
					json.put("ask", typeId);
				}
				logItem.setExtraInfo(json.toString());
			} catch (Exception e) {
				LogUtils.e(e);
			}
		Logger.log(logItem);
	}
	
	
	/**
	 * 兑换码页面的动作
	 * @param actionId
	 */
	public static void sendActivateCodeLog(int actionId,String actName){
		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);
		
			JSONObject json = new JSONObject();
			try {
				logItem.setExtraInfo(json.toString());
			} catch (Exception e) {
				LogUtils.e(e);
			}
		Logger.log(logItem);
	}
	
	/**
	 * 扫描页面的动作
	 * @param actionId
	 */
	public static void sendScanLog(int actionId,String actName){
		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);
		
			JSONObject json = new JSONObject();
			try {
				logItem.setExtraInfo(json.toString());
			} catch (Exception e) {
				LogUtils.e(e);
			}
		Logger.log(logItem);
	}
	
	/**
	 * 展示商品的动作
	 * @param actionId
	 */
	public static void sendCommoditiesLog(int actionId,String commodity_id,String actName){
		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);
		
			JSONObject json = new JSONObject();
			try {
				// Only action 21103 carries the commodity id.
				if (actionId == 21103) {
					json.put("commodity_id", commodity_id);
				}
				logItem.setExtraInfo(json.toString());
			} catch (Exception e) {
				LogUtils.e(e);
			}
		Logger.log(logItem);
	}
	
	
	/**
	 * loadingimage.获取及展示的动作
	 * @param actionId
	 */
	public static void sendLoadingImageLog(int actionId,String actName){
		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);
			JSONObject json = new JSONObject();
			try {
				logItem.setExtraInfo(json.toString());
			} catch (Exception e) {
				LogUtils.e(e);
			}
		Logger.log(logItem);
	}
	
	/**
	 *关于客户端的点击动作
	 * @param actionId
	 */
	public static void sendClientLog(int actionId,String actName){
		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);
			JSONObject json = new JSONObject();
			try {
				logItem.setExtraInfo(json.toString());
			} catch (Exception e) {
				LogUtils.e(e);
			}
		Logger.log(logItem);
	}
	
	
	/**
	 *会员商城相关动作
	 * @param actionId
	 */
	public static void sendStorePrivilegeLog(int actionId,String productId_OrderId,String memo1, String memo2,String actName){
		LogUtils.d(TAG, "sendStorePrivilegeLog, actionId="+actionId+", productId="+productId_OrderId+", memo1="+memo1+", memo2="+memo2);
		UserActionLogItem logItem = new UserActionLogItem();
		logItem.setmActionId(String.valueOf(actionId));
		logItem.setStartTime(String.valueOf(System.currentTimeMillis()));
		logItem.setPage(actName);
		
		JSONObject json = new JSONObject();
		try {
			switch (actionId) {
			// Action 39031 maps the combined product/order argument to "orderid", memo1 to "vid"
			// and memo2 to "channeled". Every other id sends "{}".
			case 39031:
				json.put("orderid", productId_OrderId);
				json.put("vid", memo1);
				json.put("channeled", memo2);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			LogUtils.e(e);
		}
		 
		// This is outside the try, so even after a JSONException the partial JSON is attached and
		// logged.
		logItem.setExtraInfo(json.toString());
		Logger.log(logItem);
	}
	
	/**
	 * 播放器硬解码信息上报
	 * @param videoid
	 * @param albumid
	 * @param tvId
	 * @param type
	 */
	public static void sendPlayerHardDecodeLog(long videoid, long albumid, long tvId, int type){
		UserActionLogItem logItem = new UserActionLogItem();
		// The action id is fixed, and unlike the other helpers this one sets no start time or
		// page. The video, album and tv ids go on the item, and the decode type is sent as a
		// string, for example type 1 becomes "1".
		logItem.setmActionId("9082");
		logItem.setVideoId(String.valueOf(videoid));
		logItem.setAlbumId(String.valueOf(albumid));
		logItem.setTvId(String.valueOf(tvId));
		JSONObject json = new JSONObject();
		try {
			json.put("decode_type", String.valueOf(type));
		}catch (JSONException e){
			LogUtils.e(e);
		}
		logItem.setExtraInfo(json.toString());
		Logger.log(logItem);
	}
}
