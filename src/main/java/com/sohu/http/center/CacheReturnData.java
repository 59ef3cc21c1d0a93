/*
 * Holds the outcome of a cache lookup for the caller: success, the loaded object, an error type,
 * and whether that object is raw or parsed. Unset fields stay false or null, so a miss carries no
 * data.
 */
package com.sohu.http.center;

/**
 * 从缓存获取的数据包装类
 */

public class CacheReturnData {
	//成功与否的标志
	private boolean success;
	//数据对象
	private Object data;
    //解析返回的异常类型
	private ErrorType errorType;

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

	public ErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(ErrorType errorType) {
		this.errorType = errorType;
	}

	// true 时 data 是未解析的响应体(String)
	private boolean originalData;

	public boolean isOriginalData() {
		return originalData;
	}

	public void setOriginalData(boolean originalData) {
		this.originalData = originalData;
	}
}
