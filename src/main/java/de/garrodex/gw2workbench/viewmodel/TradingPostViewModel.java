package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.a0;
import androidx.lifecycle.t;

import d.p.f_2;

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

    private final t<String> summaryText = new t<>();
    private final LiveData<Resource<f_2<ItemOrder>>> listings;
    private final LiveData<Integer> totalValue;

    public TradingPostViewModel(Application application, boolean current, boolean buying) {
        super(application);
        this.current = current;
        this.buying = buying;
        listings = repository.getItemPages(current, buying);
        // Sums amount times price over all orders; e.g. 3 at 150 and 2 at 40 give 530. Without a
        // resource or data it returns 0 and leaves summaryText as it was.
        totalValue = a0.a(repository.selectListings(current, buying), resource -> {
            int sum = 0;
            if (resource == null || resource.getData() == null)
                return sum;
            List<TradingPostOrder> tpOrders = resource.getData();
            // Long.MAX_VALUE stands for no order seen. It stays that way for an empty list, and
            // history then gets no summary text.
            long oldest = Long.MAX_VALUE;
            for (int i = 0; i < tpOrders.size(); i++) {
                TradingPostOrder tpOrder = tpOrders.get(i);
                sum += tpOrder.getAmount() * tpOrder.getPrice();
                if (tpOrder.getCreateDate() < oldest)
                    oldest = tpOrder.getPurchasedDate();
            }
            // History shows the age in days, while current listings show a fixed buying or selling
            // text.
            if (!current && oldest != Long.MAX_VALUE) {
                long ageMillis = System.currentTimeMillis() - oldest;
                if (ageMillis > 0){
                    // toDays truncates, so 3 days and 5 hours shows as 3. A non-positive age
                    // clears the text instead.
                    long days = TimeUnit.MILLISECONDS.toDays(ageMillis);
                    summaryText.m(f().getString(R.string.tp_history_after_sum_text_within_days, days));
                } else
                    summaryText.m(null);
            } else if (current)
                summaryText.m(buying ? f().getString(R.string.tp_current_after_sum_text_buying)
                        : f().getString(R.string.tp_current_after_sum_text_selling));
            else
                summaryText.m(null);
            return sum;
        });
    }

    @Override
    protected void d() {
        super.d();
        ItemRepository.release();
        repository = null;
    }

    public LiveData<String> getSummaryText() {
        return summaryText;
    }

    public LiveData<Resource<f_2<ItemOrder>>> getListings() {
        return listings;
    }

    public LiveData<Integer> getTotalValue() {
        return totalValue;
    }

    public void refresh() {
        repository.reloadTradingPost(current, buying);
    }
}
