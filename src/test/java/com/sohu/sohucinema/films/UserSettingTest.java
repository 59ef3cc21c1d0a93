/*
 * Exercises the rows of the settings screen, opening it each time through
 * FilmsSupport.openFromUserCenter, with the local test server running and the opened screens torn
 * down afterwards. Settings are kept through PreferenceTools, so the screen is reopened to check
 * what leaving it applied. The package manager's shadow controls whether a store app can be found
 * for the rating row.
 */
package com.sohu.sohucinema.films;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.sohu.http.center.tools.CacheUtils;
import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.ui.WebViewActivity;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 设置：移动网络提醒、推送开关、清缓存、意见反馈、去评分 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {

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
	public void settingsRowsWork() throws Exception {
		File cached = new File(CacheUtils.getDataCacheDir(), "cached.bin");
		// mkdirs makes sure the cache directory exists before the file is written.
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// This is 2 MiB plus 10 bytes, and the size row below shows it as "2MB", so the extra
			// bytes do not appear.
			out.write(new byte[2 * 1024 * 1024 + 10]);
		}
		Activity act = FilmsSupport.openFromUserCenter(R.id.settingItem).get();

		act.findViewById(R.id.honeyCombItem).findViewById(R.id.rightToogle).performClick();
		// One click turns the mobile-network reminder off.
		assertFalse(PreferenceTools.isHoneyCombNotify(mApp));

		// 推送开关在离开设置时才生效：关掉则不再登记推送
		act.findViewById(R.id.pushReceiveItem).findViewById(R.id.rightToogle).performClick();
		// Earlier broadcasts are cleared, so the check below only sees what leaving the screen
		// sends.
		shadowOf(mApp).clearBroadcastIntents();
		act.findViewById(R.id.topBarLeftBtn).performClick();
		assertFalse(PreferenceTools.isPushEnabled(mApp));
		// With push turned off, leaving the screen sends no broadcast.
		assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
		assertTrue(act.isFinishing());

		// Reopening gives a fresh screen, and one more click turns push back on.
		act = FilmsSupport.openFromUserCenter(R.id.settingItem).get();
		act.findViewById(R.id.pushReceiveItem).findViewById(R.id.rightToogle).performClick();
		act.findViewById(R.id.topBarLeftBtn).performClick();
		assertTrue(PreferenceTools.isPushEnabled(mApp));
		// The broadcast list was left empty by the previous exit, so index 0 is the first
		// broadcast sent on this exit.
		assertEquals(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, shadowOf(mApp).getBroadcastIntents().get(0).getAction());

		act = FilmsSupport.openFromUserCenter(R.id.settingItem).get();
		TextView cacheSize = (TextView) act.findViewById(R.id.cacheCleanItem).findViewById(R.id.itemContent);
		assertEquals("2MB", cacheSize.getText().toString());
		act.findViewById(R.id.cacheCleanItem).findViewById(R.id.container).performClick();
		// Cleaning both deletes the file and hides the size label; the test polls because this
		// does not finish within the click.
		AppTestSupport.waitUntil("cache cleaned", () -> !cached.exists() && cacheSize.getVisibility() != View.VISIBLE);

		act.findViewById(R.id.feedbackItem).findViewById(R.id.container).performClick();
		Intent feedback = shadowOf(mApp).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
		// The feedback address travels in the extras, and only its path and the start of its query
		// are checked.
		assertTrue(feedback.getExtras().toString(), feedback.getExtras().toString().contains("/feedback?passport="));

		// 去评分：没有应用市场时提示，有则打开本应用的详情页
		shadowOf(mApp).checkActivities(true);
		act.findViewById(R.id.gradeItem).findViewById(R.id.container).performClick();
		assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sohu.sohucinema"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store.example";
		store.activityInfo.name = "store.example.Details";
		// Registering a resolver for the store details intent lets the same click start it.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(market, store);
		act.findViewById(R.id.gradeItem).findViewById(R.id.container).performClick();
		Intent opened = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(market.getData(), opened.getData());
	}
}
