package de.garrodex.gw2workbench.helper;

import androidx.lifecycle.Lifecycle;

import kotlin.Unit;

/**
 * Builds a RepeatingUiUpdater for a lifecycle: every interval while the lifecycle is resumed, the
 * tick and then the task run on the main thread. It starts on resume, stops on pause and removes
 * itself when the lifecycle is destroyed.
 */
public final class RepeatingUiUpdateTask {

    private RepeatingUiUpdateTask() {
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
         * Registers the updater with the lifecycle; an already resumed lifecycle starts it at once.
         */
        public RepeatingUiUpdater build() {
            RepeatingUiUpdater updater = new RepeatingUiUpdater(intervalMs, () -> lifecycle, tag);
            updater.setUiUpdate(() -> {
                if (onTick != null) {
                    onTick.run();
                }
                if (task != null) {
                    task.run();
                }
                return Unit.INSTANCE;
            });
            return updater.register();
        }
    }
}
