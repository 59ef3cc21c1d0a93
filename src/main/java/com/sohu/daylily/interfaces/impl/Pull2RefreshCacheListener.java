/*
 * Always reports a cache miss, so requests using it never read local data; saving is inherited
 * from DefaultCacheListener because only loading is overridden.
 */
package com.sohu.daylily.interfaces.impl;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.http.center.CacheReturnData;
import com.sohu.http.center.tools.HttpLog;

public class Pull2RefreshCacheListener extends DefaultCacheListener {

	@Override
	public CacheReturnData loadLocalDataAsync(DaylilyRequest request) {
		HttpLog.logRequest(request,"use Pull2RefreshCacheListener to get data: data is not success");
		CacheReturnData cacheReturnData = new CacheReturnData();
		cacheReturnData.setSuccess(false);
		return cacheReturnData;
	}


}
