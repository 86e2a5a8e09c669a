package de.garrodex.gw2workbench.helper;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Runs a tick and then a task on the main thread every interval while its lifecycle is resumed.
 * It starts on resume, stops on pause and removes itself when the lifecycle is destroyed.
 */
public final class RepeatingUiUpdateTask implements LifecycleEventObserver {

    private final Lifecycle lifecycle;
    private final long intervalMs;
    private final Runnable onTick;
    private final Runnable task;
    private final String tag;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            if (onTick != null) {
                onTick.run();
            }
            if (task != null) {
                task.run();
            }
            handler.postDelayed(this, intervalMs);
        }
    };

    private RepeatingUiUpdateTask(Builder builder) {
        lifecycle = builder.lifecycle;
        intervalMs = builder.intervalMs;
        onTick = builder.onTick;
        task = builder.task;
        tag = builder.tag;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // Removing first keeps a single pending run when the owner resumes again.
            handler.removeCallbacks(loop);
            handler.post(loop);
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            handler.removeCallbacks(loop);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            handler.removeCallbacks(loop);
            lifecycle.removeObserver(this);
        }
    }

    @Override
    public String toString() {
        return "RepeatingUiUpdateTask(" + tag + ", " + intervalMs + " ms)";
    }

    public static final class Builder {
        private final Lifecycle lifecycle;
        private long intervalMs = 1000;
        private Runnable onTick;
        private Runnable task;
        private String tag;

        public Builder(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        public Builder setIntervalMs(long intervalMs) {
            this.intervalMs = intervalMs;
            return this;
        }

        /**
         * Runs before the task on every run.
         */
        public Builder setOnTick(Runnable onTick) {
            this.onTick = onTick;
            return this;
        }

        public Builder setTask(Runnable task) {
            this.task = task;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Registers the task with the lifecycle; an already resumed lifecycle starts it at once.
         */
        public RepeatingUiUpdateTask build() {
            RepeatingUiUpdateTask updateTask = new RepeatingUiUpdateTask(this);
            lifecycle.addObserver(updateTask);
            return updateTask;
        }
    }
}
