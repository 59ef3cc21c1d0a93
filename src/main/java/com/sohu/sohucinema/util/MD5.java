package com.sohu.sohucinema.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 16字节的MD5摘要 */
	public static byte[] getMD5(byte[] source) {
		try {
			return MessageDigest.getInstance("MD5").digest(source);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
