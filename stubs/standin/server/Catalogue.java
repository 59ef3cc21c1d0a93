// Stand-in for the film API host's catalogue: films, home sections, topics, search and filter, computed from data/*.json.
package standin.server;

import static standin.server.StandInServer.GSON;
import static standin.server.StandInServer.check;
import static standin.server.StandInServer.base;
import static standin.server.StandInServer.data;
import static standin.server.StandInServer.m;
import static standin.server.StandInServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import static java.util.stream.Collectors.toList;

class Catalogue {

	static class Film {
		long album_id, vid, trailer_vid, series_id, play_count;
		String name, english_name, release_date, intro;
		int year, area, company, runtime, trailer_runtime, price;
		int[] cat;
		float score;
		String[] stars, directors;
		boolean free, vip;
	}

	static class Section {
		long section_id, gid;
		String name, more_text = "", more_url = "", channel_ed, more_channel_ed, sort;
		int template_type, home_count, more_type;
		boolean has_more, topics;
		long[] albums;
		LinkedHashMap<String, Integer> filter_condition;
	}

	static class Topic { long id, created_time; String name, intro; long[] albums; }
	static class Company { int id; String name, short_name; }
	static class Item { String name; int value; }
	static class Row { String key; List<Item> items; }
	static class More { int type; long album_id, id; String url; }
	static class Screen { String image, channel_ed; boolean has_more; More more; }
	static class Version { String version, download_url, title, description; int update_type; }
	static class Films { List<Company> companies; List<Film> films; }
	static class Conditions { int page_size; List<Row> rows; }

	static class Home {
		long channel_gid;
		List<Section> sections;
		List<Topic> topics;
		List<String> hotwords;
		Screen screen;
		Version version;
	}

	static Films sFilms;
	private static Home sHome;
	private static Conditions sCond;
	private static byte[] sApk;

	static void load() {
		sFilms = GSON.fromJson(data("films.json"), Films.class);
		sHome = GSON.fromJson(data("home.json"), Home.class);
		sCond = GSON.fromJson(data("conditions.json"), Conditions.class);
		sApk = null;
	}

	static Film film(long aid) {
		for (Film f : sFilms.films) {
			if (f.album_id == aid) {
				return f;
			}
		}
		throw new StandInServer.Fail(404, "影片不存在");
	}

	static List<Film> films(long[] aids) {
		return Arrays.stream(aids).mapToObj(Catalogue::film).collect(toList());
	}

	/** 正片或预告片的 vid 所属影片，没有则为 null */
	static Film filmByVid(long vid) {
		for (Film f : sFilms.films) {
			if (f.vid == vid || f.trailer_vid == vid) {
				return f;
			}
		}
		return null;
	}

	static String img(String kind, long id, String size) {
		return base() + "/img/" + kind + "/" + id + "_" + size + ".png";
	}

	private static String abs(String url) {
		return url != null && url.startsWith("/") ? base() + url : url;
	}

	static Map<String, Object> screen() {
		Screen s = sHome.screen;
		return ok(m("image", abs(s.image), "has_more", s.has_more, "channel_ed", s.channel_ed, "more", s.more));
	}

	static Map<String, Object> version() {
		Version v = sHome.version;
		return ok(m("version", v.version, "update_type", v.update_type, "download_url", abs(v.download_url),
				"title", v.title, "description", v.description));
	}

	static void setVersion(String version, int updateType, byte[] apk) {
		sHome.version.version = version;
		sHome.version.update_type = updateType;
		sApk = apk;
	}

	static Object apk() {
		return sApk == null ? null : new StandInServer.Bin("application/vnd.android.package-archive", sApk);
	}

	static List<Map<String, Object>> people(String[] names) {
		return IntStream.range(0, names.length).mapToObj(i -> m("celebrity_id", names[i].hashCode() & 0xffffffL,
				"name", names[i], "is_chief", i < 2, "avatar", img("star", names[i].hashCode() & 0xffffffL, "120x120")))
				.collect(toList());
	}

