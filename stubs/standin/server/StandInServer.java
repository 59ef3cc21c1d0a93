// Stand-in for the app's six API hosts (film, store, passport, registration, H5, push): a small working server on 127.0.0.1, written from the app's callers.
// Stream: GET /stream/{vid}/{normal|high|ohigh|shigh}.mp4[?mkey=K&pt=5…] answers text/plain, the playable length in ms (whole runtime for a trailer, a free film or a valid mkey; else a trial of at most 300000).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Object LOCK = new Object();
	private static final int DEFAULT_PORT = 18080;
	private static final String KEY = "standin.server.instance";
	private static final Pattern ALBUM = Pattern.compile("/v3/album/(\\d+)(/detail|/video|/celebrity)?");
	private static final Pattern TOPIC = Pattern.compile("/v3/topic/(\\d+)");
	private static final Pattern SERIES = Pattern.compile("/v3/series/(\\d+)");
	private static final Pattern STREAM = Pattern.compile("/stream/(\\d+)/\\w+\\.mp4");
	private static final Map<String, String> PAGES = new HashMap<String, String>();
	static {
		PAGES.put("/f", "找回密码");
		PAGES.put("/upload/clientapp/agreement.htm", "用户注册协议");
		PAGES.put("/feedback", "意见反馈");
	}

	private static HttpServer sServer;
	private static int sPort = DEFAULT_PORT;
	private static byte[] sPlaceholder;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server on " + base());
	}

	/** 启动（已启动则直接返回端口）；端口取自 /assets/offline_domain.properties 的 api_film_domain */
	public static synchronized int start() throws IOException {
		if (sServer != null) {
			return sPort;
		}
		// 另一个类加载器（如另一个 Robolectric 沙箱）里启动的实例先停掉
		Object old = System.getProperties().get(KEY);
		if (old instanceof HttpServer) {
			((HttpServer) old).stop(0);
		}
		sPort = configuredPort();
		reset();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), sPort), 0);
		server.createContext("/", StandInServer::handle);
		server.start();
		sServer = server;
		System.getProperties().put(KEY, server);
		return sPort;
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			System.getProperties().remove(KEY);
			sServer = null;
		}
	}

	public static int port() {
		return sPort;
	}

	static String base() {
		return "http://127.0.0.1:" + sPort;
	}

	/** 重新读入数据文件，丢弃会话、记录和订单 */
	public static void reset() {
		synchronized (LOCK) { Catalogue.load(); Accounts.load(); }
	}

	/** 仅供测试：最近发给该手机号的验证码 */
	public static String authCode(String mobile) {
		synchronized (LOCK) { return Accounts.authCode(mobile); }
	}

	/** 仅供测试：最近一次推送设备登记的表单 */
	public static Map<String, String> lastDevice() {
		synchronized (LOCK) { return Accounts.sLastDevice; }
	}

	/** 仅供测试：改变 /v3/app/version 的答复，apk 为 /apk/update.apk 提供的文件 */
	public static void setVersion(String version, int updateType, byte[] apk) {
		synchronized (LOCK) { Catalogue.setVersion(version, updateType, apk); }
	}

	private static int configuredPort() {
		Properties props = new Properties();
		try (InputStream in = StandInServer.class.getResourceAsStream("/assets/offline_domain.properties")) {
			if (in != null) {
				props.load(in);
				int port = URI.create(props.getProperty("api_film_domain", "").trim()).getPort();
				if (port > 0) {
					return port;
				}
			}
		} catch (Exception e) {
			System.out.println("stand-in server: " + e);
		}
		return DEFAULT_PORT;
	}

	static InputStreamReader data(String name) {
		return new InputStreamReader(StandInServer.class.getResourceAsStream("/standin/server/data/" + name),
				StandardCharsets.UTF_8);
	}

	/** 请求失败：以 status/statusText 回复 */
	static class Fail extends RuntimeException {
		final int status;
		Fail(int status, String text) { super(text); this.status = status; }
	}

	static void check(boolean ok, int status, String text) {
		if (!ok) {
			throw new Fail(status, text);
		}
	}

	/** 一次请求：路径、查询串与表单（或 multipart）参数 */
	static class Req {
		String path;
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}

		long l(String key, long def) {
			try { return Long.parseLong(s(key)); } catch (NumberFormatException e) { return def; }
		}

		int i(String key, int def) {
			return (int) l(key, def);
		}
	}

	/** 二进制答复 */
	static class Bin {
		final String type;
		final byte[] bytes;
		Bin(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	static Map<String, Object> ok(Object data) {
		return m("status", 200, "statusText", "成功", "data", data);
	}

	static Map<String, Object> done() {
		return ok(m("status", 0));
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		Object out;
		try {
			Req r = parse(ex);
			synchronized (LOCK) {
				out = route(r);
			}
			if (out == null) {
				code = 404;
				out = m("status", 404, "statusText", "not found: " + r.path);
			}
		} catch (Fail f) {
			out = m("status", f.status, "statusText", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = m("status", 500, "statusText", String.valueOf(e));
		}
		byte[] body;
		String type;
		if (out instanceof Bin) {
			type = ((Bin) out).type;
			body = ((Bin) out).bytes;
		} else if (out instanceof String) {
			type = ((String) out).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
			body = ((String) out).getBytes(StandardCharsets.UTF_8);
		} else {
			type = "application/json; charset=utf-8";
			body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static Object route(Req r) throws IOException {
		String p = r.path;
		switch (p) {
		case "/v3/app/screen": return Catalogue.screen();
		case "/v3/app/version/android": return Catalogue.version();
		case "/v3/channel/index": return Catalogue.home(r.l("gid", 0));
		case "/v3/section/contents":
			return Catalogue.sectionContents(r.l("gid", 0), r.i("page", 1),
					r.p.containsKey("pagesize") ? r.i("pagesize", 20) : r.i("page_size", 20));
		case "/v3/search_hotwords/array": return Catalogue.hotwords();
		case "/v3/album/search": return Catalogue.search(r.s("q"));
		case "/v3/album/recommend": return ok(m("albums", Catalogue.recommend(Catalogue.film(r.l("aid", 0)))));
		case "/v3/search_condition/sort": return Catalogue.conditions();
		case "/v3/category/search": return Catalogue.categorySearch(r);
		case "/v3/thirdcoop/1": return ok(m("id", 1, "coops", new Object[0]));
		case "/user/login/passport": return Accounts.login(r);
		case "/user/login/token": return Accounts.byToken(r);
		case "/user/login/sso": return Accounts.sso(r);
		case "/user/logout": return Accounts.logout(r);
		case "/user/update": return Accounts.update(r);
		case "/user/bindmobile": return Accounts.bindMobile(r, true);
		case "/user/unbindmobile": return Accounts.bindMobile(r, false);
		case "/authcode/phone": return Accounts.sendCode(r);
		case "/user/reg/phone": return Accounts.register(r);
		case "/avatar/upload": return Accounts.avatar(r);
		case "/film/user/album": return Accounts.albumState(r);
		case "/film/follow/add": return Accounts.follow(r, true);
		case "/film/follow/cancel": return Accounts.follow(r, false);
		case "/film/history/add": return Accounts.addHistory(r);
		case "/film/myrecords": return Accounts.myRecords(r);
		case "/film/my": return Accounts.myFilms(r);
		case "/film/records": return Accounts.records(r);
		case "/film/commodities": return Accounts.commodities(r);
		case "/commodities": return Accounts.vipPlans(r);
		case "/film/checkpermission": return Accounts.checkPermission(r);
		case "/order/prepay": return Accounts.prepay(r);
		case "/order/detail": return Accounts.orderDetail(r);
		case "/orders/all": return Accounts.orders(r);
		case "/order/status/close": return Accounts.closeOrder(r);
		case "/card/active": return Accounts.activate(r);
		case "/v1/devices/android": return Accounts.device(r);
		case "/apk/update.apk": return Catalogue.apk();
		}
		if (PAGES.containsKey(p)) {
			return "<html><head><meta charset=\"utf-8\"><title>" + PAGES.get(p) + "</title></head><body><h3>"
					+ PAGES.get(p) + "</h3></body></html>";
		}
		if (p.startsWith("/img/")) {
			byte[] uploaded = Accounts.sAvatars.get(p);
			return new Bin(uploaded != null ? "image/jpeg" : "image/png", uploaded != null ? uploaded : placeholder());
		}
		Matcher mt = ALBUM.matcher(p);
		if (mt.matches()) {
			Catalogue.Film f = Catalogue.film(Long.parseLong(mt.group(1)));
			String what = mt.group(2) == null ? "" : mt.group(2);
			switch (what) {
			case "/detail": return Catalogue.detail(f);
			case "/video": return ok(Catalogue.videos(f));
			case "/celebrity": return ok(m("stars", Catalogue.people(f.stars), "directors", Catalogue.people(f.directors)));
			default: return ok(Catalogue.content(f));
			}
		}
		if ((mt = TOPIC.matcher(p)).matches()) {
			return Catalogue.topic(Long.parseLong(mt.group(1)));
		}
		if ((mt = SERIES.matcher(p)).matches()) {
			return Catalogue.series(Long.parseLong(mt.group(1)));
		}
		if ((mt = STREAM.matcher(p)).matches()) {
			Long ms = Accounts.streamLength(Long.parseLong(mt.group(1)), r.s("mkey"));
			return ms == null ? null : String.valueOf(ms);
		}
		return null;
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		String path = ex.getRequestURI().getPath();
		r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		form(r.p, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			form(r.p, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static void form(Map<String, String> into, String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String sep = "--" + boundary;
		int at = all.indexOf(sep);
		while (at >= 0) {
			int headEnd = all.indexOf("\r\n\r\n", at);
			int next = all.indexOf("\r\n" + sep, headEnd + 4);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = all.substring(at, headEnd);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				String part = all.substring(headEnd + 4, next);
				if (head.contains("filename=")) {
					r.files.put(name.group(1), part.getBytes(StandardCharsets.ISO_8859_1));
				} else {
					r.p.put(name.group(1), new String(part.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
			at = next + 2;
		}
	}

	private static byte[] placeholder() throws IOException {
		if (sPlaceholder == null) {
			int[] rgb = new int[64 * 64];
			Arrays.fill(rgb, 0x8899AA);
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			img.setRGB(0, 0, 64, 64, rgb, 0, 64);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			sPlaceholder = out.toByteArray();
		}
		return sPlaceholder;
	}
}
