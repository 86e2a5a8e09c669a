/*
 * Shows a mixed list of achievement rewards in a RecyclerView, with one row layout each for coins,
 * items, masteries and titles. setRewards copies the caller's list. getItemViewType maps each
 * entry's type name to a view type code, and onCreateViewHolder inflates the matching layout and
 * holder. onBindViewHolder then casts the entry to the reward class that fits the holder and fills
 * its views. Only item rows react to taps, which hand the tapped item to the listener given to
 * setOnRewardClickListener.
 */
package de.garrodex.gw2workbench.achievements;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.rewards.AccountEntry;
import de.garrodex.gw2workbench.rewards.CoinReward;
import de.garrodex.gw2workbench.rewards.ItemEntry;
import de.garrodex.gw2workbench.rewards.MasteryEntry;
import de.garrodex.gw2workbench.rewards.TitleEntry;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.ArrayList;
import java.util.List;

public class AchievementRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and read back by onCreateViewHolder. A new
     * reward kind needs a code, a case in both switches and a branch in onBindViewHolder.
     */
    private final static int TYPE_COIN = 1;
    private final static int TYPE_ITEM = 2;
    private final static int TYPE_MASTERY = 3;
    private final static int TYPE_TITLE = 4;

    /**
     * The adapter owns this list. setRewards copies entries into it, so later changes to the
     * caller's list reach the rows only through another setRewards call.
     */
    private final List<AccountEntry> rewards = new ArrayList<>();
    /**
     * Shared by every icon load: Glide keeps the fetched source data in its disk cache and shows
     * the quaggan placeholder while loading.
     */
    private RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.placeholder_quaggan);
    private OnRewardClickListener listener;
    private Activity activity;

    public AchievementRewardAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the entry at the holder's current adapter position when tapped, not the position from
     * bind time. The cast holds because only item rows register this handler. With no listener
     * set, or before the rows are bound again after a new list, the tap is ignored.
     */
    private void onItemClicked(ItemRewardViewHolder holder, View view) {
        if (listener != null) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ItemEntry entry = (ItemEntry) rewards.get(position);
            listener.onRewardClick(entry.getItem());
        }
    }

    /**
     * A null list just empties the adapter. Every row is redrawn afterwards, because no per-item
     * changes are reported.
     */
    public void setRewards(List<AccountEntry> rewards) {
        this.rewards.clear();
        if (rewards != null) {
            this.rewards.addAll(rewards);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type name picks the layout. For example, an entry whose typeName() is "Item"
        // gets TYPE_ITEM (2) and so item_reward_view. Matching is exact and case-sensitive.
        String type = rewards.get(position).typeName();
        switch (type) {
            case "Coins":
                return TYPE_COIN;
            case "Item":
                return TYPE_ITEM;
            case "Mastery":
                return TYPE_MASTERY;
            case "Title":
                return TYPE_TITLE;
            default:
                // Any other name throws while the list lays out, so every entry passed to
                // setRewards must carry one of the four names.
                throw new IllegalArgumentException("Not supported reward type");
        }
    }

    public void setOnRewardClickListener(OnRewardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


        // The holder class picks the branch, and the entry is cast to the reward class for that
        // branch. A type name paired with a different class here throws ClassCastException.
        if (viewHolder instanceof CoinRewardViewHolder) {
            CoinRewardViewHolder holder = (CoinRewardViewHolder) viewHolder;
            CoinReward reward = (CoinReward) rewards.get(position);
            holder.currencyView.setValue(reward.getCount());
        } else if (viewHolder instanceof ItemRewardViewHolder) {
            ItemRewardViewHolder holder = (ItemRewardViewHolder) viewHolder;
            ItemEntry reward = (ItemEntry) rewards.get(position);

            holder.itemCount.setText(String.valueOf(reward.getCount()));
            holder.itemName.setText(reward.getItem().getName());

            holder.rarityFrame.setBackgroundColor(GameUtils
                    .getRarityColor(activity.getApplicationContext(), reward.getItem().getRarityLevel()));

            // Without an icon URL no load starts, and the image view is left as it was.
            if (reward.getItem().getIconURL() != null) {
                Glide.with(activity)
                        .load(reward.getItem().getIconURL())
                        .apply(requestOptions)
                        .into(holder.itemImage);
            }
            // Set again on every bind, replacing the handler from the holder's earlier use. It
            // captures the holder rather than the position, so the position is read when the tap
            // happens.
            holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
        } else if (viewHolder instanceof MasteryRewardViewHolder) {
            MasteryRewardViewHolder holder = (MasteryRewardViewHolder) viewHolder;
            MasteryEntry reward = (MasteryEntry) rewards.get(position);
            holder.imageView.setImageResource(GameUtils.getMapIconRes(reward.getRegion()));
        } else if (viewHolder instanceof TitleRewardViewHolder) {
            TitleRewardViewHolder holder = (TitleRewardViewHolder) viewHolder;
            TitleEntry reward = (TitleEntry) rewards.get(position);
            holder.title.setText(reward.getTitle().getName());
        }
    }

    /**
     * viewType comes from getItemViewType. Each layout is inflated with the parent for its layout
     * parameters but not attached, since RecyclerView adds rows itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        switch (viewType) {
            case TYPE_COIN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coins_reward_view, parent, false);
                return new CoinRewardViewHolder(view);
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_view, parent, false);
                return new ItemRewardViewHolder(view);
            case TYPE_MASTERY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mastery_reward_view, parent, false);
                return new MasteryRewardViewHolder(view);
            case TYPE_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_reward_view, parent, false);
                return new TitleRewardViewHolder(view);
            default:
                break;
        }

        return null;
    }

    /**
     * Every holder binds its annotated fields through ButterKnife.bind, once per inflated row,
     * using the matching binding class.
     */
    class MasteryRewardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        public MasteryRewardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class TitleRewardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        public TitleRewardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ItemRewardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rarity_frame)
        FrameLayout rarityFrame;

        @BindView(R.id.item_icon)
        ImageView itemImage;

        @BindView(R.id.item_count)
        TextView itemCount;

        @BindView(R.id.item_name)
        TextView itemName;

        public ItemRewardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class CoinRewardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.currency_view)
        CurrencyView currencyView;

        public CoinRewardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the Item2 of a tapped item row; no other row kind calls it.
     */
    public interface OnRewardClickListener {
        void onRewardClick(Item2 item2);
    }
}
