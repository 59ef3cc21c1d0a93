/*
 * Stores the logged-in session in the user_session_file preferences as a hex string of its
 * Java-serialized bytes, and answers questions from the session's privilege list. save serializes
 * through getHex and stores the result, or clears on a null session. getLocalUserSession reverses
 * those steps and returns null on a blank value or a failure; isLogin builds on it. The VIP
 * helpers look for privilege id 3 and read its expire_in remaining milliseconds and its time
 * string, while the token helpers look for id 4 with a positive count. Only save and clear write
 * storage; updateTokenPrice changes the model in memory.
 */
package com.sohu.sohucinema.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.model.UserPrivilegeModel;
import com.sohu.sohucinema.model.UserSessionModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * 登录账户工具
 *
 */
public class UserSessionUtil {
	/**
	 * These name the preferences file and key that hold the serialized session; an empty string
	 * under that key means no session.
	 */
	public final static String USER_SESSION_FILE = "user_session_file";
	public final static String USER_SESSION_HEX = "user_session_hex";
	
	/**
	 * 是否即将过期，阈值3天
	 */
	public static final long IS_WILL_EXPIRE_TIME = 3 * (24 * 60 * 60 * 1000);
	/**
	 * 是否需要更新，2小时大于与过期时间低于2小时就更新
	 */
	public static final long IS_NEED_UPDATE_TIME = 2 * (60 * 60 * 1000);
	
