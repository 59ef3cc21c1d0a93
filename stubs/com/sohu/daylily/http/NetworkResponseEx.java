// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.daylily.http;

/** 一次 HTTP 响应:状态码、原始 body 和解析结果 */
public class NetworkResponseEx {
	public final int statusCode;
	public final byte[] data;
	private Object mParsedData;

	public NetworkResponseEx(int statusCode, byte[] data) {
		this.statusCode = statusCode;
		this.data = data;
	}

	public Object getParsedData() {
		return mParsedData;
	}

	public void setParsedData(Object parsedData) {
		mParsedData = parsedData;
	}
}
