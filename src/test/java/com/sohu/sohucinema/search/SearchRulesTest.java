/*
 * Exercises search rules below the UI under Robolectric, using a VideoSystemProviderHelper on the
 * test application, the SearchTemplateFactory and DataRequestUtils. History and play rows are
 * written through the helper and read back through it or through a raw provider query. Template
 * rows are captured from the factory's listener and flattened to "name:type:channel" strings for
 * comparison. tearDown empties both history tables, so each test starts with no rows.
 */
package com.sohu.sohucinema.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SearchHistoryModel;
import com.sohu.sohucinema.model.SearchSuggestModel;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;
import com.sohu.sohucinema.provider.database.tables.SearchHistoryTable;
import com.sohu.sohucinema.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohucinema.ui.template.factory.SearchTemplateFactory;
import com.sohu.sohucinema.ui.view.ScreenItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 搜索与筛选所依的规则：历史的顺序与去重、播放记录的专辑号、结果与无结果的行、筛选请求 */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final VideoSystemProviderHelper mHelper = new VideoSystemProviderHelper();
	private final SearchTemplateFactory mFactory = new SearchTemplateFactory();

	/**
	 * Both tables are cleared after every test, so rows saved in one test cannot change the counts
	 * or order seen by the next.
	 */
	@After
	public void tearDown() {
		mHelper.deleteAllSearchHistory(mApp);
		mHelper.deleteAllPlayHistory(mApp);
	}

	@Test
	public void historyIsNewestFirstWithEachWordOnce() {
		assertFalse(mHelper.isSearchHistoryExist(mApp));
		// Times are passed in as strings, so order depends on these values rather than on the
		// clock: 钢铁 is saved at 10:00:00 and again at 10:01:00, and 雾中 is saved last but has the
		// earliest time.
		saveWord("钢铁", "2026-01-01 10:00:00");
		saveWord("海风", "2026-01-01 10:00:05");
		saveWord("钢铁", "2026-01-01 10:01:00");
		saveWord("雾中", "2026-01-01 09:00:00");
		// The expected list shows 钢铁 only once and first, which means its later time won. It also
		// shows 雾中 last despite being inserted last, which means the order comes from search_time
		// and not from insertion order.
		assertEquals(Arrays.asList("钢铁", "海风", "雾中"), words());

		// Deleting by name removes only the matching word and leaves the other rows in their
		// order.
		mHelper.deleteSearchHistoryByName(mApp, "海风");
		assertEquals(Arrays.asList("钢铁", "雾中"), words());
		mHelper.deleteAllSearchHistory(mApp);
		assertFalse(mHelper.isSearchHistoryExist(mApp));
	}

	@Test
	public void playRowTakesAlbumIdWhenAidIsZero() {
		// The first insert sets album_id 9003 but leaves aid untouched. The second insert sets aid
		// to the same 9003 and moves the position from 65 to 80.
		ContentModel played = new ContentModel();
		played.setAlbum_id(9003);
		played.setVid(5);
		played.setPassport("alice");
		played.setEpisode_time_position(65);
		assertTrue(mHelper.insertPlayHistoryItem(mApp, played));
		played.setAid(9003);
		played.setEpisode_time_position(80);
		assertTrue(mHelper.insertPlayHistoryItem(mApp, played));

		// Reading 80 under aid 9003 shows that the lookup sees the second write for the record
		// first saved with only an album id.
		assertEquals(80, mHelper.getPlayModelByCondition(mApp, 9003, 5, "alice").getEpisode_time_position());
		// The passport is part of the lookup: the same album and vid under another passport finds
		// nothing.
		assertNull(mHelper.getPlayModelByCondition(mApp, 9003, 5, "bob"));
		mHelper.deleteAllPlayHistory(mApp);
		assertNull(mHelper.getPlayModelByCondition(mApp, 9003, 5, "alice"));
	}

	@Test
	public void resultsOrHeaderThenSuggestions() {
		SearchSuggestModel found = new SearchSuggestModel();
		found.setResults(films("星际信使", "星际信使2"));
		found.setNo_results(films("长城之外"));
		// When results are present, only they become rows (type 11, channel 1000080001); the
		// no_results film set alongside them is dropped.
		List<ContentModel> rows = template(found, SearchTemplateFactory.SEARCH_TEMPLATE_RESULT);
		assertEquals(Arrays.asList("星际信使:11:1000080001", "星际信使2:11:1000080001"), describe(rows));

		SearchSuggestModel none = new SearchSuggestModel();
		none.setNo_results(films("长城之外", "海风来信"));
		// With no results, the relate template starts with a header row that has no name or
		// channel (type 12). Each no_results film follows as type 10 with channel 1000080003.
		assertEquals(Arrays.asList("null:12:null", "长城之外:10:1000080003", "海风来信:10:1000080003"),
				describe(template(none, SearchTemplateFactory.SEARCH_TEMPLATE_RELATE)));
		// 同一个工厂每次交出各自的列表，下一次转换不改动上一次的
		assertEquals(2, rows.size());
	}

	@Test
	public void filterQueryCarriesEachSelectionAndThePage() {
		ScreenItemView row = new ScreenItemView(mApp);
		ArrayList<ScreenItemView.FilterSelect> selects = new ArrayList<ScreenItemView.FilterSelect>();
		// FilterSelect is an inner class, so each instance needs an enclosing ScreenItemView and
		// is built with row.new.
		selects.add(row.new FilterSelect("cat", 101, "动作"));
		selects.add(row.new FilterSelect("sort", 2, "最新"));
		// The request's cache key is checked as the full URL, so the selections and the page must
		// appear in it.
		String url = DataRequestUtils.getScreenResultRequest(selects, 3).getCacheKey();
		assertTrue(url, url.contains("/v3/category/search?"));
		assertTrue(url, url.contains("cat=101") && url.contains("sort=2") && url.contains("page=3"));

		// With no selections at all, the page parameter is still present.
		String none = DataRequestUtils.getScreenResultRequest(new ArrayList<ScreenItemView.FilterSelect>(), 3).getCacheKey();
		assertTrue(none, none.contains("page=3"));
	}

	private void saveWord(String word, String time) {
		SearchHistoryModel model = new SearchHistoryModel();
		model.setSearchWord(word);
		model.setSearchTime(time);
		mHelper.insertSearchHistoryItem(mApp, model);
	}

	/** 按历史列表的查询（投影为空，取第 1 列）读出的词 */
	private List<String> words() {
		List<String> words = new ArrayList<String>();
		Cursor cursor = mApp.getContentResolver().query(SearchHistoryTable.CONTENT_URI, null, null, null,
				"search_time COLLATE LOCALIZED DESC");
		while (cursor.moveToNext()) {
			words.add(cursor.getString(1));
		}
		cursor.close();
		return words;
	}

	/**
	 * Only names are set, so the template type and channel read back by describe must come from
	 * the factory.
	 */
	private static ArrayList<ContentModel> films(String... names) {
		ArrayList<ContentModel> list = new ArrayList<ContentModel>();
		for (String name : names) {
			ContentModel model = new ContentModel();
			model.setName(name);
			list.add(model);
		}
		return list;
	}

	private List<ContentModel> template(SearchSuggestModel model, int type) {
		List<List<ContentModel>> out = new ArrayList<List<ContentModel>>();
		// out.get(0) below requires the factory to call the listener before createTemplate
		// returns; if it did not, get(0) would throw IndexOutOfBoundsException.
		mFactory.createTemplate(model, new AbstractTemplateFactory.ITemplateListener<ContentModel>() {
			@Override
			public void createTemplateListener(ArrayList<ContentModel> list) {
				out.add(list);
			}
		}, type);
		return out.get(0);
	}

	private static List<String> describe(List<ContentModel> rows) {
		List<String> out = new ArrayList<String>();
		for (ContentModel row : rows) {
			// String concatenation turns null fields into "null", so a header row with no name or
			// channel reads as "null:12:null".
			out.add(row.getName() + ":" + row.getTemplateType() + ":" + row.getChannel_ed());
		}
		return out;
	}
}
