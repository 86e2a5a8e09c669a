/*
 * Reads the current getExchangeG2c rate from a loaded exchange history. It yields null when the
 * resource is null, is not SUCCESS, or carries no data. The view model maps its rates LiveData
 * through the shared instance to expose the buy price.
 */
package de.garrodex.gw2workbench.exchangerates;

import androidx.arch.core.util.Function;

import de.garrodex.gw2workbench.model.ExchangeHistory;
import de.garrodex.gw2workbench.model.ExchangeRate;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;

/**
 * Map the full resource containing exchange rates to an integer representing the current
 * value.
 */
final class CurrentBuyPriceMapper<I, O> implements Function<Resource<ExchangeHistory>, Integer> {
    public static final CurrentBuyPriceMapper INSTANCE = new CurrentBuyPriceMapper();

    CurrentBuyPriceMapper() {
    }

    @Override
    public final Integer apply(Resource<ExchangeHistory> resource) {
        // Observers receive this null until a successful load with data arrives.
        Integer retVal = null;
        if (resource != null && resource.getStatus() == ResourceStatus.SUCCESS) {
            ExchangeHistory data = resource.getData();
            if (data != null) {
                ExchangeRate current = data.getCurrent();
                // Returned unscaled, unlike the chart entries, which multiply the same rate by
                // 100.
                retVal = current.getExchangeG2c();
            }
        }
        return retVal;
    }
}
