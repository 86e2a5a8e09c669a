/*
 * One tab of the item detail screen, listing either the buy or the sell orders from the item's
 * price data. It uses the hosting activity's FavoriteViewModel, so both tabs read the same listing
 * resource and differ only by the buys flag from their arguments. The view model's quantity is
 * forwarded to the adapter as the selected price.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.adapter.ListingAdapter;
import de.garrodex.gw2workbench.fragment.BaseFragment;
import de.garrodex.gw2workbench.model.TradingPrices;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.viewmodel.FavoriteViewModel;

public class TpInfoListingsFragment extends BaseFragment {

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;
  private FavoriteViewModel viewModel;
  private ListingAdapter adapter;
  /**
   * False unless the arguments say otherwise; it selects getBuys() or getSells() and is also
   * passed to the adapter.
   */
  private boolean buys;

  public static TpInfoListingsFragment newInstance(boolean buys) {
    TpInfoListingsFragment instance = new TpInfoListingsFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean("buys", buys);
    instance.setArguments(bundle);
    return instance;
  }

  /**
   * Started from onCreateView once the adapter exists, because both observers write into it.
   */
  private void observeViewModel() {
    viewModel.getListingState().observe(this, this::updateListings);
    viewModel.getQuantity().observe(this, this::updateCount);
  }

  private void updateListings(Resource r) {
    if (r != null) {
      // Progress shows only while LOADING and the list only on SUCCESS; on ERROR both are gone.
      progressBar.setVisibility(r.getStatus() == ResourceStatus.LOADING ? View.VISIBLE : View.GONE);
      recyclerView.setVisibility(r.getStatus() == ResourceStatus.SUCCESS ? View.VISIBLE : View.GONE);
      // No data clears the adapter; otherwise the buys or sells half of the TradingPrices is
      // shown.
      if (r.getData() == null) {
        adapter.setListings(null);
      } else {
        TradingPrices prices = (TradingPrices) r.getData();
        adapter.setListings(buys ? prices.getBuys() : prices.getSells());
      }
    }
  }

  private void updateCount(Integer quantity) {
    adapter.setSelectedPrice(quantity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null)
      buys = getArguments().getBoolean("buys", false);
    // Using requireActivity() as the owner returns the instance the activity created, not a new
    // one per fragment.
    viewModel = new ViewModelProvider(requireActivity()).get(FavoriteViewModel.class);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_tp_info_listings, container, false);
    unbinder = ButterKnife.bind(this, view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new ListingAdapter(getContext(), buys);
    recyclerView.setAdapter(adapter);
    observeViewModel();
    return view;
  }
}
