/*
 * Keeps the logged-in user session in a lazily created singleton, persists changes through
 * UserSessionUtil and broadcasts them to registered listeners on the UI thread. updateSohuUser
 * decides whether anything changed and routes real changes through updatePreferenceAndNotice,
 * which swaps mUserSession and notifies only after the save succeeds. Adding and removing
 * listeners and updating the session run under the instance lock, and notification copies the
 * listener list under that same lock before calling anyone. initUserWhenAppCreated loads the
 * stored session at startup and announces it as USER_UPDATE_TYPE.
 */
package com.sohu.sohucinema.control.user;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.UserSessionUtil;

import java.util.ArrayList;

public class UserManager {
	private static UserManager INSTANCE;
	private UserSessionModel mUserSession;

	/**
	 * Created on the first add, so it stays null until a listener registers; the emptiness checks
	 * elsewhere cover that.
	 */
	private ArrayList<OnUpdateUserListener> mUpdateUserListenerList;

	/**
	 * 用户信息变更的通知接口
	 * 
	 */
	public interface OnUpdateUserListener {

		public void onUpdateUser(UserSessionModel userModel, UpdateType type);
	}

	/**
	 * 更新User操作的枚举类
	 * 
	 */
	public static enum UpdateType {
		LOGIN_TYPE, // 登陆操作更新类型
		LOGOUT_TYPE, // 登出操作更新类型
		USER_UPDATE_TOKENCOUNT_TYPE, // Token数量更新类型
		USER_UPDATE_TYPE //用户信息更新类型
	}

	/**
	 * 返回当前通行证登录的用户信息
	 * 
	 * @return
	 */
	public UserSessionModel getmUserSession() {
		return mUserSession;
	}

	/**
	 * 当前通行证是否处于登录状态
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// True only when the in-memory session exists and UserSessionUtil also reports the stored
		// login state as logged in.
		return mUserSession != null
				&& UserSessionUtil.isLogin(SohuApplication.getInstance()
						.getApplicationContext());
	}

	/**
	 * 添加用户监听事件
	 * 
	 * @param listener
	 */
	public synchronized void addOnUpdateUserListener(
			OnUpdateUserListener listener) {
		if (mUpdateUserListenerList == null) {
			mUpdateUserListenerList = new ArrayList<UserManager.OnUpdateUserListener>();
		}
		mUpdateUserListenerList.add(listener);
	}

	/**
	 * 删除用户监听事件
	 * 
	 * @param listener
	 */
	public synchronized void removeOnUpdateUserListener(
			OnUpdateUserListener listener) {
		if (listener == null || ListUtils.isEmpty(mUpdateUserListenerList)) {
			return;
		}
		mUpdateUserListenerList.remove(listener);
	}

	/**
	 * 更新通行用户的相关信息
	 * 
	 * @param userSession
	 */
	public synchronized boolean updateSohuUser(UserSessionModel userSession,
			UpdateType type) {
		// An equal session is a no-op returning true; a change to an existing session keeps the
		// caller's type, a first non-null session is always reported as LOGIN_TYPE, and null over
		// null is a no-op.
		if (mUserSession != null) {
			if (mUserSession.equals(userSession)) {
				return true;
			} else {
				return updatePreferenceAndNotice(userSession, type);
			}
		} else if (userSession != null) {
			return updatePreferenceAndNotice(userSession,
					UpdateType.LOGIN_TYPE);
		} else {
			return true;
		}
	}

	/**
	 * 更新偏好设置，并且执行通知机制
	 * 
	 * @param userModel
	 * @param type
	 */
	private boolean updatePreferenceAndNotice(UserSessionModel userModel,
			UpdateType type) {
		boolean result = false;
		// A failed save leaves mUserSession untouched, sends no notice and returns false.
		boolean isUpdateSuccess = UserSessionUtil.save(SohuApplication
				.getInstance().getApplicationContext(), userModel);
		if (isUpdateSuccess) {
			mUserSession = userModel;
			noticeUpdateUserInfo(mUserSession, type);
			result = true;
		}
		return result;
	}

	/**
	 * 发出用户信息变更的通知
	 * 
	 * @param userSession
	 * @param operateType
	 */
	private void noticeUpdateUserInfo(final UserSessionModel userSession,
			final UpdateType operateType) {
		if (ListUtils.isEmpty(mUpdateUserListenerList)) {
			return;
		}
		// Listeners are called on the UI thread whatever thread made the change; copying the list
		// under the lock lets a listener add or remove itself during the callback without
		// disturbing the loop.
		SohuApplication.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<OnUpdateUserListener> listeners;
				synchronized (UserManager.this) {
					listeners = new ArrayList<OnUpdateUserListener>(mUpdateUserListenerList);
				}
				for (OnUpdateUserListener listener : listeners) {
					if (listener != null) {
						listener.onUpdateUser(userSession, operateType);
					}
				}
			}
		});
	}

	/**
	 * 在程序被加载的时候， 初始化用户信息
	 */
	public void initUserWhenAppCreated() {
		mUserSession = UserSessionUtil.getLocalUserSession(SohuApplication
				.getInstance().getApplicationContext());
		// Whatever session was stored is sent to listeners already registered as USER_UPDATE_TYPE;
		// with none registered nothing is posted.
		noticeUpdateUserInfo(mUserSession, UpdateType.USER_UPDATE_TYPE);
	}

	public static UserManager getInstance() {
		// Created on the first call, without taking any lock.
		if (INSTANCE == null) {
			INSTANCE = new UserManager();
		}
		return INSTANCE;
	}

}
