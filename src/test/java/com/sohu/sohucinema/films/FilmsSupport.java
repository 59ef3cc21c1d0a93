/*
 * Shared helpers for the films and settings tests: logging in, opening a screen from the user
 * centre, finding the visible list, reading its rows, and driving paging and pull-to-refresh. Each
 * activity opened through openFromUserCenter, including the user centre itself, is recorded in
 * sOpen so that logout can tear it down before it clears the session. Lists are read through their
 * HeaderViewListAdapter. Data rows come from the wrapped adapter as freshly built views, while the
 * pull-down header and the paging footer come from the outer adapter's first and last positions.
 */
package com.sohu.sohucinema.films;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.ui.UserCenterActivity;
import com.sohu.sohucinema.util.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 本区测试公用：登录、从个人中心打开一行、读列表行文字、翻页与下拉刷新 */
final class FilmsSupport {

	/**
	 * Controllers opened by openFromUserCenter, kept in opening order and emptied by logout.
	 */
	private static final List<ActivityController<?>> sOpen = new ArrayList<ActivityController<?>>();

	private FilmsSupport() {
	}

	static void login(String passport, String pwd) {
		new LoginController(RuntimeEnvironment.getApplication()).doLogin(passport, pwd);
		// doLogin finishes asynchronously, so the helper polls until UserManager reports a login.
		AppTestSupport.waitUntil("login", () -> UserManager.getInstance().isLogin());
	}

	/** 销毁打开过的界面（它们在 UserManager 里登记了监听，留着会被后面的测试的登录登出触发），再登出 */
	static void logout() {
		for (ActivityController<?> c : sOpen) {
			// Screens that are already destroyed are skipped; the others go through pause, stop
			// and destroy in lifecycle order.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		sOpen.clear();
		// With no session this step does nothing, so tearDown also works for tests that never
		// logged in.
		if (UserManager.getInstance().getmUserSession() != null) {
			UserManager.getInstance().updateSohuUser(null, UserManager.UpdateType.LOGOUT_TYPE);
		}
	}

	/** 像首页那样打开个人中心，点其中一行，返回被打开的界面 */
	static ActivityController<? extends Activity> openFromUserCenter(int rowId) {
		// setup brings the user centre to the resumed, visible state before any row is clicked.
		ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class).setup();
		sOpen.add(centre);
		Activity center = centre.get();
		// 个人中心的行有防连点间隔，其记下的时间是静态的，会从上一个测试留下来
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		try {
			// Setting CommonUtils.sLastClickTime to 0 makes the click below count as a first
			// click; if the field cannot be found, the test fails with AssertionError.
			Field last = CommonUtils.class.getDeclaredField("sLastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		center.findViewById(rowId).findViewById(R.id.container).performClick();
		// Robolectric records started activities without launching them, so the helper builds the
		// named class itself from the same intent.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> opened = Robolectric.buildActivity(cls, next).setup();
			sOpen.add(opened);
			return opened;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 当前可见的列表 */
	static ListView list(Activity act) {
		return find(act.getWindow().getDecorView(), ListView.class);
	}

	/** 切到另一个标签后，等它的列表（不同于 old）显示出 count 行 */
	static ListView waitList(Activity act, ListView old, int count) {
		ListView[] found = new ListView[1];
		// The one-element array lets the lambda hand back the list it found. A list equal to old
		// is rejected, so the previous tab's list is skipped while it is still visible; a null old
		// accepts any list.
		AppTestSupport.waitUntil("list of " + count, () -> (found[0] = list(act)) != null && found[0] != old
				&& rowCount(found[0]) == count);
		return found[0];
	}

	static <T extends View> T find(View view, Class<T> cls) {
		// isShown also checks every ancestor, so a ListView inside a hidden tab is passed over and
		// the search continues.
		if (cls.isInstance(view) && view.isShown()) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 各数据行里可见文字，用 " | " 连接 */
	static List<String> rows(ListView list) {
		// The cast holds because these lists wrap their adapter to add a header and a footer.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Only the wrapped adapter's positions are read, so the header and footer never appear as
		// rows.
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			// For example, a row with visible texts "A" and "B" and an empty third text becomes "A
			// | B".
			rows.add(String.join(" | ", texts(adapter.getWrappedAdapter().getView(i, null, list))));
		}
		return rows;
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Views from getView with no convertView are not attached to a window, so isShown would be
		// false for them; each view's own visibility is checked instead, and empty TextViews are
		// dropped.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	static int rowCount(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View footer(ListView list) {
		// The outer adapter's last position is the footer, and HeaderViewListAdapter returns the
		// footer view itself there, so clicks and visibility checks act on the live footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** 页脚显示“更多” */
	static boolean hasMore(ListView list) {
		return footer(list).findViewById(R.id.retry_textview).getVisibility() == View.VISIBLE;
	}

	/** 点页脚“更多”，等到页脚不再显示加载中 */
	static void loadMore(ListView list) {
		View footer = footer(list);
		footer.performClick();
		// The same footer instance is polled until its loading layout is hidden.
		AppTestSupport.waitUntil("next page", () -> footer.findViewById(R.id.loading_layout).getVisibility() != View.VISIBLE);
	}

	/** 在列表顶部下拉到松手刷新 */
	static void pullToRefresh(ListView list) {
		// Event times must increase, so the three events are spaced 10 ms apart from the current
		// uptime.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Dragging from y 10 to y 2000 makes a 1990-pixel pull, long enough that the release
		// starts a refresh, which the assertion below checks.
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 2000, 0));
		assertTrue("refresh started", refreshing(list));
	}

	/** 下拉头显示加载中：刷新的回答还没到 */
	static boolean refreshing(ListView list) {
		// Position 0 of the outer adapter is the pull-down header, returned as the live view.
		return list.getAdapter().getView(0, null, list).findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.VISIBLE;
	}

	/** 遮罩上的文字（空列表或登录提示），遮罩隐藏时为 null */
	static String maskText(Activity act) {
		View mask = find(act.getWindow().getDecorView(), com.sohu.sohucinema.ui.widget.ErrorMaskView.class);
		// The mask's message is read from its subTitle view.
		return mask == null ? null : ((TextView) mask.findViewById(R.id.subTitle)).getText().toString();
	}
}
