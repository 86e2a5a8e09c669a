/*
 * Binds paged trading-post order entries, each pairing an item with its order, into list rows
 * showing name, level, rarity colour, icon, unit and total price, amount and a date. The adapter
 * inflates rows and hands each holder the shared image loader, request options, click listener,
 * mode flag and itself. Each holder looks up its entry in the adapter's current list again at
 * click time, so clicks act on what is at that row position now. The sell-mode flag, fixed per
 * adapter, selects which order date is shown and whether a price goes out with a row click.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.listing.ItemOrder;
import de.garrodex.gw2workbench.diff.ItemDiffCallback3;
import de.garrodex.gw2workbench.helper.DateFormatsKt;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.listeners.ListingClickListener;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.TradingPostOrder;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.Date;

public final class TradeHistoryAdapter extends PagedListAdapter<ItemOrder, TradeHistoryAdapter.TradeHistoryViewHolder> {
    /**
     * Chosen once at construction: true shows the creation date and passes the order price on row
     * clicks; false shows the purchase date and passes no price.
     */
    private final boolean sellMode;
    private final RequestManager glide;
    private final RequestOptions requestOptions;
    private final ListingClickListener listener;

    public TradeHistoryAdapter(RequestManager glide, boolean sellMode, ListingClickListener listener) {
        // The diff callback decides which rows change when a new paged list is submitted.
        super(new ItemDiffCallback3());

        this.glide = glide;
        this.sellMode = sellMode;
        this.listener = listener;

        // One options object is shared by every row: it caches fetched icon data on disk and shows
        // the quaggan placeholder until an icon arrives.
        requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.placeholder_quaggan);
    }

    @Override
    public void onBindViewHolder(@NonNull TradeHistoryAdapter.TradeHistoryViewHolder viewHolder, int position) {
        final ItemOrder itemOrder = getItem(position);
        // Paged lists may hold null placeholders for entries not loaded yet; such rows keep
        // whatever they last showed.
        if (itemOrder != null) {
            viewHolder.bind(itemOrder);
        }
    }

    @NonNull
    @Override
    public TradeHistoryAdapter.TradeHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.tp_history_list_item, parent, false);
        // The holder keeps a reference to this adapter so its click handlers can read the current
        // list at click time.
        return new TradeHistoryAdapter.TradeHistoryViewHolder(view, glide, requestOptions, listener, sellMode, this);
    }

    public static final class TradeHistoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView levelView;
        private final FrameLayout rarityFrame;
        private final ImageView iconView;
        private final CurrencyView unitPriceView;
        private final CurrencyView totalPriceView;
        private final TextView amountView;
        private final TextView dateView;

        private final boolean sellMode;
        private final RequestManager glide;
        private final TradeHistoryAdapter adapter;
        private final RequestOptions requestOptions;
        private final ListingClickListener listener;

        public TradeHistoryViewHolder(
                View itemView,
                RequestManager glide,
                RequestOptions glideRequestOptions,
                ListingClickListener listener,
                boolean sellMode,
                TradeHistoryAdapter adapter) {
            super(itemView);

            this.glide = glide;
            this.requestOptions = glideRequestOptions;
            this.listener = listener;
            this.sellMode = sellMode;
            this.adapter = adapter;

            nameView = itemView.findViewById(R.id.item_name);
            levelView = itemView.findViewById(R.id.item_level);
            rarityFrame = itemView.findViewById(R.id.item_rarity_frame);
            iconView = itemView.findViewById(R.id.item_icon);
            unitPriceView = itemView.findViewById(R.id.price_one);
            totalPriceView = itemView.findViewById(R.id.price_all);
            amountView = itemView.findViewById(R.id.item_amount);
            dateView = itemView.findViewById(R.id.order_date);
        }

        /**
         * Called on each rebind of a recycled row, so every listener below is replaced rather than
         * added to.
         */
        public final void bind(ItemOrder itemHolder) {
            final Item2 item = itemHolder.getItem();
            final TradingPostOrder order = itemHolder.getOrder();

            // Each view is null-checked, so a row layout without one of these ids still binds the
            // rest.
            if (nameView != null) {
                nameView.setText(item.getName());
            }
            if (levelView != null) {
                levelView.setText(levelView.getContext().getString(R.string.card_item_level_text, item.getLevel()));
            }
            if (rarityFrame != null) {
                rarityFrame.setBackgroundColor(
                    GameUtils.getRarityColor(rarityFrame.getContext(), item.getRarityLevel()));
            }
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);

                String itemIconUrl = item.getIconURL();
                // With no icon URL no load starts, and the view is left as it is.
                if (itemIconUrl != null) {
                    glide
                        .load(itemIconUrl)
                        .apply(requestOptions)
                        .into(iconView);
                }

                // The icon click opens the item itself, passing only the item id; the row click
                // below passes the order price as well.
                iconView.setOnClickListener(view -> {
                    if (listener != null) {
                        PagedList<ItemOrder> list = adapter.getCurrentList();
                        if (list != null) {
                            // The entry is fetched by the row's current layout position rather
                            // than captured from bind, so a click after the list shifts reports
                            // the entry now shown there.
                            ItemOrder orderListItem = list.get(getLayoutPosition());
                            if (orderListItem != null) {
                                listener.onItemClick(orderListItem.getItem().getId());
                            }
                        }
                    }
                });
            }

            if (unitPriceView != null) {
                unitPriceView.setValue(order.getPrice());
            }

            if (amountView != null) {
                amountView.setText(String.valueOf(order.getAmount()));
            }
            if (totalPriceView != null) {
                // The total is unit price times amount, e.g. 150 per unit for 4 units shows 600.
                totalPriceView.setValue(order.getPrice() * order.getAmount());
            }
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    PagedList<ItemOrder> list = adapter.getCurrentList();
                    if (list != null) {
                        ItemOrder orderListItem = list.get(getLayoutPosition());
                        // the order price is only passed on in sell mode
                        Integer orderPrice = null;
                        if (sellMode && orderListItem != null) {
                            TradingPostOrder listOrder = orderListItem.getOrder();
                            if (listOrder != null) {
                                orderPrice = listOrder.getPrice();
                            }
                        }
                        if (orderListItem != null) {
                            listener.onListingClick(orderListItem.getItem().getId(), orderPrice);
                        }
                    }
                }
            });

            if (dateView != null) {
                // The order time is read as milliseconds since the epoch, as the Date constructor
                // requires, then printed as date and time separated by two spaces.
                Date date = new Date(sellMode ? order.getCreateDate() : order.getPurchasedDate());
                dateView.setText(DateFormatsKt.formatDate(date, dateView.getContext()) + "  " + DateFormatsKt.formatTime(date, dateView.getContext()));
            }
        }
    }
}
