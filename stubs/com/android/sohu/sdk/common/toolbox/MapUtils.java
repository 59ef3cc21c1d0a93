// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import java.util.Map;

public class MapUtils {
	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/** 键和值都不为空时才放入 */
	public static boolean putMapNotEmptyKeyAndValue(Map<String, String> map, String key, String value) {
		if (map == null || StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
			return false;
		}
		map.put(key, value);
		return true;
	}
}
