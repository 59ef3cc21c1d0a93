/*
 * Checks that home rows open the right screens, and that the column, rank, topic list and topic
 * detail screens load, page, refresh, retry and come back after recreation. All of this runs
 * against a local server that setUp starts and Browse.tearDown clears. Load-more is driven by
 * clicking a freshly built view for the adapter's last position. Paging state in fragments and
 * adapters is read through reflection. recreatedShowsSameRows records the row texts, then stops
 * the server and empties the data cache before recreating the activity, so the rows that return
 * cannot come from the network or that cache.
 */
package com.sohu.sohucinema.browse;

import static com.sohu.sohucinema.browse.Browse.app;
import static com.sohu.sohucinema.browse.Browse.next;
import static com.sohu.sohucinema.browse.Browse.open;
import static com.sohu.sohucinema.browse.Browse.laidOut;
import static com.sohu.sohucinema.browse.Browse.row;
import static com.sohu.sohucinema.browse.Browse.rows;
import static com.sohu.sohucinema.browse.Browse.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.sohu.http.center.tools.CacheUtils;
import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.ui.ColumnListActivity;
import com.sohu.sohucinema.ui.FilterConditionActivity;
import com.sohu.sohucinema.ui.RankListActivity;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.TopicDetailActivity;
import com.sohu.sohucinema.ui.TopicListActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.intent.IntentTools;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.TestCatalogue;

