package de.garrodex.gw2workbench.exchangerates;

import androidx.arch.core.util.Function;

import com.github.mikephil.charting.data.Entry;

import de.garrodex.gw2workbench.model.ExchangeHistory;
import de.garrodex.gw2workbench.model.ExchangeRate;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Transform ExchangeHistory into List<Entry> for charts.
 */
final class SellHistoryEntries<I, O> implements Function<Resource<ExchangeHistory>, List<? extends Entry>> {
    public static final SellHistoryEntries INSTANCE = new SellHistoryEntries();

    SellHistoryEntries() {
    }

    @Override
    public final List<Entry> apply(Resource<ExchangeHistory> resource) {
        // A null resource yields null, while a resource with another status or no data yields an
        // empty list. Observers must handle both cases.
        ArrayList retVal = null;
        if (resource != null) {
            retVal = new ArrayList();
            if (resource.getStatus() == ResourceStatus.SUCCESS) {
                ExchangeHistory history = resource.getData();
                if (history != null) {
                    List<ExchangeRate> historicalData = history.getHistory();
                    Iterator<ExchangeRate> it = historicalData.iterator();
                    while (it.hasNext()) {
                        ExchangeRate data = (ExchangeRate) it.next();
                        float timestamp = (float) data.getTimestamp();
                        // The rate is multiplied by 100 in int arithmetic before the float
                        // conversion, so rate 35 becomes 3500.0. The x value is the raw timestamp,
                        // kept in list order.
                        float sellPrice = data.getExchangeC2g() * 100;
                        retVal.add(new Entry(timestamp, sellPrice));
                    }
                }
            }
        }
        return retVal;
    }
}
