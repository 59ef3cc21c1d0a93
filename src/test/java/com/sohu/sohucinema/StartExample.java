/*
 * Starts the app as a launcher would and prints the rows its home list shows. launchToHome builds
 * the activity named in the manifest's launch intent and waits for the next activity it starts. It
 * builds that one too, then waits until its visible ListView holds data rows. rows inflates each
 * data row through the adapter, and collectTexts walks the row for visible text. Nothing is
 * asserted beyond the two waits succeeding.
 */
package com.sohu.sohucinema;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** 启动示例：起替身服务器，像桌面那样启动应用，等闪屏过去，打印首页显示的内容 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		Activity home = launchToHome();
		ListView list = findList(home.getWindow().getDecorView());
		System.out.println("首页：");
		for (String line : rows(list)) {
			System.out.println("  " + line);
		}
	}

	/** 按清单里的启动入口启动，返回闪屏之后打开的首页 */
	static Activity launchToHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The splash class comes from the launch intent rather than a fixed class, so the test
		// follows whatever the manifest marks as the launcher.
		Class<? extends Activity> splash = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(splash, launch).setup();
		// A one-element array, because the lambda may only capture effectively final locals; it
		// keeps the intent the condition found.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so it has to be stored at the
		// moment it is seen.
		AppTestSupport.waitUntil("the home page", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		Class<? extends Activity> homeClass = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(homeClass, next[0]).setup().get();
		AppTestSupport.waitUntil("the home rows", () -> {
			ListView list = findList(home.getWindow().getDecorView());
			// Data exists only when the count exceeds headers plus footers. For example, one
			// header, one footer and a count of 2 still means an empty list.
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		});
		return home;
	}

	static ListView findList(View view) {
		// Only a shown list counts, so hidden lists elsewhere in the tree are skipped; the first
		// match in depth-first order wins.
		if (view instanceof ListView && view.isShown()) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 每一行里的文字，用适配器逐行建出视图来读 */
	static List<String> rows(ListView list) {
		List<String> lines = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Skips header positions at the start and footer positions at the end. With 1 header, 1
		// footer and a count of 5, positions 1 to 3 are read.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			List<String> texts = new ArrayList<String>();
			collectTexts(adapter.getView(i, null, list), texts);
			// LinkedHashSet drops repeated texts but keeps the order they were first seen, so a
			// label that appears in several views of a row prints once.
			texts = new ArrayList<String>(new LinkedHashSet<String>(texts));
			if (!texts.isEmpty()) {
				lines.add(String.join(" | ", texts));
			}
		}
		return lines;
	}

	static void collectTexts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		// Adapter-backed views are read through their adapter rather than their children, since
		// children may not be built without layout. The else branch keeps a view from being walked
		// both ways.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> nested = (AdapterView<?>) view;
			// 焦点图的适配器数目近乎无穷，只取前面一轮
			for (int i = 0; i < Math.min(nested.getAdapter().getCount(), 20); i++) {
				collectTexts(nested.getAdapter().getView(i, null, nested), out);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}
}