/** 从首页打开条目和“更多”，以及栏目、排行、专题列表和专题详情 */
@RunWith(RobolectricTestRunner.class)
public class BrowseListsTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		Browse.tearDown();
	}

	/**
	 * Returns the first laid-out child of the row's horizontal list, or null when nothing is laid
	 * out yet.
	 */
	static View firstItem(View row) {
		return ((AdapterView<?>) row.findViewById(R.id.hor_listview)).getChildAt(0);
	}

	/**
	 * Idles the main looper for one second, clicks the view Browse.findText returns for ">", then
	 * requires target to be the next screen started.
	 */
	static void more(View row, Class<?> target) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Browse.findText(row, ">").performClick();
		next(target);
	}

	@Test
	public void homeItemsAndMoreOpenTheirScreens() {
		Activity home = open(RecommendActivity.class, new Intent(app(), RecommendActivity.class)).get();
		ListView list = Browse.list(home);
		Browse.waitRows(list, 5);
		Browse.drain();

		AdapterView<?> gallery = (AdapterView<?>) laidOut(list, 0).findViewById(R.id.homepage_poster_gallery_layout);
		// Passes getFirstVisiblePosition as the position, so it matches the child at index 0 even
		// if the gallery is not at its start.
		gallery.performItemClick(gallery.getChildAt(0), gallery.getFirstVisiblePosition(), 0);
		assertTrue(next(VideoDetailActivity.class).hasExtra(IntentTools.EXTRA_VIDEO_DETAIL_CONTENT));

		View topics = laidOut(list, 1);
		// 一格里的两个专题都显示评分
		assertTrue(texts(firstItem(topics).findViewById(R.id.imdbContainer1)).endsWith("分|"));
		assertTrue(texts(firstItem(topics).findViewById(R.id.imdbContainer2)).endsWith("分|"));
		// The first cell's left thumbnail must open the topic detail carrying topic id 77.
		firstItem(topics).findViewById(R.id.thumb1).performClick();
		ContentModel topic = next(TopicDetailActivity.class).getParcelableExtra(IntentTools.EXTRA_TOPIC_MODEL);
		assertEquals(77, topic.getTopic_id());
		more(topics, TopicListActivity.class);

		View hot = laidOut(list, 2);
		firstItem(hot).performClick();
		ContentModel film = next(VideoDetailActivity.class).getParcelableExtra(IntentTools.EXTRA_VIDEO_DETAIL_CONTENT);
		// The opened film's name must appear among the row's texts, which ties the detail screen
		// to the poster clicked.
		assertTrue(texts(hot).contains(film.getName()));
		more(hot, ColumnListActivity.class);
		// Rows 2 and 3 are both poster rows, yet their ">" links open different screens.
		more(laidOut(list, 3), FilterConditionActivity.class);
		View rank = laidOut(list, 4);
		firstItem(rank).performClick();
		next(VideoDetailActivity.class);
		more(rank, RankListActivity.class);
	}

	/**
	 * Builds a section with only gid and name set, which is all the list intents here are given.
	 */
	private static SectionModel section(long gid, String name) {
		SectionModel s = new SectionModel();
		s.setGid(gid);
		s.setName(name);
		return s;
	}

	/**
	 * Reads a field declared on the object's own class by reflection; a field declared only on a
	 * superclass is not found, and getDeclaredField throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static View footer(ListView list) {
		// A new view is built on every call, so each read or click reflects the adapter's state at
		// that moment.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void listScreensPageToTheEndRefreshAndRetry() throws Exception {
		// 栏目：16 部影片两部一行；“更多”取第二页（空）后没有更多
		ColumnListActivity column = open(ColumnListActivity.class,
				IntentTools.getColumnListActivityIntent(app(), section(203, "热播大片"))).get();
		ListView list = Browse.list(column);
		Browse.waitRows(list, 8);
		assertEquals(8, rows(list));
		assertEquals("热播大片|", texts(column.findViewById(R.id.titlebar)));
		assertEquals(app().getString(R.string.more) + "|", texts(footer(list)));
		// The first fragment holds mPageIndex, which is read by reflection below to check paging.
		Object fragment = column.getSupportFragmentManager().getFragments().get(0);
		// 加载更多失败：页码退回，footer 显示重试；再点同一页
		Browse.serverDown();
		footer(list).performClick();
		AppTestSupport.waitUntil("load-more retry", () -> texts(footer(list)).equals(app().getString(R.string.retry) + "|"));
		// After the failed load-more, mPageIndex stays 1, so the next click asks for page 2 again;
		// once that succeeds it is 2, and the count stays 8 because page 2 is empty.
		assertEquals(1, field(fragment, "mPageIndex"));
		AppTestSupport.startServer();
		footer(list).performClick();
		// An empty footer text marks the end of the list.
		AppTestSupport.waitUntil("end of list", () -> texts(footer(list)).isEmpty());
		assertEquals(2, field(fragment, "mPageIndex"));
		assertEquals(8, rows(list));
		// 下拉刷新回到第一页，footer 又显示“更多”
		Browse.pull(list);
		AppTestSupport.waitUntil("refreshed", () -> texts(footer(list)).equals(app().getString(R.string.more) + "|"));
		assertEquals(1, field(fragment, "mPageIndex"));
		assertEquals(8, rows(list));

		// 排行：首行横幅，其余带名次；行上记着栏目
		RankListActivity rank = open(RankListActivity.class,
				IntentTools.getRankListActivityIntent(app(), section(205, "口碑排行"))).get();
		ListView ranks = Browse.list(rank);
		Browse.waitRows(ranks, 16);
		assertTrue(texts(row(ranks, 0)).contains("山那边的学校"));
		assertTrue(texts(row(ranks, 1)).contains("IMDB 8.7分"));
		// The list adapter wraps an inner adapter in mAdapter, and the inner adapter keeps the
		// section passed in the intent, gid 205.
		Object adapter = field(ranks.getAdapter(), "mAdapter");
		assertEquals(205, ((SectionModel) field(adapter, "sectionModel")).getGid());
		Browse.drain();
		// Row 1 is clicked through its content_layout, not the banner in row 0.
		row(ranks, 1).findViewById(R.id.content_layout).performClick();
		next(VideoDetailActivity.class);

		// 专题列表：首次加载失败显示重试，点重试后三个专题，next 为空即到底；点专题进详情
		Browse.serverDown();
		TopicListActivity topics = open(TopicListActivity.class,
				IntentTools.getTopicListActivityIntent(app(), "202", 12, "1000010002")).get();
		ListView topicList = Browse.list(topics);
		View mask = topics.findViewById(R.id.maskView);
		// The mask's text is polled until it contains the clickRefresh string, which marks the
		// failed first load.
		AppTestSupport.waitUntil("retry mask", () -> texts(mask).contains(app().getString(R.string.clickRefresh)));
		AppTestSupport.startServer();
		mask.performClick();
		Browse.waitRows(topicList, 3);
		// Three topics and an empty footer mean there is no further page.
		assertEquals("", texts(footer(topicList)));
		row(topicList, 2).performClick();
		Intent detail = next(TopicDetailActivity.class);

		// 专题详情：横幅加两行海报
		TopicDetailActivity page = open(TopicDetailActivity.class, detail).get();
		ListView albums = Browse.list(page);
		Browse.waitRows(albums, 3);
		assertEquals(3, rows(albums));
		assertTrue(texts(row(albums, 1)).contains("雾中之城"));
	}

	/** 影片和专题多出 30 份时打开页面，首页有 perPage 行，loadMore 时再加载一页，然后停掉服务器、清空数据缓存，再重建页面：列表行照旧；loadMore 时重建后再加载一次，没有重复的行 */
	private static <T extends Activity> T recreatedShowsSameRows(Class<T> cls, Intent intent, boolean loadMore, int perPage) {
		TestCatalogue.copies(30);
		// The controller is kept rather than just the activity, because recreate() replaces the
		// activity and c.get() then returns the new one.
		ActivityController<T> c = open(cls, intent);
		ListView list = Browse.list(c.get());
		Browse.waitRows(list, perPage);
		if (loadMore) {
			footer(list).performClick();
			// One row beyond perPage is enough to show that the second page arrived.
			Browse.waitRows(list, perPage + 1);
		}
		List<String> before = rowTexts(list);
		Browse.serverDown();
		// With the server down and the data cache emptied, the rebuilt screen has no cache or
		// network to take rows from.
		FileUtils.deleteAllInFolder(CacheUtils.getDataCacheDir());
		c.recreate();
		ListView again = Browse.list(c.get());
		// Waits for the same row count as before, then compares every row's text in order.
		Browse.waitRows(again, before.size());
		assertEquals(before, rowTexts(again));
		AppTestSupport.startServer();
		if (loadMore) {
			// 重建后再点“更多”：取下一页，不再重取已显示的那页
			TestCatalogue.copies(30);
			footer(again).performClick();
			// Polls only until the footer leaves the loading text, whatever the answer was, and
			// then checks the rows for repeats.
			AppTestSupport.waitUntil("load-more answered",
					() -> !texts(footer(again)).equals(app().getString(R.string.loading) + "|"));
			List<String> after = rowKeys(again);
			// A LinkedHashSet keeps first occurrences in order, so the list equals its
			// de-duplicated copy only when no key repeats; e.g. [a, b, a] becomes [a, b] and
			// fails.
			assertEquals(new ArrayList<String>(new LinkedHashSet<String>(after)), after);
			AppTestSupport.startServer();
		}
		return c.get();
	}

	/**
	 * Collects the text of each row from index 0 up to rows(list), in order.
	 */
	private static List<String> rowTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			texts.add(texts(row(list, i)));
		}
		return texts;
	}

	/** 各行的文字；专题列表的行只有图片，取其专题名 */
	private static List<String> rowKeys(ListView list) {
		List<String> keys = rowTexts(list);
		for (int i = 0; i < keys.size(); i++) {
			// Adds getHeaderViewsCount because getItemAtPosition counts header views, so index i
			// maps to the item after the headers.
			Object item = list.getItemAtPosition(i + list.getHeaderViewsCount());
			// Only rows with no text whose item is a ContentModel are replaced, so text rows keep
			// their text while image-only topic rows compare by topic name.
			if (keys.get(i).isEmpty() && item instanceof ContentModel) {
				keys.set(i, ((ContentModel) item).getTopic_name());
			}
		}
		return keys;
	}

	@Test
	public void recreatedListScreensShowTheirListAgain() {
		// The column, rank and topic list screens are checked with load-more at page sizes 10, 20
		// and 20; topic detail has no load-more and 3 rows.
		recreatedShowsSameRows(ColumnListActivity.class,
				IntentTools.getColumnListActivityIntent(app(), section(203, "热播大片")), true, 10);
		recreatedShowsSameRows(RankListActivity.class,
				IntentTools.getRankListActivityIntent(app(), section(205, "口碑排行")), true, 20);
		recreatedShowsSameRows(TopicListActivity.class,
				IntentTools.getTopicListActivityIntent(app(), "202", 12, "1000010002"), true, 20);
		// A topic model with only an id and a name is enough to open its detail, and the title bar
		// must still show that name after recreation.
		ContentModel topic = new ContentModel();
		topic.setTopic_id(78);
		topic.setTopic_name("温情治愈");
		Activity page = recreatedShowsSameRows(TopicDetailActivity.class,
				IntentTools.getTopicDetailActivityIntent(app(), topic), false, 3);
		assertTrue(texts(row(Browse.list(page), 1)).contains("海风来信"));
		assertTrue(texts(page.findViewById(R.id.titlebar)).contains("温情治愈"));
	}
}
