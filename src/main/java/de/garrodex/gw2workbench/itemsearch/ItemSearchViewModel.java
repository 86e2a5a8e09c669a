/*
 * Runs item searches and exposes the results as LiveData of a Resource wrapping a PagedList.
 * search rejects queries shorter than two characters, ignores a repeat of the last query, posts a
 * loading state and queues an ItemSearchRequest. When the matching ids arrive, it builds a
 * PagedList backed by ItemSearchDataSource that loads the items page by page. setExactMatch only
 * affects searches queued after it is called.
 */
package de.garrodex.gw2workbench.itemsearch;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PagedList;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.ItemSearchRequest;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.viewmodel.BaseViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import java.util.List;

public final class ItemSearchViewModel extends BaseViewModel {
    private final PagedList.Config pagedListConfig;
    private final MutableLiveData<Resource<PagedList<Item2>>> resultsLiveData = new MutableLiveData<>();
    private final LiveData<Resource<PagedList<Item2>>> results = resultsLiveData;
    private String lastQuery;
    private boolean exactMatch;

    public ItemSearchViewModel( Application application) {
        super(application);
        // Placeholders are enabled, the first load asks for 20 items, later pages hold 10, and the
        // next page is fetched when scrolling comes within 3 positions of the loaded edge.
        PagedList.Config.Builder configBuilder = new PagedList.Config.Builder();
        configBuilder.setEnablePlaceholders(true);
        configBuilder.setInitialLoadSizeHint(20);
        configBuilder.setPageSize(10);
        configBuilder.setPrefetchDistance(3);
        pagedListConfig = configBuilder.build();
    }


    public final LiveData<Resource<PagedList<Item2>>> getResults() {
        return this.results;
    }

    public final void setExactMatch(boolean exactMatch ) {
        this.exactMatch = exactMatch;
    }

    public final void search(final String searchString) {
        // A query shorter than two characters posts an error and leaves lastQuery unchanged.
        if (searchString.length() < 2) {
            resultsLiveData.postValue( Resource.error( getString2(R.string.too_few_characters) ) );
        } else if (!searchString.equals(lastQuery)) {
            lastQuery = searchString;
            resultsLiveData.postValue(Resource.loading( (PagedList<Item2>) (null)));

            taskRunner.enqueue(new ItemSearchRequest(searchString, exactMatch, locale, new Function3<List<? extends Integer>, Boolean, Boolean, Unit>() {

                public void onResult(List<Integer> result, boolean async, boolean error) {
                    if (result == null || error) {
                        // lastQuery is cleared only if it still matches this search, so retrying
                        // the same string runs again while a newer query is kept.
                        if (searchString.equals(lastQuery)) {
                            lastQuery = null;
                        }
                        resultsLiveData.postValue(
                                Resource.error(getString2(R.string.error_loading_data))
                                );
                    } else {
                        // Each successful result gets a new data source over its own id list.
                        ItemSearchDataSource dataSource = new ItemSearchDataSource(result, application);
                        PagedList.Builder<Integer, Item2> pagedListBuilder = new PagedList.Builder<>(dataSource, pagedListConfig);
                        // Paging callbacks are sent on the main thread and page fetches run on
                        // network IO. An initial key of 0 starts loading from the first id.
                        pagedListBuilder.setNotifyExecutor(appExecutors.getMainThread());
                        pagedListBuilder.setFetchExecutor(appExecutors.getNetworkIO());
                        pagedListBuilder.setInitialKey(0);
                        PagedList<Item2> pagedList = pagedListBuilder.build();
                        resultsLiveData.postValue(Resource.success(pagedList));
                    }

                }

                @Override
                public Unit invoke(List<? extends Integer> integers, Boolean aBoolean, Boolean aBoolean2) {
                    onResult( (List<Integer>) integers, aBoolean, aBoolean2);
                    return Unit.INSTANCE;
                }
            }));
        }
    }
}
