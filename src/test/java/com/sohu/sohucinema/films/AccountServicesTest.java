/*
 * Runs background services by hand with Robolectric and checks what they leave behind. The
 * relative-update service refreshes the session and stores the server's play history in the local
 * provider. TimerService sends the daily-active log at most once per 24 hours, counted from the
 * service intents it starts. Login state lives in the UserManager singleton, so tearDown logs out.
 */
package com.sohu.sohucinema.films;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.control.log.item.UserActionLogItem;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.control.user.UserManager.UpdateType;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;
import com.sohu.sohucinema.service.TimerService;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.service.UserRelativeUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;

/** 后台服务：登录用户的会话刷新与历史同步，每日活跃日志 */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		FilmsSupport.logout();
	}

	@Test
	public void relativeUpdateRefreshesSessionAndStoresServerHistory() {
		FilmsSupport.login("alice@standin.example", "alice123");
		String passport = UserManager.getInstance().getmUserSession().getPassport();
		VideoSystemProviderHelper local = new VideoSystemProviderHelper();
		local.deleteAllPlayHistory(mApp);
		List<UpdateType> updates = new ArrayList<UpdateType>();
		// Collects each update type reported. The listener is removed in finally, so updates in
		// later tests do not reach this list.
		UserManager.OnUpdateUserListener listener = (user, type) -> updates.add(type);
		UserManager.getInstance().addOnUpdateUserListener(listener);
		try {
			Robolectric.buildService(UserRelativeUpdateService.class).create().startCommand(0, 1);
			// Waits for a session update and for album 9007's history to be stored locally, then
			// checks the position stored for 9002.
			AppTestSupport.waitUntil("session and history", () -> updates.contains(UpdateType.USER_UPDATE_TYPE)
					&& local.getPlayModelByCondition(mApp, 9007, 50007, passport) != null);
			assertEquals(1260, local.getPlayModelByCondition(mApp, 9002, 50002, passport).getEpisode_time_position());
		} finally {
			UserManager.getInstance().removeOnUpdateUserListener(listener);
		}
	}

	@Test
	public void timerSendsTheActiveLogOnceIn24Hours() throws Exception {
		startTimer();
		AppTestSupport.waitUntil("first active log", () -> activeLogs() == 1);
		startTimer();
		// Gives the second start time to send a log; the count must still be 1.
		Thread.sleep(300);
		AppTestSupport.waitUntil("timer ran", () -> true);
		assertEquals(1, activeLogs());
		// 上次活跃日志已是 24 小时前
		mApp.getSharedPreferences("config", 0).edit()
				.putLong("active_time", PreferenceTools.getLastActiveTime(mApp) - 86400000L).commit();
		// With the stored active time moved back 86400000 ms (24 h), this start sees a day has
		// passed and sends a second log.
		startTimer();
		AppTestSupport.waitUntil("next day's active log", () -> activeLogs() == 2);
	}

	private static void startTimer() {
		Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
	}

	private int activeLogs() {
		int n = 0;
		// Counts started-service intents whose log item, read as serializable or else as
		// parcelable, is a UserActionLogItem with action id 5001. Iterates over a copy of the
		// started-service list.
		for (Intent i : new ArrayList<Intent>(shadowOf(mApp).getAllStartedServices())) {
			Object item = i.getSerializableExtra("com.sohu.app.logsystem.param.log_item");
			if (item == null) {
				item = i.getParcelableExtra("com.sohu.app.logsystem.param.log_item");
			}
			if (item instanceof UserActionLogItem && "5001".equals(((UserActionLogItem) item).getmActionId())) {
				n++;
			}
		}
		return n;
	}
}
