/*
 * Runs requests through the shared request executor and waits on a latch for each callback. One
 * test checks that a repeated identical currency request is answered from the cache. The other
 * checks that an unknown key reaches onUnauthorized and a key lacking a scope reaches
 * onMissingScope. Recorder turns every listener callback into a string in a shared list and
 * releases the latch.
 */
package de.garrodex.gw2workbench.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.garrodex.gw2workbench.api.AccountRequest;
import de.garrodex.gw2workbench.api.ApiRequest;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.CurrencyRequest;
import de.garrodex.gw2workbench.api.WalletRequest;
import de.garrodex.gw2workbench.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {

    private static final String UNKNOWN_KEY =
            "DEADBEEF-1111-4D4D-8E8E-0123456789ABCDEF0123-4567-89AB-CDEF-0123456789AB";
    private static final String LIMITED_KEY =
            "BADA55E5-0000-4C4C-9D9D-AAAABBBBCCCCDDDDEEEE-1111-2222-3333-444455556666";

    /** Runs the request as the app does (enqueue on the network pool) and waits for its callback. */
    private static void run(ApiRequest<?> request, CountDownLatch done) throws InterruptedException {
        RequestExecutor.getInstance().enqueue(request);
        // Each request gets its own single-count latch; after 30 seconds without a callback the
        // test fails with "no callback" instead of hanging.
        assertTrue("no callback", done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void secondIdenticalRequestIsServedFromCache() throws Exception {
        RequestExecutor.getInstance().initCache(RuntimeEnvironment.getApplication());
        List<Category> results = new ArrayList<>();
        List<Boolean> fromCache = new ArrayList<>();
        // The second request is enqueued only after the first callback has counted down, so the
        // expected cache hit follows the first response.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            run(new CurrencyRequest(24, "de", (result, cached, allSuccess) -> {
                results.add(result);
                fromCache.add(cached);
                done.countDown();
            }), done);
        }
        assertEquals(24, results.get(0).getId());
        assertEquals(results.get(0).getName(), results.get(1).getName());
        assertFalse(fromCache.get(0));
        assertTrue(fromCache.get(1));
    }

    @Test
    public void rejectedKeysReachFailureCallbacks() throws Exception {
        RequestExecutor.getInstance().initCache(RuntimeEnvironment.getApplication());
        UserDataStore store = UserDataStore.getInstance();
        store.initialize(RuntimeEnvironment.getApplication());
        // The store is shared, so the previous key is saved here and put back in finally even when
        // a run fails.
        String before = store.getApiKey();
        List<String> calls = new ArrayList<>();
        try {
            store.setApiKey(UNKNOWN_KEY);
            CountDownLatch done = new CountDownLatch(1);
            run(new AccountRequest(new Recorder<>(calls, done)), done);
            store.setApiKey(LIMITED_KEY);
            CountDownLatch done2 = new CountDownLatch(1);
            run(new WalletRequest(new Recorder<>(calls, done2)), done2);
        } finally {
            store.setApiKey(before);
        }
        // Calls are recorded in order, so a success or a swapped outcome shows up as a mismatching
        // list.
        assertEquals(List.of("unauthorized", "missingScope"), calls);
    }

    /**
     * Every callback counts down once, so whichever outcome a request reaches ends the wait in
     * run().
     */
    private static final class Recorder<T> implements AuthenticatedListener<T> {
        private final List<String> calls;
        private final CountDownLatch done;

        Recorder(List<String> calls, CountDownLatch done) {
            this.calls = calls;
            this.done = done;
        }

        @Override
        public void onResult(T result, boolean fromCache, boolean allSuccess) {
            // The result goes into the recorded text so an unexpected success is visible in the
            // failed comparison.
            calls.add("result " + result);
            done.countDown();
        }

        @Override
        public void onUnauthorized() {
            calls.add("unauthorized");
            done.countDown();
        }

        @Override
        public void onMissingScope() {
            calls.add("missingScope");
            done.countDown();
        }
    }
}
