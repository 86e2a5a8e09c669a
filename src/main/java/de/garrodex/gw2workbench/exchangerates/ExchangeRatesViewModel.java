/*
 * Holds the exchange screen's state. One rates LiveData is filled by loadRates from a queued
 * request, and four derived LiveData (buy and sell chart entries, buy and sell current prices) are
 * produced by mapping it. Four calculator fields pair an input with an output per side. The buy
 * side uses getExchangeG2c and the sell side uses getExchangeC2g. Each setter stores its value
 * and, when a current rate is loaded, recomputes its partner: inputs are multiplied by the rate
 * and outputs are divided by it. Setters ignore an unchanged value, so feeding a computed value
 * back into its setter does nothing.
 */
package de.garrodex.gw2workbench.exchangerates;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import com.github.mikephil.charting.data.Entry;

import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.ExchangeRequest;
import de.garrodex.gw2workbench.model.ExchangeHistory;
import de.garrodex.gw2workbench.model.ExchangeRate;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.viewmodel.BaseViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import java.util.List;

public final class ExchangeRatesViewModel extends BaseViewModel {
    /**
     * The single source for every derived LiveData. It is written only by loadRates.
     */
    private final MutableLiveData<Resource<ExchangeHistory>> rates = new MutableLiveData<>();
    private final LiveData<List<Entry>> sellHistory;
    private final LiveData<List<Entry>> buyHistory;
    private final LiveData<Integer> sellPrice;
    private final LiveData<Integer> buyPrice;

    private final MutableLiveData<Long> sellOutput;
    private final MutableLiveData<Long> sellInput;
    private final MutableLiveData<Long> buyOutput;
    private final MutableLiveData<Long> buyInput;

    public ExchangeRatesViewModel(Application application) {
        super(application);

        // Transformations.map re-runs the mapper on each change of rates, but only while the
        // returned LiveData has an active observer.
        this.sellHistory = Transformations.map(rates, SellHistoryEntries.INSTANCE);
        this.buyHistory = Transformations.map(rates, BuyHistoryEntries.INSTANCE);
        this.sellPrice = Transformations.map(rates, CurrentSellPriceMapper.INSTANCE);
        this.buyPrice = Transformations.map(rates, CurrentBuyPriceMapper.INSTANCE);

        // All four start without a value, so the first call to each setter always stores its
        // amount, because the old value is null.
        sellOutput = new MutableLiveData<>();
        sellInput = new MutableLiveData<>();
        buyOutput = new MutableLiveData<>();
        buyInput = new MutableLiveData<>();
    }

    public final LiveData<Integer> getBuyPrice() {
        return buyPrice;
    }

    public final LiveData<Integer> getSellPrice() {
        return sellPrice;
    }

    public final LiveData<Resource<ExchangeHistory>> getRates() {
        return rates;
    }

    public final LiveData<List<Entry>> getBuyHistory() {
        return buyHistory;
    }

    public final LiveData<List<Entry>> getSellHistory() {
        return sellHistory;
    }

    public final LiveData<Long> getBuyInput() {
        return buyInput;
    }

    public final LiveData<Long> getSellInput() {
        return sellInput;
    }

    public final LiveData<Long> getBuyOutput() {
        return buyOutput;
    }

    public final LiveData<Long> getSellOutput() {
        return sellOutput;
    }

    /**
     * Sets the buy input and, if a current rate is loaded, the buy output
     * as input multiplied by that rate.
     *
     * @param amount the new input value.
     */
    public final void setBuyInput(long amount) {
        Long oldValue = buyInput.getValue();
        // The null check comes first because comparing against a null Long would throw when it is
        // unboxed.
        if (oldValue == null || amount != oldValue) {
            // The input is stored even when no rate is loaded; in that case the output keeps its
            // previous value.
            buyInput.setValue(amount);
            Long multiplicator = null;
            // Resource, data and current rate may each be null before the first successful load,
            // so each is checked in turn.
            Resource<ExchangeHistory> value = getRates().getValue();
            if (value != null) {
                ExchangeHistory data = value.getData();
                if (data != null) {
                    ExchangeRate current = data.getCurrent();
                    if (current != null) {
                        multiplicator = (long) current.getExchangeG2c();
                    }
                }
            }
            if (multiplicator != null) {
                // Example: with a rate of 250 and an amount of 4, the output becomes 1000.
                long result = multiplicator * amount;
                buyOutput.setValue(result);
            }
        }
    }

