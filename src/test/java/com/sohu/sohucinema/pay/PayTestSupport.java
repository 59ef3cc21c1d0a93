/*
 * Shared helpers for the pay tests. They log a user into StandInServer, build screens and remember
 * them, read TextView text and the latest toast, and place an unpaid order by calling the prepay
 * endpoint directly. Screens opened through open stay in a static list until tearDown destroys
 * them and logs out, so each test that opens screens must end with tearDown.
 */
package com.sohu.sohucinema.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.user.UserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import standin.server.StandInServer;

/** 付费测试公用：登录、下单、读屏幕上的文字，测试结束时关掉打开的页面并登出 */
final class PayTestSupport {

	static final String BOB = "bob@standin.example";
	static final String ALICE = "alice@standin.example";
	/**
	 * Static and shared by every pay test in the run; only tearDown empties it.
	 */
	private static final List<ActivityController<?>> sOpen = new ArrayList<ActivityController<?>>();

	private PayTestSupport() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void login(String passport) {
		AppTestSupport.startServer();
		// The password is chosen by passport prefix: any passport starting with "bob" uses bob123,
		// every other one alice123.
		new LoginController(app()).doLogin(passport, passport.startsWith("bob") ? "bob123" : "alice123");
		// doLogin finishes asynchronously. Requiring the session's passport to match keeps a
		// leftover session of another user from ending the wait early.
		AppTestSupport.waitUntil("login", () -> UserManager.getInstance().isLogin()
				&& passport.equals(UserManager.getInstance().getmUserSession().getPassport()));
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = org.robolectric.Robolectric.buildActivity(cls, intent).setup();
		sOpen.add(c);
		return c.get();
	}

	static void tearDown() {
		for (ActivityController<?> c : sOpen) {
			// Screens already destroyed are skipped, so destroy is never driven twice on one
			// controller.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		sOpen.clear();
		// Logs out even when no one logged in, so every test starts without a session.
		UserManager.getInstance().updateSohuUser(null, UserManager.UpdateType.LOGOUT_TYPE);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitToast(String text) {
		AppTestSupport.waitUntil("toast " + text, () -> text.equals(toast()));
	}

	/**
	 * Takes and removes the oldest activity intent not yet read from the shadow application; it
	 * returns null when none is left.
	 */
	static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** 像支付页一样在替身服务器上下单（未支付），返回订单号 */
	static String prepay(long commodityId, boolean coins) throws Exception {
		// Needs a logged-in session; the auth token comes from it.
		String token = UserManager.getInstance().getmUserSession().getAuth_token();
		// The memo asking for coin offset is added only when coins is true, as URL-encoded JSON.
		String q = "/order/prepay?pay_method=alipay_sdk&version=1&commodity_id=" + commodityId + "&auth_token=" + token
				+ (coins ? "&memo=" + URLEncoder.encode("{\"use_f_coin\":\"true\"}", "utf-8") : "");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.port() + q).openConnection();
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "utf-8")) {
			// The "\A" delimiter makes Scanner return the whole response body as one token.
			String body = s.useDelimiter("\\A").next();
			// Keeps only the order_sn value. If the body has no order_sn field, replaceAll matches
			// nothing and the whole body is returned.
			return body.replaceAll("(?s).*\"order_sn\":\"([^\"]+)\".*", "$1");
		}
	}
}
