package de.garrodex.gw2workbench.data.resource;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import de.garrodex.gw2workbench.AppExecutors;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;

import java.util.List;

/**
 * A generic class that can provide a resource backed by both the database and the network.
 */
public abstract class NetworkBoundResource<ResultType> {

    private final MediatorLiveData<Resource<List<ResultType>>> result = new MediatorLiveData<>();

    /**
     * Calls abstract loadFromDb from the constructor, so subclass fields are not yet set. Uses
     * setValue, so construct on the main thread.
     */
    NetworkBoundResource() {
        result.setValue(Resource.loading(null));
        LiveData<List<ResultType>> dbSource = loadFromDb();
        result.addSource(dbSource, list -> {
            // Only the first database emission decides whether to fetch.
            result.removeSource(dbSource);
            List<ResultType> filtered = filterCache(list);

            // Null means no fetch. Every later database change is then posted as success.
            if (filtered == null) {
                // reload from disk whenever the data changes
                result.addSource(dbSource, newData -> postSuccess(newData));
            } else {
                // Any non-null list, even an empty one, starts a network fetch for that list.
                fetchFromNetwork(dbSource, filtered);
            }
        });
    }

    private void postSuccess(List data) {
        result.setValue(Resource.success(data));
    }

    private void postSourceResult(Resource<List<ResultType>> newValue, List data) {
        result.setValue(Resource.errorWithData(newValue.getMessage(), data));
    }

    private void postNetworkResult(List data) {
        result.setValue(Resource.success(data));
    }

    private void observeDb() {
        // we re-attach dbSource as a new source,
        // it will dispatch its latest value quickly
        LiveData<List<ResultType>> dbSource = loadFromDb();
        result.addSource(dbSource, newData -> postNetworkResult(newData));
    }

    private void saveAndReload(List<ResultType> data) {
        saveCallResult(data);
        // saveCallResult has already finished on the disk thread, so the reload sees the saved
        // rows. addSource must run on the main thread.
        AppExecutors.getInstance().getMainThread().execute(() -> observeDb());
    }

    private void postLoading(List data) {
        result.setValue(Resource.loading(data));
    }

    /**
     * The first argument is the network LiveData, as passed from fetchFromNetwork.
     */
    private void onNetworkResult(LiveData<Resource<List<ResultType>>> dbSource, LiveData<List<ResultType>> cached, Resource<List<ResultType>> newValue) {
        // Null emissions are ignored and the fetch stays pending.
        if (newValue != null) {
            // Stops further network emissions and stops loading posts from the cache.
            result.removeSource(dbSource);
            result.removeSource(cached);
            //noinspection ConstantConditions
            if (newValue.getStatus() == ResourceStatus.SUCCESS && newValue.getData() != null) {
                saveInBackground(newValue.getData());
            } else {
                onFetchFailed();
                // The error carries the current cached list, and cache changes keep reposting it.
                result.addSource(cached, newData -> postSourceResult(newValue, newData));
            }
        }
    }

    private void saveInBackground(List<ResultType> data) {
        AppExecutors.getInstance().getDiskIO().execute(() -> saveAndReload(data));
    }

    private void fetchFromNetwork(final LiveData<List<ResultType>> cached, List<ResultType> cachedData) {
        final LiveData<Resource<List<ResultType>>> apiResponse = fetchFromNetworkSource(cachedData);
        // While the fetch is pending, each database change is posted as loading with that data.
        result.addSource(cached, newData -> postLoading(newData));
        result.addSource(apiResponse, newValue -> onNetworkResult(apiResponse, cached, newValue));
    }

    /**
     * Called to save the result of the API response into the database.
     * <p>
     * This is called on a worker thread.
     */
    protected abstract void saveCallResult(List<ResultType> data);

    /**
     * Called with the data in the database to decide whether to fetch
     * potentially updated data from the network.
     * <p>
     * You can return null here to skip refreshing the cache.
     */
    protected abstract List<ResultType> filterCache(List<ResultType> cachedData);

    /**
     * Called when the network fetch fails
     */
    protected void onFetchFailed() {
    }

    /**
     * Called to load the cached data from the database.
     */
    protected abstract LiveData<List<ResultType>> loadFromDb();

    /**
     * Called to create the API call.
     */
    protected abstract LiveData<Resource<List<ResultType>>> fetchFromNetworkSource(List<ResultType> cachedData);

    /**
     * This liveData is the only one to be observed.
     *
     * @return The resource
     */
    public final LiveData<Resource<List<ResultType>>> getResult() {
        return result;
    }
}