	private static String itemName(String key, int value) {
		for (Row row : sCond.rows) {
			if (row.key.equals(key)) {
				for (Item item : row.items) {
					if (item.value == value) {
						return item.name;
					}
				}
			}
		}
		return "";
	}

	private static List<Map<String, Object>> categories(Film f) {
		return Arrays.stream(f.cat).mapToObj(c -> m("name", itemName("cat", c))).collect(toList());
	}

	private static void images(Map<String, Object> c, String kind, long id) {
		c.put("horz_image", img(kind, id, "640x360"));
		for (String size : new String[] {"640x360", "320x180", "240x135", "160x90", "120x68"}) {
			c.put("horz_image_" + size, img(kind, id, size));
		}
		c.put("vert_image", img(kind, id, "480x660"));
		for (String size : new String[] {"480x660", "240x330", "120x165", "80x110"}) {
			c.put("vert_image_" + size, img(kind, id, size));
		}
		c.put("focus_image", img(kind, id, "720x405"));
		c.put("background_image", img(kind, id, "1280x720"));
		c.put("hor_big_pic", img(kind, id, "640x360"));
		c.put("ver_big_pic", img(kind, id, "480x660"));
	}

	/** 影片的 ContentModel / AlbumModel（两者的键相同，多余的键各自忽略） */
	static Map<String, Object> content(Film f) {
		Company co = null;
		for (Company c : sFilms.companies) {
			if (c.id == f.company) {
				co = c;
			}
		}
		Map<String, Object> c = m("type", 1, "album_id", f.album_id, "aid", f.album_id, "vid", f.vid,
				"name", f.name, "album_name", f.name, "video_name", f.name, "english_name", f.english_name,
				"alias_name", "", "sub_name", "", "year", f.year, "release_date", f.release_date,
				"imdb_score", f.score, "score", f.score, "douban_score", f.score, "categories", categories(f),
				"area_id", f.area, "area_name", itemName("area", f.area), "stars", people(f.stars),
				"directors", people(f.directors), "intro", f.intro, "short_intro", f.intro,
				"promotion_title", f.intro, "runtime_sec", f.runtime, "play_count", f.play_count,
				"fee", f.free ? 0 : 1, "pay_type", f.free ? new int[0] : f.vip ? new int[] {1, 2} : new int[] {1},
				"series_id", f.series_id, "trailer_aid", f.album_id, "trailer_vid", f.trailer_vid,
				"is_trailer", false, "episode_count", 1, "total_video_count", 1, "top_category_id", 1,
				"companies", co == null ? new Object[0] : new Object[] {m("id", co.id,
						"short_name", co.short_name, "logo", img("company", co.id, "100x100"))});
		images(c, "album", f.album_id);
		return c;
	}

	/** VideoAlbumResultModel：正片或预告片 */
	private static Map<String, Object> video(Film f, boolean trailer) {
		long vid = trailer ? f.trailer_vid : f.vid;
		int runtime = trailer ? f.trailer_runtime : f.runtime;
		Map<String, Object> urls = new LinkedHashMap<String, Object>();
		for (String q : new String[] {"normal", "high", "ohigh", "shigh"}) {
			urls.put(q, base() + "/stream/" + vid + "/" + q + ".mp4");
		}
		Map<String, Object> v = m("album_id", f.album_id, "album_name", f.name,
				"name", trailer ? f.name + " 预告片" : f.name, "vid", vid, "video_id", vid, "is_trailer", trailer,
				"runtime_sec", runtime, "runtime", String.valueOf(runtime / 60), "play_urls", urls,
				"pay_type", trailer || f.free ? new int[0] : new int[] {1}, "score", f.score,
				"categories", categories(f), "stars", people(f.stars), "directors", people(f.directors),
				"order", 1, "intro", f.intro, "total_video_count", 1, "show_date", f.release_date);
		images(v, "video", vid);
		return v;
	}

	static Map<String, Object> videos(Film f) {
		return m("trailer_video", Collections.singletonList(video(f, true)),
				"video", Collections.singletonList(video(f, false)));
	}

