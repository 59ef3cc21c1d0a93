/*
 * Base for account tests. Before each test it resets StandInServer, clears pending started
 * activities and zeroes the static click timestamp in CommonUtils. After each test it tears down
 * every activity built through open and then logs out. Subclasses build screens with open, follow
 * navigation with next or nextName, and click through click, which first advances time past the
 * click debounce.
 */
package com.sohu.sohucinema.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 账号测试公用：替身服务器、打开界面并在结束时销毁、登录与登出 */
abstract class AccountTestBase {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers built by open, kept so that closeAndLogout can tear each of them down.
	 */
	private final List<ActivityController<?>> mOpened = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		AppTestSupport.startServer();
		// Otherwise intents left over from an earlier test would be returned first by next and
		// nextName.
		shadowOf(app).clearNextStartedActivities();
		// 防连点的上次点击时刻是静态的，会从前一个测试带过来
		Field last = CommonUtils.class.getDeclaredField("sLastClickTime");
		last.setAccessible(true);
		// The field is static, hence the null target; zero keeps this test's first click from
		// counting as too soon after the last test's click.
		last.setLong(null, 0);
	}

	/** 销毁打开过的界面（它们在 UserManager 里登记了监听），再登出 */
	@After
	public void closeAndLogout() {
		for (ActivityController<?> c : mOpened) {
			try {
				// A RuntimeException is swallowed, so a screen that was already torn down does not
				// stop the rest from being destroyed.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// 已经销毁
			}
		}
		// Logout comes after the screens are destroyed; the idle then runs whatever the logout
		// posted to the main thread.
		UserManager.getInstance().updateSohuUser(null, UserManager.UpdateType.LOGOUT_TYPE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	<T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		mOpened.add(c);
		return c.get();
	}

	/** 下一个被启动的界面：确认其类并建出来 */
	<T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// The check is by class name, and the intent is already taken off the queue even if the
		// assertion fails.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** 下一个被启动的界面的类名 */
	String nextName() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** 点击前推进一秒，避开防连点 */
	static void click(View view) {
		// One second of simulated time before the click; idle(0) afterwards runs the tasks the
		// click posted.
		idle(1000);
		view.performClick();
		idle(0);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	void login(String passport, String password) {
		new LoginController(app).doLogin(passport, password);
		// LoginController finishes asynchronously, so this polls isLogin instead of returning
		// straight after doLogin.
		AppTestSupport.waitUntil("login of " + passport, () -> UserManager.getInstance().isLogin());
	}
}
