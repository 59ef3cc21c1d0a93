// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.daylily.interfaces;

import com.sohu.http.center.ErrorType;

/** 数据请求的回调,都在主线程,每个请求只回调一次 */
public interface IDataResponseListener {
	void onSuccess(Object data, boolean isCache);

	void onFailure(ErrorType errorType);

	void onCancelled();
}
