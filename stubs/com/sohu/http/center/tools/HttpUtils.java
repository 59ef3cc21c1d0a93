// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.http.center.tools;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 阻塞式的简单 GET/POST(统计上报用),返回 HTTP 状态码;读写出错返回 -1。
 * timeout 不大于 0 时用默认 15 秒。
 */
public class HttpUtils {
	private static final int DEFAULT_TIMEOUT = 15000;

	public static int doGet(String url, int timeout, boolean unused) {
		return execute(url, timeout, null);
	}

	public static int doPost(String url, int timeout, List<NameValuePair> pairs, boolean unused) {
		StringBuilder body = new StringBuilder();
		try {
			if (pairs != null) {
				for (NameValuePair pair : pairs) {
					if (pair == null || pair.getName() == null || pair.getValue() == null) {
						continue;
					}
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		} catch (IOException e) {
			HttpLog.error(e);
			return -1;
		}
		return execute(url, timeout, body.toString());
	}

	/** body 为 null 时发 GET,否则发表单 POST */
	private static int execute(String url, int timeout, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			int t = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
			conn.setConnectTimeout(t);
			conn.setReadTimeout(t);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				while (in.read(buf) != -1) {
				}
				in.close();
			}
			return code;
		} catch (Exception e) {
			HttpLog.error(e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
