/*
 * Shared helpers for the push tests. They wait for the startup Xiaomi registration id, deliver a
 * push as a receiver broadcast, log alice in through the login screen, and find and run
 * RegisterPushService, returning the form StandInServer received. Screens built through open are
 * kept in a static list that closeAll empties. Every test class here calls closeAll after each
 * test, which also logs out.
 */
package com.sohu.sohucinema.push;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.service.RegisterPushService;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.ui.LoginActivity;
import com.sohu.sohucinema.util.UserSessionUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** 推送测试公用：等启动时的小米注册结果，发推送广播，登录，跑设备登记服务 */
final class PushTestSupport {

	private static final List<ActivityController<?>> sOpened = new ArrayList<ActivityController<?>>();

	private PushTestSupport() {
	}

	/** 建出并显示一个页面，测试结束时由 closeAll 关掉（页面会向 UserManager 登记监听） */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		sOpened.add(controller);
		return controller.get();
	}

	/** 关掉打开过的页面，退出登录 */
	static void closeAll() {
		for (ActivityController<?> controller : sOpened) {
			// There is no isDestroyed check: each controller is paused, stopped and destroyed
			// whatever its state.
			controller.pause().stop().destroy();
		}
		sOpened.clear();
		logout();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** 启动替身服务器，等应用启动时向小米推送注册的结果存下注册 id */
	static String startAndWaitRegistered() {
		AppTestSupport.startServer();
		// The stored id is empty until a registration result arrives; the wait ends once the
		// startup registration has stored a non-empty one.
		AppTestSupport.waitUntil("the push registration id", () -> !PreferenceTools.getXMPushRegId(app()).isEmpty());
		return PreferenceTools.getXMPushRegId(app());
	}

	/** 像推送服务那样发来一条消息 */
	static void push(String title, String desc, String data) {
		// The payload goes under the "data" key, in the JSON shape PushMessageTest sends.
		MiPushMessage message = new MiPushMessage(title, desc, Collections.singletonMap("data", data));
		app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app().getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
		// Idling runs the receiver and anything it posts before returning, so callers can read
		// started intents right away.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** 下一个启动 RegisterPushService 的 Intent（启动时的那次在后台线程里发出，故要等） */
	static Intent nextRegisterIntent() {
		// A one-element array lets the lambda pass the found intent back out.
		Intent[] found = new Intent[1];
		AppTestSupport.waitUntil("RegisterPushService start", () -> {
			Intent i;
			// Each call drains started services. Intents for other services are thrown away, and
			// so is anything still queued after the match.
			while ((i = shadowOf(app()).getNextStartedService()) != null) {
				if (RegisterPushService.class.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** 跑设备登记服务，返回替身服务器收到的表单 */
	static Map<String, String> runRegisterService(Intent intent) {
		// Drives the service by hand with flags 0 and start id 1.
		Robolectric.buildService(RegisterPushService.class, intent).create().startCommand(0, 1);
		// Returns as soon as lastDevice is non-null, so a form left over from an earlier
		// registration would end the wait at once.
		AppTestSupport.waitUntil("the device registration", () -> StandInServer.lastDevice() != null);
		return StandInServer.lastDevice();
	}

	/** 在登录页用 alice 登录 */
	static void loginAlice() {
		LoginActivity login = open(LoginActivity.class, null);
		((TextView) login.findViewById(R.id.loginName)).setText("alice@standin.example");
		((TextView) login.findViewById(R.id.loginPassWord)).setText("alice123");
		login.findViewById(R.id.loginBtn).performClick();
		// The login click finishes asynchronously; the wait ends once UserSessionUtil reports a
		// login.
		AppTestSupport.waitUntil("login", () -> UserSessionUtil.isLogin(app()));
		assertNotNull(UserManager.getInstance().getmUserSession());
	}

	private static void logout() {
		// UserManager is told to log out only when a session exists; the stored session is cleared
		// either way.
		if (UserManager.getInstance().getmUserSession() != null) {
			UserManager.getInstance().updateSohuUser(null, UserManager.UpdateType.LOGOUT_TYPE);
		}
		UserSessionUtil.clear(app());
	}

	static boolean showsText(View view, String text) {
		// Searches depth-first and returns true for the first shown TextView whose text contains
		// the string. Hidden views never match.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
