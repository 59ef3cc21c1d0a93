// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.daylily.interfaces;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.NetworkResponseEx;
import com.sohu.http.center.CacheReturnData;

/** 请求的本地缓存,在工作线程里调用 */
public interface IDataCacheListener {
	CacheReturnData loadLocalDataAsync(DaylilyRequest request);

	void saveDataAsync(DaylilyRequest request, NetworkResponseEx response);
}
