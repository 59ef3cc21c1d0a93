package com.sohu.sohucinema.browse;

import static com.sohu.sohucinema.browse.Browse.app;
import static com.sohu.sohucinema.browse.Browse.laidOut;
import static com.sohu.sohucinema.browse.Browse.next;
import static com.sohu.sohucinema.browse.Browse.open;
import static com.sohu.sohucinema.browse.Browse.row;
import static com.sohu.sohucinema.browse.Browse.rows;
import static com.sohu.sohucinema.browse.Browse.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.receiver.NetStateChangeReceiver;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.provider.database.constant.DBContants;
import com.sohu.sohucinema.service.TimerService;
import com.sohu.sohucinema.service.UploadRecordService;
import com.sohu.sohucinema.system.AppConstants;
import com.sohu.sohucinema.system.CrashHandler;
import com.sohu.sohucinema.system.Domains;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.ui.ActiveCodeActivity;
import com.sohu.sohucinema.ui.FilterConditionActivity;
import com.sohu.sohucinema.ui.LoginActivity;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.SearchActivity;
import com.sohu.sohucinema.ui.SohuEntryActivity;
import com.sohu.sohucinema.ui.UserCenterActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.WebViewActivity;
import com.sohu.sohucinema.ui.fragment.NavigateAdvertFragment;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.ui.presenter.NavigateEditorPresenter;
import com.sohu.sohucinema.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;

import standin.server.StandInServer;

