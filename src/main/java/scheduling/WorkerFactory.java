/*
 * Supplies TaskWorker instances. It keeps nine providers and, on each get call, asks every one for
 * a value and passes them to the TaskWorker constructor in a fixed order. create and newScheduler
 * are static shortcuts for building the factory or a worker directly.
 */
package scheduling;

import android.content.Context;

import inject.DependencyProvider;

import source.TaskSourceRepository;

import java.util.concurrent.Executor;

import factory.ServiceProvider;

import store.ConfigStore;
import store.TaskSource;

import sync.TaskStore;

import cache.CacheStore;

public final class WorkerFactory implements ServiceProvider {
  private final DependencyProvider<Context> contextProvider;

  private final DependencyProvider<TaskSourceRepository> sourceProvider;

  private final DependencyProvider<TaskSource> databaseProvider;

  private final DependencyProvider<TaskScheduler> schedulerProvider;

  private final DependencyProvider<Executor> executorProvider;

  private final DependencyProvider<TaskStore> storeProvider;

  /**
   * This field and cacheProvider share the CacheStore type. Swapping them in a call would still
   * compile but would hand each store the other's role, so argument order must be kept.
   */
  private final DependencyProvider<CacheStore> sourceStoreProvider;

  private final DependencyProvider<CacheStore> cacheProvider;

  /**
   * Typed ConfigStore; passed as the last worker argument.
   */
  private final DependencyProvider<ConfigStore> listenerProvider;

  public WorkerFactory(
      DependencyProvider<Context> contextProvider,
      DependencyProvider<TaskSourceRepository> sourceProvider,
      DependencyProvider<TaskSource> databaseProvider,
      DependencyProvider<TaskScheduler> schedulerProvider,
      DependencyProvider<Executor> executorProvider,
      DependencyProvider<TaskStore> storeProvider,
      DependencyProvider<CacheStore> sourceStoreProvider,
      DependencyProvider<CacheStore> cacheProvider,
      DependencyProvider<ConfigStore> listenerProvider) {
    this.contextProvider = contextProvider;
    this.sourceProvider = sourceProvider;
    this.databaseProvider = databaseProvider;
    this.schedulerProvider = schedulerProvider;
    this.executorProvider = executorProvider;
    this.storeProvider = storeProvider;
    this.sourceStoreProvider = sourceStoreProvider;
    this.cacheProvider = cacheProvider;
    this.listenerProvider = listenerProvider;
  }

  /**
   * Same argument order as the constructor; providers are stored, not called.
   */
  public static WorkerFactory create(
      DependencyProvider<Context> contextProvider,
      DependencyProvider<TaskSourceRepository> sourceProvider,
      DependencyProvider<TaskSource> databaseProvider,
      DependencyProvider<TaskScheduler> schedulerProvider,
      DependencyProvider<Executor> executorProvider,
      DependencyProvider<TaskStore> storeProvider,
      DependencyProvider<CacheStore> sourceStoreProvider,
      DependencyProvider<CacheStore> cacheProvider,
      DependencyProvider<ConfigStore> listenerProvider) {
    return new WorkerFactory(
        contextProvider,
        sourceProvider,
        databaseProvider,
        schedulerProvider,
        executorProvider,
        storeProvider,
        sourceStoreProvider,
        cacheProvider,
        listenerProvider);
  }

  /**
   * Returns a TaskWorker. The arguments go to the constructor in the same order they are received,
   * so sourceStore must come before cache.
   */
  public static TaskWorker newScheduler(
      Context context,
      TaskSourceRepository source,
      TaskSource database,
      TaskScheduler scheduler,
      Executor executor,
      TaskStore store,
      CacheStore sourceStore,
      CacheStore cache,
      ConfigStore listener) {
    return new TaskWorker(
        context, source, database, scheduler, executor, store, sourceStore, cache, listener);
  }

  /**
   * Each call asks all nine providers for a value and builds a new worker.
   */
  @Override
  public TaskWorker get() {
    return newScheduler(
        contextProvider.get(),
        sourceProvider.get(),
        databaseProvider.get(),
        schedulerProvider.get(),
        executorProvider.get(),
        storeProvider.get(),
        sourceStoreProvider.get(),
        cacheProvider.get(),
        listenerProvider.get());
  }
}
