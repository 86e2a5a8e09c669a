/*
 * Shows the current coin and gem exchange rates as a home-screen card. loadInBackground fetches an
 * ExchangeHistory, keeps it in the rates field and persists it through moduleLayoutStore. onReload
 * then fills the four CurrencyView rows from that field, or shows the no-data text.
 * shouldReloadOnCreate seeds the same field from the stored values, so the card can show saved
 * rates before a fresh load finishes. Tapping the module opens ExchangeActivity.
 */
package de.garrodex.gw2workbench.homescreen.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.api.ExchangeRequest;
import de.garrodex.gw2workbench.api.ResultListener;
import de.garrodex.gw2workbench.exchangerates.ExchangeActivity;
import de.garrodex.gw2workbench.model.ExchangeHistory;
import de.garrodex.gw2workbench.model.ExchangeRate;
import de.garrodex.gw2workbench.views.CurrencyView;

public class ExchangeModule extends HomeModuleBaseFragment {

    private CurrencyView coinsC2gView;
    private CurrencyView gemsC2gView;
    private CurrencyView coinsG2cView;
    private CurrencyView gemsG2cView;
    private TextView noDataText;
    private ProgressBar progressBar;
    private LinearLayout container;
    /**
     * Shared between the load path and onReload; null means no rates are known and selects the
     * no-data view.
     */
    private ExchangeHistory rates;

    /**
     * Called from the request listener, which ignores the cache flags. A null result still clears
     * the field, so onReload then shows no data, but the stored values are only overwritten with
     * non-null rates.
     */
    private void setRates(ExchangeHistory rates, boolean fromCache, boolean cacheError) {
        this.rates = rates;
        if (rates != null) {
            moduleLayoutStore.saveExchangeValues(rates);
        }
    }

    @Override
    protected void loadInBackground() {
        configRepository.executeSync(new ExchangeRequest((ResultListener<ExchangeHistory>) (rates, fromCache, cacheError) ->
                setRates(rates, fromCache, cacheError)));
    }

    @Override
    protected void onRefreshStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadFinished() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onReload() {
        // When rates is null, the container is hidden and only the no-data text
        // is shown.
        if (rates != null) {
            noDataText.setVisibility(View.GONE);

            ExchangeRate currentRates = rates.getCurrent();

            // Each rate is scaled by 100 and shown beside a fixed 100 gems, so a rate of 250 gives
            // 25000 in the coin view.
            coinsC2gView.setValue(currentRates.getExchangeC2g() * 100);
            gemsC2gView.setValue(100L);
            coinsG2cView.setValue(currentRates.getExchangeG2c() * 100);
            gemsG2cView.setValue(100L);

            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_module_exchange, container, false);

        setupTitle(view, "exchange");
        this.container = view.findViewById(R.id.exchange_container);
        this.coinsC2gView = view.findViewById(R.id.currency_coins_c2g);
        this.gemsC2gView = view.findViewById(R.id.currency_gems_c2g);
        this.coinsG2cView = view.findViewById(R.id.currency_coins_g2c);
        this.gemsG2cView = view.findViewById(R.id.currency_gems_g2c);
        this.noDataText = view.findViewById(R.id.no_data_text);
        progressBar = view.findViewById(R.id.progress_bar);

        return view;
    }

    @Override
    protected boolean shouldReloadOnCreate() {
        // The assignment both seeds rates from the store and decides the result: true only when
        // stored values exist.
        return (rates = moduleLayoutStore.getExchangeValues()) != null;
    }

    @Override
    protected void openModule() {
        startActivity(new Intent(getContext(), ExchangeActivity.class));
    }
}
