// Stand-in for the store/passport API host: accounts and sessions, watch records, commodities and orders (always unpaid), computed from data/users.json.
package standin.server;

import static standin.server.StandInServer.GSON;
import static standin.server.StandInServer.check;
import static standin.server.StandInServer.base;
import static standin.server.StandInServer.data;
import static standin.server.StandInServer.done;
import static standin.server.StandInServer.m;
import static standin.server.StandInServer.ok;

import standin.server.Catalogue.Film;
import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.util.stream.Collectors.toList;

/**
 * All state lives in static fields that load() fills from users.json and resets. Until load() has
 * run, sSeed, sTokens, sCodes, sMkeys and sOrders are null, so every handler here needs load() to
 * have run first.
 */
class Accounts {

	/**
	 * This is 86,400,000 ms. Because it is a long, products such as token_days * DAY are computed
	 * in long arithmetic and can exceed the int range.
	 */
	static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Five minutes. streamLength caps playback at this length for anyone who may not watch the
	 * whole film.
	 */
	private static final long TRIAL_MS = 300000;
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * One watch record: album, episode vid, position reached (time) and the moment it was watched
	 * (view_time, epoch ms).
	 */
	static class Hist {
		long aid, vid, time, view_time;
		Hist(long aid, long vid, long time, long viewTime) { this.aid = aid; this.vid = vid; this.time = time; this.view_time = viewTime; }
	}

	/**
	 * Gson fills this from users.json. Fields missing in the JSON keep the initializers, so empty
	 * strings and empty lists.
	 */
	static class User {
		long uid, vipUntil;
		String passport, pwd, nickname, birthday = "", email = "", moblie = "", smallimg, provider, openid;
		int gender, utype, coins;
		List<Long> follows = new ArrayList<Long>();
		List<Hist> history = new ArrayList<Hist>();
		/** aid -> {购买时间, 到期时间} */
		LinkedHashMap<Long, long[]> owned = new LinkedHashMap<Long, long[]>();
	}

	/**
	 * Prices are in hundredths of the currency unit, since prepay prints price / 100.0 with two
	 * decimals. privilegeAmount becomes an order's days.
	 */
	static class Plan { long id; String name, description; int price, oriPrice, privilegeAmount; }

	/**
	 * Mirrors the top level of users.json: token_days is the session lifetime and film_days the
	 * viewing window of a film purchase.
	 */
	static class Seed {
		int token_days, film_days;
		List<User> users;
		List<Plan> vip_plans;
		List<String> pay_methods;
	}

	/**
	 * status 0 means pending, -1 closed and 4 paid, as orderMap labels them. orderStatus is set to
	 * 1 at creation and to 3 on close. A new Order starts at status 0.
	 */
	static class Order {
		long id, uid, commodityId, aid, createdAt, updateAt, orderStatus;
		String sn, passport, payMethod, title;
		int price, oriPrice, status, costCoin, privilegeId, days;
	}

	/**
	 * expires is an absolute epoch time in ms.
	 */
	private static class Sess { User user; long expires; }

	private static Seed sSeed;
	static List<User> sUsers;
	/**
	 * Maps each token to its session. A new login adds a token and leaves older ones valid until
	 * they expire.
	 */
	private static Map<String, Sess> sTokens;
	/**
	 * Maps a mobile number to the last code sent to it. A new code replaces the old one, and a
	 * successful use removes it.
	 */
	private static Map<String, String> sCodes;
	/**
	 * Maps an mkey to {User, Long album_id, Long expiry}. streamLength casts the elements back in
	 * that order.
	 */
	private static Map<String, Object[]> sMkeys;
	private static List<Order> sOrders;
	private static long sNextUid, sNextOrder;
	/**
	 * Initialized at class load, so it exists before load(), which only clears it.
	 */
	static Map<String, byte[]> sAvatars = new HashMap<String, byte[]>();
	static Map<String, String> sLastDevice;

