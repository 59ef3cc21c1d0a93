// Stand-in for the xUtils HTTP library: a small working replacement, written from its callers.
package com.lidroid.xutils.http;

/** 请求结果 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
