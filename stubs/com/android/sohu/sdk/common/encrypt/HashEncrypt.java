// Stand-in for the maker's common encrypt library: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashEncrypt {
	/** MD5 的小写十六进制串；输入为 null 时返回 null */
	public static String getMD5Lower(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