	/**
	 * Seeded history is re-dated relative to now: entry i gets now - (i+1) hours. For example, the
	 * first entry becomes one hour old and the third three hours. This keeps the list
	 * newest-first, matching addHistory, which inserts at index 0.
	 */
	static void load() {
		sSeed = GSON.fromJson(data("users.json"), Seed.class);
		// A copy, so users added by newUser do not change the seed's own list.
		sUsers = new ArrayList<User>(sSeed.users);
		long now = System.currentTimeMillis();
		for (User u : sUsers) {
			for (int i = 0; i < u.history.size(); i++) {
				u.history.get(i).view_time = now - (i + 1) * 3600 * 1000L;
			}
		}
		sTokens = new HashMap<String, Sess>();
		sCodes = new HashMap<String, String>();
		sMkeys = new HashMap<String, Object[]>();
		sOrders = new ArrayList<Order>();
		sAvatars.clear();
		sLastDevice = null;
		// New uids start at 20001 and order ids at 1001, both counting up.
		sNextUid = 20001;
		sNextOrder = 1001;
	}

	/**
	 * Returns exactly 2 * bytes lowercase hex digits. The random number lies in [0, 2^(8*bytes)),
	 * and %0Nx zero-pads it, so hex(16) always has 32 characters.
	 */
	private static String hex(int bytes) {
		return String.format("%0" + bytes * 2 + "x", new BigInteger(bytes * 8, RANDOM));
	}

	/**
	 * The match is exact and case-sensitive, and the first one wins. Gives null when no user has
	 * the passport.
	 */
	private static User byPassport(String passport) {
		return sUsers.stream().filter(u -> u.passport.equals(passport)).findFirst().orElse(null);
	}

	/** 必须登录：token 未知、过期或与 passport 不符时 40006 */
	private static User need(Req r) {
		// A missing auth_token yields no session and so fails with 40006. The passport comparison
		// applies only when the request sends a passport.
		Sess s = sTokens.get(r.s("auth_token"));
		check(s != null && s.expires > System.currentTimeMillis()
				&& (r.s("passport").isEmpty() || r.s("passport").equals(s.user.passport)), 40006, "登录已过期，请重新登录");
		return s.user;
	}

	/** 可不登录：没有 token 为游客 */
	private static User opt(Req r) {
		// Only an absent or empty token means guest. A token that is present but unknown or
		// expired still fails with 40006.
		return r.s("auth_token").isEmpty() ? null : need(r);
	}

	/**
	 * The session's expire_in reads sTokens.get(token), so the token must already be stored, as
	 * newSession does before calling this. Privilege 3 (VIP) appears only once vipUntil has been
	 * set, with expire_in clamped to 0 after it lapses. Privilege 4 always carries the coin
	 * balance.
	 */
	private static Map<String, Object> session(User u, String token) {
		long now = System.currentTimeMillis();
		List<Map<String, Object>> privileges = new ArrayList<Map<String, Object>>();
		if (u.vipUntil > 0) {
			privileges.add(m("id", 3, "expire_in", Math.max(0, u.vipUntil - now), "time", String.valueOf(u.vipUntil), "count", 0));
		}
		privileges.add(m("id", 4, "expire_in", 0, "time", "", "count", u.coins));
		return m("nickname", u.nickname, "expire_in", sTokens.get(token).expires - now, "passport", u.passport,
				"gender", u.gender, "auth_token", token, "uid", u.uid,
				"smallimg", u.smallimg != null ? u.smallimg : Catalogue.img("avatar", u.uid, "100x100"),
				"email", u.email, "birthday", u.birthday, "utype", u.utype, "moblie", u.moblie, "mobile", u.moblie,
				"privileges", privileges);
	}

	private static Map<String, Object> newSession(User u) {
		Sess s = new Sess();
		s.user = u;
		// For example, token_days 30 gives 2,592,000,000 ms, beyond the int range. It stays
		// correct because DAY is a long.
		s.expires = System.currentTimeMillis() + sSeed.token_days * DAY;
		String token = hex(16);
		sTokens.put(token, s);
		return ok(session(u, token));
	}

	private static User newUser(String passport, String nickname, int utype) {
		User u = new User();
		// The user joins sUsers at once, so byPassport and mobileTaken see it immediately.
		u.uid = sNextUid++;
		u.passport = passport;
		u.nickname = nickname;
		u.utype = utype;
		sUsers.add(u);
		return u;
	}

	static Object login(Req r) {
		User u = byPassport(r.s("passport"));
		// The password comparison ignores case. Users created by sso have a null pwd, so
		// equalsIgnoreCase is false and they cannot log in by password. Unknown passport and wrong
		// password give the same 40101.
		check(u != null && r.s("pwd").equalsIgnoreCase(u.pwd), 40101, "用户名或密码错误");
		return newSession(u);
	}

