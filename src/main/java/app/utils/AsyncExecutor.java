package app.utils;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

/**
 * Runs background work on a shared pool of daemon threads.
 */
public final class AsyncExecutor {

    private static final ListeningExecutorService EXECUTOR = MoreExecutors.listeningDecorator(
            Executors.newCachedThreadPool(new ThreadFactoryBuilder().setDaemon(true).setNameFormat("async-%d").build()));

    private AsyncExecutor() {
    }

    /**
     * Runs the task; the worker thread carries the given name while it runs.
     */
    public static <T> ListenableFuture<T> submit(Callable<T> task, String name) {
        return EXECUTOR.submit(() -> {
            final Thread thread = Thread.currentThread();
            final String previous = thread.getName();
            thread.setName(name);
            try {
                return task.call();
            } finally {
                thread.setName(previous);
            }
        });
    }

    /**
     * Calls the consumer with the result when the future succeeds; a failure is only logged.
     */
    public static <T> void onSuccess(ListenableFuture<T> future, Consumer<T> consumer) {
        Futures.addCallback(future, new FutureCallback<T>() {
            @Override
            public void onSuccess(T result) {
                consumer.accept(result);
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.warn(t);
            }
        }, MoreExecutors.directExecutor());
    }
}
