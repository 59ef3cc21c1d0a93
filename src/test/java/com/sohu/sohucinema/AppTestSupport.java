/*
 * Shared test helpers: startServer brings up StandInServer and reloads its data, and waitUntil
 * steps the Robolectric main looper until a condition holds or the test fails.
 */
package com.sohu.sohucinema;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** 测试公用：启动替身服务器，推进主线程直到条件成立 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** 启动替身服务器（已启动则沿用）并重新读入其数据 */
	public static void startServer() {
		try {
			StandInServer.start();
		} catch (Exception e) {
			// Start failures become an AssertionError, so callers need no throws clause and the
			// test fails at once.
			throw new AssertionError(e);
		}
		StandInServer.reset();
	}

	/** 推进主线程（每轮 50ms 的模拟时间，并让出真实时间给后台线程），至多约 20 秒 */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// Up to 2000 rounds of 50 ms simulated time, each with a 10 ms real sleep. The sleep lets
		// real background threads, such as ones doing HTTP calls, make progress between looper
		// steps.
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}
}
