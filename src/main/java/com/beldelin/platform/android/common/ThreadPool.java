/*
 * Holds one shared cached thread pool as an enum singleton; each added task runs on an idle thread
 * or a new one.
 */
package com.beldelin.platform.android.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The platform's worker threads for network and other slow tasks. */
public enum ThreadPool {
	INSTANCE;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
