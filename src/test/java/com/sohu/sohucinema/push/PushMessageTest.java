/*
 * Tests what a received push opens, chosen by the JSON in its data extra. Type 101 with
 * paramets.id opens that album's film page, and 102 opens the VIP plans screen. Type 103 logs the
 * user out and opens login. An unknown type, or a 101 without an id, opens nothing. Each push is
 * broadcast and the main looper idled; then the intent the app started is read from the shadow
 * application.
 */
package com.sohu.sohucinema.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.ui.LoginActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.VipPayActivity;
import com.sohu.sohucinema.util.UserSessionUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 收到推送消息：按类型打开影片页、会员套餐或登录页 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	@After
	public void tearDown() {
		PushTestSupport.closeAll();
	}

	@Test
	public void filmAboutToExpireOpensThatFilmsPage() {
		PushTestSupport.startAndWaitRegistered();
		PushTestSupport.push("影片即将到期", "长城之外 还有1天到期", "{\"type\":101,\"paramets\":{\"id\":\"9001\"}}");
		Intent opened = shadowOf(PushTestSupport.app()).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The id arrives as the string "9001" in the payload and is passed on as album id 9001L.
		assertEquals(9001L, ((ContentModel) opened.getParcelableExtra("EXTRA_VIDEO_DETAIL_CONTENT")).getAlbum_id());
		Activity page = PushTestSupport.open(VideoDetailActivity.class, opened);
		// The film page loads its details from the server, so the test waits until some shown
		// TextView contains the film's name.
		AppTestSupport.waitUntil("the film's name", () -> PushTestSupport.showsText(page.getWindow().getDecorView(), "长城之外"));
	}

	@Test
	public void eachTypeOpensItsScreen() {
		PushTestSupport.startAndWaitRegistered();
		Application app = PushTestSupport.app();
		PushTestSupport.push("会员即将到期", "会员还有3天到期", "{\"type\":102}");
		Intent vip = shadowOf(app).getNextStartedActivity();
		assertEquals(VipPayActivity.class.getName(), vip.getComponent().getClassName());
		// The push type is passed on as the from value, along with a fixed channel string.
		assertEquals(102, vip.getIntExtra("EXTRA_ACTIVITY_FROM", 0));
		assertEquals("1000090004", vip.getStringExtra("EXTRA_CHANNEL_ED"));

		PushTestSupport.loginAlice();
		// Clears intents started during the alice login, so the next one read comes from the push.
		shadowOf(app).clearNextStartedActivities();
		PushTestSupport.push("密码已修改", "请重新登录", "{\"type\":103}");
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(103, login.getIntExtra("EXTRA_ACTIVITY_FROM", 0));
		// Type 103 also removes the locally stored session, not just the in-memory login.
		assertFalse(UserSessionUtil.isLogin(app));
		assertNull(UserSessionUtil.getLocalUserSession(app));

		// 不认识的类型、没有影片 id 的 101：什么也不打开
		PushTestSupport.push("t", "d", "{\"type\":104,\"paramets\":{\"id\":\"9001\"}}");
		// Both pushes are sent before the single check, so neither of them may start a screen.
		PushTestSupport.push("t", "d", "{\"type\":101}");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
