/*
 * Exposes the account's currency listing from the shared item repository and derives a running
 * total of all its item counts from it. The repository reference is released in onCleared, after
 * which refresh does nothing.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import de.garrodex.gw2workbench.data.ItemRepository;
import de.garrodex.gw2workbench.model.listing.InventoryValue;
import de.garrodex.gw2workbench.model2.ItemCount;
import de.garrodex.gw2workbench.model2.Resource;

import java.util.List;

public class CurrencyViewModel extends BaseViewModel {

    private ItemRepository repository = ItemRepository.getInstance();

    private final LiveData<Resource<InventoryValue>> source;
    private final LiveData<Integer> total;

    public CurrencyViewModel(Application application) {
        super(application);
        source = repository.getAccountLive();
        // Sums the count of every entry in the loaded data. For example, entries with counts 3 and
        // 5 give 8. A null resource or null data, such as while loading, gives 0.
        total = Transformations.map(source, resource -> {
            int sum = 0;
            if (resource != null && resource.getData() != null) {
                List<ItemCount> items = resource.getData().getItems();
                for (int i = 0; i < items.size(); i++)
                    sum += items.get(i).getCount();
            }
            return sum;
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releases the shared repository instance and drops the local reference, so refresh has to
        // check it for null.
        ItemRepository.release();
        repository = null;
    }

    public LiveData<Resource<InventoryValue>> getSource() {
        return source;
    }

    public LiveData<Integer> getTotal() {
        return total;
    }

    public void refresh() {
        if(repository != null)
            repository.refreshAccount();
    }
}
