/*
 * Shows trading post favorites on the home screen, each row with an icon, a name, a buy price and
 * a sell price. setEntries copies the given list and redraws it. onBindViewHolder reads the item
 * and its market prices from each ItemPriceInfo into the row. Taps on the icon and on the row both
 * find the item id from the holder's current position. They go to the ListingClickListener's
 * onItemClick and onListingClick respectively.
 */
package de.garrodex.gw2workbench.homescreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.listeners.ListingClickListener;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.MarketPrice;
import de.garrodex.gw2workbench.model.listing.ItemPriceInfo;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleTpFavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * setEntries refills this list, and a null argument empties it.
   */
  private List<ItemPriceInfo> entries = new ArrayList<>();

  /**
   * The placeholder shows while an icon loads, and DATA keeps the fetched image bytes in Glide's
   * disk cache.
   */
  private RequestOptions requestOptions = new RequestOptions()
      .diskCacheStrategy(DiskCacheStrategy.DATA)
      .placeholder(R.drawable.placeholder_quaggan);

  private ListingClickListener listener;

  private final RequestManager requestManager;

  public HomeModuleTpFavAdapter(RequestManager requestManager) {
    this.requestManager = requestManager;
  }

  @Override
  public int getItemCount() {
    return entries.size();
  }

  public void setEntries(List<ItemPriceInfo> favorites) {
    this.entries.clear();
    if (favorites != null) {
      this.entries.addAll(favorites);
    }
    notifyDataSetChanged();
  }

  public void setListener(ListingClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    TpFavViewHolder vh = (TpFavViewHolder) holder;

    ItemPriceInfo data = entries.get(position);
    // A null entry returns before any view or tap handler is set on this bind.
    if (data == null) {
      return;
    }

    Item2 item = data.getItem();
    MarketPrice price = data.getPrices();

    vh.itemName.setText(item.getName());
    if (item.getIconURL() != null) {
      requestManager
          .load(item.getIconURL())
          .apply(requestOptions)
          .into(vh.itemImage);
    }

    // The buy and sell prices come from the MarketPrice in the same entry.
    vh.priceBuy.setValue(price.getBuyPrice());
    vh.priceSell.setValue(price.getSellPrice());

    vh.itemImage.setOnClickListener(view -> onImageClick(vh, view));
    vh.itemView.setOnClickListener(view -> onItemClick(vh, view));

    // Only the last row hides its divider, and INVISIBLE keeps its space.
    vh.divider.setVisibility(position < getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.home_module_tp_item, parent, false);

    return new TpFavViewHolder(view);
  }


  private void onImageClick(TpFavViewHolder vh, View view) {
    // The position is read when the tap happens, and with no listener set the tap does nothing.
    int position = vh.getLayoutPosition();
    if (listener != null) {
      this.listener.onItemClick(entries.get(position).getItem().getId());
    }
  }

  private void onItemClick(TpFavViewHolder vh, View view) {
    int position = vh.getLayoutPosition();
    if (listener != null) {
      // The row tap passes the item id and null as the second argument.
      this.listener.onListingClick(entries.get(position).getItem().getId(), null);
    }
  }

  /**
   * Non-static inner holder. Its annotated fields are filled by the binding class through
   * ButterKnife.bind.
   */
  class TpFavViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_icon)
    ImageView itemImage;

    @BindView(R.id.item_name)
    TextView itemName;

    @BindView(R.id.price_sell)
    CurrencyView priceSell;

    @BindView(R.id.price_buy)
    CurrencyView priceBuy;

    @BindView(R.id.item_divider)
    ImageView divider;

    public TpFavViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
