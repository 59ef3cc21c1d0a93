/*
 * Login through the UI. The first test goes from the user centre to the login screen and checks
 * the button enables only when both fields have text. It then sees a wrong password refused while
 * the screen stays open. Finally it logs in and checks the saved session, the started services and
 * the name in the centre. The second test checks that each social button reports its app as not
 * installed, that an unrelated WeChat response is ignored, and that a QQ success callback logs in.
 */
package com.sohu.sohucinema.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.sso.OnSnsLoginListener;
import com.sohu.sohucinema.control.sso.TencentSsoClient;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.service.RegisterPushService;
import com.sohu.sohucinema.service.UserRelativeUpdateService;
import com.sohu.sohucinema.ui.LoginActivity;
import com.sohu.sohucinema.ui.UserCenterActivity;
import com.sohu.sohucinema.util.UserSessionUtil;
import com.sohu.sohucinema.wxapi.WXManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/** 登录：通行证与密码；微信、QQ、微博在替身上 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

	/**
	 * Empties the queue of started services and returns their class names; each call consumes what
	 * it reads.
	 */
	Set<String> startedServices() {
		Set<String> names = new HashSet<String>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			names.add(i.getComponent().getClassName());
		}
		return names;
	}

	@Test
	public void passwordLoginFromTheUserCentre() {
		UserCenterActivity centre = open(UserCenterActivity.class, new Intent(app, UserCenterActivity.class));
		click(centre.findViewById(R.id.userHead));
		LoginActivity login = next(LoginActivity.class);
		Button loginBtn = (Button) login.findViewById(R.id.loginBtn);
		EditText name = (EditText) login.findViewById(R.id.loginName);
		EditText password = (EditText) login.findViewById(R.id.loginPassWord);
		// The button stays disabled until both the name and the password fields have text.
		assertFalse(loginBtn.isEnabled());
		name.setText("alice@standin.example");
		assertFalse(loginBtn.isEnabled());
		password.setText("wrong");
		assertTrue(loginBtn.isEnabled());

		click(loginBtn);
		AppTestSupport.waitUntil("the refusal", () -> "用户名或密码错误".equals(toast()));
		assertFalse(UserManager.getInstance().isLogin());
		assertFalse(login.isFinishing());
		// The progress dialog must be dismissed after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Discards services started earlier, so the set read after this login holds only services
		// started by it.
		startedServices();
		password.setText("alice123");
		click(loginBtn);
		// The login screen finishing is the sign that the login succeeded.
		AppTestSupport.waitUntil("the login", login::isFinishing);
		assertEquals(app.getString(R.string.text_login_success), toast());
		assertTrue(UserManager.getInstance().isLogin());
		UserSessionModel saved = UserSessionUtil.getLocalUserSession(app);
		assertEquals("alice@standin.example", saved.getPassport());
		// The stored session must carry the same token as the one held in memory.
		assertEquals(UserManager.getInstance().getmUserSession().getAuth_token(), saved.getAuth_token());
		Set<String> services = startedServices();
		assertTrue(services.contains(RegisterPushService.class.getName()));
		assertTrue(services.contains(UserRelativeUpdateService.class.getName()));
		assertEquals("爱丽丝", text(centre, R.id.userName));
	}

	@Test
	public void weChatQqAndWeiboSignInOnTheStandIns() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		click(login.findViewById(R.id.loginWX));
		assertEquals(app.getString(R.string.weixin_not_install), toast());
		click(login.findViewById(R.id.loginQQ));
		assertEquals("未安装QQ，无法使用QQ登录", toast());
		click(login.findViewById(R.id.loginSina));
		assertEquals("未安装微博，无法使用微博登录", toast());
		// None of the three buttons left a dialog on screen.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		// 微信回调页经 WXManager 转来的别处请求的答复，登录页不理会
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.transaction = "wx_transaction";
		// The state marks a request made elsewhere; the assertion below expects it to leave the
		// user logged out.
		resp.state = "other";
		resp.code = "code";
		WXManager.getInstance().onResp(resp);
		idle(500);
		assertFalse(UserManager.getInstance().isLogin());

		// 第三方授权若成功，带回的信息经 /user/login/sso 登录
		Field client = LoginActivity.class.getDeclaredField("tencentSsoClient");
		client.setAccessible(true);
		OnSnsLoginListener listener = ((TencentSsoClient) client.get(login)).getmListener();
		listener.onLoginSuccess("qq", "openid-7", "", "qq-token", 7200, "小企鹅", "", "广东", "深圳", "", "", 1);
		AppTestSupport.waitUntil("the sso login", login::isFinishing);
		// Expects the passport built as openid, then "@", then platform: "openid-7" and "qq" give
		// "openid-7@qq".
		assertEquals("openid-7@qq", UserManager.getInstance().getmUserSession().getPassport());
		assertEquals("小企鹅", UserManager.getInstance().getmUserSession().getNickname());
	}
}
