/*
 * Lists fractal tips, each with its text and, when it names an item, that item's name, rarity
 * colour and icon. Item details arrive asynchronously: onBindViewHolder enqueues a
 * CustomizationRequest on the shared RequestExecutor, and its callback goes through onTipLoaded,
 * which posts bindTip to the UI thread; Glide then loads the icon. An empty tip list still yields
 * a single row carrying a "no tips" message. Tapping an item's icon opens ItemInfoActivity for
 * that item.
 */
package de.garrodex.gw2workbench.fractals;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.ItemInfoActivity;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.instances.Tip;
import de.garrodex.gw2workbench.model.Item2;

import java.util.List;

public class TipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Tip> items;
    private String language;
    private Activity activity;
    private RequestExecutor loader;
    /**
     * DATA caches the downloaded image on disk; the placeholder shows until the icon has loaded.
     */
    private RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.placeholder_quaggan);

    public TipsAdapter(List<Tip> items, String language, Activity activity) {
        this.items = items;
        this.language = language;
        this.activity = activity;
        this.loader = RequestExecutor.Companion.getInstance();
        // The cache is set up with the activity before any request from this adapter is enqueued.
        loader.initCache(activity);
    }

    private void bindTip(TipViewHolder holder, Item2 item) {
        if (activity == null) return;

        holder.itemName.setText(item.getName());
        holder.rarityFrame.setBackgroundColor(GameUtils.getRarityColor(activity, item.getRarityLevel()));
        // Glide refuses to start a load for a destroyed activity, so the icon is skipped once the
        // screen has gone.
        if(activity != null && !activity.isDestroyed()) {
            Glide.with(activity).load(item.getIconURL()).apply(requestOptions).into(holder.icon);
        }
    }

    private void onTipLoaded(TipViewHolder holder, Item2 item, boolean responded, boolean complete) {
        if(item == null || activity == null) return;

        // View changes are only allowed on the UI thread, so the bind is posted there.
        activity.runOnUiThread(() -> {
            bindTip(holder, item);
        });
    }

    private void openItemInfo(Tip tip, View view) {
        if(activity == null) return;
        Intent intent = new Intent(activity, ItemInfoActivity.class);
        // The target activity reads the item id from this extra key.
        intent.putExtra("itemId", tip.getItemId());
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Never below 1, so zero tips still produce one row for the message; three tips give three
        // rows.
        return Math.max(items.size(), 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TipViewHolder tipHolder = (TipViewHolder) holder;
        // With no tips, position 0 is the only row and shows only the message.
        if(items.size() == 0) {
            tipHolder.icon.setVisibility(View.INVISIBLE);
            tipHolder.rarityFrame.setVisibility(View.INVISIBLE);
            tipHolder.itemName.setText(R.string.fractals_instability_no_tips);
            return;
        }

        Tip tip = items.get(position);
        if(tip.getText() != null) {
            tipHolder.description.setText(tip.getText());
        }
        // An item id of 0 means the tip has no item, so no request is made and the icon and rarity
        // frame are hidden.
        if(tip.getItemId() != 0) {
            loader.enqueue(new CustomizationRequest(tip.getItemId(), language, (item, responded, complete) -> onTipLoaded(tipHolder, item, responded, complete)));
            tipHolder.icon.setOnClickListener(v -> openItemInfo(tip, v));
        } else {
            tipHolder.icon.setVisibility(View.INVISIBLE);
            tipHolder.rarityFrame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fractal_tip_item, parent, false);
        return new TipViewHolder(view);
    }

    private class TipViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView itemName;
        TextView description;
        FrameLayout rarityFrame;

        TipViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            description = (TextView) itemView.findViewById(R.id.text);
            rarityFrame = (FrameLayout) itemView.findViewById(R.id.rarity_frame);
        }
    }
}
