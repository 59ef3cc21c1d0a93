/*
 * Tests the rules behind navigation without a full app run: whether a stale saved launch image is
 * shown, how TemplateFactoryCreator orders home sections and inserts the records row, and which
 * screen PageSwitchUtil and the home row adapter start for each content, more and splash type.
 * Screens are checked by taking the next started activity from the shadow application, so each
 * expected start is consumed before the next call. No setUp starts the server, so the stale image
 * test starts it itself.
 */
package com.sohu.sohucinema.browse;

import static com.sohu.sohucinema.browse.Browse.app;
import static com.sohu.sohucinema.browse.Browse.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.EditorLoadingImageModel;
import com.sohu.sohucinema.model.LoadingMoreModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.ui.ColumnListActivity;
import com.sohu.sohucinema.ui.FilterConditionActivity;
import com.sohu.sohucinema.ui.RankListActivity;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.SplashActivity;
import com.sohu.sohucinema.ui.TopicDetailActivity;
import com.sohu.sohucinema.ui.TopicListActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.WebViewActivity;
import com.sohu.sohucinema.ui.adapter.RecommendSubViewAdapter;
import com.sohu.sohucinema.ui.fragment.NavigateAdvertFragment;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohucinema.ui.template.factory.TemplateFactoryCreator;
import com.sohu.sohucinema.ui.widget.PullRefreshView;
import com.sohu.sohucinema.util.PageSwitchUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 闪屏选哪个页面、首页行的顺序与类型、按类型跳转 */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

	@After
	public void tearDown() {
		Browse.tearDown();
	}

	@Test
	public void staleLaunchImageIsNotShownButDownloadedAgain() throws Exception {
		AppTestSupport.startServer();
		// Writes a three-byte file under the launch image name and stores an old URL that differs
		// from the one the server gives, so the saved image does not match.
		try (FileOutputStream out = app().openFileOutput("sohu_nav_loading_image.jpg", 0)) {
			out.write(new byte[] {1, 2, 3});
		}
		PreferenceTools.updateLoadingEditorImageUrl(app(), "http://127.0.0.1:1/img/launch/old.png");
		SplashActivity splash = Browse.splash();
		next(RecommendActivity.class);
		// The mismatched image must not be shown, even though a file exists.
		assertFalse(splash.getCurrentFragment(NavigateAdvertFragment.TAG).isVisible());
		// Success requires the new URL to be stored and the file to grow past the three bytes
		// written above, which shows it was replaced.
		AppTestSupport.waitUntil("new launch image", () -> PreferenceTools.getLoadingEditorImageUrl(app())
				.endsWith("/img/launch/1_720x1280.png") && app().getFileStreamPath("sohu_nav_loading_image.jpg").length() > 3);
	}

	/**
	 * Every content shares album id 9001 and topic id 77, so only its type and name vary between
	 * cases.
	 */
	private static ContentModel content(int type, String name) {
		ContentModel c = new ContentModel();
		c.setType(type);
		c.setName(name);
		c.setAlbum_id(9001);
		c.setTopic_id(77);
		return c;
	}

	/**
	 * Builds a section with gid 201 and the given template, name and contents; with no contents
	 * the list is empty, not null.
	 */
	private static SectionModel section(int template, String name, ContentModel... contents) {
		SectionModel s = new SectionModel();
		s.setTemplate_type(template);
		s.setName(name);
		s.setGid(201);
		s.setContents(new ArrayList<ContentModel>(Arrays.asList(contents)));
		return s;
	}

	private static List<String> rowsOf(ArrayList<ContentModel> history, ArrayList<SectionModel> sections) {
		List<String> out = new ArrayList<String>();
		// Runs template factory 0 over the history, a one-item list holding p, an empty list and
		// the sections, and records each produced section as template:name:joined content names,
		// treating null contents as none.
		TemplateFactoryCreator.getTemplateFactory(0).createTemplate(history, new ArrayList<ContentModel>(Arrays.asList(content(1, "p"))),
				new ArrayList<ContentModel>(), sections, new AbstractTemplateFactory.ITemplateListener<SectionModel>() {
					@Override
					public void createTemplateListener(ArrayList<SectionModel> list) {
						for (SectionModel s : list) {
							StringBuilder names = new StringBuilder();
							for (ContentModel c : s.getContents() == null ? new ArrayList<ContentModel>() : s.getContents()) {
								names.append(c.getName());
							}
							out.add(s.getTemplate_type() + ":" + s.getName() + ":" + names);
						}
					}
				});
		return out;
	}

	@Test
	public void homeRowsAreSortedWithRecordsBeforeTheFirstNonGallery() {
		ArrayList<SectionModel> sections = new ArrayList<SectionModel>(Arrays.asList(section(4, "排行", content(1, "r")),
				section(2, "专题", content(3, "t")), section(3, "空"), section(1, "焦点", content(1, "f")),
				section(3, "热播", content(1, "h"))));
		ContentModel h1 = content(1, "h1");
		ArrayList<ContentModel> history = new ArrayList<ContentModel>(Arrays.asList(h1, content(1, "h2")));
		// Traces the order: the 焦点 gallery comes first, then 我的片单 built from h1, h2 and p, then
		// 专题, 热播, 排行 and a final section with a null name. The empty 空 section is dropped and
		// template numbers are reassigned; e.g. 热播 goes in as 3 and comes out as 4, and 排行 goes in
		// as 4 and comes out as 5.
		assertEquals(Arrays.asList("1:焦点:f", "3:我的片单:h1h2p", "2:专题:t", "4:热播:h", "5:排行:r", "6:null:"),
				rowsOf(history, sections));
		// Building the rows also tags history items with channel 1000010004 and record type
		// history; h1 is kept as a variable so these marks can be checked.
		assertEquals("1000010004", h1.getChannel_ed());
		assertEquals("history", h1.getRecordType());
	}

	private static Intent started() {
		// Takes the next started activity intent from the shadow application, or null when none is
		// queued.
		return shadowOf(app()).getNextStartedActivity();
	}

	private static void assertStarts(Class<?> cls) {
		Intent i = started();
		assertEquals(cls.getName(), i.getComponent().getClassName());
	}

	@Test
	public void pageSwitchRoutesByType() {
		// A plain Activity is enough to launch from, since only the started intents are inspected.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SectionModel s = section(4, "热播");
		// Content types 1 and 6 open film detail, 2 a column list and 3 a topic detail; type 5
		// starts nothing.
		int[] types = {1, 2, 3, 6};
		Class<?>[] targets = {VideoDetailActivity.class, ColumnListActivity.class, TopicDetailActivity.class, VideoDetailActivity.class};
		for (int i = 0; i < types.length; i++) {
			PageSwitchUtil.columnContentSwitchToggle(a, s, content(types[i], "x"));
			assertStarts(targets[i]);
		}
		PageSwitchUtil.columnContentSwitchToggle(a, s, content(5, "x"));
		assertNull(started());

		// More type 0 opens the rank list, and with template 5 moreRankContentSwitchToggle also
		// opens it even though more type is 2.
		int[] more = {1, 2, 3, 0};
		Class<?>[] moreTargets = {WebViewActivity.class, ColumnListActivity.class, FilterConditionActivity.class, RankListActivity.class};
		for (int i = 0; i < more.length; i++) {
			s.setMore_type(more[i]);
			PageSwitchUtil.moreContentSwitchToggle(a, s);
			assertStarts(moreTargets[i]);
		}
		s.setTemplate_type(5);
		s.setMore_type(2);
		PageSwitchUtil.moreRankContentSwitchToggle(a, s);
		assertStarts(RankListActivity.class);

		// 首页的专题、海报、排行行换绑到没有“更多”的栏目后，点“更多”什么也不打开
		PullRefreshView lv = new PullRefreshView(a);
		RecommendSubViewAdapter rows = new RecommendSubViewAdapter(a, lv);
		Class<?>[] rowMore = {TopicListActivity.class, ColumnListActivity.class, RankListActivity.class};
		int[] templates = {AbstractTemplateFactory.TEMPLATE_ID_TOPIC, AbstractTemplateFactory.TEMPLATE_ID_HORLISTVIEW,
				AbstractTemplateFactory.TEMPLATE_ID_HOR_RANK};
		for (int i = 0; i < templates.length; i++) {
			SectionModel withMore = section(templates[i], "有更多", content(1, "f"));
			withMore.setHas_more(true);
			withMore.setMore_type(2);
			// Each round binds a section with has_more and more type 2, then one without; row 1
			// reuses row 0's view, so a click target left from the first binding would show up as
			// a started screen.
			rows.addDataToList(new ArrayList<SectionModel>(Arrays.asList(withMore, section(templates[i], "没有更多", content(1, "f")))));
			View row = rows.getView(0, null, lv);
			// The main looper is idled after each bind and before the more title is clicked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			row.findViewById(R.id.more_title).performClick();
			assertStarts(rowMore[i]);
			row = rows.getView(1, row, lv);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			row.findViewById(R.id.more_title).performClick();
			assertNull(started());
		}

		// Splash link types 1 to 4 map to film, film, topic and web screens; the first call, with
		// no ids or url set, must start nothing.
		Class<?>[] splashTargets = {VideoDetailActivity.class, VideoDetailActivity.class, TopicDetailActivity.class, WebViewActivity.class};
		for (int type = 1; type <= 4; type++) {
			// A fresh Activity is used for each type, since the previous one has already been
			// finished.
			Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
			EditorLoadingImageModel m = new EditorLoadingImageModel();
			LoadingMoreModel lm = new LoadingMoreModel();
			lm.setType(type);
			m.setMore(lm);
			PageSwitchUtil.splashSwitchToggle(splash, m);
			assertNull(started());
			lm.setAlbum_id(9003);
			lm.setId(77);
			lm.setUrl("http://127.0.0.1/feedback");
			// With album id, topic id and url set, the same model must start the target and finish
			// the splash.
			PageSwitchUtil.splashSwitchToggle(splash, m);
			Intent i = started();
			assertEquals(splashTargets[type - 1].getName(), i.getComponent().getClassName());
			assertTrue(splash.isFinishing());
			// Only the topic route is checked for its source marker PARAMS_FROM_SPLASH.
			if (type == 3) {
				ContentModel t = i.getParcelableExtra(IntentTools.EXTRA_TOPIC_MODEL);
				assertEquals("PARAMS_FROM_SPLASH", t.getActivityFrom());
			}
		}
	}
}