/** 启动、闪屏、深链接和首页：每个测试从应用自己的入口走到结果 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	/**
	 * Starting the server before each test gives every test a reachable API domain; tests that
	 * stop it midway start it again themselves.
	 */
	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/**
	 * Runs after every test, even one whose assertion failed, so the shared cleanup in
	 * Browse.tearDown is never skipped.
	 */
	@After
	public void tearDown() {
		Browse.tearDown();
	}

	/**
	 * Start-up must have pointed the API domain at the local server, put the database under its
	 * folder, started TimerService, registered NetStateChangeReceiver, stored a push id and
	 * installed CrashHandler as the default handler; the push id and the handler are polled rather
	 * than asserted at once.
	 */
	@Test
	public void startUpRunsWholeAndCrashHandlerWritesTrace() throws Exception {
		assertTrue(Domains.getApi_film_domian().startsWith("http://127.0.0.1:"));
		assertTrue(DBContants.getDatabaseDir().endsWith(DBContants.DATABASE_FOLDER));
		Intent timer = shadowOf(app()).getNextStartedService();
		assertEquals(TimerService.class.getName(), timer.getComponent().getClassName());
		AppTestSupport.waitUntil("push registration", () -> !PreferenceTools.getXMPushRegId(app()).isEmpty());
		AppTestSupport.waitUntil("crash handler", () -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// OR-folds over every registered receiver, so the order in which receivers were registered
		// does not matter.
		boolean netReceiver = false;
		for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
			netReceiver |= w.getBroadcastReceiver() instanceof NetStateChangeReceiver;
		}
		assertTrue(netReceiver);

		// Reports external storage as mounted before the handler runs, the state in which a trace
		// file is expected to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// uptimeMillis in the message lets this crash's trace be told apart from trace files left
		// by other runs in the same directory.
		RuntimeException crash = new IllegalStateException("browse crash " + SystemClock.uptimeMillis());
		CrashHandler handler = new CrashHandler();
		// Passing the same exception twice is what should put both the first-time and the again
		// markers into the one file that holds this message.
		handler.uncaughtException(Thread.currentThread(), crash);
		handler.uncaughtException(Thread.currentThread(), crash);
		File[] traces = new File(AppConstants.APP_TRACE_DIRECTORY).listFiles();
		String written = null;
		// Any file whose text contains this crash's message is taken; if several match, the last
		// one listed wins.
		for (File f : traces) {
			String text = new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
			if (text.contains(crash.getMessage())) {
				written = text;
			}
		}
		assertNotNull(written);
		assertTrue(written.startsWith("Manufacturer : "));
		assertTrue(written.contains("Exception occurs first time"));
		assertTrue(written.contains("Exception occurs again"));
	}

	@Test
	public void splashSavesLaunchImageThenShowsItWithCountdown() {
		// 第一次：没有保存的启动图，下载保存后直接进首页
		Browse.splash();
		next(RecommendActivity.class);
		// The save is polled because it can finish after the home screen has started; the next
		// launch needs both the image file and the stored URL to be present.
		AppTestSupport.waitUntil("launch image saved", () -> NavigateEditorPresenter.isEditorImageExist(app())
				&& PreferenceTools.getLoadingEditorImageUrl(app()).endsWith("/img/launch/1_720x1280.png"));

		// 第二次：图片与地址相符，显示启动图和倒计时；点倒计时进首页
		SplashActivity splash = Browse.splash();
		// The advert fragment is found by its tag and polled until it is visible, rather than
		// asserted at once.
		NavigateAdvertFragment advert = (NavigateAdvertFragment) splash.getCurrentFragment(NavigateAdvertFragment.TAG);
		AppTestSupport.waitUntil("launch image shown", () -> advert.isVisible());
		View countdown = splash.findViewById(R.id.loading_imageview_cutdown_time);
		assertEquals(View.VISIBLE, countdown.getVisibility());
		assertNotNull(((android.widget.ImageView) splash.findViewById(R.id.welcome_nav_loading_layout)).getDrawable());
		countdown.performClick();
		next(RecommendActivity.class);
		// Leaving through the countdown must also finish the splash activity itself.
		assertTrue(splash.isFinishing());

		// 第三次：点图片打开它链接的影片
		SplashActivity third = Browse.splash();
		NavigateAdvertFragment advert3 = (NavigateAdvertFragment) third.getCurrentFragment(NavigateAdvertFragment.TAG);
		AppTestSupport.waitUntil("launch image shown", () -> advert3.isVisible());
		third.findViewById(R.id.welcome_nav_loading_layout).performClick();
		Intent film = next(VideoDetailActivity.class);
		// The album id must come through the detail intent; 0 is the default, used only if the
		// extra is missing.
		assertEquals(9003, film.getLongExtra(IntentTools.EXTRA_ALBUM_ID, 0));
		assertTrue(third.isFinishing());
	}

	private static Intent avs(String action, String more, String extra) throws Exception {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("avs://x?action=" + action + "&more="
				+ URLEncoder.encode(more, "utf-8") + extra));
	}

	/**
	 * Each action goes through SohuEntryActivity: 1.18 opens the web page with url and params, 3.2
	 * closes an open WebViewActivity, 2.6 opens login with the callback and closes the page, and
	 * 3.1 opens active-code entry only once logged in, otherwise login with a toast.
	 */
	@Test
	public void deepLinksRunTheirActions() throws Exception {
		open(SohuEntryActivity.class, avs("1.18", "{\"sourcedata\":{\"params\":\"a=1\"}}",
				"&urls=" + URLEncoder.encode("http://127.0.0.1:" + StandInServer.port() + "/feedback", "utf-8")));
		Intent web = next(WebViewActivity.class);
		assertTrue(web.getStringExtra(IntentTools.EXTRA_WEBVIEW_URL).endsWith("/feedback"));
		assertEquals("a=1", web.getStringExtra(IntentTools.EXTRA_WEBVIEW_PARAMS));

		// A real WebViewActivity is opened from the intent just captured, so the next action has a
		// page to close.
		WebViewActivity page = open(WebViewActivity.class, web).get();
		open(SohuEntryActivity.class, avs("3.2", "{}", ""));
		assertTrue(page.isFinishing());

		WebViewActivity page2 = open(WebViewActivity.class, web).get();
		open(SohuEntryActivity.class, avs("2.6", "{\"sourcedata\":{\"callbackAction\":\"avs://back\",\"closeWebView\":\"1\"}}", ""));
		assertEquals("avs://back", next(LoginActivity.class).getStringExtra("key_back_url"));
		assertTrue(page2.isFinishing());

		open(SohuEntryActivity.class, avs("3.1", "{\"sourcedata\":{}}", "&ex1=T42"));
		next(LoginActivity.class);
		assertEquals("登陆之后重新扫码", ShadowToast.getTextOfLatestToast());

		Browse.login();
		// The same 3.1 link, sent again after login, now reaches ActiveCodeActivity with the ex1
		// value as the code.
		open(SohuEntryActivity.class, avs("3.1", "{\"sourcedata\":{}}", "&ex1=T42"));
		assertEquals("T42", next(ActiveCodeActivity.class).getStringExtra(IntentTools.EXTRA_ACTIVE_CODE));
	}

	/**
	 * Opens the home screen through a normal intent and waits in Browse.waitRows with 5 before
	 * returning, so callers start from a loaded list.
	 */
	private static RecommendActivity home() {
		RecommendActivity home = open(RecommendActivity.class, new Intent(app(), RecommendActivity.class)).get();
		Browse.waitRows(Browse.list(home), 5);
		return home;
	}

	@Test
	public void homeShowsSectionsRefreshesRetriesAndFollowsLogin() {
		RecommendActivity home = home();
		ListView list = Browse.list(home);
		// 焦点图、专题、两个海报行、排行、footer
		assertEquals(6, rows(list));
		// 焦点图的说明文字在选中时写上，并随自动翻页改变
		AppTestSupport.waitUntil("gallery caption", () -> texts(list.getChildAt(1)).length() > 1);
		String caption = texts(list.getChildAt(1));
		AppTestSupport.waitUntil("gallery flips", () -> !texts(list.getChildAt(1)).equals(caption));
		assertTrue(texts(row(list, 1)).startsWith("专题|更多专题 >|"));
		assertTrue(texts(row(list, 4)).contains("口碑排行|完整榜单 >|"));
		// footer 行只有图片；列表的 footer 在加载完后隐藏
		assertEquals("", texts(row(list, 5)));
		// Building a fresh view for the adapter's last position checks the list footer itself,
		// separately from the footer row counted in rows.
		assertEquals("", texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)));

		// 下拉刷新走网络：服务器停掉时失败并显示重试，恢复后点重试重新加载
		Browse.serverDown();
		Browse.pull(list);
		View mask = home.findViewById(R.id.maskView);
		// The mask is polled for VISIBLE because the failed refresh is reported some time after
		// pull returns.
		AppTestSupport.waitUntil("retry mask", () -> mask.getVisibility() == View.VISIBLE);
		// The server is back before the click so the retry succeeds; success means both that the
		// mask is gone and that the six rows are back.
		AppTestSupport.startServer();
		mask.performClick();
		AppTestSupport.waitUntil("reloaded", () -> mask.getVisibility() == View.GONE && rows(list) == 6);

		// 登录后多出“我的片单”，播放记录上传后它跟着刷新；登出后消失
		Browse.login();
		// Login makes seven rows with the records row at index 1, and it must list a film from the
		// user's history.
		AppTestSupport.waitUntil("records row", () -> rows(list) == 7 && texts(row(list, 1)).startsWith("我的片单"));
		assertTrue(texts(laidOut(list, 1)).contains("海风来信"));
		Intent upload = IntentTools.getUploadRecordServiceIntent(app(), UserManager.getInstance().getmUserSession().getPassport(),
				UserManager.getInstance().getmUserSession().getAuth_token(), 9013, 50013, 60000);
		// Starts UploadRecordService directly with an intent built from the session's passport and
		// token; the records row later gaining the new title shows it refreshed after the upload.
		Robolectric.buildService(UploadRecordService.class, upload).create().get().onStartCommand(upload, 0, 1);
		AppTestSupport.waitUntil("records refreshed", () -> texts(laidOut(list, 1)).contains("最后一局"));
		// Logging out through updateSohuUser with a null user is what must remove the records row
		// again.
		UserManager.getInstance().updateSohuUser(null, UserManager.UpdateType.LOGOUT_TYPE);
		AppTestSupport.waitUntil("records gone", () -> rows(list) == 6);
	}

	@Test
	public void homeButtonsVersionPromptShortcutAndBackTwice() {
		// The server is given a newer version before home opens, so the update prompt is expected
		// without any further step.
		StandInServer.setVersion("99.0.0", 2, new byte[] {1});
		// 在真机上答复不会在页面显示之前到达；这里在页面建好前先扣住服务器
		RecommendActivity home;
		synchronized (Browse.serverLock()) {
			// The lock is released as soon as get() returns; only then can the server answer,
			// after which the prompt is polled.
			home = open(RecommendActivity.class, new Intent(app(), RecommendActivity.class)).get();
		}
		AppTestSupport.waitUntil("version prompt", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		boolean shortcut = false;
		// Scans every broadcast sent so far for a launcher INSTALL_SHORTCUT request named after
		// the app.
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
					&& app().getString(R.string.app_name).equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		}
		assertTrue(shortcut);

		Browse.drain();
		// Each title button must start its own screen: left opens the user center, right1 search,
		// right2 the filter screen.
		home.findViewById(R.id.titlebar_leftbutton).performClick();
		next(UserCenterActivity.class);
		home.findViewById(R.id.titlebar_rightbutton1).performClick();
		next(SearchActivity.class);
		home.findViewById(R.id.titlebar_rightbutton2).performClick();
		next(FilterConditionActivity.class);

		// The first back press only shows the exit tip and keeps the page; the second, with no
		// clock advanced between them, finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app().getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}
}
