/*
 * Shows one trading-post order list, chosen by the "type" argument: current or past, and buys or
 * sells. It also shows a pull-to-refresh spinner, an empty-state text and a summed currency value.
 * onCreate turns the type into two flags, builds a fragment-scoped TradingPostViewModel through
 * ViewModelFactory and starts a refresh. onCreateView binds the views and creates the adapter, and
 * onViewCreated then starts observing the listings, the total and the summary text. Tapping a row
 * opens TpInfoActivity or ItemInfoActivity for that item.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.ItemInfoActivity;
import de.garrodex.gw2workbench.fragment.BaseFragment;
import de.garrodex.gw2workbench.helper.AppHolder;
import de.garrodex.gw2workbench.listeners.ListingClickListener;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.viewmodel.TradingPostViewModel;
import de.garrodex.gw2workbench.viewmodels.factories.ViewModelFactory;
import de.garrodex.gw2workbench.views.CurrencyView;

public class TpHistoryFragment extends BaseFragment {

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.text_error)
  TextView errorText;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.tp_history_sum)
  CurrencyView sumView;
  @BindView(R.id.tp_history_sum_text_after)
  TextView textAfterSum;
  /**
   * Default used when there are no arguments; onCreate also falls back to it when the bundle lacks
   * "type".
   */
  private String type = "current_sells";
  private TradingPostViewModel viewModel;
  private TradeHistoryAdapter adapter;
  /**
   * Both flags are derived from type in onCreate and passed to the view model factory; currentOnly
   * is also given to the adapter.
   */
  private boolean buysOnly = false;
  private boolean currentOnly = false;
  /**
   * Handed to the adapter; both handlers pass the item id under the "itemId" extra.
   */
  private ListingClickListener listener =
      new ListingClickListener() {
        @Override
        public void onListingClick(int itemId, Integer myPrice) {
          Intent intent = new Intent(getContext(), TpInfoActivity.class);
          intent.putExtra("itemId", itemId);
          // myPrice is added only when known; TpInfoActivity reads a missing extra as 0 and then
          // skips setQuantity.
          if (myPrice != null) {
            intent.putExtra("myPrice", myPrice);
          }
          startActivity(intent);
        }

        @Override
        public void onItemClick(int itemId) {
          Intent intent = new Intent(getContext(), ItemInfoActivity.class);
          intent.putExtra("itemId", itemId);
          startActivity(intent);
        }
      };

  private void setSummaryText(String itemCount) {
    textAfterSum.setText(itemCount);
  }

  /**
   * The type is stored in the arguments so it survives recreation of the fragment; for example,
   * "history_buys" later yields currentOnly false and buysOnly true.
   */
  public static TpHistoryFragment newInstance(String type) {
    TpHistoryFragment instance = new TpHistoryFragment();
    Bundle bundle = new Bundle();
    bundle.putString("type", type);
    instance.setArguments(bundle);
    return instance;
  }

  /**
   * Needs the adapter and the bound views, so it is called from onViewCreated, after onCreateView
   * has created them.
   */
  private void observeViewModel() {
    viewModel.getListings().observe(this, this::onHistoryChanged);
    viewModel.getTotalValue().observe(this, this::updateSum);
    viewModel.getSummaryText().observe(this, this::setSummaryText);
  }

  private void onHistoryChanged(Resource r) {
    if (r != null) {
      // The spinner shows only while LOADING, so both SUCCESS and ERROR stop it.
      swipeRefreshLayout.setRefreshing(r.getStatus() == ResourceStatus.LOADING);
      if (r.getStatus() == ResourceStatus.SUCCESS && r.getData() != null) {
        // An empty result swaps the list for the error text: size 0 makes the list INVISIBLE and
        // errorText VISIBLE, and any other size does the reverse. The list is still submitted so
        // the adapter matches it.
        recyclerView.setVisibility(((PagedList) r.getData()).size() == 0 ? View.INVISIBLE : View.VISIBLE);
        errorText.setVisibility(((PagedList) r.getData()).size() == 0 ? View.VISIBLE : View.INVISIBLE);
        adapter.submitList((PagedList) r.getData());
      } else if (r.getStatus() == ResourceStatus.ERROR) {
        // On error the previous list stays on screen; only the message is shown, in a snackbar
        // anchored to the list.
        showSnackbar(recyclerView, r.getMessage());
      }
    }
  }

  private void updateSum(Integer sum) {
    // A null total is shown as 0.
    sumView.setValue(sum == null ? 0 : sum);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      type = args.getString("type", "current_sells");
    }
    // For example, "current_buys" sets both flags, "current_sells" sets only currentOnly,
    // "history_buys" sets only buysOnly, and "history_sells" or any other string sets neither.
    this.currentOnly = "current_buys".equals(type) || "current_sells".equals(type);
    this.buysOnly = "current_buys".equals(type) || "history_buys".equals(type);
    ViewModelFactory factory =
        new ViewModelFactory(
            AppHolder.getInstance().getApplication(), currentOnly, buysOnly);
    // Scoped to this fragment, so each pager page holds its own view model built with its own
    // flags.
    viewModel = new ViewModelProvider(this, factory).get(TradingPostViewModel.class);
    // Loading starts before any view exists; LiveData delivers the latest value to the observers
    // attached later in onViewCreated.
    viewModel.refresh();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_tp_history, container, false);
    unbinder = ButterKnife.bind(this, view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter must exist before observeViewModel runs, because onHistoryChanged submits lists
    // to it.
    adapter = new TradeHistoryAdapter(Glide.with(this), currentOnly, listener);
    recyclerView.setAdapter(adapter);
    swipeRefreshLayout.setColorSchemeResources(R.color.colorSecondary);
    // Pull-to-refresh simply refreshes again; the next non-LOADING resource turns the spinner off.
    swipeRefreshLayout.setOnRefreshListener(this::onRetry);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    observeViewModel();
  }

  @Override
  protected void onRetry() {
    viewModel.refresh();
  }
}
