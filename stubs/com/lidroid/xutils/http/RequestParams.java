// Stand-in for the xUtils HTTP library: a small working replacement, written from its callers.
package com.lidroid.xutils.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/** 请求头和 multipart 表单参数;值为 null 的被忽略 */
public class RequestParams {
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private final Map<String, String> mStringParams = new LinkedHashMap<String, String>();
	private final Map<String, File> mFileParams = new LinkedHashMap<String, File>();

	public void addHeader(String name, String value) {
		if (name != null && value != null) {
			mHeaders.put(name, value);
		}
	}

	public void addBodyParameter(String name, String value) {
		if (name != null && value != null) {
			mStringParams.put(name, value);
		}
	}

	public void addBodyParameter(String name, File file) {
		if (name != null && file != null) {
			mFileParams.put(name, file);
		}
	}

	/** 设置请求头并写出 multipart/form-data 的 body */
	public void writeTo(HttpURLConnection conn) throws IOException {
		String boundary = "----RequestParams" + System.currentTimeMillis();
		for (Map.Entry<String, String> header : mHeaders.entrySet()) {
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> param : mStringParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> param : mFileParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
					+ "\"; filename=\"" + param.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(param.getValue());
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