	static Object byToken(Req r) {
		// Reports the existing session again without extending its expiry.
		return ok(session(need(r), r.s("auth_token")));
	}

	static Object logout(Req r) {
		// Calling need first makes an unknown or expired token fail with 40006 instead of
		// succeeding silently.
		need(r);
		sTokens.remove(r.s("auth_token"));
		return done();
	}

	/**
	 * A user is matched on the provider and openid pair. A returning user gets a new session, and
	 * the nick and image sent are ignored. A first visit creates a user: for provider "qq" and
	 * openid "abc", the passport is "abc@qq". The nickname is taken from nick, then show_name,
	 * then the provider name followed by 用户.
	 */
	static Object sso(Req r) {
		String provider = r.s("provider"), openid = r.s("openid");
		check(!provider.isEmpty() && !openid.isEmpty(), 40001, "参数错误");
		for (User u : sUsers) {
			if (provider.equals(u.provider) && openid.equals(u.openid)) {
				return newSession(u);
			}
		}
		User u = newUser(openid + "@" + provider, !r.s("nick").isEmpty() ? r.s("nick")
				: !r.s("show_name").isEmpty() ? r.s("show_name") : provider + "用户", 1);
		u.provider = provider;
		u.openid = openid;
		u.smallimg = r.s("image_url").isEmpty() ? null : r.s("image_url");
		u.gender = r.i("gender", 0);
		return newSession(u);
	}

	static Object update(Req r) {
		User u = need(r);
		// Empty values leave a field unchanged, so nickname and birthday cannot be cleared here.
		if (!r.s("nick").isEmpty()) {
			u.nickname = r.s("nick");
		}
		if (!r.s("birthday").isEmpty()) {
			u.birthday = r.s("birthday");
		}
		// Gender changes only when the key is present at all.
		if (r.p.containsKey("gender")) {
			u.gender = r.i("gender", u.gender);
		}
		return done();
	}

	private static void checkCode(String mobile, String code) {
		// The code must equal the last one sent to that number. A number that was never sent a
		// code fails, because equals(null) is false.
		check(!code.isEmpty() && code.equals(sCodes.get(mobile)), 40102, "验证码错误");
	}

	private static boolean mobileTaken(String mobile) {
		// Also matches passports, because register uses the mobile number as the passport.
		return sUsers.stream().anyMatch(u -> mobile.equals(u.moblie) || mobile.equals(u.passport));
	}

	static Object bindMobile(Req r, boolean bind) {
		User u = need(r);
		// Binding removes the code, so each code binds once. Unbinding needs no code and sets the
		// number to an empty string.
		if (bind) {
			checkCode(r.s("mobile"), r.s("auth_code"));
			sCodes.remove(r.s("mobile"));
		}
		u.moblie = bind ? r.s("mobile") : "";
		return done();
	}

	/** 像短信网关一样：生成验证码并打印到标准输出 */
	static Object sendCode(Req r) {
		String mobile = r.s("mobile");
		// Requires 11 or more digits and nothing else.
		check(mobile.matches("\\d{11,}"), 40104, "手机号格式不正确");
		// Only type 1 (registration) rejects a number that is already taken. Other types send a
		// code regardless.
		check(r.i("type", 0) != 1 || !mobileTaken(mobile), 40103, "该手机号已注册");
		// Always six digits: a random value of 42 becomes "000042".
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		sCodes.put(mobile, code);
		System.out.println("[stand-in SMS] " + mobile + " 验证码 " + code);
		// Unlike the other handlers, this reply is built by hand: status 200 with a nested data
		// status 0.
		return m("status", 200, "statusText", "验证码已发送", "data", m("status", 0));
	}

	/**
	 * Null when no code is pending for the number.
	 */
	static String authCode(String mobile) {
		return sCodes.get(mobile);
	}

