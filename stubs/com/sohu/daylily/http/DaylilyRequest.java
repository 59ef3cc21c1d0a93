// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.daylily.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个 HTTP 请求:method 0 = GET(参数拼在 URL 上),1 = POST(表单参数放在 body 里)。
 * 值为 null 的参数和头被忽略。
 */
public class DaylilyRequest {
	static final int METHOD_POST = 1;

	private final String mUrl;
	private final int mMethod;
	private final ConcurrentHashMap<String, String> mHeaderParams = new ConcurrentHashMap<String, String>();
	private final Map<String, String> mQueryParams = new LinkedHashMap<String, String>();
	private final Map<String, String> mEntityParams = new LinkedHashMap<String, String>();

	public DaylilyRequest(String url, int method) {
		mUrl = url == null ? "" : url;
		mMethod = method;
	}

	public void addHeaderParam(String key, String value) {
		if (key != null && value != null) {
			mHeaderParams.put(key, value);
		}
	}

	public void addQueryParam(String key, Object value) {
		if (key != null && value != null) {
			mQueryParams.put(key, String.valueOf(value));
		}
	}

	public void addEntityStringParam(String key, Object value) {
		if (key != null && value != null) {
			mEntityParams.put(key, String.valueOf(value));
		}
	}

	public ConcurrentHashMap<String, String> getHeaderParams() {
		return mHeaderParams;
	}

	/** 方法 + 完整 URL(含参数),POST 再加上 body,不同页的请求得到不同的 key */
	public String getCacheKey() {
		String key = mMethod + ":" + getUrlWithQuery();
		return mMethod == METHOD_POST ? key + "#" + getEntityString() : key;
	}

	int getMethod() {
		return mMethod;
	}

	String getUrlWithQuery() {
		if (mQueryParams.isEmpty()) {
			return mUrl;
		}
		return mUrl + (mUrl.indexOf('?') < 0 ? "?" : "&") + encode(mQueryParams);
	}

	String getEntityString() {
		return encode(mEntityParams);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
