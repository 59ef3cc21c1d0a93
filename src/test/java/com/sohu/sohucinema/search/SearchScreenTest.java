/*
 * Drives the real search screen under Robolectric. setUp starts AppTestSupport's server, launches
 * the app from its launcher intent and follows it to the home page. It then clicks the title bar
 * search button and builds SearchActivity from the intent that click started. Tests act on the
 * input box and on the hot word, suggestion, result and history fragments, which are found by tag
 * and read row by row through their ListView adapters. Background loads are awaited by advancing
 * the main looper with idle and by polling with AppTestSupport.waitUntil. Every activity built is
 * recorded in OPEN, so tearDown can destroy it after deleting search history.
 */
package com.sohu.sohucinema.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;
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
import org.robolectric.android.controller.ActivityController;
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
		// The server is started before anything is launched, since the home page and the search
		// lists are built from its answers.
		AppTestSupport.startServer();
		mApp = RuntimeEnvironment.getApplication();
		// 从首页标题栏的搜索按钮进入
		Activity home = launchToHome();
		home.findViewById(R.id.titlebar_rightbutton1).performClick();
		// Building the activity from the intent the click actually started gives it the same
		// extras and component as the real navigation path.
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		mActivity = open(SearchActivity.class, intent);
		mInput = (EditText) mActivity.findViewById(R.id.txtSearch);
		// 历史页首次（空）读取晚到时会把页面重置回热词：先等它读完
		AppTestSupport.waitUntil("history loaded", () -> !mActivity.getSupportFragmentManager()
				.findFragmentByTag(SearchHistoryListFragment.TAG).getLoaderManager().hasRunningLoaders());
	}

	@After
	public void tearDown() {
		new VideoSystemProviderHelper().deleteAllSearchHistory(mApp);
		closeAll();
	}

	/** 建出的页面在测试结束时关掉：留下的首页仍登记在 UserManager 上，会随之后测试的登录刷新 */
	static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, so its fragments exist and
		// are visible before the test touches them.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		OPEN.add(c);
		return c.get();
	}

	static void closeAll() {
		for (ActivityController<?> c : OPEN) {
			// Activities that a test already destroyed are skipped so destroy is not run twice.
			// The list is then cleared, because OPEN is static and would otherwise carry
			// controllers into the next test.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		OPEN.clear();
	}

	@Test
	public void searchFromHotWordsSuggestionsAndResults() {
		ListView hot = list(SearchHotkeyListFragment.TAG);
		AppTestSupport.waitUntil("hot words", () -> rows(hot) == 10);
		View first = row(hot, 0);
		assertEquals("星际信使", text(first, R.id.hotkey_textView));
		// The rank icons are compared by the resource id each drawable was created from: row 0
		// must use icon_search_no1 and row 9 icon_search_no10.
		assertEquals(R.drawable.icon_search_no1, shadowOf(((ImageView) first.findViewById(R.id.imageButton_hint)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_search_no10, shadowOf(((ImageView) row(hot, 9).findViewById(R.id.imageButton_hint)).getDrawable()).getCreatedFromResId());

		// "+" 只把热词填入输入框
		row(hot, 1).findViewById(R.id.imageButton_add).performClick();
		// Advancing the looper by 400ms runs the work the click posted before the input box is
		// read.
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
		// new char[101] holds 101 NUL characters, which replace turns into 101 letters a. That is
		// one over the limit, so the input_info_max_100 toast is expected instead of a search.
		mInput.setText(new String(new char[101]).replace('\0', 'a'));
		mInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(mApp.getString(R.string.input_info_max_100), ShadowToast.getTextOfLatestToast());

		// 点热词即搜索该词（下拉头不占位置）
		mActivity.findViewById(R.id.btnDelete).performClick();
		idle(400);
		// Index 2 of the hot words is 长城之外; clicking it must both fill the input box and show
		// exactly one result row.
		click(hot, 2);
		ListView result = list(SearchResultListFragment.TAG);
		AppTestSupport.waitUntil("results", () -> shown(SearchResultListFragment.TAG) && rows(result) == 1);
		assertEquals("长城之外", mInput.getText().toString());
		assertEquals("长城之外", text(row(result, 0), R.id.name));

		// 无结果：先是提示头，再是推荐
		type("没有这部片");
		mInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A word with no match gives seven rows. The first row after the list headers must be the
		// no-result header (type 12), and the next row a recommendation of type 11.
		AppTestSupport.waitUntil("no-result rows", () -> rows(result) == 7);
		assertEquals(12, ((ContentModel) result.getAdapter().getItem(result.getHeaderViewsCount())).getTemplateType());
		assertEquals(11, ((ContentModel) result.getAdapter().getItem(result.getHeaderViewsCount() + 1)).getTemplateType());

		// 一行打开影片页
		type("海风");
		mInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppTestSupport.waitUntil("result", () -> rows(result) == 1 && "海风来信".equals(text(row(result, 0), R.id.name)));
		// Earlier start intents, from the launch and the search button, are discarded so the next
		// read returns the intent started by this click.
		shadowOf(mApp).clearNextStartedActivities();
		row(result, 0).findViewById(R.id.search_item_layout).performClick();
		Intent detail = shadowOf(mApp).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail page receives the clicked film as a parcelable ContentModel; 海风来信 carries
		// album id 9002.
		assertEquals(9002, ((ContentModel) detail.getParcelableExtra("EXTRA_VIDEO_DETAIL_CONTENT")).getAlbum_id());

		// 清除回到热词，取消关闭页面
		mActivity.findViewById(R.id.btnDelete).performClick();
		idle(400);
		assertTrue(shown(SearchHotkeyListFragment.TAG));
		mActivity.findViewById(R.id.imgBtnSearch).performClick();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void searchHistory() {
		AppTestSupport.waitUntil("hot words", () -> rows(list(SearchHotkeyListFragment.TAG)) == 10);
		// Each search waits one second after it finishes, so the second 星际信使 search has the latest
		// time and the word still appears only once.
		search("星际信使");
		search("海风来信");
		search("星际信使");

		// 点空输入框：历史，新的在前，每词一次；“清空”行不可选
		ListView history = openHistory();
		assertEquals("[星际信使, 海风来信]", words(history).toString());
		// The last adapter item is the clear-all row, and the adapter reports it as not enabled.
		assertFalse(history.getAdapter().isEnabled(history.getAdapter().getCount() - 1));

		// 点一条即搜索它
		click(history, 1);
		ListView result = list(SearchResultListFragment.TAG);
		AppTestSupport.waitUntil("results", () -> shown(SearchResultListFragment.TAG) && rows(result) == 1
				&& "海风来信".equals(text(row(result, 0), R.id.name)));
		assertEquals("海风来信", mInput.getText().toString());
		waitHistory("海风来信");
		pause();

		// "+" 把词填入输入框
		history = openHistory();
		assertEquals("[海风来信, 星际信使]", words(history).toString());
		// The add button on a history row only copies the word into the input box; the screen
		// returns to hot words and no search runs.
		row(history, 1).findViewById(R.id.lblAdd).performClick();
		idle(400);
		assertEquals("星际信使", mInput.getText().toString());
		assertTrue(shown(SearchHotkeyListFragment.TAG));

		// 删除一条，再全部清空回到热词
		ListView again = openHistory();
		// Row 0 is 海风来信, so deleting it must leave only 星际信使.
		row(again, 0).findViewById(R.id.imageButton_delete).performClick();
		AppTestSupport.waitUntil("one word left", () -> "[星际信使]".equals(words(again).toString()));
		// The clear-all row is built through getView at the adapter's last position, so its
		// clearall button can be clicked even though it is not counted among the data rows.
		again.getAdapter().getView(again.getAdapter().getCount() - 1, null, again).findViewById(R.id.clearall).performClick();
		AppTestSupport.waitUntil("hot words again", () -> shown(SearchHotkeyListFragment.TAG));
		assertFalse(new VideoSystemProviderHelper().isSearchHistoryExist(mApp));
	}

	// ---- helpers ----

	/** 点输入框、输入、按键盘的搜索键，等结果出来；再过一秒，下一次的搜索时间更晚 */
	private void search(String word) {
		// Clearing the input first means each search starts from an empty box, whatever word the
		// previous search left in it.
		mActivity.findViewById(R.id.btnDelete).performClick();
		mInput.requestFocus();
		type(word);
		mInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView result = list(SearchResultListFragment.TAG);
		AppTestSupport.waitUntil("results of " + word, () -> shown(SearchResultListFragment.TAG) && rows(result) > 0
				&& word.equals(text(row(result, 0), R.id.name)));
		waitHistory(word);
		pause();
	}

	/** 历史由后台写入、CursorLoader 重读：等它把此词列在最前，否则点输入框时收到旧列表（空的会重置回热词） */
	private void waitHistory(String word) {
		ListView history = list(SearchHistoryListFragment.TAG);
		AppTestSupport.waitUntil("history of " + word, () -> rows(history) > 0 && word.equals(words(history).get(0)));
	}

	/** 搜索时间记到秒（取真实时钟），隔一秒再搜 */
	private static void pause() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// The interrupt flag is set again, so an interruption during the sleep is not lost.
			Thread.currentThread().interrupt();
		}
	}

	/** 清除输入框后点它：有历史时显示历史 */
	private ListView openHistory() {
		mActivity.findViewById(R.id.btnDelete).performClick();
		idle(400);
		mInput.requestFocus();
		// Robolectric 的 Activity.getCurrentFocus 只返回测试设定的视图
		shadowOf(mActivity).setCurrentFocus(mInput);
		ListView history = list(SearchHistoryListFragment.TAG);
		AppTestSupport.waitUntil("history", () -> shown(SearchHistoryListFragment.TAG) && rows(history) > 0);
		idle(600);
		return history;
	}

	private static List<String> words(ListView history) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < rows(history); i++) {
			words.add(text(row(history, i), R.id.lblTvName));
		}
		return words;
	}

	/** 像桌面那样启动应用，等闪屏过去，返回建好的首页 */
	static Activity launchToHome() {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent is resolved at run time, and the activity class is loaded by name
		// from it, so the first screen's class does not appear in the test.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
			Intent[] next = new Intent[1];
			// A one-element array is used because the lambda cannot assign a local variable. The
			// condition stores the started intent as it checks it, and the intent is then used to
			// build the home page.
			AppTestSupport.waitUntil("the home page", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
			return open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
		} catch (ClassNotFoundException e) {
			// A missing class fails the test as an assertion error instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	private void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs every task that becomes due in that
		// time.
		shadowOf(mActivity.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 输入文字并等过联想的 300ms 延时 */
	private void type(String text) {
		mInput.setText(text);
		idle(400);
	}

	private boolean shown(String tag) {
		android.support.v4.app.Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment that is absent, or present but hidden, both count as not shown.
		return f != null && f.isVisible();
	}

	private ListView list(String tag) {
		// The fragment must exist and have a view; otherwise this throws NullPointerException.
		return (ListView) mActivity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
	}

	private static int rows(ListView list) {
		// Counts only data rows: for example, an adapter count of 9 with one header and one footer
		// gives 7. A list without an adapter counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int index) {
		int pos = list.getHeaderViewsCount() + index;
		// Asks the adapter for a fresh view (no convertView) at the header-shifted position, so
		// rows can be read whether or not they are on screen.
		return list.getAdapter().getView(pos, null, list);
	}

	private static void click(ListView list, int index) {
		int pos = list.getHeaderViewsCount() + index;
		// Passes the header-shifted position and its item id, the same values ListView gives its
		// click listener for that row.
		list.performItemClick(row(list, index), pos, list.getAdapter().getItemId(pos));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
