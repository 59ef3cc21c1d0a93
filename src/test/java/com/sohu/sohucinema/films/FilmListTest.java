/*
 * Drives the my-films screen end to end under Robolectric, against the local test server started
 * before each test; every test logs out and tears down the screens it opened. Purchases go through
 * buy, which posts a prepay form and then marks the returned order paid, so the bought tab has
 * rows to show. Each tab's list is reached by clicking the tab and then waiting in
 * FilmsSupport.waitList for a list other than the previous tab's. Rows are compared as their
 * visible texts joined by " | ".
 */
package com.sohu.sohucinema.films;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;
import com.sohu.sohucinema.service.UploadRecordService;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.intent.IntentTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;
import standin.server.TestPayments;

/** 我的影片：播放历史、关注、已购三个标签 */
@RunWith(RobolectricTestRunner.class)
public class FilmListTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		FilmsSupport.logout();
	}

	@Test
	public void myFilmsShowsHistoryFollowsAndPurchases() throws Exception {
		FilmsSupport.login("alice@standin.example", "alice123");
		// buy reads the current session, so it must come after login.
		buy(9008);
		ActivityController<? extends Activity> films = FilmsSupport.openFromUserCenter(R.id.filmListItem);
		Activity act = films.get();
		// Passing null as the old list accepts whichever list is shown first, here the history
		// tab's.
		ListView list = FilmsSupport.waitList(act, null, 2);
		List<String> rows = FilmsSupport.rows(list);
		assertTrue(rows.get(0), rows.get(0).startsWith("海风来信 | 评分：8.1分"));
		assertTrue(rows.get(0), rows.get(0).endsWith("已观看至00:21:00/01:40:00"));
		String passport = UserManager.getInstance().getmUserSession().getPassport();
		VideoSystemProviderHelper local = new VideoSystemProviderHelper();
		// Local history already holds a record for 9007/50007 at position 300 before any
		// pull-to-refresh has run.
		assertEquals(300, local.getPlayModelByCondition(mApp, 9007, 50007, passport).getEpisode_time_position());

		FilmsSupport.pullToRefresh(list);
		// 等刷新的回答（它把服务器上的历史写入本地），否则它会晚于下面的写入而盖掉它
		AppTestSupport.waitUntil("refreshed", () -> !FilmsSupport.refreshing(list) && FilmsSupport.hasMore(list));
		// The refresh keeps the same two rows.
		assertEquals(2, FilmsSupport.rowCount(list));

		// 点第一行进影片页；播放器退出时交给 UploadRecordService 的位置（毫秒）写入本地历史
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.infoContainer).performClick();
		Intent detail = shadowOf(mApp).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		UserSessionModel user = UserManager.getInstance().getmUserSession();
		// Pausing and stopping the screen plays the part of leaving it for the player; the service
		// then runs with the player's exit position.
		films.pause().stop();
		// 1500000 ms becomes position 1500 in local history, which is 25 minutes, so the row
		// should change from 00:21:00 to 00:25:00.
		Robolectric.buildService(UploadRecordService.class, IntentTools.getUploadRecordServiceIntent(mApp,
				user.getPassport(), user.getAuth_token(), 9002, 50002, 1500000)).create().startCommand(0, 1);
		AppTestSupport.waitUntil("local history", () -> local.getPlayModelByCondition(mApp, 9002, 50002, passport)
				.getEpisode_time_position() == 1500);
		// The row is checked right after restart and resume with no wait, so the list must reload
		// local history within these lifecycle calls.
		films.restart().start().resume();
		assertTrue(FilmsSupport.rows(list).get(0).endsWith("已观看至00:25:00/01:40:00"));

		act.findViewById(R.id.tabConcern).performClick();
		// Passing the history list as old stops the wait from accepting it while it is still the
		// one on screen.
		ListView follows = FilmsSupport.waitList(act, list, 2);
		// Only the title, rating and year are fixed; the last field is matched as any non-blank
		// text.
		assertTrue(FilmsSupport.rows(follows).get(0), FilmsSupport.rows(follows).get(0).matches("星际信使 \\| 评分：8.4分 \\| 2014 \\| \\S+"));

		act.findViewById(R.id.tabBuy).performClick();
		ListView bought = FilmsSupport.waitList(act, follows, 1);
		// The remaining time must be between 700 and 799 hours.
		assertTrue(FilmsSupport.rows(bought).get(0), FilmsSupport.rows(bought).get(0).matches("午夜列车 \\| 剩余7\\d\\d小时过期"));
	}

	@Test
	public void loggedOutEachTabAsksToLogIn() {
		Activity act = FilmsSupport.openFromUserCenter(R.id.filmListItem).get();
		assertEquals("当前无播放记录,登录后同步", FilmsSupport.maskText(act));
		act.findViewById(R.id.tabConcern).performClick();
		AppTestSupport.waitUntil("follows tab", () -> "当前无关注记录,登录后同步".equals(FilmsSupport.maskText(act)));
		act.findViewById(R.id.tabBuy).performClick();
		AppTestSupport.waitUntil("bought tab", () -> "当前无购买记录,登录后同步".equals(FilmsSupport.maskText(act)));
	}

	/** 每个标签翻到最后一页后不再提供“更多”，行数不变 */
	@Test
	public void eachTabPagesToTheEnd() throws Exception {
		FilmsSupport.login("alice@standin.example", "alice123");
		// Two purchases give the bought tab two rows, the same count the other tabs have.
		buy(9008);
		buy(9001);
		Activity act = FilmsSupport.openFromUserCenter(R.id.filmListItem).get();
		// list carries the previous tab's list into each waitList so that only the newly shown one
		// is accepted; it starts as null for the first tab.
		ListView list = null;
		for (int tab : new int[] { R.id.tabHistory, R.id.tabConcern, R.id.tabBuy }) {
			act.findViewById(tab).performClick();
			list = FilmsSupport.waitList(act, list, 2);
			assertTrue(FilmsSupport.hasMore(list));
			FilmsSupport.loadMore(list);
			// After one "more" page the footer stops offering more and the count stays at 2, so
			// the second page adds no rows.
			assertFalse(FilmsSupport.hasMore(list));
			assertEquals(2, FilmsSupport.rowCount(list));
		}
	}

	/** 扮演已完成的付款：替身服务器下单，再在测试里标为已支付 */
	static void buy(long aid) throws Exception {
		UserSessionModel user = UserManager.getInstance().getmUserSession();
		// The test calls the local server directly on the loopback port, outside the app's own
		// network code.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.port() + "/order/prepay").openConnection();
		// setDoOutput makes HttpURLConnection send the form body as a POST.
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("passport=" + user.getPassport() + "&auth_token=" + user.getAuth_token() + "&commodity_id=" + aid
					+ "&pay_method=alipay_sdk").getBytes(StandardCharsets.UTF_8));
		}
		String body = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The order number is taken from the JSON reply with a regex instead of a parser, and only
		// word characters are accepted.
		Matcher m = Pattern.compile("\"order_sn\":\"(\\w+)\"").matcher(body);
		// The reply body becomes the failure message, so a missing order number shows what the
		// server sent.
		assertTrue(body, m.find());
		// TestPayments.markPaid completes the order on the server side.
		TestPayments.markPaid(m.group(1));
	}
}
