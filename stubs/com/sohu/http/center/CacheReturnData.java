// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.http.center;

/**
 * 从缓存获取的数据包装类。originalData 为 true 时 data 是未解析的响应体(String)。
 */
public class CacheReturnData {
	private boolean success;
	private Object data;
	private boolean originalData;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isOriginalData() {
		return originalData;
	}

	public void setOriginalData(boolean originalData) {
		this.originalData = originalData;
	}
}
