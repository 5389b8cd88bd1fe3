/* Stand-in for the cn.common.lib task helper: runs tasks on a background executor. */
package cn.common.lib.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskScheduler {
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public void execute(Runnable task) {
		executor.execute(task);
	}

	/* interrupts running tasks and takes no more */
	public void shutdown() {
		executor.shutdownNow();
	}
}
