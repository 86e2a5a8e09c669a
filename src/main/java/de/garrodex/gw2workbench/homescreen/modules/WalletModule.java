/*
 * Shows a chosen set of wallet currencies on the home screen, two per row. loadInBackground
 * fetches the wallet for the API key and caches it in settings. It then requests currency details
 * for the configured ids plus every id held in the wallet, collecting them into currencies.
 * onUpdate loads the configured ids from moduleSettingsStore, filling in defaults when none are
 * set. onReload builds one CurrencyView per configured id from the wallet amounts, or shows an
 * error or no-data message chosen from the keyInvalid and missingPermission flags.
 * shouldReloadOnCreate seeds the wallet from the cached copy in settings.
 */
package de.garrodex.gw2workbench.homescreen.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.CurrencyRequest;
import de.garrodex.gw2workbench.api.WalletRequest;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.homescreen.settings.HomeSettings;
import de.garrodex.gw2workbench.model.Category;
import de.garrodex.gw2workbench.model.Wallet;
import de.garrodex.gw2workbench.views.CurrencyView;
import de.garrodex.gw2workbench.wallet.WalletActivity;

import java.util.ArrayList;
import java.util.List;

public class WalletModule extends HomeModuleBaseFragment {

    private TextView noDataText;
    private LinearLayout container;
    private HomeSettings.Wallet currencyIds;
    private Wallet wallet;
    private String language;
    private boolean keyInvalid = false;
    private boolean missingPermission = false;

    private ProgressBar progressBar;

    /**
     * Currency details from the last load, looked up by id; an id with no entry falls back to a
     * view built from the id alone.
     */
    private List<Category> currencies = new ArrayList<>();

    private Category findCurrency(int id) {
        if (this.currencies != null) {
            for (int i = 0; i < this.currencies.size(); i ++) {
                if (this.currencies.get(i).getId() == id)
                    return this.currencies.get(i);
            }
        }

        return null;
    }

    /**
     * Needs wallet to be non-null, which onReload checks before calling. Weight 50 with width 0,
     * inside a row whose weight sum is 100, gives each view half the row width.
     */
    private CurrencyView createCurrencyView(int id) {
        CurrencyView view = new CurrencyView(getContext());

        Category category = findCurrency(id);

        if (category == null)
            view.setCurrencyType(id);
        else
            view.setCurrency(category);

        view.setInitialValue(wallet.getAmountOf(id));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 50f;
        lp.width = 0;

        view.setLayoutParams(lp);

        return view;
    }

    private void addCurrency(Category category, boolean fromCache, boolean cacheError) {
        if (category != null) {
            this.currencies.add(category);
        }
    }

    @Override
    protected void loadInBackground() {
        keyInvalid = false;
        missingPermission = false;

        // The fields this listener sets are read right after executeSync returns, so the code
        // relies on the listener having run by then.
        configRepository.executeSync(new WalletRequest(new AuthenticatedListener<Wallet>() {
            @Override
            public void onUnauthorized() {
                keyInvalid = true;
            }

            @Override
            public void onMissingScope() {
                missingPermission = true;
            }

            @Override
            public void onResult(Wallet result, boolean fromCache, boolean cacheError) {
                wallet = result;
                if (wallet != null) {
                    settings.cacheWallet(wallet);
                }
            }
        }));

        // A null wallet skips the detail requests and leaves currencies as they were.
        if (wallet != null) {
            List<Wallet.CurrencyAmount> currencies = wallet.getList();
            // Copied so wallet ids can be appended without changing the stored settings;
            // this.currencyIds must already have been set by onUpdate.
            List<Integer> currencyIds = new ArrayList<>(this.currencyIds.getCurrencies());

            // Also load details for every currency held in the wallet
            for (Wallet.CurrencyAmount c : currencies) {
                // Configured ids come first and each wallet id is added only once; for example,
                // configured [1, 4] and wallet [4, 2] give [1, 4, 2].
                if (!currencyIds.contains(c.getId()))
                    currencyIds.add(c.getId());
            }

            // Cleared just before the detail requests so the list holds only results of this load;
            // a request that yields null adds nothing.
            this.currencies.clear();

            for (int idx = 0; idx < currencyIds.size(); idx ++) {
                configRepository.executeSync(new CurrencyRequest(currencyIds.get(idx), this.language,
                        (category, fromCache, cacheError) -> addCurrency(category, fromCache, cacheError)));
            }
        }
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
        // Read before the activity check, so onUpdate must have run for this.currencyIds to be
        // set.
        List<Integer> currencyIds = this.currencyIds.getCurrencies();

        if (getActivity() == null || getActivity().isDestroyed())
            return;

        if (currencyIds != null && wallet != null) {
            noDataText.setVisibility(View.GONE);

            container.removeAllViews();

            // Two currencies per row
            for (int i = 0; i < currencyIds.size(); i ++) {
                LinearLayout layout = new LinearLayout(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layout.setLayoutParams(layoutParams);
                layout.setWeightSum(100f);

                layout.addView(createCurrencyView(currencyIds.get(i)));

                // The loop index is advanced here to take the second id of the row, so 5 ids give
                // rows (0,1), (2,3) and (4), with the last view alone at half width.
                if (i < currencyIds.size() - 1) {
                    i ++;
                    layout.addView(createCurrencyView(currencyIds.get(i)));
                }

                container.addView(layout);
            }

            container.setVisibility(View.VISIBLE);
        } else {
            // An invalid key is reported before a missing Wallet permission, and the plain no-data
            // text appears only when neither flag is set.
            if (keyInvalid) {
                noDataText.setText(R.string.error_api_key_not_valid);
            } else if (missingPermission) {
                noDataText.setText(getString(R.string.error_missing_api_key_permission, "Wallet"));
            } else {
                noDataText.setText(R.string.home_module_no_data);
            }

            container.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String apiKey = settings.getApiKey();
        // An empty key, or one that is not a GUID, marks the key invalid up front.
        // loadInBackground clears the flag again before its request, so this value holds only
        // until the next load starts.
        if (apiKey.length() == 0 || !GameUtils.isGuid(apiKey)) {
            keyInvalid = true;
        }

        // Sent with every CurrencyRequest so that currency details come back in the content
        // language.
        this.language = WikiMapHelper.instance.contentLanguage(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_module_wallet, container, false);

        setupTitle(view, "wallet");
        this.container = view.findViewById(R.id.currency_container);
        this.noDataText = view.findViewById(R.id.no_data_text);
        this.progressBar = view.findViewById(R.id.progress_bar);

        return view;
    }

    @Override
    protected void onUpdate() {
        currencyIds = moduleSettingsStore.getWallet();

        // If we don't have any currencies, set the defaults
        if (currencyIds.getCurrencies().size() == 0) {
            // The defaults are saved at once so that later reads of the settings see them.
            currencyIds.addDefaultCurrencies();
            moduleSettingsStore.saveWallet(currencyIds);
        }
    }

    @Override
    protected boolean shouldReloadOnCreate() {
        // Seeds wallet from the cached copy written in loadInBackground and returns true only when
        // one exists.
        return (wallet = settings.getWallet()) != null;
    }

    @Override
    protected void openModule() {
        Activity activity = getActivity();
        // Request code 34554 sets wallet results apart from the 34555 used by
        // FavoriteEventsModule.
        if (activity != null)
            activity.startActivityForResult(new Intent(activity, WalletActivity.class), 34554);
    }
}
