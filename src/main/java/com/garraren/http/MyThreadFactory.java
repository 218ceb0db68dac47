/*
 * One shared fixed pool of five threads; tasks beyond five wait in its queue.
 */
package com.garraren.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享线程池: 网络请求在这里执行, 不占用UI线程
 */
public class MyThreadFactory {
	private static ExecutorService pool = Executors.newFixedThreadPool(5);

	public static ExecutorService getInstance() {
		return pool;
	}
}