	/**
	 * 清除账户
	 * @param context
	 * @return
	 */
	public static boolean clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_SESSION_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// An empty string is written rather than removing the key; getLocalUserSession treats
		// blank as absent, so isLogin then returns false.
		editor.putString(USER_SESSION_HEX, "");
		return editor.commit();
	}
	
	/**
	 * 保存账户信息
	 * @param context
	 * @param sessionModel
	 * @return
	 */
	public static boolean save(Context context, UserSessionModel sessionModel) {
		if (sessionModel == null) {
			return clear(context);
		}
		String hex = getHex(sessionModel);
		// A null or blank hex means serialization failed; the stored session is left unchanged and
		// false is returned.
		if (!StringUtils.isNotBlank(hex)) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(USER_SESSION_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_SESSION_HEX, hex);
		return editor.commit();
	}
	
	/**
	 * 将账户序列化为十六进制字符串
	 * @param userSession
	 * @return
	 */
	public static String getHex(UserSessionModel userSession) {
		String hex = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Serializes the whole object graph; if anything in it cannot be serialized,
			// writeObject throws an IOException subtype and null is returned.
			oos.writeObject(userSession);
			byte[] bytes = baos.toByteArray();
			oos.close();
			hex = HexUtil.bytes2Hex(bytes);// 转换为十六进制字符串保存
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hex;
	}
	
	/**
	 * 获取本地存储的账户
	 * @param context
	 * @return
	 */
	public static UserSessionModel getLocalUserSession(Context context) {
		UserSessionModel userSessionModel = null;
		try {
			SharedPreferences sp = context.getSharedPreferences(USER_SESSION_FILE, Context.MODE_PRIVATE);
			String hex = sp.getString(USER_SESSION_HEX, "");
			// A blank or missing value returns null before any stream is opened. Otherwise the hex
			// is decoded to bytes and deserialized back into the model; stream or class-loading
			// errors also yield null.
			if(StringUtils.isNotBlank(hex)) {
				byte[] bytes = HexUtil.hex2Bytes(hex);
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				userSessionModel = (UserSessionModel) ois.readObject();
				ois.close();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return userSessionModel;
	}
	
	/**
	 * 是否登录
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context) {
		UserSessionModel userSessionModel = getLocalUserSession(context);
		// Each call reads and deserializes the stored session again; being logged in needs a
		// session with a non-blank auth token.
		if(userSessionModel!=null && StringUtils.isNotBlank(userSessionModel.getAuth_token())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 是否为VIP，3为VIP
	 * @param userSessionModel
	 * @return
	 */
	public static boolean isVip(UserSessionModel userSessionModel) {
		if (userSessionModel == null || userSessionModel.getPrivileges() == null 
				|| userSessionModel.getPrivileges().size() <= 0) {
			return false;
		}
		
		// Null entries are skipped, and the first entry with id 3 returns true.
		for (int i = 0 ; i < userSessionModel.getPrivileges().size() ; i ++) {
			UserPrivilegeModel privilege = userSessionModel.getPrivileges().get(i);
			if (privilege != null && privilege.id == 3) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否过期，3为VIP
	 * @param userSessionModel
	 * @return
	 */
	public static boolean isExpire(UserSessionModel userSessionModel) {
		if (userSessionModel == null || userSessionModel.getPrivileges() == null 
				|| userSessionModel.getPrivileges().size() <= 0) {
			return false;
		}
		
		for (int i = 0 ; i < userSessionModel.getPrivileges().size() ; i ++) {
			UserPrivilegeModel privilege = userSessionModel.getPrivileges().get(i);
			if (privilege != null && privilege.id == 3) {
				// The first VIP entry decides, and expire_in at or below zero counts as expired. A
				// session with no VIP entry reports false, the same as an unexpired VIP.
				return privilege.expire_in <= 0;
			}
		}
		return false;
	}
	
	/**
	 * 是否即将过期，3为VIP
	 * @param userSessionModel
	 * @return
	 */
	public static boolean isWillExpire(UserSessionModel userSessionModel) {
		boolean flag = false;
		if (userSessionModel == null || userSessionModel.getPrivileges() == null 
				|| userSessionModel.getPrivileges().size() <= 0) {
			return flag;
		}
		
		// The loop does not stop at a match, so the last VIP entry in the list decides.
		for (int i = 0 ; i < userSessionModel.getPrivileges().size() ; i ++) {
			UserPrivilegeModel privilege = userSessionModel.getPrivileges().get(i);
			if (privilege != null && privilege.id == 3) {
				flag = isWillExpire(privilege.expire_in);
			}
		}
		return flag;
	}
	
	/**
	 * 是否即将过期
	 * 
	 * exprie_in 剩余时长，单位毫秒数
	 * 
	 * @param expire_in
	 * @return
	 */
	public static boolean isWillExpire(long expire_in) {
		// expire_in must lie strictly between 0 and 259,200,000 ms (3 days). For example,
		// 86,400,000 (one day) gives true, while 0 or a negative value, already expired, gives
		// false.
		if (expire_in > 0 && expire_in < IS_WILL_EXPIRE_TIME) {
			return true;
		}
		
		return false;
	}
	
	public static String getExpireString(UserSessionModel userSessionModel) {
		String expireString = "";
		if (userSessionModel == null || userSessionModel.getPrivileges() == null 
				|| userSessionModel.getPrivileges().size() <= 0) {
			return expireString;
		}
		
		for (int i = 0 ; i < userSessionModel.getPrivileges().size() ; i ++) {
			UserPrivilegeModel privilege = userSessionModel.getPrivileges().get(i);
			if (privilege == null || privilege.id != 3) {
				continue;
			}
			// A VIP entry counts only when its time is non-blank, and the text is then built from
			// expire_in. The first such entry returns, and an exception leaves the empty string.
			if (StringUtils.isNotBlank(privilege.time)) {
				try {
					long time = privilege.expire_in;
					expireString = formatExpireDate(time);
				} catch (Exception e) {
				}
				return expireString;
			}
		}
		
		return expireString;
	}
	
	/**
	 * 格式化剩余时长
	 * @param intervalTime
	 * @return
	 */
	public static String formatExpireDate(long intervalTime) {
		String time = "剩余 ";
		final int Day = 24 * 60 * 60 * 1000;
		final int Hour = 60 * 60 * 1000;
		final int Min = 60 * 1000;
		
		// Worked example: 90,000,000 ms gives day 1 and hour 90,000,000/3,600,000 - 24 = 1, so "剩余
		// 1天 1小时 ". 7,200,000 ms gives day 0, so only "剩余 2小时 ".
		int day = (int) (intervalTime / Day);
		int hour = (int) (intervalTime / Hour - day * 24);
		int min = (int) (intervalTime / Min - (day * 24 + hour) * 60);
		if (day > 0) {
			time = time + day + "天 ";
		}
		time = time + hour + "小时 ";
		return time;
	}
	
	/**
	 * 获取VIP的数据
	 * @param userSessionModel
	 * @return
	 */
	public static UserPrivilegeModel getVipData(UserSessionModel userSessionModel) {
		if (userSessionModel == null || userSessionModel.getPrivileges() == null 
				|| userSessionModel.getPrivileges().size() <= 0) {
			return null;
		}
		
		for (int i = 0 ; i < userSessionModel.getPrivileges().size() ; i ++) {
			UserPrivilegeModel privilege = userSessionModel.getPrivileges().get(i);
			if (privilege == null || privilege.id != 3) {
				continue;
			}
			// Returns the list element itself, so changing it changes the session's privilege.
			UserPrivilegeModel newPrivilege = privilege;
			return newPrivilege;
		}
		
		return null;
	}
	
	/**
	 * 是否需要更新，3是vip
	 * @param userSessionModel
	 * @return
	 */
	public static boolean isNeedUpdate(UserSessionModel userSessionModel) {
		boolean flag = false;
		if (userSessionModel == null || userSessionModel.getPrivileges() == null 
				|| userSessionModel.getPrivileges().size() <= 0) {
			return flag;
		}
		
		for (int i = 0 ; i < userSessionModel.getPrivileges().size() ; i ++) {
			UserPrivilegeModel privilege = userSessionModel.getPrivileges().get(i);
			if (privilege == null || privilege.id != 3) {
				continue;
			}
			// As in isWillExpire, the last VIP entry wins. A blank time, or an expire_in under
			// 7,200,000 ms (including zero or negative values), asks for an update; for example,
			// 3,600,000 gives true.
			if (StringUtils.isBlank(privilege.time)) {
				flag = true;
			} else if (privilege.expire_in < IS_NEED_UPDATE_TIME) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}
	
	@SuppressLint("SimpleDateFormat") 
	public static String getExpireTimeDateStr(UserSessionModel userSessionModel) {
		String expireString = "";
		if (userSessionModel == null || userSessionModel.getPrivileges() == null 
				|| userSessionModel.getPrivileges().size() <= 0) {
			return expireString;
		}
		
		for (int i = 0 ; i < userSessionModel.getPrivileges().size() ; i ++) {
			UserPrivilegeModel privilege = userSessionModel.getPrivileges().get(i);
			if (privilege == null || privilege.id != 3) {
				continue;
			}
			if (StringUtils.isNotBlank(privilege.time)) {
				try {
					// time is read as epoch milliseconds and printed as yyyy-MM-dd in the device's
					// default time zone. A parse failure keeps the previous result, and a later
					// VIP entry overwrites an earlier one.
					long time = Long.parseLong(privilege.time);
					Date d = new Date(time);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					expireString = format.format(d);
				} catch (Exception e) {
				}
			}
		}
		
		return expireString;
	}
	
	public static boolean isHasTokenPrice(UserSessionModel userSessionModel) {
		if (userSessionModel == null || userSessionModel.getPrivileges() == null) {
			return false;
		}
		
		Iterator<UserPrivilegeModel> iterator = userSessionModel.getPrivileges().iterator();
		while (iterator.hasNext()) {
			UserPrivilegeModel model = iterator.next();
			// A privilege with id 4 and a positive count is a token entry; an empty list returns
			// false.
			if (model.id == 4 && model.getCount() > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 返回第一个有效点券权益的数量
	 */
	public static int getTokenPrice(UserSessionModel userSessionModel) {
		int tokenPrice = 0;
		if (userSessionModel == null || userSessionModel.getPrivileges() == null) {
			return tokenPrice;
		}
		
		Iterator<UserPrivilegeModel> iterator = userSessionModel.getPrivileges().iterator();
		while (iterator.hasNext()) {
			UserPrivilegeModel model = iterator.next();
			// Returns the count of the first token entry only; later token entries are not added.
			if (model.id == 4 && model.getCount() > 0) {
				tokenPrice += model.getCount();
				return tokenPrice;
			}
		}
		return tokenPrice;
	}
	
	/**
	 * 从第一个有效点券权益中扣除价格，不低于0
	 */
	public static void updateTokenPrice(Context context, UserSessionModel userSessionModel, int price) {
		int tokenPrice = 0;
		if (userSessionModel == null || userSessionModel.getPrivileges() == null) {
			return;
		}
		
		Iterator<UserPrivilegeModel> iterator = userSessionModel.getPrivileges().iterator();
		while (iterator.hasNext()) {
			UserPrivilegeModel model = iterator.next();
			if (model.id != 4 || model.getCount() <= 0) {
				continue;
			}
			tokenPrice += model.getCount();
			int newTokenPrice = tokenPrice - price;
			// Example: a count of 10 and a price of 3 leave 7, while a price of 15 gives -5,
			// clamped to 0. Only the first token entry changes, and only in this object, so the
			// change is stored only if the session is saved afterwards.
			model.setCount(newTokenPrice <=0 ? 0 : newTokenPrice);
			return;
		}
	}
	
}
