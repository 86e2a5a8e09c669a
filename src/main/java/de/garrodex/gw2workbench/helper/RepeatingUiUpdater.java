/*
 * Runs a pair of optional callbacks on a fixed interval while a lifecycle owner is active, driven
 * by a Runnable posted to a main-looper Handler. After register(), ON_RESUME starts the chain,
 * ON_PAUSE removes it and ON_DESTROY detaches the observer. Each run passes uiUpdate to the
 * getMainThread() executor, which also sends backgroundUpdate to the disk IO executor; when only
 * backgroundUpdate is set, it is invoked directly on the handler thread.
 */
package de.garrodex.gw2workbench.helper;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.Executor;

import de.garrodex.gw2workbench.AppExecutors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RepeatingUiUpdater implements LifecycleObserver {

    private final long interval;
    private final LifecycleOwner owner;
    private final String tag;

    /**
     * Bound to the main looper, so every run() and any directly invoked backgroundUpdate execute
     * on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor executor = AppExecutors.getInstance().getMainThread();

    /**
     * Only skips the callbacks; the schedule keeps going, so clearing it takes effect on the next
     * tick without another start().
     */
    private boolean paused;
    private Function0<Unit> uiUpdate;
    private Function0<Unit> backgroundUpdate;

    /**
     * interval goes straight to postDelayed, so it is in milliseconds.
     */
    public RepeatingUiUpdater(long interval, LifecycleOwner lifecycleOwner, String tag) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        this.interval = interval;
        owner = lifecycleOwner;
        this.tag = tag;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        owner.getLifecycle().removeObserver(this);
    }

    /**
     * Without this call no lifecycle events arrive, and start() must be called by hand. Returns
     * this for chaining.
     */
    public RepeatingUiUpdater register() {
        owner.getLifecycle().addObserver(this);
       return this;
    }

    public boolean getPaused() {
        return paused;
    }

    public Function0<Unit> getUiUpdate() {
        return uiUpdate;
    }

    public Function0<Unit> getBackgroundUpdate() {
        return backgroundUpdate;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setUiUpdate(Function0<Unit> uiUpdate) {
        this.uiUpdate = uiUpdate;
    }

    public void setBackgroundUpdate(Function0<Unit> backgroundUpdate) {
        this.backgroundUpdate = backgroundUpdate;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void start() {
        // Removing first keeps repeated resumes from stacking several chains.
        handler.removeCallbacks(task);
        handler.post(task);
    }

    public void startWithDelay(long delay) {
        handler.removeCallbacks(task);
        // For example, delay 500 and interval 1000 give a first run at 500 ms and then one every
        // 1000 ms while started.
        handler.postDelayed(task, delay);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stop() {
        handler.removeCallbacks(task);
    }

    private final Runnable task = new Runnable() {
        // Reschedules itself while the owner is at least started and unregisters once it is destroyed.
        @Override
        public void run() {
            // Both run() and tick() may post this task, so clearing pending copies here leaves a
            // single chain.
            handler.removeCallbacks(this);
            if (!paused) {
                if (uiUpdate != null) {
                    // tick runs later on the executor and reposts the task there as well.
                    executor.execute(() -> tick(RepeatingUiUpdater.this, this));
                } else if (backgroundUpdate != null) backgroundUpdate.invoke();
            }
            if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                handler.postDelayed(this, interval);
            } else if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
                owner.getLifecycle().removeObserver(RepeatingUiUpdater.this);
        }

        private void tick(RepeatingUiUpdater updater, Runnable task) {
            Intrinsics.checkNotNullParameter(updater, "this$0");
            Intrinsics.checkNotNullParameter(task, "this$1");
            Function0<Unit> callback;
            // uiUpdate runs first, then backgroundUpdate is handed to the disk IO executor and may
            // finish after the next post.
            if ((callback = updater.getUiUpdate()) != null) callback.invoke();
            if ((callback = updater.getBackgroundUpdate()) != null){
                Function0<Unit> finalCallback = callback;
                AppExecutors.getInstance().getDiskIO().execute(() -> finalCallback.invoke());
            }
            // This re-checks the state because the owner may have stopped between run() and this
            // tick.
            if (updater.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                updater.handler.postDelayed(task, updater.interval);
        }
    };

}
