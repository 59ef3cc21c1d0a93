/*
 * Robolectric tests of the pay rules, run against StandInServer. They check how the commodities
 * loaded for an album id are sorted into pay type and film or VIP state, and how the coin balance
 * is taken off the price on the choose-and-pay screen. They also check that a purchase only counts
 * once the server-side order is marked paid. Each test starts the server first, logs in through
 * PayTestSupport where it needs a user, and ends with that class's tearDown, which destroys the
 * screens it opened and logs out. An order check that never sees a paid order, or loses the
 * server, is expected to finish the screen with PAY_FAILURE_RESULTCODE.
 */
package com.sohu.sohucinema.pay;

import static com.sohu.sohucinema.pay.PayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.CommoditiesController;
import com.sohu.sohucinema.control.CommoditiesController.PayType;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.pay.ui.ChooseTypeAndPayActivity;
import com.sohu.sohucinema.pay.util.MobileSecurePayHelper;
import com.sohu.sohucinema.ui.VipPayActivity;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.util.UserSessionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;
import standin.server.TestPayments;

/** 付费所依的规则：商品归类与付费方式、影币抵扣、只有订单状态 4 才算已支付 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

	@Before
	public void setUp() {
		// Runs before every test so commodity loads have a server; login calls startServer again,
		// which the tests expect to be harmless.
		AppTestSupport.startServer();
	}

	@After
	public void after() {
		// Destroys every screen opened through PayTestSupport.open and logs out, so no session or
		// UserManager listener leaks into the next test.
		tearDown();
	}

	/**
	 * Starts the commodity request for album aid and blocks until userInfoModel is set, which the
	 * tests take as the load having finished. If it never arrives, waitUntil fails with the
	 * "commodities of" label.
	 */
	static CommoditiesController commodities(long aid) {
		CommoditiesController c = new CommoditiesController(app(), aid);
		c.loadCommoditiesHttpRequest(aid);
		AppTestSupport.waitUntil("commodities of " + aid, () -> c.userInfoModel != null);
		return c;
	}

	/**
	 * Album 9001 is a film also sold through VIP: buy type 1, three VIP plans, VIP price 10, pay
	 * type TS, not yet playable. Album 9008 is a film sold alone, with no VIP commodity and pay
	 * type T. Album 9002 is free and playable without buying.
	 */
	@Test
	public void filmVipCommoditiesAndPayType() {
		CommoditiesController vipFilm = commodities(9001);
		assertEquals(1, vipFilm.filmCommoditie.getBuy_type());
		assertEquals(9001, vipFilm.filmCommoditie.getId());
		assertEquals(1, vipFilm.vipCommoditie.getId());
		assertEquals(3, vipFilm.vipCommodities.size());
		assertEquals(10.0f, vipFilm.mVipPrice, 0.01f);
		assertEquals(PayType.TS, vipFilm.mPayType);
		assertEquals(CommoditiesController.VipEnum.VIP_BECOME, vipFilm.vipEnum);
		assertFalse(vipFilm.isPlayable());

		CommoditiesController film = commodities(9008);
		assertNull(film.vipCommoditie);
		assertEquals(PayType.T, film.mPayType);
		assertEquals(CommoditiesController.FilmEnum.FILM_NO_BUY, film.filmEnum);

		CommoditiesController free = commodities(9002);
		assertEquals(PayType.FREE, free.mPayType);
		assertTrue(free.isPlayable());
	}

	/**
	 * Builds the pay screen from the intent and taps pay at once. It relies on the coin box being
	 * ticked by default, so no other choice is made on screen.
	 */
	static ChooseTypeAndPayActivity payWithCoins(Intent intent) {
		ChooseTypeAndPayActivity a = open(ChooseTypeAndPayActivity.class, intent);
		a.findViewById(R.id.sohumovie_pay_button).performClick();
		return a;
	}

	@Test
	public void coinsNotCoveringGoToAlipay() {
		login(BOB);
		// Registers a package under MobileSecurePayHelper.ALIPAY_PACKAGE with the shadow package
		// manager, so the pay screen finds the Alipay app installed when coins fall short of the
		// price.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = MobileSecurePayHelper.ALIPAY_PACKAGE;
		shadowOf(app().getPackageManager()).installPackage(alipay);
		VipPayActivity plans = PayJobsTest.openPlans();
		PayJobsTest.plan(plans, 1).findViewById(R.id.btn_pay).performClick();
		// Under Robolectric the plan click only records the started intent; the pay screen is
		// built from that intent here.
		ChooseTypeAndPayActivity a = open(ChooseTypeAndPayActivity.class, nextStarted());
		assertEquals("（剩余20个）", text(a, R.id.tv_amount));
		assertEquals("20", text(a, R.id.tv_offset));
		// 影币框一开始就勾上：行上的价格、支付按钮和订单都扣掉影币
		LinearLayout types = (LinearLayout) a.findViewById(R.id.sohumovie_layout_pay_type);
		assertEquals("￥20.00", text(types.getChildAt(0), R.id.sohucinema_pay_info_price));
		assertEquals("确认支付  ￥20.0", text(a, R.id.sohumovie_pay_button));
		a.findViewById(R.id.sohumovie_pay_button).performClick();
		waitToast("支付失败");
		assertEquals(ChooseTypeAndPayActivity.PAY_FAILURE_RESULTCODE, shadowOf(a).getResultCode());
		// The failed payment still leaves an order, shown first in the order list, priced as the
		// coin part plus the cash part.
		assertEquals("20影币+￥20.0", text(OrdersAndCodesTest.row(OrdersAndCodesTest.openOrders(1), 0), R.id.tv_order_price));
	}

	@Test
	public void paidOnlyWhenOrderStatusIs4() {
		login(BOB);
		CommoditiesController film = commodities(9008);
		// The same intent is used for both the unpaid and the paid attempt below.
		Intent buy = IntentTools.getChooseTypeAndPayIntent(app(), 1, false, film.filmCommoditie, 50008, "");

		// 影币足够：不经支付 SDK 直接查单；订单未支付，5 秒后判为失败
		ChooseTypeAndPayActivity unpaid = payWithCoins(buy);
		assertEquals("确认支付  ￥0.0", text(unpaid, R.id.sohumovie_pay_button));
		// The server never reports this order paid, so the test waits for the screen to give up
		// and finish by itself.
		AppTestSupport.waitUntil("not paid", unpaid::isFinishing);
		assertEquals("订单确认失败，请稍后在订单中查看", toast());
		assertEquals(ChooseTypeAndPayActivity.PAY_FAILURE_RESULTCODE, shadowOf(unpaid).getResultCode());
		// Reloading the commodities confirms the failed attempt did not unlock the film.
		assertFalse(commodities(9008).isPlayable());

		// 测试自己把订单标为已支付：购买成功，影片可看
		ChooseTypeAndPayActivity paid = payWithCoins(buy);
		// Waiting for the check title means the order has been placed and orderSn is set before it
		// is read.
		AppTestSupport.waitUntil("order check", () -> "正在确认订单…".equals(text(paid, R.id.sohumovie_progressTitle)));
		// orderSn is a private field of the pay screen, read by reflection and handed to
		// TestPayments.markPaid so the next poll sees the order paid.
		TestPayments.markPaid(ReflectionHelpers.getField(paid, "orderSn"));
		AppTestSupport.waitUntil("paid", paid::isFinishing);
		assertEquals("购买成功", toast());
		assertEquals(ChooseTypeAndPayActivity.PAY_SUCCESS_RESULTCODE, shadowOf(paid).getResultCode());
		assertTrue(commodities(9008).isPlayable());
		// After paying for the film with coins, the session's coin balance reads 16.
		assertEquals(16, UserSessionUtil.getTokenPrice(UserManager.getInstance().getmUserSession()));

		// 会员同理：开通后套餐页显示会员、到期日与“续费”
		VipPayActivity plans = PayJobsTest.openPlans();
		PayJobsTest.plan(plans, 0).findViewById(R.id.btn_pay).performClick();
		ChooseTypeAndPayActivity vip = payWithCoins(nextStarted());
		AppTestSupport.waitUntil("order check", () -> "正在确认订单…".equals(text(vip, R.id.sohumovie_progressTitle)));
		TestPayments.markPaid(ReflectionHelpers.getField(vip, "orderSn"));
		// The plans screen is still open and updates itself after the VIP purchase; tv_vip
		// changing to 会员 shows it has refreshed.
		AppTestSupport.waitUntil("vip", () -> text(plans, R.id.tv_vip).equals("会员"));
		assertEquals("会员开通成功", toast());
		// The state line must be a date in yyyy-MM-dd form followed by 到期.
		assertTrue(text(plans, R.id.tv_vip_state).matches("\\d{4}-\\d\\d-\\d\\d到期"));
		// The plan row is rebuilt by the adapter, so its button label is re-read until it shows
		// 续费.
		AppTestSupport.waitUntil("renew", () -> "续费".equals(text(PayJobsTest.plan(plans, 0), R.id.btn_pay)));
		assertEquals(View.VISIBLE, plans.findViewById(R.id.layout_commodities).getVisibility());
	}

	@Test
	public void orderCheckGivesUpWhenNetworkStaysDown() {
		login(BOB);
		Intent buy = IntentTools.getChooseTypeAndPayIntent(app(), 1, false, commodities(9008).filmCommoditie, 50008, "");
		// 付款后查单时断网：同样 5 秒后判为失败，不再无限重试
		ChooseTypeAndPayActivity offline = payWithCoins(buy);
		// The server is stopped only after the check has begun, so the order is placed and only
		// the polling runs without a network.
		AppTestSupport.waitUntil("order check", () -> "正在确认订单…".equals(text(offline, R.id.sohumovie_progressTitle)));
		// The finally block restarts the server even if the wait times out, so later tests and
		// tearDown still have one.
		StandInServer.stop();
		try {
			AppTestSupport.waitUntil("given up", offline::isFinishing);
		} finally {
			AppTestSupport.startServer();
		}
		// Unlike the unpaid case, the toast has no hint about checking the order list later.
		assertEquals("订单确认失败", toast());
		assertEquals(ChooseTypeAndPayActivity.PAY_FAILURE_RESULTCODE, shadowOf(offline).getResultCode());
	}
}
