// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.android.sohu.sdk.common.encrypt.HashEncrypt;

public class EncodeUtils {
	public static String encodeMD5(String text) {
		return HashEncrypt.getMD5Lower(text);
	}

	public static String urlEncode(String text) throws UnsupportedEncodingException {
		return text == null ? null : URLEncoder.encode(text, "UTF-8");
	}
}
