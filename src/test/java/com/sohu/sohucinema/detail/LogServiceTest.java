/*
 * Checks that a failed statistics item is kept on disk and resent. setUp opens a loopback server
 * socket, starts a daemon thread running serve, and points http.proxyHost and http.proxyPort at
 * it. serve records each request line and answers with mStatus, which the test flips from 503 to
 * 200 to let the stored item go through. tearDown destroys the service, clears both properties and
 * closes the socket, which ends serve.
 */
package com.sohu.sohucinema.detail;

import static com.sohu.sohucinema.detail.DetailPage.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.log.util.LogService;
import com.sohu.sohucinema.control.log.util.LoggerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 统计日志服务：统计主机写死在代码里，这里连不上。测试期间 HTTP 走本机代理（http.proxyHost=127.0.0.1），
 * 由它先答失败、后答成功，因此不会有任何请求离开本机。
 */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

	private ServerSocket mProxy;
	/**
	 * Status sent back for every proxied request; volatile because the test thread changes it
	 * while the proxy thread reads it.
	 */
	private volatile int mStatus = 503;
	/**
	 * First line of each request, in arrival order; the proxy thread appends while the test thread
	 * reads.
	 */
	private final List<String> mRequests = new CopyOnWriteArrayList<String>();
	private ServiceController<LogService> mService;

	@Before
	public void setUp() throws Exception {
		DetailPage.network(ConnectivityManager.TYPE_WIFI);
		// Port 0 lets the system choose a free port, and the socket is bound to loopback only,
		// with a backlog of 50.
		mProxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::serve, "stat-proxy");
		// A daemon thread cannot keep the JVM alive while it is blocked in accept.
		t.setDaemon(true);
		t.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mProxy.getLocalPort()));
	}

	@After
	public void tearDown() throws Exception {
		if (mService != null) {
			mService.destroy();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		mProxy.close();
	}

	private void serve() {
		// Once close is called, accept throws and the catch swallows it; the loop then sees
		// isClosed and stops.
		while (!mProxy.isClosed()) {
			try (Socket s = mProxy.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				String line = in.readLine();
				// Skips the headers up to the blank line that ends them, then replies.
				while (in.readLine().length() > 0) {
				}
				mRequests.add(line);
				OutputStream out = s.getOutputStream();
				// Empty body with Connection: close, so each request arrives on its own connection
				// and each accepted socket adds exactly one entry.
				out.write(("HTTP/1.1 " + mStatus + " X\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.flush();
			} catch (Exception e) {
				// 关闭时结束
			}
		}
	}

	private static File[] stored() {
		// listFiles gives null when the log directory does not exist yet; an empty array lets the
		// length checks treat that as nothing stored.
		File[] files = new File(LoggerUtil.getLogDir("logger")).listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	public void failedItemIsKeptAndResentOnHeartbeat() {
		UserActionStatistUtil.sendAppKernelDataLog(null, null, 2001);
		Intent log;
		// Skips other started services until the intent carrying CMD_LOG_RECEIVED.
		do {
			log = shadowOf(app()).getNextStartedService();
		} while (!LogService.CMD_LOG_RECEIVED.equals(log.getAction()));
		mService = Robolectric.buildService(LogService.class, log).create().startCommand(0, 1);
		AppTestSupport.waitUntil("item stored", () -> stored().length == 1 && stored()[0].length() > 0);
		// Three requests, each answered 503, are expected before the item is stored as a .ua file.
		assertEquals(3, mRequests.size());
		String first = mRequests.get(0);
		assertTrue(first, first.startsWith("GET http://") && first.contains("mc.gif?") && first.contains("url=2001"));
		assertTrue(stored()[0].getName().endsWith(".ua"));

		mStatus = 200;
		// Two minutes of looper time brings the heartbeat resend. With 200 answered, the stored
		// file is removed, and exactly one more request, identical to the first, is recorded.
		DetailPage.idle(120 * 1000);
		AppTestSupport.waitUntil("resent", () -> stored().length == 0);
		assertEquals(4, mRequests.size());
		assertEquals(first, mRequests.get(3));
	}
}
