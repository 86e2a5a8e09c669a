/*
 * Runs a set of API requests in parallel and delivers one combined Resource through LiveData. The
 * constructor starts a thread that calls the subclass's prepare, which registers RequestWrapper
 * objects through addRequests. Each wrapper then runs on the network executor, and a shared
 * CountDownLatch waits until all of them finish. combineResults then turns the wrappers' stored
 * results into the posted value. Until that point, the LiveData holds a loading Resource with no
 * data.
 */
package de.garrodex.gw2workbench.data.resource;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import de.garrodex.gw2workbench.AppExecutors;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.ApiRequest;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.ResultListener;
import de.garrodex.gw2workbench.model2.Resource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public abstract class MultiRequestLoader<ResultType> {

    private final MediatorLiveData<Resource<ResultType>> resultLiveData = new MediatorLiveData<>();
    private final ArrayList<RequestWrapper<?>> requests = new ArrayList<>();

    public MultiRequestLoader() {
        resultLiveData.setValue(Resource.loading(null));
        // The work starts as soon as the object is constructed, on a thread of its own, so waiting
        // on the latch never blocks the caller.
        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                MultiRequestLoader.this.prepare();
                // The latch is sized after prepare returns, with one count per registered wrapper.
                // With no wrappers the count is zero, so await returns at once and combineResults
                // gets an empty list. Wrappers added after this point are neither counted nor run.
                CountDownLatch latch = new CountDownLatch(MultiRequestLoader.this.requests.size());
                Iterator<RequestWrapper<?>> iterator = MultiRequestLoader.this.requests.iterator();
                while (iterator.hasNext()) {
                    iterator.next().setLatch(latch);
                }
                Executor executor = AppExecutors.getInstance().getNetworkIO();
                Iterator<RequestWrapper<?>> iterator2 = MultiRequestLoader.this.requests.iterator();
                while (iterator2.hasNext()) {
                    executor.execute(iterator2.next());
                }
                try {
                    latch.await();
                } catch (Throwable e2) {
                    // an interrupted wait still combines whatever results are present
                }
                // Results are read only after every wrapper has counted down. Each getResult
                // therefore holds whatever its callback had stored by the time its run finished.
                MultiRequestLoader.this.resultLiveData.postValue(MultiRequestLoader.this.combineResults(MultiRequestLoader.this.requests));
            }
        });
        thread.start();
    }

    protected final void addRequests(RequestWrapper<?>... requests) {
        for(RequestWrapper<?> request: requests) {
            this.requests.add(request);
        }
    }

    public final LiveData<Resource<ResultType>> getResultLiveData() {
        return resultLiveData;
    }

    public abstract void prepare();

    public abstract Resource<ResultType> combineResults(List<? extends RequestWrapper<?>> requests);

    public static class RequestWrapper<T> implements Runnable {

        private T result;
        private ApiRequest<T> request;
        private CountDownLatch latch;

        public final T getResult() {
            return this.result;
        }

        /**
         * The returned listener only stores the result and drops the stale and error flags.
         * setResult is the only way a result gets in, so getResult stays null unless this callback
         * or a direct setResult call supplies one.
         */
        public final ResultListener<T> asCallback() {
            return new ResultListener<T>() {
                @Override
                public void onResult(T result, boolean isStale, boolean isError) {
                    setResult(result);
                }
            };
        }

        public final void setResult(T t) {
            this.result = t;
        }

        public final void setLatch(CountDownLatch countDownLatch) {
            this.latch = countDownLatch;
        }

        public final void setRequest(ApiRequest<T> apiRequest) {
            this.request = apiRequest;
        }

        @Override
        public void run() {
            // A wrapper without a request still counts down, so a missing request cannot leave the
            // latch waiting forever.
            if (request != null) {
                RequestExecutor.Companion.getInstance().runRequest(request, false);
            }
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public static final class RetryingRequestWrapper<T> extends RequestWrapper<T> {

        private boolean failed;
        private boolean stale;

        public final boolean isFailed() {
            return this.failed;
        }

        /**
         * Besides storing the result, this listener records onUnauthorized as failed and
         * onMissingScope as stale. combineResults can then tell these outcomes apart from a plain
         * null result.
         */
        public final AuthenticatedListener<T> asRetryCallback() {
            return new AuthenticatedListener<T>() {

                @Override
                public void onUnauthorized() {
                    RetryingRequestWrapper.this.setFailed(true);
                }

                @Override
                public void onMissingScope() {
                    RetryingRequestWrapper.this.setStale(true);
                }

                @Override
                public void onResult(T result, boolean isStale, boolean isError) {
                    RetryingRequestWrapper.this.setResult(result);
                }
            };
        }

        public final boolean isStale() {
            return this.stale;
        }

        public final void setFailed(boolean z) {
            this.failed = z;
        }

        public final void setStale(boolean z) {
            this.stale = z;
        }
    }

}
