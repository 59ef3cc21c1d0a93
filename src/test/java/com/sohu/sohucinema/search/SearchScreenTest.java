package com.sohu.sohucinema.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.ui.SearchActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.fragment.SearchHistoryListFragment;
import com.sohu.sohucinema.ui.fragment.SearchHotkeyListFragment;
import com.sohu.sohucinema.ui.fragment.SearchRelateListFragment;
import com.sohu.sohucinema.ui.fragment.SearchResultListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 搜索页：热词、联想、搜索结果、无结果提示、打开影片；搜索历史 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

	private Application mApp;
	private SearchActivity mActivity;
	private EditText mInput;

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		mApp = RuntimeEnvironment.getApplication();
		// 手机上是触摸模式：清除焦点后输入框不会自动重新得到焦点
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		// 从首页标题栏的搜索按钮进入
		Activity home = launchToHome();
		home.findViewById(R.id.titlebar_rightbutton1).performClick();
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		mActivity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		mInput = (EditText) mActivity.findViewById(R.id.txtSearch);
	}

	@After
	public void tearDown() {
		new com.sohu.sohucinema.provider.VideoSystemProviderHelper().deleteAllSearchHistory(mApp);
	}

	@Test
	public void searchFromHotWordsSuggestionsAndResults() {
		ListView hot = list(SearchHotkeyListFragment.TAG);
		AppTestSupport.waitUntil("hot words", () -> rows(hot) == 10);
		View first = row(hot, 0);
		assertEquals("星际信使", text(first, R.id.hotkey_textView));
		assertEquals(R.drawable.icon_search_no1, shadowOf(((ImageView) first.findViewById(R.id.imageButton_hint)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_search_no10, shadowOf(((ImageView) row(hot, 9).findViewById(R.id.imageButton_hint)).getDrawable()).getCreatedFromResId());

		// "+" 只把热词填入输入框
		row(hot, 1).findViewById(R.id.imageButton_add).performClick();
		idle(400);
		assertEquals("小狐狸的冬天", mInput.getText().toString());
		assertTrue(shown(SearchHotkeyListFragment.TAG));
		mActivity.findViewById(R.id.btnDelete).performClick();
		idle(400);
		assertEquals("", mInput.getText().toString());

		// 点输入框（尚无历史，仍是热词）后输入，给出联想
		mInput.requestFocus();
		idle(400);
		assertTrue(shown(SearchHotkeyListFragment.TAG));
		mInput.setText("星际");
		ListView relate = list(SearchRelateListFragment.TAG);
		AppTestSupport.waitUntil("suggestions", () -> shown(SearchRelateListFragment.TAG) && rows(relate) == 2);
		assertEquals("星际信使", text(row(relate, 0), R.id.name));

		// 空白与超长不搜索
		mInput.setText("   ");
		mInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(mApp.getString(R.string.input_info_empty), ShadowToast.getTextOfLatestToast());
		mInput.setText(new String(new char[101]).replace('\0', 'a'));
		mInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(mApp.getString(R.string.input_info_max_100), ShadowToast.getTextOfLatestToast());

		// 点热词即搜索该词（下拉头不占位置）
		mActivity.findViewById(R.id.btnDelete).performClick();
		idle(400);
		click(hot, 2);
		ListView result = list(SearchResultListFragment.TAG);
		AppTestSupport.waitUntil("results", () -> shown(SearchResultListFragment.TAG) && rows(result) == 1);
		assertEquals("长城之外", mInput.getText().toString());
		assertEquals("长城之外", text(row(result, 0), R.id.name));

		// 无结果：先是提示头，再是推荐
		mInput.setText("没有这部片");
		mInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppTestSupport.waitUntil("no-result rows", () -> rows(result) == 7);
		assertEquals(12, ((ContentModel) result.getAdapter().getItem(result.getHeaderViewsCount())).getTemplateType());
		assertEquals(11, ((ContentModel) result.getAdapter().getItem(result.getHeaderViewsCount() + 1)).getTemplateType());

		// 一行打开影片页
		mInput.setText("海风");
		mInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppTestSupport.waitUntil("result", () -> rows(result) == 1 && "海风来信".equals(text(row(result, 0), R.id.name)));
		shadowOf(mApp).clearNextStartedActivities();
		row(result, 0).findViewById(R.id.search_item_layout).performClick();
		Intent detail = shadowOf(mApp).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(9002, ((ContentModel) detail.getParcelableExtra("EXTRA_VIDEO_DETAIL_CONTENT")).getAlbum_id());

		// 清除回到热词，取消关闭页面
		mActivity.findViewById(R.id.btnDelete).performClick();
		idle(400);
		System.out.println("DBG focus=" + mInput.isFocused() + " touch=" + mInput.isInTouchMode() + " btn=" + ((TextView) mActivity.findViewById(R.id.imgBtnSearch)).getText() + " hot=" + shown(SearchHotkeyListFragment.TAG) + " hist=" + shown(SearchHistoryListFragment.TAG));
		assertTrue(shown(SearchHotkeyListFragment.TAG));
		mActivity.findViewById(R.id.imgBtnSearch).performClick();
		assertTrue(mActivity.isFinishing());
	}

	// ---- helpers ----

	/** 像桌面那样启动应用，等闪屏过去，返回建好的首页 */
	static Activity launchToHome() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
			Intent[] next = new Intent[1];
			AppTestSupport.waitUntil("the home page", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
			return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void idle(long ms) {
		shadowOf(mActivity.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private boolean shown(String tag) {
		android.support.v4.app.Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible();
	}

	private ListView list(String tag) {
		return (ListView) mActivity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int index) {
		int pos = list.getHeaderViewsCount() + index;
		return list.getAdapter().getView(pos, null, list);
	}

	private static void click(ListView list, int index) {
		int pos = list.getHeaderViewsCount() + index;
		list.performItemClick(row(list, index), pos, list.getAdapter().getItemId(pos));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
