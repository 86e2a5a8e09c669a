/*
 * Shows trading-post favorites, each row with name, icon, rarity frame, buy, sell and net profit
 * prices, and a pin-to-home button. setItems diffs the new list against the current one and
 * dispatches only the changes. setFavoriteCount decides whether unpinned rows may show the pin
 * button. Clicks on the row, the icon and the pin button go through handlers that look up the
 * entry at the holder's current layout position and pass the item id or favorite record to the
 * listeners.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.diff.FavoritesDiffCallback;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.homescreen.settings.HomeSettings;
import de.garrodex.gw2workbench.listeners.ItemSelectionListener;
import de.garrodex.gw2workbench.listeners.ListingClickListener;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.MarketPrice;
import de.garrodex.gw2workbench.model.listing.ItemPriceInfo;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.ArrayList;
import java.util.List;

public class TpFavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RequestManager requestManager;
    private final Context context;
    /**
     * Shared Glide options: cache source data on disk and show the placeholder drawable while an
     * icon loads.
     */
    private RequestOptions requestOptions = new RequestOptions() //
            .diskCacheStrategy(DiskCacheStrategy.DATA) //
            .placeholder(R.drawable.placeholder_quaggan);
    private List<ItemPriceInfo> items = new ArrayList<>();
    /**
     * Count reported through setFavoriteCount; it is compared against
     * HomeSettings.MAX_TP_FAV_COUNT when pin buttons are bound.
     */
    private int favoriteCount = 0;

    private ListingClickListener itemClickListener;
    private ItemSelectionListener<FavTpItem> pinListener;

    public TpFavoritesAdapter(RequestManager requestManager, Context context) {
        this.requestManager = requestManager;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ItemPriceInfo> items) {
        if(items == null) {
            items  = new ArrayList<>();
        }
        // The diff must be computed before this.items is cleared, because FavoritesDiffCallback is
        // handed this same list object as the old side.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new FavoritesDiffCallback(this.items, items));
        this.items.clear();
        this.items.addAll(items);
        // Updates are dispatched after the list swap, so RecyclerView rebinds changed rows against
        // the new contents.
        diff.dispatchUpdatesTo(this);
    }

    public void setPinListener(ItemSelectionListener<FavTpItem> pinListener) {
        this.pinListener = pinListener;
    }

    public void setFavoriteCount(int favoriteCount) {
        int oldCount = this.favoriteCount;
        this.favoriteCount = favoriteCount;

        // A full rebind happens only when the new or old count equals MAX_TP_FAV_COUNT. For
        // example, a step from MAX-1 to MAX rebinds so that unpinned rows hide their pin button,
        // while a step from 2 to 3 below the limit does nothing.
        if (favoriteCount != oldCount) {
            // need to notify if we go over the limit or get below it
            if (favoriteCount == HomeSettings.MAX_TP_FAV_COUNT || oldCount == HomeSettings.MAX_TP_FAV_COUNT) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from onCreateViewHolder, which only creates
        // FavoriteItemViewHolder.
        @NonNull FavoriteItemViewHolder h = (FavoriteItemViewHolder) holder;
        @Nullable ItemPriceInfo itemPriceInfo = items.get(position);
        if (itemPriceInfo == null) {
            return;
        }
        @NonNull Item2 item = itemPriceInfo.getItem();
        @NonNull MarketPrice prices = itemPriceInfo.getPrices();
        h.itemName.setText(item.getName());
        h.rarityFrame.setBackgroundColor(GameUtils.getRarityColor(context, item.getRarityLevel()));

        if (item.getIconURL() != null) {
            requestManager //
                    .load(item.getIconURL()) //
                    .apply(requestOptions) //
                    .into(h.itemImage);
        }
        h.priceBuy.setValue(prices.getBuyPrice());
        h.priceSell.setValue(prices.getSellPrice());
        // Net profit for one unit, computed by GameUtils from the buy and sell prices.
        int netPrice = GameUtils.calculateNetProfit(prices.getBuyPrice(), prices.getSellPrice(), 1);
        h.priceProfit.setValue(netPrice);

        // Icon clicks open the item, while clicks elsewhere on the row open its listing through
        // onListingClick with a null price.
        h.itemImage.setOnClickListener(v -> handleImageClick(h, v));
        h.itemView.setOnClickListener(v -> handleItemClick(h, v));

        // pin
        if (itemPriceInfo.getFavoriteTpItem().isPinned()) {
            // Pinned rows always show their button, so they can be unpinned even at the limit.
            h.pinHomeButton.setImageResource(R.drawable.ic_pin_home_selected_24dp);
            h.pinHomeButton.setVisibility(View.VISIBLE);
        } else {
            h.pinHomeButton.setImageResource(R.drawable.ic_pin_home_unselected_24dp);
            // hide the button if the limit is reached already.
            h.pinHomeButton.setVisibility( //
                    favoriteCount >= HomeSettings.MAX_TP_FAV_COUNT //
                            ? View.INVISIBLE //
                            : View.VISIBLE);
        }
        h.pinHomeButton.setOnClickListener(v -> handlePinClick(h, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()) //
                .inflate(R.layout.tp_favorite_item, parent, false);
        return new FavoriteItemViewHolder(view);
    }

    private void handleItemClick(FavoriteItemViewHolder h, View v) {
        int position = h.getLayoutPosition();
        if (itemClickListener != null) {
            itemClickListener.onListingClick(items.get(position).getItem().getId(), null);
        }

    }

    private void handleImageClick(FavoriteItemViewHolder h, View v) {
        int position = h.getLayoutPosition();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(items.get(position).getItem().getId());
        }
    }

    /**
     * Unlike the other click handlers, this one checks the entry for null, so a click on a null
     * slot does nothing; the toggle itself is left to pinListener.
     */
    private void handlePinClick(FavoriteItemViewHolder h, View v) {
        int position = h.getLayoutPosition();
        ItemPriceInfo itemPriceInfo = items.get(position);
        if (itemPriceInfo != null && pinListener != null) {
            pinListener.onPinToggled(itemPriceInfo.getFavoriteTpItem());
        }
    }

    /**
     * Inner holder whose seven fields ButterKnife.bind fills from the row layout.
     */
    class FavoriteItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_rarity_frame)
        FrameLayout rarityFrame;

        @BindView(R.id.item_icon)
        ImageView itemImage;

        @BindView(R.id.item_name)
        TextView itemName;

        @BindView(R.id.price_buy)
        CurrencyView priceBuy;

        @BindView(R.id.price_sell)
        CurrencyView priceSell;

        @BindView(R.id.price_profit)
        CurrencyView priceProfit;

        @BindView(R.id.button_pin_home)
        ImageView pinHomeButton;

        FavoriteItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public void setItemClickListener(ListingClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
