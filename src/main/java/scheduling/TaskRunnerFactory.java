/*
 * Supplies TaskRunner instances. Each get call asks all four providers for their current values
 * and builds a new runner from them. Whether those values are shared between calls depends on the
 * providers.
 */
package scheduling;

import inject.DependencyProvider;

import java.util.concurrent.Executor;

import factory.ServiceProvider;

import store.TaskSource;

import sync.TaskStore;

public final class TaskRunnerFactory implements ServiceProvider {

	private final DependencyProvider<Executor> executorProvider;

	private final DependencyProvider<TaskSource> sourceProvider;

	private final DependencyProvider<TaskScheduler> schedulerProvider;
	private final DependencyProvider<TaskStore> storeProvider;

	public TaskRunnerFactory(DependencyProvider<Executor> executorProvider,
			DependencyProvider<TaskSource> sourceProvider,
			DependencyProvider<TaskScheduler> schedulerProvider,
			DependencyProvider<TaskStore> storeProvider) {
		this.executorProvider = executorProvider;
		this.sourceProvider = sourceProvider;
		this.schedulerProvider = schedulerProvider;
		this.storeProvider = storeProvider;
	}

	/**
	 * Static shortcut for the constructor; the providers are stored, not called, until get.
	 */
	public static TaskRunnerFactory create(
			DependencyProvider<Executor> executorProvider,
			DependencyProvider<TaskSource> sourceProvider,
			DependencyProvider<TaskScheduler> schedulerProvider,
			DependencyProvider<TaskStore> storeProvider) {
		return new TaskRunnerFactory(executorProvider, sourceProvider,
				schedulerProvider, storeProvider);
	}

	/**
	 * Builds a runner directly from ready dependencies, bypassing the providers. It can reach the
	 * package-private TaskRunner constructor because it is in the same package.
	 */
	public static TaskRunner newInstance(Executor executor,
			TaskSource taskSource, TaskScheduler scheduler, TaskStore taskStore) {
		return new TaskRunner(executor, taskSource, scheduler, taskStore);
	}

	/**
	 * Calls each provider once per invocation, so two calls give two separate runners.
	 */
	@Override
	public TaskRunner get() {
		return newInstance(executorProvider.get(), sourceProvider.get(),
				schedulerProvider.get(), storeProvider.get());
	}
}
