// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.http.center;

/** 请求失败的原因 */
public enum ErrorType {
	/** 网络或读写错误 */
	NET_ERROR,
	/** HTTP 状态码不是 200 */
	HTTP_ERROR,
	/** 解析失败或解析结果为空 */
	PARSE_ERROR
}
