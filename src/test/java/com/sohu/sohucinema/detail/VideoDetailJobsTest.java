/*
 * Runs whole detail-page tasks end to end through DetailPage against the local server and the
 * player in the test build, from showing details and playing to casting and network prompts. setUp
 * starts the server on WiFi. tearDown destroys the open pages, logs out and wipes play history, so
 * each test starts as a guest with no saved position. Playback time moves only when a test
 * advances the main looper with DetailPage.idle.
 */
package com.sohu.sohucinema.detail;

import static com.sohu.sohucinema.detail.DetailPage.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;
import com.sohu.sohucinema.service.UploadRecordService;
import com.sohu.sohucinema.ui.LoginActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.player.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 影片页的各项工作：从影片页出发，对着替身服务器与替身播放器 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailJobsTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		DetailPage.network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		DetailPage.closeAll();
		DetailPage.logout();
		// Without this wipe, the position saved in watchPositionIsSavedAndResumed would make later
		// tests resume part-way through a film.
		new VideoSystemProviderHelper().deleteAllPlayHistory(app());
	}

	@Test
	public void filmPageShowsDetailAndPlaysTrial() {
		VideoDetailActivity a = DetailPage.open(9003).get();
		// Row 1 is the album detail; each expected text only has to appear somewhere in it.
		String row = DetailPage.rowText(a, 1);
		for (String s : new String[] { "星际信使", "8.4", "年代：2014", "片长：130分钟", "类型：科幻", "出品：星河影业", "开通会员", "购买本片", "播放预告",
				"一名星际快递员" }) {
			assertTrue(s + " in " + row, row.contains(s));
		}
		String strip = DetailPage.rowText(a, 2);
		// Row 2 opens with its heading, and the recommendations must appear in that order.
		assertTrue(strip, strip.startsWith("相关推荐") && strip.indexOf("星际信使2") < strip.indexOf("深海回声"));
		assertTrue(DetailPage.rowText(a, 3).contains("杰克·米勒"));
		TextView intro = (TextView) a.findViewById(R.id.tab_info_des_textview);
		// The intro starts collapsed to three lines, and the arrow removes the limit.
		assertEquals(3, intro.getMaxLines());
		a.findViewById(R.id.layout_arrow_up_down).performClick();
		assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
		DetailPage.play(a, "星际信使（试播）");
	}

	@Test
	public void playFilmWithControls() {
		DetailPage.login("alice@standin.example", "alice123");
		VideoDetailActivity a = DetailPage.open(9002).get();
		DetailPage.play(a, "海风来信");
		// A logged-in film URL carries mkey, unlike the guest case in PlayRulesTest.
		assertTrue(DetailPage.url(a), DetailPage.url(a).contains("/high.mp4?mkey="));
		// 竖屏时总时长的右端与进度线的末端对齐
		View board = DetailPage.board(a);
		assertEquals(DetailPage.field(board, "mProgressLeft").getRight(), DetailPage.field(board, "mTotalTimeView").getRight());
		PlayerView pv = DetailPage.player(a);
		// The first tap pauses, so the position is unchanged after 3 s; the second tap resumes, so
		// it grows.
		DetailPage.tap(DetailPage.field(DetailPage.board(a), "mPlayButton"), 0);
		int paused = pv.getPosition();
		DetailPage.idle(3000);
		assertEquals(paused, pv.getPosition());
		DetailPage.tap(DetailPage.field(DetailPage.board(a), "mPlayButton"), 0);
		DetailPage.idle(3000);
		assertTrue(pv.getPosition() > paused);
		View bar = DetailPage.board(a);
		// Tapping the dashboard three quarters across seeks. The wait expects a position past
		// 600000 ms, and two further 2 s steps show playback continuing from there.
		DetailPage.tap(bar, bar.getWidth() * 3 / 4);
		AppTestSupport.waitUntil("seek", () -> pv.getPosition() > 600000);
		DetailPage.idle(2000);
		int afterSeek = pv.getPosition();
		DetailPage.idle(2000);
		assertTrue("bar keeps moving", pv.getPosition() > afterSeek);
		DetailPage.tap(DetailPage.field(DetailPage.board(a), "mScreenSwitcher"), 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		// The configuration is set to landscape to match the request. Back in landscape only
		// returns to portrait; a second Back in portrait finishes the page.
		RuntimeEnvironment.setQualifiers("+land");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertFalse(a.isFinishing());
		RuntimeEnvironment.setQualifiers("+port");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void trialEndsWithOffersAndTogglesTrailer() {
		VideoDetailActivity a = DetailPage.open(9001).get();
		DetailPage.play(a, "长城之外（试播）");
		// 300 s of looper time lets the trial run out; the popup then shows the purchase text with
		// the VIP button and description.
		DetailPage.idle(300000);
		AppTestSupport.waitUntil("end pop", () -> a.findViewById(R.id.vPlayViewPopView).isShown());
		assertEquals("试播已结束，观看完整影片请购买", ((TextView) a.findViewById(R.id.tv_pop_tip)).getText().toString());
		assertTrue(a.findViewById(R.id.btn_pop_vip_open).isShown());
		assertTrue(a.findViewById(R.id.tv_pop_desc).isShown());
		// tv_play starts the trailer, and the popup must be gone afterwards.
		a.findViewById(R.id.tv_play).performClick();
		DetailPage.idle(300);
		DetailPage.play(a, "长城之外（预告片）");
		assertFalse(a.findViewById(R.id.vPlayViewPopView).isShown());
	}

	@Test
	public void switchAlbumInPlaceAndOnNewIntent() {
		ActivityController<VideoDetailActivity> c = DetailPage.open(9001);
		VideoDetailActivity a = c.get();
		// Clicking a strip item switches album inside the same activity; row 1 then carries the
		// new title.
		DetailPage.clickStrip(a, "海风来信");
		AppTestSupport.waitUntil("switched", () -> DetailPage.rowText(a, 1).contains("海风来信"));
		// 换片后登录：刷新商品须按新专辑判断能否播放（9002 免费，登录后取 mkey 播正片）
		DetailPage.play(a, "海风来信");
		DetailPage.login("alice@standin.example", "alice123");
		AppTestSupport.waitUntil("film with mkey", () -> DetailPage.url(a) != null && DetailPage.url(a).contains("mkey="));
		// newIntent on the same controller hands album 9005 to the existing activity, which must
		// reload in place.
		Intent next = new Intent(app(), VideoDetailActivity.class).putExtra("EXTRA_ALBUM_ID", 9005L);
		c.newIntent(next);
		AppTestSupport.waitUntil("new intent", () -> DetailPage.rowText(a, 1).contains("笑傲职场"));
	}

	@Test
	public void followAndUnfollow() {
		VideoDetailActivity guest = DetailPage.open(9001).get();
		// As a guest, the follow button opens LoginActivity instead of following.
		guest.findViewById(R.id.layout_follow).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		DetailPage.login("alice@standin.example", "alice123");
		VideoDetailActivity a = DetailPage.open(9001).get();
		TextView follow = (TextView) a.findViewById(R.id.tv_follow);
		assertEquals("关注", follow.getText().toString());
		a.findViewById(R.id.layout_follow).performClick();
		DetailPage.idle(500);
		// Each check uses a freshly opened page, so the follow state shown must come from stored
		// or server data, not from the clicked view.
		VideoDetailActivity again = DetailPage.open(9001).get();
		assertEquals("已关注", ((TextView) again.findViewById(R.id.tv_follow)).getText().toString());
		again.findViewById(R.id.layout_follow).performClick();
		DetailPage.idle(500);
		assertEquals("关注", ((TextView) DetailPage.open(9001).get().findViewById(R.id.tv_follow)).getText().toString());
	}

	@Test
	public void watchPositionIsSavedAndResumed() {
		UserSessionModel s = DetailPage.login("alice@standin.example", "alice123");
		VideoDetailActivity a = DetailPage.open(9005).get();
		DetailPage.play(a, "笑傲职场");
		// After 65 s of playback, Back leads to the start of UploadRecordService.
		DetailPage.idle(65000);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent upload;
		// Skips other started services until the UploadRecordService intent.
		do {
			upload = shadowOf(app()).getNextStartedService();
		} while (!UploadRecordService.class.getName().equals(upload.getComponent().getClassName()));
		List<String> got = new ArrayList<String>();
		// Robolectric does not run started services by itself, so the captured intent is run by
		// hand and this receiver waits for its upload broadcast.
		BroadcastReceiver r = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getAction());
			}
		};
		LocalBroadcastManager.getInstance(app()).registerReceiver(r, new IntentFilter(UploadRecordService.ACTION_UPLOAD_RECORD));
		Robolectric.buildService(UploadRecordService.class, upload).create().startCommand(0, 1);
		AppTestSupport.waitUntil("uploaded", () -> !got.isEmpty());
		LocalBroadcastManager.getInstance(app()).unregisterReceiver(r);
		ContentModel saved = new VideoSystemProviderHelper().getPlayModelByCondition(app(), 9005, 50005, s.getPassport());
		// The stored position is in seconds (at least 65), while the player reports milliseconds
		// (at least 65000).
		assertTrue(saved.getEpisode_time_position() >= 65);
		VideoDetailActivity back = DetailPage.open(9005).get();
		DetailPage.play(back, "笑傲职场");
		assertTrue(DetailPage.player(back).getPosition() >= 65000);
	}

	@Test
	public void castToTv() {
		RuntimeEnvironment.setQualifiers("+land");
		VideoDetailActivity a = DetailPage.open(9002).get();
		DetailPage.play(a, "海风来信");
		DetailPage.idle(10000);
		a.findViewById(R.id.dlnaBtn).performClick();
		AppTestSupport.waitUntil("device list", () -> ShadowDialog.getLatestDialog() != null
				&& DetailPage.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客厅电视") != null);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.device_search_list);
		// Picks the first device in the search list.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppTestSupport.waitUntil("playing on tv", () -> DetailPage.withText(a.getWindow().getDecorView(), "正在 客厅电视 上播放") != null);
		// Two taps pause and resume playback on the TV. dlnaExistBtn then ends casting, and local
		// play must resume at or past the 10 s reached before casting.
		DetailPage.tap(DetailPage.field(DetailPage.board(a), "mPlayButton"), 0);
		DetailPage.idle(1000);
		DetailPage.tap(DetailPage.field(DetailPage.board(a), "mPlayButton"), 0);
		DetailPage.idle(1000);
		DetailPage.tap(a.findViewById(R.id.dlnaExistBtn), 0);
		DetailPage.play(a, "海风来信");
		assertTrue(DetailPage.player(a).getPosition() >= 10000);
		// On mobile data the cast button only shows a toast.
		DetailPage.network(ConnectivityManager.TYPE_MOBILE);
		a.findViewById(R.id.dlnaBtn).performClick();
		DetailPage.idle(100);
		assertEquals("请连接WiFi后再投屏", ShadowToast.getTextOfLatestToast());
		// 投屏中关闭影片页：监视设备的线程随之结束
		DetailPage.network(ConnectivityManager.TYPE_WIFI);
		a.findViewById(R.id.dlnaBtn).performClick();
		// The dialog must be a different instance from d, so the first device list is not mistaken
		// for the new one.
		AppTestSupport.waitUntil("device list again", () -> ShadowDialog.getLatestDialog() != d
				&& DetailPage.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客厅电视") != null);
		ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.device_search_list);
		again.performItemClick(again.getChildAt(0), 0, 0);
		// While casting, at least one thread runs PlayerView code; after closeAll the count must
		// reach zero.
		AppTestSupport.waitUntil("monitoring tv", () -> a.findViewById(R.id.dlnaExistBtn) != null && monitors() > 0);
		DetailPage.closeAll();
		AppTestSupport.waitUntil("monitor ends with the page", () -> monitors() == 0);
	}

	/** 栈上有 PlayerView 代码的线程数：投屏时即监视设备的线程 */
	private static int monitors() {
		int n = 0;
		// Each thread counts at most once, thanks to the break. startsWith also matches
		// PlayerView's nested classes, e.g. PlayerView$1.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(PlayerView.class.getName())) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	@Test
	public void mobileDataWarningAndOfflineRetry() {
		DetailPage.network(ConnectivityManager.TYPE_MOBILE);
		VideoDetailActivity a = DetailPage.open(9002).get();
		// On mobile data, opening the page first shows this warning; its positive button lets
		// playback start.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前为非WiFi网络，继续播放将消耗手机流量", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DetailPage.play(a, "海风来信");
		// Offline, tv_play shows the not-connected message inside the player. After WiFi returns,
		// tapping "重试" starts the trailer.
		DetailPage.network(-1);
		a.findViewById(R.id.tv_play).performClick();
		DetailPage.idle(300);
		assertNotNull(DetailPage.withText(DetailPage.player(a), "网络未连接，请检查网络后重试"));
		DetailPage.network(ConnectivityManager.TYPE_WIFI);
		DetailPage.tap(DetailPage.find(DetailPage.player(a), v -> v instanceof TextView && "重试".equals(((TextView) v).getText().toString())), 1);
		DetailPage.play(a, "海风来信（预告片）");
		// WiFi 恢复后，播放中又转为移动网络：暂停并询问，点“继续播放”后接着播
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		DetailPage.idle(100);
		DetailPage.network(ConnectivityManager.TYPE_MOBILE);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		DetailPage.idle(100);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The question must be a new dialog that is showing, not the warning from opening the
		// page.
		assertTrue(ask != d && ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		int resumed = DetailPage.player(a).getPosition();
		DetailPage.idle(3000);
		assertTrue("plays again", DetailPage.player(a).getPosition() > resumed);
	}
}