	private static List<Map<String, Object>> series(long sid, Film except) {
		return contents(sFilms.films.stream().filter(o -> sid > 0 && o.series_id == sid && o != except).collect(toList()));
	}

	/** 同类型影片按评分排序，除去本片和同系列，最多 6 部 */
	static List<Map<String, Object>> recommend(Film f) {
		return contents(sFilms.films.stream()
				.filter(o -> o != f && (f.series_id == 0 || o.series_id != f.series_id)
						&& Arrays.stream(o.cat).anyMatch(c -> Arrays.stream(f.cat).anyMatch(fc -> fc == c)))
				.sorted(by("score")).limit(6).collect(toList()));
	}

	static Map<String, Object> detail(Film f) {
		Map<String, Object> d = m("album", content(f), "series", series(f.series_id, f), "recommend", recommend(f));
		d.putAll(videos(f));
		return ok(d);
	}

	static Map<String, Object> series(long sid) {
		return ok(m("series_id", sid, "albums", series(sid, null)));
	}

	static Comparator<Film> by(String sort) {
		switch (sort == null ? "" : sort) {
		case "hot": return (a, b) -> Long.compare(b.play_count, a.play_count);
		case "score": return (a, b) -> Float.compare(b.score, a.score);
		case "new": return (a, b) -> b.release_date.compareTo(a.release_date);
		default: return (a, b) -> Long.compare(a.album_id, b.album_id);
		}
	}

	/** 按筛选值过滤：cat、area、year（1 为更早）、fee（1 免费 2 付费），sort 1 最热 2 最新 3 评分 */
	private static List<Film> filter(Map<String, Integer> sel) {
		int earliest = Integer.MAX_VALUE;
		for (Row row : sCond.rows) {
			for (Item item : row.items) {
				if (row.key.equals("year") && item.value > 1) {
					earliest = Math.min(earliest, item.value);
				}
			}
		}
		List<Film> list = new ArrayList<Film>();
		for (Film f : sFilms.films) {
			int cat = sel.getOrDefault("cat", 0), area = sel.getOrDefault("area", 0);
			int year = sel.getOrDefault("year", 0), fee = sel.getOrDefault("fee", 0);
			boolean hit = (cat == 0 || Arrays.stream(f.cat).anyMatch(c -> c == cat))
					&& (area == 0 || f.area == area)
					&& (year == 0 || (year == 1 ? f.year < earliest : f.year == year))
					&& (fee == 0 || (fee == 1) == f.free);
			if (hit) {
				list.add(f);
			}
		}
		int sort = sel.getOrDefault("sort", 1);
		list.sort(by(sort == 2 ? "new" : sort == 3 ? "score" : "hot"));
		return list;
	}

	private static List<Map<String, Object>> contents(List<Film> films) {
		return films.stream().map(Catalogue::content).collect(toList());
	}

	private static Map<String, Object> topicContent(Topic t) {
		double avg = films(t.albums).stream().mapToDouble(f -> f.score).average().orElse(-1);
		Map<String, Object> c = m("type", 3, "topic_id", t.id, "topic_name", t.name, "name", t.name,
				"intro", t.intro, "imdb_score", Math.round(avg * 10) / 10f);
		images(c, "topic", t.id);
		return c;
	}

	/** 栏目的全部内容：专题、指定影片、预选筛选条件或排序 */
	private static List<Map<String, Object>> items(Section s) {
		if (s.topics) {
			return sHome.topics.stream().map(Catalogue::topicContent).collect(toList());
		}
		if (s.albums != null) {
			return contents(films(s.albums));
		}
		if (s.filter_condition != null) {
			// filter_condition 给出每行预选项在行内的位置
			Map<String, Integer> sel = new HashMap<String, Integer>();
			for (Row row : sCond.rows) {
				int index = s.filter_condition.getOrDefault(row.key, 0);
				sel.put(row.key, row.items.get(index < row.items.size() ? index : 0).value);
			}
			return contents(filter(sel));
		}
		List<Film> films = new ArrayList<Film>(sFilms.films);
		films.sort(by(s.sort));
		return contents(films);
	}

