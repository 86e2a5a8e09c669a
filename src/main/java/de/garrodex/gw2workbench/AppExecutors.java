/*
 * Holds one eagerly created set of executors, shared through getInstance. Disk work gets a single
 * background thread, network work a fixed pool of five threads, and a third executor posts tasks
 * to the main looper.
 */
package de.garrodex.gw2workbench;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();


    private final Executor diskIO;

    private final Executor networkIO;

    private final Executor mainThread;

    private AppExecutors() {
        // One thread, so disk tasks run one at a time in the order they were submitted.
        diskIO = Executors.newSingleThreadExecutor();
        networkIO = Executors.newFixedThreadPool(5);
        mainThread = new MainThreadExecutor();
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posts to the main thread's queue, so the command runs later even when execute is
            // called from the main thread.
            handler.post(command);
        }
    }
}
