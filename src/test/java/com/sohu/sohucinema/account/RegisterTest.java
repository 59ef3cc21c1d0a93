/*
 * Phone registration. From login it opens the register screen and rejects a 10-digit number. It
 * then requests a code for MOBILE. On the commit screen it checks that resend is locked until the
 * countdown ends, then resends and reads the new code from StandInServer. A wrong code must be
 * refused. The right code must register the user and finish all three screens, leaving the user
 * logged in with that mobile.
 */
package com.sohu.sohucinema.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.ui.LoginActivity;
import com.sohu.sohucinema.ui.RegisterActivity;
import com.sohu.sohucinema.ui.RegisterCommitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** 手机号注册：取验证码、倒计时与重发、以验证码和密码注册并登录 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {

	static final String MOBILE = "13900000009";

	@Test
	public void registerWithAPhoneNumber() {
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		click(login.findViewById(R.id.loginRegisterBtn));
		RegisterActivity register = next(RegisterActivity.class);
		EditText phone = (EditText) register.findViewById(R.id.registerPhoneNum);
		Button ask = (Button) register.findViewById(R.id.registerCommitBtn);
		assertFalse(ask.isEnabled());
		// Ten digits, one short of a mobile number, so the toast rejects it.
		phone.setText("1390000000");
		click(ask);
		assertEquals("请填写正确的手机号码", toast());
		phone.setText(MOBILE);
		click(ask);
		// peek rather than get, so the intent stays queued for next to take.
		AppTestSupport.waitUntil("the code", () -> shadowOf(app).peekNextStartedActivity() != null);
		RegisterCommitActivity commit = next(RegisterCommitActivity.class);
		assertEquals("验证码已发送至手机：" + MOBILE, text(commit, R.id.registerPhoneTip));

		View resend = commit.findViewById(R.id.resendView);
		assertFalse(resend.isEnabled());
		// Sixty seconds of simulated time runs the countdown out and enables resend.
		idle(60000);
		assertTrue(resend.isEnabled());
		assertEquals(View.INVISIBLE, commit.findViewById(R.id.timerCountView).getVisibility());
		String first = StandInServer.authCode(MOBILE);
		click(resend);
		// Resend turns disabled again once the server answers and a new countdown starts.
		AppTestSupport.waitUntil("the resend answer", () -> !resend.isEnabled());
		assertNotEquals(first, StandInServer.authCode(MOBILE));
		idle(100);
		// 100 ms into the new countdown, the label reads 59 seconds.
		assertEquals("59秒", text(commit, R.id.timerCountView));

		String code = StandInServer.authCode(MOBILE);
		EditText codeView = (EditText) commit.findViewById(R.id.verificationCodeView);
		Button commitBtn = (Button) commit.findViewById(R.id.commitBtn);
		// A code certain to differ from the real one: 000000, or 111111 when the real code happens
		// to be 000000.
		codeView.setText(code.equals("000000") ? "111111" : "000000");
		// Commit stays disabled until the password is also filled in.
		assertFalse(commitBtn.isEnabled());
		((EditText) commit.findViewById(R.id.passwordView)).setText("carol123");
		click(commitBtn);
		AppTestSupport.waitUntil("the refusal", () -> "验证码错误".equals(toast()));
		assertFalse(UserManager.getInstance().isLogin());

		codeView.setText(code);
		click(commitBtn);
		AppTestSupport.waitUntil("the registration", commit::isFinishing);
		assertTrue(register.isFinishing());
		assertTrue(login.isFinishing());
		assertTrue(UserManager.getInstance().isLogin());
		assertEquals(MOBILE, UserManager.getInstance().getmUserSession().getMoblie());
		assertNotEquals("", UserManager.getInstance().getmUserSession().getAuth_token());
	}
}
