// Stand-in for the xUtils HTTP library: a small working replacement, written from its callers.
package com.lidroid.xutils.exception;

/** 请求失败:HTTP 状态码不对或读写出错 */
public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
