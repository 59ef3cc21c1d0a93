/*
 * Web page tests. Forgot-password, the user agreement and feedback each open in WebViewActivity
 * with the expected title, a URL on StandInServer's port, and the app_id, plat and gid headers. An
 * avs: link with action 2.6 in the feedback page closes that page and opens login. After the
 * login, a web page opens at the callbackAction address.
 */
package com.sohu.sohucinema.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.ui.LoginActivity;
import com.sohu.sohucinema.ui.RegisterActivity;
import com.sohu.sohucinema.ui.UserSettingActivity;
import com.sohu.sohucinema.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.server.StandInServer;

/** 网页：找回密码、注册协议、意见反馈带应用的请求头打开；页内 avs: 链接交给 ActionManager */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AccountTestBase {

	/** 打开下一个网页界面，确认标题、地址与请求头 */
	WebView nextPage(String title, String path) {
		WebViewActivity page = next(WebViewActivity.class);
		assertEquals(title, text(page, R.id.topBarTitle));
		WebView web = (WebView) page.findViewById(R.id.webView);
		// The expected URL is loopback plus the server port plus path, so the app's base address
		// must point at this server.
		assertEquals("http://127.0.0.1:" + StandInServer.port() + path, shadowOf(web).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		// Only the presence of the three header keys is checked, not their values; the key set
		// doubles as the failure message.
		assertTrue(headers.keySet().toString(), headers.keySet().containsAll(java.util.Arrays.asList("app_id", "plat", "gid")));
		return web;
	}

	@Test
	public void webPagesOpenWithTheAppHeadersAndPassAvsLinksOn() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		click(login.findViewById(R.id.loginForgetPassWord));
		nextPage("找回密码", "/f");
		click(login.findViewById(R.id.loginRegisterBtn));
		RegisterActivity register = next(RegisterActivity.class);
		click(register.findViewById(R.id.agreementTv));
		nextPage("用户协议", "/upload/clientapp/agreement.htm?qq-pf-to=pcqq.c2c");
		UserSettingActivity settings = open(UserSettingActivity.class, new Intent(app, UserSettingActivity.class));
		click(UserCentreTest.row(settings, R.id.feedbackItem));
		// The passport parameter is empty because no one is logged in.
		WebView feedback = nextPage("意见反馈", "/feedback?passport=");

		// 页内要求登录的 avs 链接（2.6）：关掉网页，登录后回到指定的地址
		String back = "http://127.0.0.1:" + StandInServer.port() + "/feedback";
		// The JSON goes into the more query parameter URL-encoded, so it survives as a single
		// value.
		String more = "{\"sourcedata\":{\"closeWebView\":\"1\",\"callbackAction\":\"" + back + "\"}}";
		// Calls the page's WebViewClient directly, as a tap on the link would.
		shadowOf(feedback).getWebViewClient().shouldOverrideUrlLoading(feedback,
				"avs://page?action=2.6&more=" + URLEncoder.encode(more, StandardCharsets.UTF_8.name()));
		assertTrue(((WebViewActivity) feedback.getContext()).isFinishing());
		LoginActivity again = next(LoginActivity.class);
		((EditText) again.findViewById(R.id.loginName)).setText("bob@standin.example");
		((EditText) again.findViewById(R.id.loginPassWord)).setText("bob123");
		click(again.findViewById(R.id.loginBtn));
		AppTestSupport.waitUntil("the login", again::isFinishing);
		WebViewActivity page = next(WebViewActivity.class);
		assertEquals(back, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
