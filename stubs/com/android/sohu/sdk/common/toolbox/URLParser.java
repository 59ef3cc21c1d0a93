// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import java.util.HashMap;
import java.util.Map;

/** 解析 url 的查询参数；取到的值仍是 url 编码的，由调用方解码 */
public class URLParser {
	private final Map<String, String> mParams = new HashMap<String, String>();

	public URLParser(String url) {
		int start = (url == null) ? -1 : url.indexOf('?');
		if (start < 0) {
			return;
		}
		String query = url.substring(start + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String key = pair.substring(0, eq);
				if (!mParams.containsKey(key)) {
					mParams.put(key, pair.substring(eq + 1));
				}
			}
		}
	}

	public String getParamValue(String key) {
		return mParams.get(key);
	}
}
