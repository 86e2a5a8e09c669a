/*
 * Shows one of four trading post views, chosen by current (open orders or history) and buying (buy
 * or sell side). It exposes the paged listings and a total value of all orders. While computing
 * the total, it also sets the summary text shown after the sum. Both come from the repository for
 * the same pair of flags, and refresh reloads that pair.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.PagedList;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.ItemRepository;
import de.garrodex.gw2workbench.model.TradingPostOrder;
import de.garrodex.gw2workbench.model.listing.ItemOrder;
import de.garrodex.gw2workbench.model2.Resource;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TradingPostViewModel extends BaseViewModel {

    private ItemRepository repository = ItemRepository.getInstance();
    private final boolean current;
    private final boolean buying;

    private final MutableLiveData<String> summaryText = new MutableLiveData<>();
    private final LiveData<Resource<PagedList<ItemOrder>>> listings;
    private final LiveData<Integer> totalValue;

    public TradingPostViewModel(Application application, boolean current, boolean buying) {
        super(application);
        this.current = current;
        this.buying = buying;
        listings = repository.getItemPages(current, buying);
        // Transformations.map runs this function only while totalValue has an active observer, so
        // summaryText updates only while the total is observed. The function runs on the main
        // thread, which allows setValue here.
        totalValue = Transformations.map(repository.selectListings(current, buying), resource -> {
            int sum = 0;
            if (resource == null || resource.getData() == null)
                return sum;
            List<TradingPostOrder> tpOrders = resource.getData();
            long oldest = Long.MAX_VALUE;
            for (int i = 0; i < tpOrders.size(); i++) {
                TradingPostOrder tpOrder = tpOrders.get(i);
                // Adds amount times price for each order. For example, 3 at 150 plus 2 at 40 gives
                // 530.
                sum += tpOrder.getAmount() * tpOrder.getPrice();
                if (tpOrder.getCreateDate() < oldest)
                    oldest = tpOrder.getPurchasedDate();
            }
            // History views with at least one order get a "within N days" text based on the oldest
            // timestamp kept.
            if (!current && oldest != Long.MAX_VALUE) {
                long ageMillis = System.currentTimeMillis() - oldest;
                if (ageMillis > 0){
                    // Rounds down to whole days. For example, an age of 36 hours gives 1.
                    long days = TimeUnit.MILLISECONDS.toDays(ageMillis);
                    summaryText.setValue(getApplication().getString(R.string.tp_history_after_sum_text_within_days, days));
                } else
                    summaryText.setValue(null);
            } else if (current)
                summaryText.setValue(buying ? getApplication().getString(R.string.tp_current_after_sum_text_buying)
                        : getApplication().getString(R.string.tp_current_after_sum_text_selling));
            else
                summaryText.setValue(null);
            return sum;
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ItemRepository.release();
        repository = null;
    }

    public LiveData<String> getSummaryText() {
        return summaryText;
    }

    public LiveData<Resource<PagedList<ItemOrder>>> getListings() {
        return listings;
    }

    public LiveData<Integer> getTotalValue() {
        return totalValue;
    }

    public void refresh() {
        repository.reloadTradingPost(current, buying);
    }
}