	/** 手机号注册：密码按收到的（公钥加密后的）原文保存 */
	static Object register(Req r) {
		String mobile = r.s("mobile");
		// Checks run in this order: code, then number taken, then password. The code is removed
		// only after all three pass, so a failed attempt leaves it usable.
		checkCode(mobile, r.s("auth_code"));
		check(!mobileTaken(mobile), 40103, "该手机号已注册");
		check(!r.s("pwd").isEmpty(), 40105, "请输入密码");
		sCodes.remove(mobile);
		// sendCode required 11 or more digits before the code existed, so the last-four substring
		// cannot go out of range. For example, 13800001234 gives 用户1234.
		User u = newUser(mobile, "用户" + mobile.substring(mobile.length() - 4), 2);
		u.pwd = r.s("pwd");
		u.moblie = mobile;
		return newSession(u);
	}

	static Object avatar(Req r) {
		User u = need(r);
		byte[] file = r.files.get("file");
		check(file != null && file.length > 0, 40001, "没有收到图片");
		// The millisecond timestamp gives each upload a new path. Earlier uploads stay in
		// sAvatars.
		String path = "/img/avatar/" + u.uid + "_" + System.currentTimeMillis() + ".jpg";
		sAvatars.put(path, file);
		u.smallimg = base() + path;
		return ok(m("avatarurl", u.smallimg));
	}

	private static Hist hist(User u, long aid) {
		return u.history.stream().filter(h -> h.aid == aid).findFirst().orElse(null);
	}

	static Object albumState(Req r) {
		User u = need(r);
		long aid = r.l("aid", 0);
		Hist h = hist(u, aid);
		// follow is null when the album is not followed, and his is null when there is no history
		// for it.
		return ok(m("follow", u.follows.contains(aid) ? m("aid", aid, "passport", u.passport) : null,
				"his", h == null ? null : m("client", 0, "hType", 0, "hid", aid, "sid", 0, "t", h.time, "vid", h.vid,
						"viewTime", String.valueOf(h.view_time))));
	}

	static Object follow(Req r, boolean add) {
		User u = need(r);
		// Accepts forms like "[1, 2,3]": brackets and whitespace are stripped and the rest is
		// split on commas. Empty pieces are skipped. A non-numeric piece makes Long.parseLong
		// throw.
		for (String s : r.s("aids").replaceAll("[\\[\\]\\s]", "").split(",")) {
			if (s.isEmpty()) {
				continue;
			}
			long aid = Catalogue.film(Long.parseLong(s)).album_id;
			// Since aid is a long, this is remove(Object), not remove(int index). Removing before
			// adding at index 0 moves an album to the front without duplicating it.
			u.follows.remove(aid);
			if (add) {
				u.follows.add(0, aid);
			}
		}
		return done();
	}

	static Object addHistory(Req r) {
		User u = need(r);
		Film f = Catalogue.film(r.l("aid", 0));
		// Any earlier record of the album is dropped. When there is none, remove(null) changes
		// nothing.
		u.history.remove(hist(u, f.album_id));
		// vid defaults to the film's vid and the position to 0. view_time is now, and the entry
		// goes first.
		u.history.add(0, new Hist(f.album_id, r.l("vid", f.vid), r.l("time", 0), System.currentTimeMillis()));
		return done();
	}

	private static Map<String, Object> histContent(User u, Hist h) {
		Film f = Catalogue.film(h.aid);
		Map<String, Object> c = Catalogue.content(f);
		// runtime is in seconds, as streamLength multiplies it by 1000 for ms.
		c.putAll(m("vid", h.vid, "episode_time_position", h.time, "episode_time_length", String.valueOf(f.runtime),
				"view_time", h.view_time, "passport", u.passport));
		return c;
	}

	private static List<Map<String, Object>> histList(User u) {
		return u.history.stream().map(h -> histContent(u, h)).collect(toList());
	}

	private static List<Map<String, Object>> followList(User u) {
		return u.follows.stream().map(aid -> Catalogue.content(Catalogue.film(aid))).collect(toList());
	}

	/**
	 * n is clamped to [0, size], so a negative n gives an empty list. The copy detaches the result
	 * from the source list.
	 */
	private static <T> List<T> head(List<T> list, int n) {
		return new ArrayList<T>(list.subList(0, Math.max(0, Math.min(n, list.size()))));
	}

