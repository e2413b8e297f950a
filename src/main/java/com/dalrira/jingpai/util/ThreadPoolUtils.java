package com.dalrira.jingpai.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用的线程池
 */
public class ThreadPoolUtils {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
