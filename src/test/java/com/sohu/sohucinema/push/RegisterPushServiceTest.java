/*
 * Tests the device registration post made by RegisterPushService. At startup it carries no
 * passport. After login it carries the passport, registration id and phone number, and after
 * logout it again carries no passport. A failed post is retried a fixed number of times. The
 * service intents are taken from those the app starts and are run by hand through PushTestSupport.
 */
package com.sohu.sohucinema.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.service.RegisterPushService;
import com.sohu.sohucinema.ui.UserInfoActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StandInServer;

/** 设备登记：启动时、登录后（带通行证）、退出后（不带）把本机和推送注册 id 发给推送服务器 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPushServiceTest {

	@After
	public void tearDown() {
		PushTestSupport.closeAll();
	}

	@Test
	public void startUpRegistersThisDevice() {
		AppTestSupport.startServer();
		Map<String, String> form = PushTestSupport.runRegisterService(PushTestSupport.nextRegisterIntent());
		// The startup form has an empty passport and fixed values for version, platform, push flag
		// and push end time.
		assertEquals("", form.get("passport"));
		assertEquals("1.0.0", form.get("appVersion"));
		assertEquals("2", form.get("plat"));
		assertEquals("2", form.get("poid"));
		assertEquals("0", form.get("isRevPushMsg"));
		assertEquals("24", form.get("revPushEtime"));
	}

	@Test
	public void loginSendsPassportAndRegIdLogoutDoesNot() {
		String regId = PushTestSupport.startAndWaitRegistered();
		// Discards the startup intent so the next one read is the one started after login.
		PushTestSupport.nextRegisterIntent();
		PushTestSupport.loginAlice();
		String passport = UserManager.getInstance().getmUserSession().getPassport();
		Map<String, String> form = PushTestSupport.runRegisterService(PushTestSupport.nextRegisterIntent());
		assertEquals(passport, form.get("passport"));
		assertEquals(regId, form.get("deviceToken"));
		// The phone number stored for alice's account on the server.
		assertEquals("13800000001", form.get("phoneNo"));

		UserInfoActivity info = PushTestSupport.open(UserInfoActivity.class, null);
		info.findViewById(R.id.logoutBtn).performClick();
		Intent afterLogout = PushTestSupport.nextRegisterIntent();
		// Reset before running the service, so the form read back is the one sent after logout.
		StandInServer.reset();
		form = PushTestSupport.runRegisterService(afterLogout);
		assertEquals("", form.get("passport"));
		assertEquals(regId, form.get("deviceToken"));
	}

	@Test
	public void failedRegistrationIsRetriedThreeTimes() throws Exception {
		AppTestSupport.startServer();
		Intent intent = PushTestSupport.nextRegisterIntent();
		AtomicInteger posts = new AtomicInteger();
		StandInServer.stop();
		// Binds a plain HttpServer on StandInServer's port once that is stopped, so the service
		// posts to it unchanged.
		HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), StandInServer.port()), 0);
		down.createContext("/v1/devices/android", exchange -> {
			posts.incrementAndGet();
			// Every post is counted and answered 503 with no body, so each try fails.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		down.start();
		try {
			Robolectric.buildService(RegisterPushService.class, intent).create().startCommand(0, 1);
			// Four posts means the first try plus three retries.
			AppTestSupport.waitUntil("four posts", () -> posts.get() >= 4);
			// Keeps the test alive for 20 more rounds to show that no fifth post comes.
			for (int i = 0; i < 20; i++) {
				AppTestSupport.waitUntil("more time", () -> true);
				Thread.sleep(20);
			}
			assertEquals(4, posts.get());
		} finally {
			down.stop(0);
			// Restores StandInServer, even on failure, for the tests that follow.
			StandInServer.start();
		}
	}
}
