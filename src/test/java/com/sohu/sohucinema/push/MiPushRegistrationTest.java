/*
 * Tests registration with Xiaomi push. The app should register at boot, and again on leaving the
 * settings screen when push is switched on; only a successful "register" command result should
 * store the registration id. Each test first waits for the startup registration through
 * PushTestSupport. Command results are sent as receiver broadcasts, and the main looper is idled
 * so the receiver has run before the asserts.
 */
package com.sohu.sohucinema.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.ui.UserSettingActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** 向小米推送注册：开机、离开设置页（按推送开关）；注册结果里的注册 id 存下来 */
@RunWith(RobolectricTestRunner.class)
public class MiPushRegistrationTest {

	@After
	public void tearDown() {
		PushTestSupport.closeAll();
		// Registers again after closing and logging out, so a test that turned push off does not
		// leave the app unregistered for the next one.
		MiPushClient.registerPush(PushTestSupport.app(), PushConfig.XMPUSH_APP_ID, PushConfig.XMPUSH_APP_KEY);
		// Runs whatever the register call posted to the main thread before the next test starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootRegistersWithXiaomiPush() {
		Application app = PushTestSupport.app();
		String first = PushTestSupport.startAndWaitRegistered();
		// Unregistering first means the boot broadcast has to produce a fresh registration, not
		// reuse the startup one.
		MiPushClient.unregisterPush(app);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Done once the stored id differs from the startup id.
		AppTestSupport.waitUntil("a new registration id", () -> !first.equals(PreferenceTools.getXMPushRegId(app)));
		assertFalse(PreferenceTools.getXMPushRegId(app).isEmpty());
	}

	@Test
	public void leavingSettingsFollowsThePushSwitch() {
		Application app = PushTestSupport.app();
		String first = PushTestSupport.startAndWaitRegistered();
		// The first toggle turns push off, so after leaving settings a type 102 push starts no
		// screen.
		leaveSettingsAfterTogglingPush();
		assertFalse(PreferenceTools.isPushEnabled(app));
		PushTestSupport.push("会员即将到期", "会员还有3天到期", "{\"type\":102}");
		assertNull(shadowOf(app).getNextStartedActivity());

		// The second toggle turns push back on; leaving settings registers again, which stores a
		// new id, and the same push now opens a screen.
		leaveSettingsAfterTogglingPush();
		AppTestSupport.waitUntil("a new registration id", () -> !first.equals(PreferenceTools.getXMPushRegId(app)));
		PushTestSupport.push("会员即将到期", "会员还有3天到期", "{\"type\":102}");
		assertNotNull(shadowOf(app).getNextStartedActivity());
	}

	private static void leaveSettingsAfterTogglingPush() {
		UserSettingActivity settings = PushTestSupport.open(UserSettingActivity.class, null);
		settings.findViewById(R.id.pushReceiveItem).findViewById(R.id.rightToogle).performClick();
		settings.findViewById(R.id.topBarLeftBtn).performClick();
		// Leaving settings posts its work to the main thread; idling runs it before the caller
		// checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onlyASuccessfulRegisterResultStoresTheId() {
		PushTestSupport.startAndWaitRegistered();
		Application app = PushTestSupport.app();
		// A register result with code 0 stores its first argument as the id.
		command("register", 0L, "reg-1");
		assertEquals("reg-1", PreferenceTools.getXMPushRegId(app));
		// A nonzero register code, set-alias, accept-time and subscribe-topic results all leave
		// the stored "reg-1" unchanged.
		command("register", 70000001L, "reg-2");
		command("set-alias", 0L, "reg-3");
		command("accept-time", 0L, "08:00", "22:00");
		command(MiPushClient.COMMAND_SUBSCRIBE_TOPIC, 1L, "reg-4");
		assertEquals("reg-1", PreferenceTools.getXMPushRegId(app));
	}

	private static void command(String command, long resultCode, String... args) {
		// Wraps the args in a command message with the given result code and a fixed reason text.
		MiPushCommandMessage message = new MiPushCommandMessage(command, Arrays.asList(args), resultCode, "reason");
		// setPackage limits the broadcast to this app's receivers, as the push SDK delivers it.
		PushTestSupport.app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
				.setPackage(PushTestSupport.app().getPackageName()).putExtra(PushMessageReceiver.EXTRA_COMMAND, message));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
