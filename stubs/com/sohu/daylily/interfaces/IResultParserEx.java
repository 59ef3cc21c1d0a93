// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.daylily.interfaces;

import com.sohu.daylily.http.NetworkResponseEx;

/** 把响应解析成对象;返回 null 或抛异常都算解析失败 */
public interface IResultParserEx {
	Object parse(NetworkResponseEx response, String responseString) throws Exception;
}
