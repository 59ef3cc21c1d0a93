/*
 * Shared Robolectric steps for detail-page tests. network sets the shadow ConnectivityManager's
 * active network. login and logout drive LoginController and poll UserManager until the session
 * appears or disappears. open builds a VideoDetailActivity for an album id and records its
 * controller in sOpen; the remaining helpers read or poke that page's view tree. sOpen and the
 * UserManager singleton outlive a single test, so tests call closeAll and then logout in tearDown,
 * and open must come before any helper that takes the activity.
 */
package com.sohu.sohucinema.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.player.PlayDashboard;
import com.sohu.sohucinema.ui.player.PlayerView;
import com.sohu.sohucinema.ui.player.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** 影片页测试的公用步骤：网络、登录、打开影片页、代替 SurfaceView 创建画面 */
final class DetailPage {

	/**
	 * Controllers of every page opened through open; closeAll destroys the ones still alive and
	 * then empties the list, so it holds pages only until the next closeAll.
	 */
	private static final List<ActivityController<?>> sOpen = new ArrayList<ActivityController<?>>();

	private DetailPage() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** type 为 ConnectivityManager.TYPE_WIFI / TYPE_MOBILE；-1 表示断网 */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type gives a null NetworkInfo, leaving no active network (offline). Otherwise
		// it gives a connected info of that type, e.g. TYPE_MOBILE to provoke the mobile-data
		// prompts.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** 经由应用的登录请求登录 */
	static UserSessionModel login(String passport, String password) {
		new LoginController(app()).doLogin(passport, password);
		// The login request finishes asynchronously, so the session is read only after waitUntil
		// sees isLogin become true.
		AppTestSupport.waitUntil("login", () -> UserManager.getInstance().isLogin());
		return UserManager.getInstance().getmUserSession();
	}

	/** 销毁打开过的影片页：否则它们留在 UserManager 的监听里，后面的测试每次登录登出都会触发它们的请求 */
	static void closeAll() {
		for (ActivityController<?> c : sOpen) {
			// Pages already destroyed, e.g. finished by a test, are skipped so none is driven
			// through destroy a second time.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		sOpen.clear();
	}

	static void logout() {
		UserSessionModel s = UserManager.getInstance().getmUserSession();
		// With no session there is nothing to log out and no wait, so calling this after a
		// guest-only test does nothing.
		if (s != null) {
			new LoginController(app()).doLogout(s.getPassport(), s.getAuth_token());
			AppTestSupport.waitUntil("logout", () -> UserManager.getInstance().getmUserSession() == null);
		}
	}

	static ActivityController<VideoDetailActivity> open(long aid) {
		Intent intent = new Intent(app(), VideoDetailActivity.class);
		intent.putExtra("EXTRA_ALBUM_ID", aid);
		// setup() runs the activity through create, start and resume; the album id travels as the
		// long extra EXTRA_ALBUM_ID.
		ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
		sOpen.add(c);
		// The page counts as opened only once its list has an adapter, which the helpers reading
		// rows need.
		AppTestSupport.waitUntil("detail list", () -> ((ListView) c.get().findViewById(R.id.listView)).getAdapter() != null);
		return c;
	}

	static PlayerView player(VideoDetailActivity a) {
		return (PlayerView) a.findViewById(R.id.player);
	}

	/** 等到以 title 为题开始播放；其间有新的 VideoView 等画面时，代替系统回调 surfaceCreated */
	static void play(VideoDetailActivity a, String title) {
		// Each poll first fires surfaceCreated on a VideoView's fake holder when holder finds one
		// waiting, because the fake surface never calls back by itself. The poll succeeds once the
		// shown title equals title and the loading view is not visible.
		AppTestSupport.waitUntil("playing " + title, () -> {
			ShadowSurfaceView.FakeSurfaceHolder h = holder(a);
			if (h != null) {
				// Iterates over a copy, so callbacks added or removed during surfaceCreated do not
				// disturb the loop.
				for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) {
					cb.surfaceCreated(h);
				}
			}
			return title.equals(title(a)) && a.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE;
		});
	}

