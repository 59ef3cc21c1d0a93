/*
 * Static helpers for the browse tests. open builds activities and records them in OPEN, and next
 * polls started intents for a given class. list, rows, row and laidOut read ListView contents;
 * texts and findText walk view trees. pull fakes a pull-down gesture, and serverDown and
 * serverLock act on StandInServer. tearDown destroys every recorded activity that is still alive,
 * logs out if needed and starts the server again.
 */
package com.sohu.sohucinema.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** 浏览测试公用：打开页面、等下一个页面、读列表；结束时关页面并登出 */
final class Browse {

	/**
	 * Static, so it is shared by every test in the process; tearDown empties it.
	 */
	static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();

	private Browse() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		OPEN.add(c);
		return c;
	}

	/** 像桌面那样启动闪屏 */
	static SplashActivity splash() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// Clears earlier started intents, so next sees only the ones that follow this launch.
		drain();
		return open(SplashActivity.class, launch).get();
	}

	static void drain() {
		// Empty body: each call to getNextStartedActivity removes one intent.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
	}

	/** 等下一个被启动的页面 */
	static Intent next(Class<?> cls) {
		Intent[] got = new Intent[1];
		AppTestSupport.waitUntil(cls.getSimpleName(), () -> {
			Intent i;
			// Intents for other classes are consumed and dropped while searching, so they are gone
			// for any later check.
			while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					got[0] = i;
					return true;
				}
			}
			return false;
		});
		return got[0];
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	/** 列表里的数据行数（不算下拉头和footer） */
	static int rows(ListView l) {
		// Zero while no adapter is set; a count of 12 with one header and one footer gives 10.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static void waitRows(ListView l, int atLeast) {
		AppTestSupport.waitUntil(atLeast + " rows", () -> rows(l) >= atLeast);
	}

	/** 建出第 row 个数据行的视图 */
	static View row(ListView l, int row) {
		// row is a data index, so the header count is added to reach the adapter position.
		return l.getAdapter().getView(row + l.getHeaderViewsCount(), null, l);
	}

	/** 排好一行，使其中的横向列表建出子项 */
	static View laidOut(ListView list, int index) {
		View v = row(list, index);
		// Measured at an exact 480 px width with unlimited height, then laid out at the measured
		// height, so horizontal lists inside the row build their children.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, 480, v.getMeasuredHeight());
		return v;
	}

	/** 视图中显示的文字（跳过不可见的分支） */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Each visible TextView adds its text and a '|', e.g. "A|B|"; an empty text adds just
			// the bar.
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	static View findText(View v, String text) {
		// A contains match; unlike texts, hidden views are not skipped.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static void login() {
		new LoginController(app()).doLogin("alice@standin.example", "alice123");
		AppTestSupport.waitUntil("login", () -> UserManager.getInstance().isLogin());
	}

	/** 停掉替身服务器，让请求失败 */
	static void serverDown() {
		StandInServer.stop();
	}

	/** 在列表顶部下拉并松手 */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves to 200 and then 600, and up at 600: a 590 px drag over 150 ms at x
		// 100.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** 替身服务器处理请求时持有的锁 */
	static Object serverLock() {
		try {
			// The private static LOCK field is read by reflection, so a test can synchronize on
			// the same object.
			java.lang.reflect.Field f = StandInServer.class.getDeclaredField("LOCK");
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void tearDown() {
		for (ActivityController<?> c : OPEN) {
			// Skips controllers whose activity the test has already destroyed.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		OPEN.clear();
		if (UserManager.getInstance().isLogin()) {
			UserManager.getInstance().updateSohuUser(null, UserManager.UpdateType.LOGOUT_TYPE);
		}
		// Starts the server again in case serverDown stopped it, and reloads its data.
		AppTestSupport.startServer();
	}
}
