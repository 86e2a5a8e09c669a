/*
 * Shows the coin value and item count waiting for pickup from the trading post as a home-screen
 * module. CurrencyViewModel supplies two LiveData streams: getSource drives visibility and the
 * coin value, and getTotal drives the item-count text. Each refresh start calls viewModel.refresh,
 * and a tap on the title opens the trading-post screen.
 */
package de.garrodex.gw2workbench.homescreen.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.listing.InventoryValue;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.tradingpost.TpActivity;
import de.garrodex.gw2workbench.viewmodel.CurrencyViewModel;
import de.garrodex.gw2workbench.views.CurrencyView;

public class HomeModuleFragmentTpDelivery extends HomeModuleBaseFragment {
  @BindView(R.id.currency_view)
  CurrencyView currencyView;
  @BindView(R.id.item_count)
  TextView textItemCount;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;
  @BindView(R.id.no_data_text)
  TextView noDataText;
  @BindView(R.id.currency_text)
  TextView currencyText;
  @BindView(R.id.item_count_text)
  TextView itemCountText;

  private CurrencyViewModel viewModel;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = new ViewModelProvider(this).get(CurrencyViewModel.class);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.home_module_tp_delivery, container, false);
    unbinder = ButterKnife.bind(this, view);
    setupTitle(view, "tp_delivery");
    // Both observers are attached once the views are bound, because both callbacks write to bound
    // views.
    observeData();
    return view;
  }

  @SuppressWarnings("ConstantConditions")
  private void observeData() {
    viewModel.getSource().observe(this, this::updateUi);
    viewModel.getTotal().observe(this, this::updateItemCount);
  }

  /**
   * Visibility changes only when the status is not LOADING, so a reload keeps the last layout with
   * the spinner on top. ERROR hides the four value views and shows noDataText. Coins update
   * whenever data is present, even during LOADING or ERROR.
   */
  private void updateUi(Resource<InventoryValue> resource) {
    if (resource != null) {
      progressBar.setVisibility(resource.getStatus() == ResourceStatus.LOADING ? View.VISIBLE : View.INVISIBLE);
      if (resource.getStatus() != ResourceStatus.LOADING) {
        noDataText.setVisibility(resource.getStatus() == ResourceStatus.ERROR ? View.VISIBLE : View.GONE);
        currencyText.setVisibility(resource.getStatus() != ResourceStatus.ERROR ? View.VISIBLE : View.GONE);
        currencyView.setVisibility(resource.getStatus() != ResourceStatus.ERROR ? View.VISIBLE : View.GONE);
        itemCountText.setVisibility(resource.getStatus() != ResourceStatus.ERROR ? View.VISIBLE : View.GONE);
        textItemCount.setVisibility(resource.getStatus() == ResourceStatus.ERROR ? View.GONE : View.VISIBLE);
      }
      if (resource.getData() != null) {
        currencyView.setValue(resource.getData().getCoins());
      }
    }
  }

  /**
   * A null count leaves the previous text in place.
   */
  private void updateItemCount(Integer itemCount) {
    if (itemCount != null) {
      textItemCount.setText(String.valueOf(itemCount));
    }
  }

  @Override
  protected void onRefreshStart() {
    // Replaces the base hook, which is empty.
    viewModel.refresh();
  }

  @Override
  protected void openModule() {
    Activity activity = getActivity();
    if (activity != null) {
      Intent intent = new Intent(activity, TpActivity.class);
      // Request code 34555; the result is delivered to the activity.
      activity.startActivityForResult(intent, 34555);
    }
  }
}