	private static ShadowSurfaceView.FakeSurfaceHolder holder(VideoDetailActivity a) {
		VideoView vv = (VideoView) find(player(a), v -> v instanceof VideoView);
		ShadowSurfaceView.FakeSurfaceHolder h = vv == null ? null : ((ShadowSurfaceView) Shadow.extract(vv)).getFakeSurfaceHolder();
		// Returns null unless the holder has callbacks and the VideoView reports isReleased; only
		// in that case does play send surfaceCreated.
		return h != null && !h.getCallbacks().isEmpty() && vv.isReleased() ? h : null;
	}

	static String title(VideoDetailActivity a) {
		TextView t = (TextView) a.findViewById(R.id.playTitle);
		// Null when the page has no playTitle view.
		return t == null ? null : t.getText().toString();
	}

	/** 影片页列表第 i 行（含表头）里显示的文字 */
	static String rowText(VideoDetailActivity a, int i) {
		// The row is built anew from the adapter with no convertView and never attached, so its
		// text is read even when the row is off-screen; e.g. row 2 is the strip that clickStrip
		// uses.
		ListView list = (ListView) a.findViewById(R.id.listView);
		StringBuilder sb = new StringBuilder();
		texts(list.getAdapter().getView(i, null, list), sb);
		return sb.toString();
	}

	/**
	 * Depth-first walk that appends each visible TextView's text followed by a space. An
	 * AdapterView with an adapter is expanded by building every item through its adapter, in
	 * adapter order, instead of walking its children; other ViewGroups are walked child by child.
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> n = (AdapterView<?>) v;
			for (int i = 0; i < n.getAdapter().getCount(); i++) {
				texts(n.getAdapter().getView(i, null, n), sb);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** 点系列/推荐条（列表第 2 行）里名为 name 的影片 */
	static void clickStrip(VideoDetailActivity a, String name) {
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The first AdapterView found inside row 2 is taken as the strip. Its items are built
		// through the adapter, and the first one whose visible text contains name is clicked.
		AdapterView<?> strip = (AdapterView<?>) find(list.getAdapter().getView(2, null, list), v -> v instanceof AdapterView);
		for (int i = 0; i < strip.getAdapter().getCount(); i++) {
			View item = strip.getAdapter().getView(i, null, strip);
			StringBuilder sb = new StringBuilder();
			texts(item, sb);
			if (sb.toString().contains(name)) {
				item.performClick();
				return;
			}
		}
		// Fails the test when no strip item contains name.
		throw new AssertionError(name + " not in strip");
	}

	static String url(VideoDetailActivity a) {
		VideoView vv = (VideoView) find(player(a), v -> v instanceof VideoView);
		// Null when the player holds no VideoView.
		return vv == null ? null : vv.getCurrentUrl();
	}

	static PlayDashboard board(VideoDetailActivity a) {
		return (PlayDashboard) find(player(a), v -> v instanceof PlayDashboard);
	}

	/**
	 * getDeclaredField looks only at the object's own class, not its superclasses. The value is
	 * cast to View, and a missing field or access failure becomes an AssertionError.
	 */
	static View field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (View) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 在视图的 x 处点一下（按下、抬起） */
	static void tap(View v, float x) {
		// Taps at mid-height: DOWN at time 0 and UP at 10 ms, then 100 ms of main-looper time so
		// posted click work runs. x is in view coordinates, e.g. width * 3 / 4 taps three quarters
		// along.
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs every task due in that span, which
		// is how tests pass minutes of playback instantly.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Pre-order depth-first search that tests v itself first and returns the first match, or null
	 * when nothing in the tree matches.
	 */
	static View find(View v, Predicate<View> p) {
		if (p.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), p);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static View withText(View root, String text) {
		// Matches text by substring among shown views only, so hidden text in the same tree is
		// ignored.
		return find(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text));
	}
}