	static Map<String, Object> home(long gid) {
		List<Map<String, Object>> sections = new ArrayList<Map<String, Object>>();
		for (Section s : sHome.sections) {
			if (gid != sHome.channel_gid) {
				break;
			}
			List<Map<String, Object>> items = items(s);
			sections.add(m("section_id", s.section_id, "gid", s.gid, "name", s.name, "alias", "",
					"template_type", s.template_type, "has_more", s.has_more, "more_text", s.more_text,
					"more_type", s.more_type, "more_url", s.more_url, "filter_condition", s.filter_condition,
					"channel_ed", s.channel_ed, "more_channel_ed", s.more_channel_ed,
					"contents", items.subList(0, Math.min(s.home_count, items.size()))));
		}
		return ok(m("sections", sections));
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	static Map<String, Object> sectionContents(long gid, int page, int size) {
		for (Section s : sHome.sections) {
			if (s.gid == gid) {
				List<Map<String, Object>> all = items(s);
				return ok(m("count", all.size(), "channel_ed", s.more_channel_ed,
						"next", page * size < all.size() ? String.valueOf(page + 1) : "",
						"results", page(all, page, size)));
			}
		}
		throw new StandInServer.Fail(404, "栏目不存在");
	}

	static Map<String, Object> topic(long id) {
		for (Topic t : sHome.topics) {
			if (t.id == id) {
				return ok(m("id", t.id, "name", t.name, "intro", t.intro, "logo", img("topic", id, "100x100"),
						"created_time", t.created_time, "background_image", img("topic", id, "1280x720"),
						"background_image_640x360", img("topic", id, "640x360"), "channel_ed", "1000030001",
						"albums", contents(films(t.albums))));
			}
		}
		throw new StandInServer.Fail(404, "专题不存在");
	}

	static Map<String, Object> hotwords() {
		return ok(sHome.hotwords.stream().map(w -> m("name", w)).collect(toList()));
	}

	/** 片名、英文名、演职员或类型含关键字的影片；无结果时 no_results 给最热的影片 */
	static Map<String, Object> search(String q) {
		String key = q.toLowerCase();
		List<Film> hits = new ArrayList<Film>();
		for (Film f : sFilms.films) {
			StringBuilder text = new StringBuilder(f.name + "|" + f.english_name.toLowerCase());
			for (String n : f.stars) {
				text.append('|').append(n);
			}
			for (String n : f.directors) {
				text.append('|').append(n);
			}
			for (int c : f.cat) {
				text.append('|').append(itemName("cat", c));
			}
			if (!key.isEmpty() && text.toString().contains(key)) {
				hits.add(f);
			}
		}
		hits.sort(by("hot"));
		List<Film> suggest = new ArrayList<Film>();
		if (hits.isEmpty()) {
			suggest.addAll(sFilms.films);
			suggest.sort(by("hot"));
			suggest = suggest.subList(0, Math.min(6, suggest.size()));
		}
		return ok(m("count", hits.size(), "next", "", "results", contents(hits), "no_results", contents(suggest)));
	}

	static Map<String, Object> conditions() {
		return ok(m("results", sCond.rows));
	}

	static Map<String, Object> categorySearch(StandInServer.Req r) {
		Map<String, Integer> sel = new HashMap<String, Integer>();
		for (Row row : sCond.rows) {
			sel.put(row.key, r.i(row.key, row.items.get(0).value));
		}
		int page = Math.max(1, r.i("page", 1));
		List<Film> all = filter(sel);
		List<Film> slice = page(all, page, sCond.page_size);
		check(!slice.isEmpty(), 404, page == 1 ? "没有符合条件的影片" : "没有更多了");
		return ok(m("results", contents(slice),
				"next", page * sCond.page_size < all.size() ? String.valueOf(page + 1) : ""));
	}
}
