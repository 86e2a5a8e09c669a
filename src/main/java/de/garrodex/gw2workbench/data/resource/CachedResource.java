package de.garrodex.gw2workbench.data.resource;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import de.garrodex.gw2workbench.AppExecutors;
import de.garrodex.gw2workbench.model2.Resource;

public abstract class CachedResource<ResultType> {

    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    private boolean started;

    public CachedResource() {
        // Observers see loading until fetch finishes.
        result.setValue(Resource.loading(null));
    }

    public abstract Resource<ResultType> fetch();

    public final LiveData<Resource<ResultType>> getResultLiveData() {
        if (!started) {
            started = true;
            AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
                @Override
                public final void run() {
                    // fetch runs once on the network pool, started here rather than in the
                    // constructor so a subclass has set its fields. postValue is used since this
                    // is off the main thread.
                    result.postValue(CachedResource.this.fetch());
                }
            });
        }
        return result;
    }
}
