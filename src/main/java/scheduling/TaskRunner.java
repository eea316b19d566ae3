/*
 * start hands a job to the executor, and that job calls runAction on the task store. Inside
 * runAction, every task from the source is loaded and passed to the scheduler with the argument 1.
 */
package scheduling;

import java.util.concurrent.Executor;

import task.Task;

import store.TaskSource;

import sync.TaskStore;

public class TaskRunner {

	private final TaskSource taskSource;
	private final TaskStore taskStore;
	private final Executor executor;
	private final TaskScheduler scheduler;

	/**
	 * Package-private; built through TaskRunnerFactory in this package.
	 */
	TaskRunner(Executor executor, TaskSource taskSource, TaskScheduler scheduler,
			TaskStore taskStore) {
		this.executor = executor;
		this.taskSource = taskSource;
		this.scheduler = scheduler;
		this.taskStore = taskStore;
	}

	private Object runTasks() {
		Iterable<Task> tasks = taskSource.loadTasks();
				for (Task task : tasks) {
					scheduler.schedule(task,
							1);
				}
		// Nothing is produced; null only fills the lambda's result.
		return null;
	}

	// Reschedules every loaded task inside the store's action.
	private void scheduleRun() {
		taskStore.runAction(() -> runTasks());
	}
	

	public void start() {
		executor.execute(() -> {
			scheduleRun();
		});
	}
}
