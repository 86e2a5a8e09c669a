/*
 * Detail screen for one trading-post item, identified by the "itemId" extra. It has a header with
 * icon, rarity colour, name and vendor value, the current buy and sell prices with order counts
 * and profit, and two tabs of listings. It shares one activity-scoped FavoriteViewModel with its
 * TpInfoListingsFragment pages: setItemId starts loading, and the observers push item, price and
 * favourite state into the views. The options menu offers add or remove favourite according to the
 * view model. Going back sets RESULT_OK or RESULT_CANCELED depending on getToggled().
 */
package de.garrodex.gw2workbench.tradingpost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.activities.ItemInfoActivity;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.MarketPrice;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.viewmodel.FavoriteViewModel;
import de.garrodex.gw2workbench.views.CurrencyView;

public class TpInfoActivity extends BaseToolbarActivity {

  /**
   * Reused for every icon load; DATA keeps the downloaded source data in Glide's disk cache.
   */
  private final RequestOptions requestOptions =
      new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
  @BindView(R.id.tp_view_pager)
  ViewPager2 viewPager;
  @BindView(R.id.pager_header)
  TabLayout tabLayout;
  @BindView(R.id.item_rarity_frame)
  FrameLayout itemRarityFrame;
  @BindView(R.id.item_icon)
  ImageView itemImage;
  @BindView(R.id.item_name)
  TextView itemName;
  @BindView(R.id.price_vendor)
  CurrencyView vendorValue;
  @BindView(R.id.price_buy)
  CurrencyView priceBuy;
  @BindView(R.id.price_sell)
  CurrencyView priceSell;
  @BindView(R.id.price_profit)
  CurrencyView priceProfit;
  @BindView(R.id.buy_orders)
  TextView orders;
  @BindView(R.id.sell_offers)
  TextView offers;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.content_container)
  View contentContainer;
  /**
   * Activity-scoped, so the listing fragments that obtain it through requireActivity() get this
   * same instance.
   */
  private FavoriteViewModel viewModel;
  /**
   * Stays 0 when the launching intent has no itemId extra.
   */
  private int itemId;

  /**
   * Tapping the icon opens ItemInfoActivity for the same item id.
   */
  private void onRetryClicked(View view) {
    Intent intent = new Intent(this, ItemInfoActivity.class);
    intent.putExtra("itemId", itemId);
    startActivity(intent);
  }

  /**
   * Called at the end of onCreate, after setItemId has been given the requested id.
   */
  private void observeViewModel() {
    viewModel.getItemState().observe(this, this::updateItemInfo);
    viewModel.getHistoryState().observe(this, this::updatePriceInfo);
    viewModel.getFavoriteFlag().observe(this, this::onFavoriteChanged);
  }

  private void updateItemInfo(Resource r) {
    if (r != null) {
      // Only the item resource drives the refresh spinner; price updates never touch it.
      swipeRefreshLayout.setRefreshing(r.getStatus() == ResourceStatus.LOADING);
      if (r.getStatus() == ResourceStatus.SUCCESS && r.getData() != null) {
        Item2 item = (Item2) r.getData();
        // Glide.with rejects a destroyed activity, so a result that arrives after destruction
        // skips the icon load but still fills the text views.
        if (!isDestroyed()) {
          Glide.with(this).load(item.getIconURL()).apply(requestOptions).into(itemImage);
        }
        itemImage.setOnClickListener(this::onRetryClicked);
        itemRarityFrame.setBackgroundColor(
            GameUtils.getRarityColor(getApplicationContext(), item.getRarityLevel()));
        itemName.setText(item.getName());
        vendorValue.setValue(item.getVendorValue());
      } else if (r.getStatus() == ResourceStatus.ERROR) {
        showSnackbar(contentContainer, r.getMessage());
      }
    }
  }

  private void updatePriceInfo(Resource r) {
    // Unlike updateItemInfo, this ignores the status: any resource that carries data updates the
    // prices, while errors or empty data leave the old values in place.
    if (r != null && r.getData() != null) {
      MarketPrice info = (MarketPrice) r.getData();
      orders.setText(String.valueOf(info.getBuyQuantity()));
      offers.setText(String.valueOf(info.getSellQuantity()));
      priceBuy.setValue(info.getBuyPrice());
      priceSell.setValue(info.getSellPrice());
      // Profit is computed by GameUtils.calculateNetProfit from the same buy and sell prices shown
      // above.
      priceProfit.setValue(GameUtils.calculateNetProfit(info.getBuyPrice(), info.getSellPrice(), 1));
    }
  }

  private void onFavoriteChanged(Boolean flag) {
    // The flag value is not used here; invalidating the menu makes onPrepareOptionsMenu read the
    // current state again.
    supportInvalidateOptionsMenu();
  }

  private void updateFavoriteMenu(Menu menu, boolean isFavorite) {
    // Favorite actions stay available unless the flag is explicitly false
    boolean enableFav =
        viewModel.getFavoriteFlag().getValue() == null
            || viewModel.getFavoriteFlag().getValue();
    MenuItem removeItem = menu.findItem(R.id.action_remove_fav);
    // Remove is shown for favourites and add for non-favourites, and both are hidden when the flag
    // is false. For example, a null flag with isFavorite true shows only remove.
    if (removeItem != null) removeItem.setVisible(enableFav && isFavorite);
    MenuItem addItem = menu.findItem(R.id.action_add_fav);
    if (addItem != null) addItem.setVisible(enableFav && !isFavorite);
  }

  @Override
  protected void onRetry() {
    // Refreshing re-submits the same item id to the view model.
    viewModel.setItemId(itemId);
  }

  @Override
  public void onBackPressed() {
    Intent intent = new Intent();
    // The returned intent carries no extras; only the result code tells the caller anything.
    setResult(viewModel.getToggled() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_trading_post_info);
    setupDefaultToolbar();
    // Binding looks the views up in the content view, so setContentView must run first.
    ButterKnife.bind(this);
    viewModel = new ViewModelProvider(this).get(FavoriteViewModel.class);
    viewPager.setAdapter(new ListingsPagerAdapter(this));
    // attach requires the pager to have its adapter already. Tab 0 is labelled sellers and tab 1
    // buyers, matching the pages that ListingsPagerAdapter creates.
    new TabLayoutMediator(
            tabLayout,
            viewPager,
            (tab, position) ->
                tab.setText(
                    position == 0
                        ? R.string.tp_listing_title_sellers
                        : R.string.tp_listing_title_buyers))
        .attach();
    swipeRefreshLayout.setColorSchemeResources(R.color.colorSecondary);
    swipeRefreshLayout.setOnRefreshListener(this::onRetry);
    Intent intent = getIntent();
    if (intent != null) {
      itemId = intent.getIntExtra("itemId", 0);
      viewModel.setItemId(itemId);
      // A missing myPrice reads as 0 and is skipped. A non-zero value goes to setQuantity, and the
      // listing fragments observe getQuantity and pass it to their adapters as the selected price.
      int myPrice = intent.getIntExtra("myPrice", 0);
      if (myPrice != 0) {
        viewModel.setQuantity(myPrice);
      }
    }
    observeViewModel();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_tp_info_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_add_fav:
        viewModel.toggleFavorite(true);
        return true;
      case R.id.action_remove_fav:
        viewModel.toggleFavorite(false);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Runs after each menu invalidation; getFavorite decides whether add or remove is offered.
    updateFavoriteMenu(menu, viewModel.getFavorite());
    return true;
  }

  /**
   * Exactly two pages: position 0 builds the sellers list (buys false) and position 1 the buyers
   * list, since any non-zero position means buys.
   */
  private static class ListingsPagerAdapter extends FragmentStateAdapter {

    ListingsPagerAdapter(FragmentActivity fa) {
      super(fa);
    }

    @Override
    public Fragment createFragment(int i) {
      return TpInfoListingsFragment.newInstance(i != 0);
    }

    @Override
    public int getItemCount() {
      return 2;
    }
  }
}