	static Object myRecords(Req r) {
		User u = need(r);
		// page and page_size are raised to at least 1.
		int catalog = r.i("catalog", 1), page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("page_size", 20));
		check(catalog == 1 || catalog == 2, 40001, "参数错误");
		List<Map<String, Object>> all = catalog == 1 ? histList(u) : followList(u);
		// For example, 45 items with size 20 and page 3 give from 40, items 40 to 44, and
		// total_page (45 + 19) / 20 = 3. A page past the end clamps from to the size and returns
		// nothing.
		int from = Math.min(all.size(), (page - 1) * size);
		return ok(m("videos", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))),
				"total", all.size(), "total_page", (all.size() + size - 1) / size));
	}

	static Object records(Req r) {
		User u = need(r);
		// max_count limits each of the three lists separately.
		int max = r.i("max_count", 6);
		// Recommendations skip any film the user has watched or follows.
		List<Map<String, Object>> recommend = Catalogue.sFilms.films.stream()
				.filter(f -> hist(u, f.album_id) == null && !u.follows.contains(f.album_id))
				.sorted(Catalogue.by("score")).limit(max).map(Catalogue::content).collect(toList());
		return ok(m("history", m("content", head(histList(u), max)), "pend", m("content", head(followList(u), max)),
				"recommend", m("content", recommend)));
	}

	/** 已购影片，新购在前；cursor 为上一页最后一行的 album_id */
	static Object myFilms(Req r) {
		User u = need(r);
		long cursor = r.l("cursor", 0), now = System.currentTimeMillis();
		// Key order is purchase order, so reversing it puts the newest first.
		List<Long> aids = new ArrayList<Long>(u.owned.keySet());
		Collections.reverse(aids);
		// An unknown cursor gives indexOf -1, so from is 0 and the list starts over. Expired
		// purchases are still listed.
		int from = cursor > 0 ? aids.indexOf(cursor) + 1 : 0;
		return ok(m("content", head(aids.subList(from, aids.size()), r.i("page_size", 20)).stream().map(aid -> {
			Map<String, Object> c = Catalogue.content(Catalogue.film(aid));
			c.putAll(m("type", 2, "expire_time", u.owned.get(aid)[1], "system_time", now));
			return c;
		}).collect(toList())));
	}

	private static boolean owns(User u, Film f) {
		// Guests own nothing, and a purchase counts only until its expiry.
		long[] o = u == null ? null : u.owned.get(f.album_id);
		return o != null && o[1] > System.currentTimeMillis();
	}

	private static boolean playable(User u, Film f) {
		// A VIP film is playable only while vipUntil is still in the future.
		return f.free || owns(u, f) || (u != null && f.vip && u.vipUntil > System.currentTimeMillis());
	}

	private static Map<String, Integer> prices(int price) {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for (String method : sSeed.pay_methods) {
			// Coin prices use integer division: 1990 becomes 19 coins. Every other method pays the
			// full price.
			map.put(method, method.equals("f_coin") ? price / 100 : price);
		}
		return map;
	}

	private static Map<String, Object> filmCommodity(Film f) {
		// The id is the album_id, which prepay falls back to when the commodity_id matches no
		// plan.
		return m("id", f.album_id, "name", "《" + f.name + "》", "description", "购买后" + sSeed.film_days + "天内可观看",
				"price", f.price, "oriPrice", f.price, "plat", 6, "pay_method", sSeed.pay_methods,
				"pay_price", prices(f.price), "privilegeAmount", sSeed.film_days, "privilegeId", 0, "buy_type", 1);
	}

	private static Map<String, Object> plan(Plan p) {
		return m("id", p.id, "name", p.name, "description", p.description, "price", p.price, "oriPrice", p.oriPrice,
				"plat", 6, "pay_method", sSeed.pay_methods, "pay_price", prices(p.price),
				"privilegeAmount", p.privilegeAmount, "privilegeId", 3, "buy_type", 3);
	}

	private static List<Map<String, Object>> plans() {
		return sSeed.vip_plans.stream().map(Accounts::plan).collect(toList());
	}

	/** buy_status 1：免费、已购或会员可看；否则 2 */
	static Object commodities(Req r) {
		// A guest is fine here, but a bad token still fails.
		User u = opt(r);
		Film f = Catalogue.film(r.l("aid", 0));
		long now = System.currentTimeMillis();
		List<Object> cate = new ArrayList<Object>();
		if (!f.free) {
			cate.add(filmCommodity(f));
			if (f.vip) {
				// A VIP film offers only the first plan, so vip_plans must not be empty.
				cate.add(plan(sSeed.vip_plans.get(0)));
			}
		}
		Map<String, Object> info;
		if (f.free) {
			info = m("buy_status", 1, "buy_type", 0, "expire_time", 0, "expire_in", 0);
		} else if (owns(u, f)) {
			// u is non-null here because owns returns false for a guest.
			long end = u.owned.get(f.album_id)[1];
			info = m("buy_status", 1, "buy_type", 1, "expire_time", end, "expire_in", end - now);
		} else if (u != null && f.vip && u.vipUntil > 0) {
			boolean on = u.vipUntil > now;
			info = m("buy_status", on ? 1 : 2, "buy_type", 2, "expire_time", u.vipUntil, "expire_in", Math.max(0, u.vipUntil - now));
		} else {
			info = m("buy_status", 2, "buy_type", 0, "expire_time", 0, "expire_in", 0);
		}
		return ok(m("user_info", info, "cate_comodities", cate, "comidities", f.vip && !f.free ? plans() : new Object[0],
				"commodities", new Object[0]));
	}

	static Object vipPlans(Req r) {
		// Only privilege_id 3 lists plans. Any other value gives an empty array.
		return ok(m("commodities", r.i("privilege_id", 0) == 3 ? plans() : new Object[0]));
	}

	/** state 1 带 mkey：用户可看整片；否则 -1 */
	static Object checkPermission(Req r) {
		User u = need(r);
		Film f = Catalogue.film(r.l("aid", 0));
		if (!playable(u, f)) {
			return ok(m("state", -1, "mkey", "", "expire_time", 0));
		}
		// 24 hex digits, valid for one day and tied to this user and album.
		String mkey = hex(12);
		long expires = System.currentTimeMillis() + DAY;
		sMkeys.put(mkey, new Object[] {u, f.album_id, expires});
		return ok(m("state", 1, "mkey", mkey, "expire_time", expires));
	}

	/** 流长度（毫秒）：预告片、免费片或有效 mkey 为全片，否则试看；未知 vid 为 null */
	static Long streamLength(long vid, String mkey) {
		Film f = Catalogue.filmByVid(vid);
		if (f == null) {
			return null;
		}
		if (vid == f.trailer_vid) {
			return f.trailer_runtime * 1000L;
		}
		Object[] k = sMkeys.get(mkey);
		// Besides the album and expiry, playable is checked again for the stored user, so
		// entitlement lost after the key was issued shortens the stream again. Casting k[1] to
		// Long unboxes it for a numeric ==.
		boolean whole = f.free || (k != null && (Long) k[1] == f.album_id && (Long) k[2] > System.currentTimeMillis()
				&& playable((User) k[0], f));
		// For example, a runtime of 5400 s without a valid mkey gives min(300000, 5400000) =
		// 300000. A 120 s film gives its full 120000.
		return whole ? f.runtime * 1000L : Math.min(TRIAL_MS, f.runtime * 1000L);
	}

	static Order order(User u, String sn) {
		// With a null user, any user's order matches. Otherwise another user's order_sn fails with
		// 40401.
		return sOrders.stream().filter(o -> o.sn.equals(sn) && (u == null || o.uid == u.uid)).findFirst()
				.orElseThrow(() -> new Fail(40401, "订单不存在"));
	}

	static Object prepay(Req r) {
		User u = need(r);
		String method = r.s("pay_method");
		check(sSeed.pay_methods.contains(method), 40001, "不支持的支付方式");
		long id = r.l("commodity_id", 0), now = System.currentTimeMillis();
		Order o = new Order();
		// Plan ids are tried first. An id that is both a plan id and an album id is sold as the
		// plan.
		Plan p = sSeed.vip_plans.stream().filter(x -> x.id == id).findFirst().orElse(null);
		if (p != null) {
			o.title = p.name;
			o.price = p.price;
			o.oriPrice = p.oriPrice;
			o.days = p.privilegeAmount;
			o.privilegeId = 3;
		} else {
			Film f = Catalogue.film(id);
			check(!f.free, 40402, "商品不存在");
			o.title = "《" + f.name + "》";
			o.price = o.oriPrice = f.price;
			o.days = sSeed.film_days;
			o.aid = f.album_id;
		}
		// Coins are used either through the f_coin method or when memo contains use_f_coin. For
		// example, price 1990 with 5 coins gives costCoin 5 and price 1490. With 50 coins it gives
		// costCoin 19 and price 90.
		if (method.equals("f_coin") || r.s("memo").contains("use_f_coin")) {
			o.costCoin = Math.min(u.coins, o.price / 100);
			o.price -= o.costCoin * 100;
		}
		o.id = sNextOrder++;
		// For example, now / 1000 = 123456 and id 1001 give "SO1234561001". An id under 1000 would
		// be zero-padded to four digits.
		o.sn = String.format("SO%d%04d", now / 1000, o.id);
		o.uid = u.uid;
		o.passport = u.passport;
		o.payMethod = method;
		o.commodityId = id;
		o.orderStatus = 1;
		o.createdAt = o.updateAt = now;
		sOrders.add(o);
		Map<String, Object> details = m("out_trade_no", o.sn, "subject", o.title, "body", o.title,
				"total_fee", String.format("%.2f", o.price / 100.0), "sign", hex(16));
		// Only these two methods add extra fields. Any other accepted method gets just the base
		// details.
		if (method.equals("alipay_sdk")) {
			details.putAll(m("partner", "2088000000000000", "seller_id", "pay@standin.example", "seller", "pay@standin.example",
					"notify_url", base() + "/order/notify", "service", "mobile.securitypay.pay", "payment_type", "1",
					"_input_charset", "utf-8", "sign_type", "RSA"));
		} else if (method.equals("wechat_sdk")) {
			details.putAll(m("appId", "wx0000000000000000", "partnerId", "1000000000", "prepayId", "wx" + o.sn,
					"nonceStr", hex(8), "timeStamp", String.valueOf(now / 1000), "packageValue", "Sign=WXPay"));
		}
		return ok(m("order_sn", o.sn, "details", details));
	}

	private static Map<String, Object> orderMap(Order o) {
		return m("id", o.id, "orderSn", o.sn, "order_sn", o.sn, "passport", o.passport, "payMethod", o.payMethod,
				"commodityId", o.commodityId, "commodityName", o.title, "title", o.title, "price", o.price,
				"oriPrice", o.oriPrice, "plat", 6, "privilegeId", o.privilegeId, "status", o.status,
				"orderStatus", o.orderStatus, "statusDesc", o.status == 4 ? "已支付" : o.status == -1 ? "已关闭" : "待支付",
				"createdAt", o.createdAt, "updateAt", o.updateAt,
				"orderAddition", o.costCoin > 0 ? "{\"cost_coin\":" + o.costCoin + "}" : "");
	}

	static Object orderDetail(Req r) {
		return ok(orderMap(order(need(r), r.s("order_sn"))));
	}

	/** 订单新的在前；cursor 为上一页最后一行的 id */
	static Object orders(Req r) {
		User u = need(r);
		long cursor = r.l("cursor", 0);
		int size = Math.max(1, r.i("page_size", 20)), total = 0;
		List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
		// sOrders is appended in id order, so walking it backwards lists newest first.
		for (int i = sOrders.size() - 1; i >= 0; i--) {
			Order o = sOrders.get(i);
			if (o.uid == u.uid) {
				total++;
				// total counts all of the user's orders, whatever the cursor. For example, with
				// orders 1001 to 1005, size 2 and cursor 1004, the page holds 1003 and 1002.
				if ((cursor <= 0 || o.id < cursor) && content.size() < size) {
					content.add(orderMap(o));
				}
			}
		}
		return ok(m("content", content, "total", total));
	}

	static Object closeOrder(Req r) {
		Order o = order(need(r), r.s("order_sn"));
		// Only pending orders close, so closing the same order twice fails with 40403.
		check(o.status == 0, 40403, "订单无法关闭");
		o.status = -1;
		o.orderStatus = 3;
		o.updateAt = System.currentTimeMillis();
		return done();
	}

	/** 如授权服务器一样拒绝所有激活码 */
	static Object activate(Req r) {
		// The session check comes first, so a bad token gets 40006 and a valid one 40030.
		need(r);
		throw new Fail(40030, "激活码无效或已被使用");
	}

	static Object device(Req r) {
		// Needs no login. Each call replaces the previous report with a copy of the request's
		// parameters.
		sLastDevice = new HashMap<String, String>(r.p);
		return done();
	}
}
