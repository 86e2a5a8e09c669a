package de.garrodex.gw2workbench;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helpers shared by the tests: bounded waits for the app's background work, and row reads. */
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

    /** Lays the list out on a phone-sized screen and returns the resource id of the first row's image. */
    public static int firstRowImage(RecyclerView list, int imageId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ImageView image = list.getChildAt(0).findViewById(imageId);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
