/*
 * Shows every currency together with the account's amount. onCreate sets up the binding,
 * repository and list, and then calls load. Pull to refresh and onRetry also go through load. Each
 * call of load swaps in a new LiveData from the repository and drops the observer on the old one.
 * updateUi turns each Resource into the refresh spinner state, the list contents and, on error, a
 * retry snackbar. The adapter keeps its own copy of the rows.
 */
package de.garrodex.gw2workbench.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.binding.WalletBinding;
import de.garrodex.gw2workbench.data.CurrencyRepository;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.model2.WalletState;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every currency with the amount the account holds. Pull to refresh loads currencies and
 * wallet again; an error keeps the currencies it got and offers a retry.
 */
public class WalletActivity extends BaseToolbarActivity {

    private WalletBinding binding;
    private CurrencyRepository repository;
    private final WalletAdapter adapter = new WalletAdapter();
    /**
     * The LiveData of the running load; null until the first load.
     */
    private LiveData<Resource<List<WalletState>>> currencies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WalletBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupDefaultToolbar();

        repository = new CurrencyRepository(getApplicationContext());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        // Pull to refresh starts a new load rather than refreshing the current LiveData.
        binding.swipeRefreshLayout.setOnRefreshListener(this::load);
        load();
    }

    /**
     * Each call of getCurrencies starts a new load, so the previous one is no longer observed.
     */
    private void load() {
        if (currencies != null) {
            // Removes every observer this activity holds on the old LiveData, so late results of
            // an earlier load cannot overwrite the list.
            currencies.removeObservers(this);
        }
        currencies = repository.getCurrencies();
        currencies.observe(this, this::updateUi);
    }

    private void updateUi(Resource<List<WalletState>> resource) {
        if (resource == null) {
            return;
        }
        // The spinner follows the loading state only, so it stops on both success and error.
        binding.swipeRefreshLayout.setRefreshing(resource.getStatus() == ResourceStatus.LOADING);
        if (resource.getStatus() == ResourceStatus.LOADING) {
            // While loading, the list keeps the previous items until a result arrives.
            return;
        }
        // The data is applied on error too, so an error that carries currencies still shows them;
        // null data empties the list.
        adapter.setItems(resource.getData());
        if (resource.getStatus() == ResourceStatus.ERROR) {
            // The snackbar's retry leads to onRetry, which runs load again.
            showRetrySnackbar(binding.getRoot(), resource.getMessage());
        }
    }

    @Override
    protected void onRetry() {
        load();
    }

    private static class WalletAdapter extends RecyclerView.Adapter<WalletViewHolder> {
        private final List<WalletState> items = new ArrayList<>();

        /**
         * Copies into its own list, so later changes to the caller's list do not change what is
         * shown.
         */
        void setItems(List<WalletState> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            // Every row is redrawn, since the contents may have been replaced entirely.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public WalletViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WalletViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wallet_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull WalletViewHolder holder, int position) {
            // The position indexes the copied list, which setItems keeps in step with
            // getItemCount.
            WalletState state = items.get(position);
            holder.name.setText(state.getCurrency().getName());
            holder.amount.setCurrency(state.getCurrency());
            // Without wallet data (no entry, or the wallet did not load) no amount is shown.
            holder.amount.setValue(state.getWalletData() != null
                    ? state.getWalletData().getAmount() : CurrencyView.EMPTY_VALUE);
        }
    }

    private static class WalletViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CurrencyView amount;

        WalletViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.currency_name);
            amount = itemView.findViewById(R.id.currency_view);
        }
    }
}
