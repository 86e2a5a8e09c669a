package de.garrodex.gw2workbench;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helpers shared by the tests: bounded waits for the app's background work. */
public final class TestWaits {

    private TestWaits() {
    }

    /** Idles the main looper until the condition holds; fails after 60 s (loaded machines are slow). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The disk executor is single-threaded: once this returns, everything queued on it before has run. */
    public static void awaitDisk() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AppExecutors.getInstance().getDiskIO().execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** Runs the call on the disk executor, after everything queued there, and returns its result. */
    public static <T> T onDisk(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        AppExecutors.getInstance().getDiskIO().execute(task);
        return task.get(10, TimeUnit.SECONDS);
    }
}
