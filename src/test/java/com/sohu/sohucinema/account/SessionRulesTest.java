/*
 * Session rules. Login state needs a saved session with a non-blank token. A logged-in session is
 * read back intact by initUserWhenAppCreated. After StandInServer.reset, opening the user centre
 * triggers a token check that logs the user out and clears the stored session.
 */
package com.sohu.sohucinema.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.ui.UserCenterActivity;
import com.sohu.sohucinema.util.UserSessionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** 会话规则：登录要有保存的 token；会话在重启后还在；40006 登出 */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest extends AccountTestBase {

	UserManager users = UserManager.getInstance();

	@Test
	public void loggedInNeedsASavedToken() throws Exception {
		login("bob@standin.example", "bob123");
		UserSessionModel noToken = users.getmUserSession().clone();
		// A single-space token counts as no token: isLogin turns false even though memory still
		// holds a session.
		noToken.setAuth_token(" ");
		UserSessionUtil.save(app, noToken);
		assertFalse(users.isLogin());
		// With nothing saved at all, isLogin is false as well.
		UserSessionUtil.clear(app);
		assertFalse(users.isLogin());
		UserCenterActivity centre = open(UserCenterActivity.class, new Intent(app, UserCenterActivity.class));
		assertEquals(app.getString(R.string.user_status_unLogin), text(centre, R.id.userName));
	}

	@Test
	public void theSessionSurvivesARestart() {
		login("bob@standin.example", "bob123");
		UserSessionModel before = users.getmUserSession();
		// 应用启动时做的：从保存处读回会话
		users.initUserWhenAppCreated();
		UserSessionModel after = users.getmUserSession();
		// A different object shows the session was rebuilt from storage, not kept in memory.
		assertNotSame(before, after);
		assertTrue(users.isLogin());
		assertEquals(before.getAuth_token(), after.getAuth_token());
		assertEquals("鲍勃", after.getNickname());
		// 20 matches the coin balance the user centre shows for bob.
		assertEquals(20, UserSessionUtil.getTokenPrice(after));
	}

	@Test
	public void status40006LogsOut() {
		login("bob@standin.example", "bob123");
		// Reset drops the token issued above, so the check run when the centre opens gets an
		// expired answer.
		StandInServer.reset();
		UserCenterActivity centre = open(UserCenterActivity.class, new Intent(app, UserCenterActivity.class));
		AppTestSupport.waitUntil("the logout", () -> users.getmUserSession() == null);
		assertEquals("登录已过期，请重新登录", toast());
		assertNull(UserSessionUtil.getLocalUserSession(app));
		assertEquals(app.getString(R.string.user_status_unLogin), text(centre, R.id.userName));
	}
}
