/*
 * Turns a response body into an object of the class given at construction, for the HTTP layer that
 * calls parse through IResultParserEx.
 */
package com.sohu.sohucinema.control.http.parser;

import com.google.gson.Gson;
import com.sohu.daylily.http.NetworkResponseEx;
import com.sohu.daylily.interfaces.IResultParserEx;

/**
 * 用 Gson 把响应体解析成给定的类;body 不是合法 JSON 时抛异常,为空时返回 null(都算解析失败)。
 */
public class DefaultResultParser<T> implements IResultParserEx {

	private final Class<T> mClazz;

	public DefaultResultParser(Class<T> clazz) {
		mClazz = clazz;
	}

	@Override
	public Object parse(NetworkResponseEx response, String responseString) throws Exception {
		// A new Gson is made on each call, so parsers share no state.
		return new Gson().fromJson(responseString, mClazz);
	}
}