    /**
     * Sets the sell input and, if a current rate is loaded, the sell output
     * as input multiplied by that rate.
     *
     * @param amount the new input value.
     */
    public final void setSellInput(long amount) {
        Long oldValue = sellInput.getValue();
        if (oldValue == null || amount != oldValue) {
            // The sell input is stored first, whether or not a rate is available.
            sellInput.setValue(amount);
            Long multiplicator = null;
            Resource<ExchangeHistory> value = getRates().getValue();
            if (value != null) {
                ExchangeHistory data = value.getData();
                if (data != null) {
                    ExchangeRate current = data.getCurrent();
                    if (current != null) {
                        // The sell side always uses getExchangeC2g, matching
                        // CurrentSellPriceMapper.
                        multiplicator = (long) current.getExchangeC2g();
                    }
                }
            }
            if (multiplicator != null) {
                // Example: with a rate of 30 and an amount of 7, the sell output becomes 210.
                long result = multiplicator * amount;
                sellOutput.setValue(result);
            }
        }
    }
    /**
     * Sets the buy output and, if a non-zero current rate is loaded, the buy input
     * as output divided by that rate.
     *
     * @param amount the new output value.
     */
    public final void setBuyOutput(long amount) {
        Long oldValue = buyOutput.getValue();
        if (oldValue == null || amount != oldValue) {
            buyOutput.setValue(amount);
            Long multiplicator = null;
            Resource<ExchangeHistory> value = getRates().getValue();
            if (value != null) {
                ExchangeHistory data = value.getData();
                if (data != null) {
                    ExchangeRate current = data.getCurrent();
                    if (current != null) {
                        multiplicator = (long) current.getExchangeG2c();
                    }
                }
            }
            // A zero rate is skipped, because long division by zero throws ArithmeticException.
            if (multiplicator != null && multiplicator != 0) {
                // Integer division drops the remainder. With a rate of 250, both 1000 and 1100
                // give an input of 4.
                long result = amount / multiplicator;
                // Written directly rather than through setBuyInput, so the truncated input does
                // not recompute and overwrite the output the user just entered.
                buyInput.setValue(result);
            }
        }
    }

    /**
     * Sets the sell output and, if a non-zero current rate is loaded, the sell input
     * as output divided by that rate.
     *
     * @param amount the new output value.
     */
    public final void setSellOutput(long amount) {
        Long oldValue = sellOutput.getValue();
        if (oldValue == null || amount != oldValue) {
            sellOutput.setValue(amount);
            Long multiplicator = null;
            Resource<ExchangeHistory> value = getRates().getValue();
            if (value != null) {
                ExchangeHistory data = value.getData();
                if (data != null) {
                    ExchangeRate current = data.getCurrent();
                    if (current != null) {
                        multiplicator = (long) current.getExchangeC2g();
                    }
                }
            }
            // Same zero guard as the buy side; without a usable rate, only the output is stored.
            if (multiplicator != null && multiplicator != 0) {
                long result = amount / multiplicator;
                // Written directly so the output stays as entered; with a rate of 30, an output of
                // 215 gives an input of 7.
                sellInput.setValue(result);
            }
        }
    }

    public final void loadRates() {
        // The callback receives a history and two flags. Only the history is used, and the flags
        // are ignored.
        taskRunner.enqueue(new ExchangeRequest(new Function3<ExchangeHistory, Boolean, Boolean, Unit>() {
            @Override
            public Unit invoke(ExchangeHistory exchangeHistory, Boolean bool, Boolean bool2) {
                handle(exchangeHistory, bool, bool2);
                return Unit.INSTANCE;
            }

            public final void handle(ExchangeHistory exchangeHistory, boolean z, boolean z2) {
                // A null history leaves rates untouched, so prices, charts and calculators keep
                // their previous values.
                if (exchangeHistory != null) {
                    // postValue can be called from any thread and delivers on the main thread; if
                    // several posts arrive before delivery, only the last is seen.
                    rates.postValue(Resource.success(exchangeHistory));
                }
            }
        }));
    }

}
