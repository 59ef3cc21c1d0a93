package com.sohu.sohucinema.control.http.listener;

/**
 * 数据交互结果回调接口
 */
public interface IResultReceiver {
	/**
	 * @param status 状态码
	 * @param result 结果
	 */
	void onReceiveResult(int status, Object result);
}
