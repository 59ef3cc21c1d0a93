/*
 * Walks the filter screen from end to end. It finds the 筛选 > link in a home section row and opens
 * FilterConditionActivity from the intent it starts. It then checks the preselected conditions,
 * the two-film rows and paging through the footer, including a failed load and its retry.
 * Pull-to-refresh, the summary strip, the floating condition panel and opening a film come last.
 * Helpers read the list directly: position 1 of the list's own adapter is the condition header,
 * and its last position is the footer. Rows of the wrapped FilterAdapter each hold up to two
 * films.
 */
package com.sohu.sohucinema.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.ui.FilterConditionActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.adapter.FilterAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.server.StandInServer;

/** 筛选页：从首页栏目的“筛选”进入，预选条件、两列影片、翻页、下拉刷新、换条件、摘要条与浮层、打开影片 */
@RunWith(RobolectricTestRunner.class)
public class FilterScreenTest {

	/**
	 * Set by the test before any helper below reads them.
	 */
	private Activity mActivity;
	private ListView mList;

	@After
	public void tearDown() {
		SearchScreenTest.closeAll();
	}

	@Test
	public void filterFromSectionMore() {
		AppTestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		Activity home = SearchScreenTest.launchToHome();
		View[] more = new View[1];
		AppTestSupport.waitUntil("the section's 筛选 link", () -> {
			// Section rows are rebuilt from the adapter, since the link may lie outside the
			// laid-out views; the loop stops at the first match.
			ListView rows = (ListView) find(home.getWindow().getDecorView(), v -> v instanceof ListView && v.isShown());
			for (int i = 0; more[0] == null && rows != null && rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
				more[0] = find(rows.getAdapter().getView(i, null, rows), v -> v instanceof TextView && "筛选 >".equals(((TextView) v).getText().toString()));
			}
			return more[0] != null;
		});
		more[0].performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		mActivity = SearchScreenTest.open(FilterConditionActivity.class, intent);
		mList = (ListView) mActivity.findViewById(R.id.listView);
		FilterAdapter films = (FilterAdapter) adapterOf(mList);

		// 栏目给的 cat=动作、sort=最新 已选中；动作片 6 部，两部一行，一页放完
		AppTestSupport.waitUntil("filtered films", () -> films.getCount() == 3);
		// Five condition rows: row 0 shows the category, row 4 the sort.
		assertEquals(5, rowsOf(header()).size());
		assertEquals("动作", checked(header(), 0));
		assertEquals("最新", checked(header(), 4));
		assertEquals("星际信使2, 龙门快递", names(0));

		// 换成“全部”：从第 1 页重来，16 部分三页，翻到底后不再有“更多”
		rowsOf(header()).get(0).getChildAt(0).performClick();
		// Also needs the first row to change, so the 3 rows left from the action filter cannot
		// pass as page 1.
		AppTestSupport.waitUntil("page 1", () -> films.getCount() == 3 && !"星际信使2, 龙门快递".equals(names(0)));
		String firstRow = names(0);
		loadMore();
		// Pages add 3 rows each, so 16 films make 3, 6, then 8 rows, the last page holding 4
		// films.
		AppTestSupport.waitUntil("page 2", () -> films.getCount() == 6);
		// 服务器不通时加载更多失败：已有的两页留着，footer 显示“重试”；再点取第 3 页
		StandInServer.stop();
		loadMore();
		// The loading view hiding marks the failed attempt as finished.
		AppTestSupport.waitUntil("load-more failed", () -> footer().findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		assertEquals(6, films.getCount());
		assertEquals(app.getString(R.string.retry), ((TextView) footer().findViewById(R.id.retry_textview)).getText().toString());
		AppTestSupport.startServer();
		loadMore();
		AppTestSupport.waitUntil("page 3", () -> films.getCount() == 8);
		// After the last page, the retry text is hidden, so no further page is offered.
		assertEquals(View.GONE, footer().findViewById(R.id.retry_textview).getVisibility());

		// 下拉刷新回到第 1 页
		pull();
		// Refresh replaces the rows with page 1 alone.
		AppTestSupport.waitUntil("refreshed", () -> films.getCount() == 3);
		assertEquals(firstRow, names(0));

		// 滚过条件区：摘要条列出非“全部”的选择；点它出浮层，在浮层里换条件
		mList.setSelection(3);
		View strip = mActivity.findViewById(R.id.containerSelectedContainer);
		AppTestSupport.waitUntil("summary strip", () -> strip.getVisibility() == View.VISIBLE);
		assertEquals("最新", ((TextView) ((ViewGroup) strip).getChildAt(0)).getText().toString());
		strip.performClick();
		ViewGroup drift = (ViewGroup) mActivity.findViewById(R.id.driftConditionContainer);
		assertEquals(View.VISIBLE, drift.getVisibility());
		// The third button of the panel's first row picks 喜剧, and the panel closes on the pick.
		rowsOf(drift).get(0).getChildAt(2).performClick();
		assertEquals(View.GONE, drift.getVisibility());
		// Two comedies fill row 0 and leave 笑傲职场 alone in row 1.
		AppTestSupport.waitUntil("comedies", () -> films.getCount() == 2 && names(1).equals("笑傲职场"));
		assertEquals("喜剧", checked(header(), 0));

		// 点影片打开影片页
		shadowOf(app).clearNextStartedActivities();
		// Row 1 holds one film; its first slot is album 9005.
		adapterOf(mList).getView(1, null, mList).findViewById(R.id.channel_item_first).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(9005, ((ContentModel) detail.getParcelableExtra("EXTRA_VIDEO_DETAIL_CONTENT")).getAlbum_id());
	}

	private View footer() {
		// The last position of the list's own adapter is the footer.
		return mList.getAdapter().getView(mList.getAdapter().getCount() - 1, null, mList);
	}

	private void loadMore() {
		// The footer must show its retry text before a tap loads more.
		assertEquals(View.VISIBLE, footer().findViewById(R.id.retry_textview).getVisibility());
		footer().performClick();
	}

	/** 在列表顶部往下拖再松手 */
	private void pull() {
		// All three events share one down time, so the list treats them as a single drag.
		long t = SystemClock.uptimeMillis();
		mList.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Moves from y 10 to 400, a 390 pixel pull from the top.
		mList.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		mList.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	private ViewGroup header() {
		return (ViewGroup) mList.getAdapter().getView(1, null, mList);
	}

	/**
	 * Collects the RadioGroups in layout order, so indexes match the rows on screen.
	 */
	private static List<RadioGroup> rowsOf(ViewGroup panel) {
		List<RadioGroup> rows = new ArrayList<RadioGroup>();
		collect(panel, rows);
		return rows;
	}

	/**
	 * Does not descend into a RadioGroup, so nested groups are never counted.
	 */
	private static void collect(View v, List<RadioGroup> out) {
		if (v instanceof RadioGroup) {
			out.add((RadioGroup) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static String checked(ViewGroup panel, int row) {
		RadioGroup group = rowsOf(panel).get(row);
		return ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString();
	}

	/** 一行里两部影片的名字 */
	private String names(int row) {
		View v = adapterOf(mList).getView(row, null, mList);
		String first = ((TextView) v.findViewById(R.id.channel_item_first).findViewById(R.id.name)).getText().toString();
		View second = v.findViewById(R.id.channel_item_second);
		// When the second slot is hidden the row holds one film, and only that name is returned.
		return second.getVisibility() == View.VISIBLE ? first + ", " + ((TextView) second.findViewById(R.id.name)).getText() : first;
	}

	private static android.widget.ListAdapter adapterOf(ListView list) {
		// Unwraps the header and footer wrapper, so row indexes count films only.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Depth-first and pre-order: it returns the first view matching p, or null when none does.
	 */
	static View find(View v, Predicate<View> p) {
		if (p.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), p);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
