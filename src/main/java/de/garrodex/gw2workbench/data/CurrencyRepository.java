/*
 * Combines the currency catalogue with the account wallet into one list of WalletState entries,
 * delivered as LiveData of a Resource. getCurrencies builds a MultiRequestLoader. Its prepare step
 * creates the two request wrappers and registers them, and combineResults later reads both results
 * and merges them by currency id. Currencies are required: without them the result is a plain
 * error. A missing wallet still yields the currency list, but as an error with data and a message
 * chosen from the wallet request's state.
 */
package de.garrodex.gw2workbench.data;

import android.content.Context;

import androidx.lifecycle.LiveData;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.api.ApiRequest;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.CurrenciesRequest;
import de.garrodex.gw2workbench.api.ResultListener;
import de.garrodex.gw2workbench.api.WalletRequest;
import de.garrodex.gw2workbench.data.resource.MultiRequestLoader;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.model.Category;
import de.garrodex.gw2workbench.model.Wallet;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.WalletState;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Holds a Context, which it uses for the content language and for error message strings.
 */
public final class CurrencyRepository {
    private final Context context;

    public CurrencyRepository(Context context) {
        this.context = context;
    }

    public final LiveData<Resource<List<WalletState>>> getCurrencies() {
        // The loader's Resource<List<? extends WalletState>> LiveData is recast through a raw
        // LiveData to the public List<WalletState> type; erasure makes this unchecked cast
        // compile.
        return (LiveData<Resource<List<WalletState>>>) (LiveData) new MultiRequestLoader<List<? extends WalletState>>() {

            // These wrappers are assigned in prepare and read in combineResults, so they stay null
            // until prepare has run.
            private MultiRequestLoader.RequestWrapper<List<Category>> currenciesWrapper;
            // The wallet uses a RetryingRequestWrapper with a retry callback, while the currencies
            // use a plain wrapper; the retrying wrapper is the one whose failed and stale state is
            // read later.
            private RetryingRequestWrapper<Wallet> walletWrapper;

            @Override
            public void prepare() {
                currenciesWrapper = new MultiRequestLoader.RequestWrapper<>();
                walletWrapper = new RetryingRequestWrapper<>();

                // The currency names are requested in the content language taken from
                // WikiMapHelper; the wallet request takes no language.
                String lang = WikiMapHelper.instance.contentLanguage(context);
                ResultListener<List<Category>> currenciesListener = currenciesWrapper.asCallback();
                // Each wrapper's callback is created before its request and passed into it, so
                // every response lands in the wrapper that owns the request.
                currenciesWrapper.setRequest((ApiRequest) new CurrenciesRequest(lang, currenciesListener));
                AuthenticatedListener<Wallet> walletListener = walletWrapper.asRetryCallback();
                walletWrapper.setRequest(new WalletRequest(walletListener));

                // Both wrappers go to the loader together, which lets combineResults read both of
                // their results.
                addRequests(currenciesWrapper, walletWrapper);
            }

            @Override
            public Resource<List<? extends WalletState>> combineResults(List<? extends MultiRequestLoader.RequestWrapper<?>> resultList) {
                // This generic error is the default and is returned unchanged when the currency
                // list is missing, whatever the wallet result is.
                Resource<List<? extends WalletState>> result = Resource.error(context.getString(R.string.error_loading_data));

                List<Category> currenciesData = currenciesWrapper.getResult();
                Iterable<Category> currencies = null;
                if (currenciesData != null) {
                    // Kotlin's sorted returns a new list in natural order, so Category must be
                    // Comparable; the wrapper's own list is left as it is.
                    currencies = CollectionsKt.sorted(currenciesData);
                }
                Wallet wallet = walletWrapper.getResult();

                List<WalletState> currencyStates;
                if (currencies != null) {
                    // collectionSizeOrDefault uses the list's real size as the starting capacity
                    // and falls back to 10 only for a non-collection Iterable.
                    currencyStates = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(currencies, 10));
                    for (Category item : currencies) {
                        // Each state starts with null wallet data, so a currency the account does
                        // not hold keeps null after the merge.
                        currencyStates.add(new WalletState(null, item));
                    }

                    if (wallet != null) {
                        // For each currency the whole wallet list is scanned; with n currencies
                        // and m wallet entries this makes up to n × m id comparisons.
                        for (WalletState item : currencyStates) {
                            // attach the wallet entry of the same currency, if any
                            Wallet.CurrencyAmount match = null;
                            for (Wallet.CurrencyAmount entry : wallet.getList()) {
                                // The ids are compared with ==, which compares values because
                                // getId yields primitives here; the first match ends the scan.
                                if (item.getCurrency().getId() == entry.getId()) {
                                    match = entry;
                                    break;
                                }
                            }
                            item.setWalletData(match);
                        }
                        // Success needs both results; currencies with no wallet entry keep null
                        // wallet data.
                        result = Resource.success(currencyStates);
                    } else {
                        // The message is chosen in priority order: a failed wallet request reports
                        // an invalid API key, a stale one reports a missing "Wallet" permission,
                        // and anything else reports a generic loading error.
                        String errorString = walletWrapper.isFailed() ? context.getString(R.string.error_api_key_not_valid) : walletWrapper.isStale() ? context.getString(R.string.error_missing_api_permission, "Wallet") : context.getString(R.string.error_loading_data);
                        // errorWithData still passes along the sorted currencies, each without
                        // wallet amounts, so the list can be shown next to the error.
                        result = Resource.errorWithData(errorString, currencyStates);
                    }
                }
                return result;
            }
        }.getResultLiveData();
    }
}
