/*
 * Walks through the VIP plans screen and the payment-choice screen, opening each from the intents
 * the app itself uses, with the local test server running and PayTestSupport's teardown after each
 * test. vipPlans checks the header when logged out and logged in, each plan's price, and the links
 * that lead off the screen. buyAnswersUnpaid follows one plan into payment and checks three cases.
 * It tries without the payment app, then with it installed but the order left unpaid, and finally
 * with the third payment type on a device that lacks its app.
 */
package com.sohu.sohucinema.pay;

import static com.sohu.sohucinema.pay.PayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.CommoditieModel;
import com.sohu.sohucinema.pay.ui.ChooseTypeAndPayActivity;
import com.sohu.sohucinema.pay.util.MobileSecurePayHelper;
import com.sohu.sohucinema.ui.ActiveCodeActivity;
import com.sohu.sohucinema.ui.LoginActivity;
import com.sohu.sohucinema.ui.VipPayActivity;
import com.sohu.sohucinema.ui.intent.IntentTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 会员套餐与购买：从应用打开它们的入口走一遍 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@After
	public void after() {
		tearDown();
	}

	static VipPayActivity openPlans() {
		// The intent comes from IntentTools with 0 and an empty string.
		VipPayActivity a = open(VipPayActivity.class, IntentTools.getVipPayActivityIntent(app(), 0, ""));
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.layout_commodities);
		// The plans load asynchronously, and three rows means the list has arrived.
		AppTestSupport.waitUntil("plans", () -> rows.getChildCount() == 3);
		return a;
	}

	static View plan(Activity a, int i) {
		return ((LinearLayout) a.findViewById(R.id.layout_commodities)).getChildAt(i);
	}

	@Test
	public void vipPlans() {
		VipPayActivity a = openPlans();
		assertEquals("请先登录", text(a, R.id.tv_username));
		assertEquals("未开通", text(a, R.id.tv_vip));
		assertEquals("尚未开通会员", text(a, R.id.tv_vip_state));
		assertEquals("VIP会员月卡", text(plan(a, 0), R.id.tv_info));
		assertEquals("￥ 15.0", text(plan(a, 0), R.id.tv_price));
		// The price text has a two-character prefix, as in "￥ 15.0" for the first plan, and
		// substring(2) removes it.
		assertEquals("40.0", text(plan(a, 1), R.id.tv_price).substring(2));
		assertEquals("开通", text(plan(a, 2), R.id.btn_pay));
		plan(a, 0).findViewById(R.id.btn_pay).performClick();
		// Buying while logged out sends the user to the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		login(ALICE);
		// Logging in while the screen is open updates its header in place.
		AppTestSupport.waitUntil("user line", () -> text(a, R.id.tv_username).equals("爱丽丝(13800000001)"));
		// The plans are reloaded after login, so the row views are looked up again.
		AppTestSupport.waitUntil("plans again", () -> ((LinearLayout) a.findViewById(R.id.layout_commodities)).getChildCount() == 3);
		plan(a, 1).findViewById(R.id.btn_pay).performClick();
		Intent pay = nextStarted();
		assertEquals(ChooseTypeAndPayActivity.class.getName(), pay.getComponent().getClassName());
		// Buy type 3 and commodity id 2 are what the second plan passes to the payment screen.
		assertEquals(3, pay.getIntExtra("EXTRA_PAY_BUY_TYPE", 0));
		assertEquals(2, ((CommoditieModel) pay.getParcelableExtra("EXTRA_PAY_COMMODITE")).getId());

		a.findViewById(R.id.layout_active_code).performClick();
		assertEquals(ActiveCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
		a.findViewById(R.id.tv_customer_service).performClick();
		// The first customer-service entry opens a link whose address ends with the agreement
		// page.
		assertTrue(nextStarted().getDataString().endsWith("agreement.html?qq-pf-to=pcqq.c2c"));
		a.findViewById(R.id.tv_customer_service2).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The second customer-service entry dials the listed number.
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void buyAnswersUnpaid() {
		login(ALICE);
		VipPayActivity plans = openPlans();
		plan(plans, 0).findViewById(R.id.btn_pay).performClick();
		Intent intent = nextStarted();
		// The payment screen is opened from the intent that the plan button started.
		ChooseTypeAndPayActivity a = open(ChooseTypeAndPayActivity.class, intent);
		LinearLayout types = (LinearLayout) a.findViewById(R.id.sohumovie_layout_pay_type);
		assertEquals(3, types.getChildCount());
		assertEquals("支付宝支付（7.5折）", text(types.getChildAt(0), R.id.sohucinema_pay_info_title));
		assertEquals("￥15.00", text(types.getChildAt(0), R.id.sohucinema_pay_info_price));
		assertEquals("微信支付（7.5折）", text(types.getChildAt(2), R.id.sohucinema_pay_info_title));
		// view_token stays hidden for this purchase.
		assertEquals(View.GONE, a.findViewById(R.id.view_token).getVisibility());
		assertEquals("确认支付  ￥15.0", text(a, R.id.sohumovie_pay_button));

		// 没装支付宝：提示安装，确定后去应用市场
		a.findViewById(R.id.sohumovie_pay_button).performClick();
		// The install prompt appears asynchronously, so the test waits for a dialog.
		AppTestSupport.waitUntil("install prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("未安装支付宝，是否安装？", prompt.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work queued after the click run before the started
		// intent is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The store link names the payment app's package from MobileSecurePayHelper.
		assertEquals("market://details?id=" + MobileSecurePayHelper.ALIPAY_PACKAGE, nextStarted().getDataString());

		// 装上支付宝：替身答复未支付
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = MobileSecurePayHelper.ALIPAY_PACKAGE;
		// Installing a package with that name is enough for the screen to treat the payment app as
		// present.
		shadowOf(app().getPackageManager()).installPackage(alipay);
		a.findViewById(R.id.sohumovie_pay_button).performClick();
		waitToast("支付失败");
		assertTrue(a.isFinishing());
		// A failed payment finishes the screen with PAY_FAILURE_RESULTCODE.
		assertEquals(ChooseTypeAndPayActivity.PAY_FAILURE_RESULTCODE, shadowOf(a).getResultCode());

		// 微信：手机上没有微信
		ChooseTypeAndPayActivity w = open(ChooseTypeAndPayActivity.class, intent);
		((LinearLayout) w.findViewById(R.id.sohumovie_layout_pay_type)).getChildAt(2).performClick();
		// The line above selects the third payment type; paying with it on a device without that
		// app only shows a toast, and the screen stays open.
		w.findViewById(R.id.sohumovie_pay_button).performClick();
		waitToast("请安装或更新微信后再支付");
		assertFalse(w.isFinishing());
	}
}
