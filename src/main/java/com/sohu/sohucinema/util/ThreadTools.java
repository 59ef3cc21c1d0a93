package com.sohu.sohucinema.util;

/**
 * 启动后台线程
 */
public class ThreadTools {

	/** 普通优先级的后台线程 */
	public static Thread startNormalThread(Runnable runnable) {
		return start(runnable, Thread.NORM_PRIORITY);
	}

	/** 最低优先级的后台线程 */
	public static Thread startMinThread(Runnable runnable) {
		return start(runnable, Thread.MIN_PRIORITY);
	}

	private static Thread start(Runnable runnable, int priority) {
		Thread thread = new Thread(runnable);
		thread.setPriority(priority);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
