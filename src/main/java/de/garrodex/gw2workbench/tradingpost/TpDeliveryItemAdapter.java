/*
 * Shows a list of item counts as rows of rarity frame, icon and amount. setItems replaces the
 * whole list and redraws, onCreateViewHolder inflates one row layout, and onBindViewHolder fills
 * each row from the entry at its position. Icon taps go through handleIconClick to the listener
 * set with setItemClickListener, and that handler reads the entry when the tap happens rather than
 * when the row was bound.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.content.Context;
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
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.listeners.ItemClickListener;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model2.ItemCount;

import java.util.ArrayList;
import java.util.List;

public class TpDeliveryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RequestManager requestManager;
    private Context context;
    /**
     * Glide options shared by every icon load; DATA caches the fetched source data on disk.
     */
    private RequestOptions requestOptions = new RequestOptions() //
            .diskCacheStrategy(DiskCacheStrategy.DATA);
    private final List<ItemCount> items = new ArrayList<>();

    private ItemClickListener itemClickListener;

    public TpDeliveryItemAdapter(RequestManager requestManager, Context context) {

        this.requestManager = requestManager;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * are not seen, and null leaves the list empty. Everything is redrawn because no diff is
     * computed.
     */
    public void setItems(List<ItemCount> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            @NonNull ItemViewHolder h = (ItemViewHolder) holder;
            @NonNull ItemCount itemCount = items.get(position);
            Item2 item = itemCount.getItem();
            // Nothing is bound when the entry has no item.
            if (item != null) {
                h.rarityFrame.setBackgroundColor(GameUtils.getRarityColor(context, item.getRarityLevel()));
                // No Glide request is made when the icon URL is null.
                if (item.getIconURL() != null) {
                    requestManager //
                            .load(item.getIconURL()) //
                            .apply(requestOptions) //
                            .into(h.icon);
                }
                h.amountText.setText(String.valueOf(itemCount.getCount()));

                // The lambda captures the holder, not the position, so a later click resolves
                // through the holder's current layout position.
                h.icon.setOnClickListener(v -> handleIconClick(h, v));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @NonNull View itemView = LayoutInflater.from(parent.getContext()) //
                .inflate(R.layout.tp_item_delivery_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    private void handleIconClick(ItemViewHolder holder, View view) {
        if (itemClickListener != null) {
            // The layout position is read at click time, the entry is looked up again, and clicks
            // on entries without an item are ignored.
            int position = holder.getLayoutPosition();
            ItemCount itemCount = items.get(position);
            if (itemCount.getItem() != null) {
                itemClickListener.onItemClick(itemCount.getItem());
            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_icon)
        ImageView icon;

        @BindView(R.id.item_rarity_frame)
        View rarityFrame;

        @BindView(R.id.item_amount)
        TextView amountText;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
