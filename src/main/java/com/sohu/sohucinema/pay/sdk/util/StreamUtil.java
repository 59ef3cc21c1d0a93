/*
 * Reads a whole input stream into one string, line by line, and closes the stream in a finally
 * block whether or not reading succeeds.
 */
package com.sohu.sohucinema.pay.sdk.util;

import com.alipay.sdk.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtil {
	private static final String TAG = StreamUtil.class.getSimpleName();

	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			// readLine drops line terminators, so lines are joined with nothing between them. For
			// example, "a\nb" yields "ab".
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			// A read error is logged, and the text read so far is returned instead of an
			// exception.
			LogUtils.e(e.getMessage());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				LogUtils.e(e.getMessage());
			}
		}

		return sb.toString();
	}
}
