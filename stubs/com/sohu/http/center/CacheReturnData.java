// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.http.center;

/**
 * 从缓存获取的数据包装类（即项目里的 CacheReturnData2）。originalData 为 true 时 data 是未解析的响应体(String)。
 */
public class CacheReturnData extends CacheReturnData2 {
	private boolean originalData;

	public boolean isOriginalData() {
		return originalData;
	}

	public void setOriginalData(boolean originalData) {
		this.originalData = originalData;
	}
}
