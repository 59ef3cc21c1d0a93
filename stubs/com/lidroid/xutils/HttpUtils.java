// Stand-in for the xUtils HTTP library: a small working replacement, written from its callers.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 表单上传和文件下载;在线程池里执行,回调都在主线程 */
public class HttpUtils {
	private static final int TIMEOUT = 15000;
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "xutils");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** 发送请求,POST 时参数以 multipart/form-data 提交;状态码 200 时回调 body */
	public HttpHandler send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final HttpHandler handler = start(callBack);
		handler.start(sExecutor, new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					conn.setRequestMethod(method.name());
					if (method == HttpRequest.HttpMethod.POST && params != null) {
						params.writeTo(conn);
					}
					int code = conn.getResponseCode();
					if (code != 200) {
						fail(handler, callBack, new HttpException("HTTP " + code, null));
						return;
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(handler, conn.getInputStream(), body, null, 0, -1);
					final String result = body.toString("UTF-8");
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (Exception e) {
					fail(handler, callBack, new HttpException(String.valueOf(e), e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	/**
	 * 下载到 target(文件名不变);autoResume 时从已有长度续传。autoRename 不改文件名。
	 */
	public HttpHandler download(final String url, final String target, final boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		final HttpHandler handler = start(callBack);
		handler.start(sExecutor, new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				final File file = new File(target);
				try {
					long existing = autoResume && file.exists() ? file.length() : 0;
					conn = open(url);
					if (existing > 0) {
						conn.setRequestProperty("Range", "bytes=" + existing + "-");
					}
					int code = conn.getResponseCode();
					if (code == 416 && existing > 0) {
						succeed(handler, callBack, file);
						return;
					}
					if (code != 200 && code != 206) {
						fail(handler, callBack, new HttpException("HTTP " + code, null));
						return;
					}
					boolean append = code == 206;
					long start = append ? existing : 0;
					long length = conn.getContentLength();
					long total = length < 0 ? -1 : start + length;
					File parent = file.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					OutputStream out = new FileOutputStream(file, append);
					try {
						copy(handler, conn.getInputStream(), out, callBack, start, total);
					} finally {
						out.close();
					}
					succeed(handler, callBack, file);
				} catch (Exception e) {
					fail(handler, callBack, new HttpException(String.valueOf(e), e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	private static HttpHandler start(final RequestCallBack<?> callBack) {
		HttpHandler handler = new HttpHandler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		return handler;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** 复制数据;有 progress 时约每 1% 在主线程报告一次进度。取消时抛 IOException */
	private static void copy(HttpHandler handler, InputStream in, OutputStream out, final RequestCallBack<?> progress,
			long current, final long total) throws IOException {
		try {
			byte[] buf = new byte[8192];
			long step = total > 0 ? Math.max(total / 100, buf.length) : 64 * 1024;
			long reported = current;
			int n;
			while ((n = in.read(buf)) != -1) {
				if (handler.isCancelled()) {
					throw new IOException("cancelled");
				}
				out.write(buf, 0, n);
				current += n;
				if (progress != null && (current - reported >= step || current == total)) {
					reported = current;
					final long now = current;
					handler.post(new Runnable() {
						@Override
						public void run() {
							progress.onLoading(total, now, false);
						}
					});
				}
			}
		} finally {
			in.close();
		}
	}

	private static void succeed(HttpHandler handler, final RequestCallBack<File> callBack, final File file) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<File>(file));
			}
		});
	}

	private static void fail(HttpHandler handler, final RequestCallBack<?> callBack, final HttpException error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
