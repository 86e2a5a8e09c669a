/*
 * Shows the user's favourite trading-post items as a home-screen module.
 * FavoriteTpItemsViewModel's getItems LiveData feeds updateUi, which sets the progress bar, the
 * no-data text and the adapter's entries. Each refresh start calls viewModel.refresh. As the
 * adapter's ListingClickListener, a tap on a listing opens the trading-post info screen and a tap
 * on an item opens the item info screen. A tap on the module title opens the trading-post screen.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.ItemInfoActivity;
import de.garrodex.gw2workbench.homescreen.adapter.HomeModuleTpFavAdapter;
import de.garrodex.gw2workbench.homescreen.viewmodels.FavoriteTpItemsViewModel;
import de.garrodex.gw2workbench.listeners.ListingClickListener;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.tradingpost.TpActivity;
import de.garrodex.gw2workbench.tradingpost.TpInfoActivity;

import java.util.List;

public class HomeModuleFragmentFavTpItems extends HomeModuleBaseFragment implements ListingClickListener {
  @BindView(R.id.no_data_text)
  TextView noDataText;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  private HomeModuleTpFavAdapter adapter;
  private FavoriteTpItemsViewModel viewModel;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = new ViewModelProvider(this).get(FavoriteTpItemsViewModel.class);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.home_module_fav_tp_items, container, false);
    unbinder = ButterKnife.bind(this, view);
    setupTitle(view, "fav_tp_items");
    recyclerView.setNestedScrollingEnabled(false);
    // Glide.with(this) ties image requests to this fragment's lifecycle.
    adapter = new HomeModuleTpFavAdapter(Glide.with(this));
    adapter.setListener(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The base class starts the refresh first. Its onRefreshStart is posted from the worker thread
    // to the busy main thread, so it runs after this method and therefore after observeData.
    super.onViewCreated(view, savedInstanceState);
    observeData();
  }

  @SuppressWarnings("ConstantConditions")
  private void observeData() {
    viewModel.getItems().observe(this, this::updateUi);
  }

  /**
   * Resource is used raw, so getData is cast to List unchecked. The progress bar is visible only
   * during LOADING; INVISIBLE keeps its space so the layout does not shift. As elsewhere, LOADING
   * leaves the list and message unchanged.
   */
  private void updateUi(Resource resource) {
    if (resource != null) {
      progressBar.setVisibility(resource.getStatus() == ResourceStatus.LOADING ? View.VISIBLE : View.INVISIBLE);
      noDataText.setVisibility(resource.getStatus() == ResourceStatus.ERROR ? View.VISIBLE : View.GONE);
      if (resource.getStatus() != ResourceStatus.LOADING) {
        adapter.setEntries((List) resource.getData());
        noDataText.setText(resource.getMessage());
      }
    }
  }

  @Override
  protected void onRefreshStart() {
    // Replaces the base hook entirely; the base version is empty, so nothing is skipped.
    viewModel.refresh();
  }

  @Override
  public void onListingClick(int itemId, Integer rarity) {
    Intent intent = new Intent(getContext(), TpInfoActivity.class);
    intent.putExtra("itemId", itemId);
    startActivity(intent);
  }

  @Override
  public void onItemClick(int itemId) {
    Intent intent = new Intent(getContext(), ItemInfoActivity.class);
    intent.putExtra("itemId", itemId);
    startActivity(intent);
  }

  @Override
  protected void openModule() {
    Activity activity = getActivity();
    if (activity != null) {
      Intent intent = new Intent(activity, TpActivity.class);
      // The result for request code 34554 goes to the activity, not to this fragment.
      activity.startActivityForResult(intent, 34554);
    }
  }
}
