/*
 * Lists an achievement's rewards in a RecyclerView, one row per Reward, and picks each row's
 * layout from the reward's typeName. getItemViewType maps the name to a number, and
 * onCreateViewHolder inflates the matching row and holder. onBindViewHolder then casts holder and
 * reward to matching kinds to fill text, icon and rarity colour, and shows the tick on any row
 * whose reward is done. Only item rows react to taps, passing their Item2 to an
 * OnBitClickListener; setBits replaces the whole list.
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
import de.garrodex.gw2workbench.rewards.ItemReward;
import de.garrodex.gw2workbench.rewards.MinipetReward;
import de.garrodex.gw2workbench.rewards.Reward;
import de.garrodex.gw2workbench.rewards.SkinReward;
import de.garrodex.gw2workbench.rewards.TextReward;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.model.Item2;

import java.util.ArrayList;
import java.util.List;

public class AchievementBitsAdapter extends RecyclerView.Adapter<AchievementBitsAdapter.BitViewHolder> {


    /**
     * The adapter's own copy, filled by setBits; RecyclerView positions index straight into it.
     */
    private final List<Reward> bits = new ArrayList<>();
    private AchievementBitsAdapter.OnBitClickListener listener;
    /**
     * Caches the fetched source data on disk and shows a placeholder while an icon loads.
     */
    private RequestOptions glideOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.placeholder_quaggan);
    /**
     * Used for Glide loads, which ties them to this activity's lifecycle, and for the application
     * context that the rarity colour lookup needs.
     */
    private Activity activity;

    public AchievementBitsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the holder's adapter position at click time, not the one seen at bind, so a row that
     * moved since binding still reports its own reward. NO_POSITION, seen while a row is being
     * removed or before layout, is ignored.
     */
    private void notifyItemClicked(AchievementBitsAdapter.ItemBitViewHolder holder, View v) {
        if (listener != null) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Reward reward = bits.get(position);
            // Only item rows get the click handler that leads here, so this reward is expected to
            // be an ItemReward.
            ItemReward ir = (ItemReward) reward;
            listener.onBitClick(ir.getItem());
        }
    }

    @Override
    public void onBindViewHolder(AchievementBitsAdapter.BitViewHolder holder, final int position) {
        // Each cast below assumes typeName() agrees with the Reward class; a reward named "Item"
        // must be an ItemReward, or the cast throws. Unknown holders match no branch and get only
        // the tick.
        Reward bit = bits.get(position);
        if (holder instanceof TextBitViewHolder) {
            TextBitViewHolder th = ((TextBitViewHolder) holder);
            TextReward r = (TextReward) bit;
            th.text.setText(r.getText());
        } else if (holder instanceof ItemBitViewHolder) {
            ItemBitViewHolder ih = ((ItemBitViewHolder) holder);
            ItemReward ri = (ItemReward) bit;
            ih.itemName.setText(ri.getItem().getName());
            ih.rarityFrame.setBackgroundColor(GameUtils.getRarityColor(activity.getApplicationContext(), ri.getItem().getRarityLevel()));
            if (ri.getItem().getIconURL() != null)
                Glide.with(activity)
                        .load(ri.getItem().getIconURL())
                        .apply(glideOptions)
                        .into(ih.icon);
            // Set on every bind, and it replaces the previous listener, so a recycled row keeps a
            // single handler.
            ih.itemView.setOnClickListener(view -> {
                notifyItemClicked(ih, view);
            });
        } else if (holder instanceof MiniBitViewHolder) {
            MiniBitViewHolder mh = ((MiniBitViewHolder) holder);
            MinipetReward mn = (MinipetReward) bit;
            mh.itemName.setText(mn.getMinipet().getName());
            if (mn.getMinipet().getIconUrl() != null)
                Glide.with(activity)
                        .load(mn.getMinipet().getIconUrl())
                        .apply(glideOptions)
                        .into(mh.icon);
        } else if (holder instanceof SkinBitViewHolder) {
            SkinBitViewHolder sh = ((SkinBitViewHolder) holder);
            SkinReward sk = (SkinReward) bit;
            sh.itemName.setText(sk.getSkin().getName());
            if (sk.getSkin().getIconUrl() != null)
                Glide.with(activity)
                        .load(sk.getSkin().getIconUrl())
                        .apply(glideOptions)
                        .into(sh.icon);
            sh.rarityFrame.setBackgroundColor(GameUtils.getRarityColor(activity.getApplicationContext(), sk.getSkin().getRarityLevel()));
        }
        // Runs for every row kind, so each layout needs tick_view; INVISIBLE keeps the tick's
        // space, so done and open rows line up.
        holder.tickView.setVisibility(bit.isDone() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return bits.size();
    }

    /**
     * Example: typeName "Minipet" gives 3, which onCreateViewHolder turns into a mini_bit_view
     * row. Any name outside the four known ones gives 5 and the unknown row, so these numbers must
     * stay in step with onCreateViewHolder's cases.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // A null typeName throws NullPointerException at this switch.
        String bType = bits.get(position).typeName();
        switch (bType) {
            case "Text":
                type = 1;
                break;
            case "Item":
                type = 2;
                break;
            case "Minipet":
                type = 3;
                break;
            case "Skin":
                type = 4;
                break;
            default:
                type = 5;
        }
        return type;
    }

    @Override
    public BitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Any number other than 1 to 4, including 5, gets the unknown layout.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.text_bit_view, parent, false);
                return new TextBitViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_bit_view, parent, false);
                return new ItemBitViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mini_bit_view, parent, false);
                return new MiniBitViewHolder(view);
            case 4:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.skin_bit_view, parent, false);
                return new SkinBitViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.unknown_bit_view, parent, false);
                return new UnknownBitViewHolder(view);
        }
    }

    public void setOnBitClickListener(AchievementBitsAdapter.OnBitClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the Item2 of a tapped item row; the other reward kinds never call it.
     */
    public interface OnBitClickListener {
        void onBitClick(Item2 item);
    }

    /**
     * Copies the entries, so later adds or removes on data do not reach the adapter, and null just
     * empties the list. The full refresh redraws every row.
     */
    public void setBits(List<Reward> data) {
        bits.clear();
        if (data != null) {
            bits.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Base holder for every row kind. ButterKnife.bind looks up the binder for the holder's
     * runtime class, so a subclass's fields are filled by its own binding.
     */
    class BitViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tick_view)
        ImageView tickView;

        public BitViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class TextBitViewHolder extends BitViewHolder {
        @BindView(R.id.text)
        TextView text;

        public TextBitViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class ItemBitViewHolder extends BitViewHolder {

        @BindView(R.id.rarity_frame)
        FrameLayout rarityFrame;
        @BindView(R.id.item_icon)
        ImageView icon;
        @BindView(R.id.item_name)
        TextView itemName;

        public ItemBitViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class MiniBitViewHolder extends BitViewHolder {

        @BindView(R.id.item_icon)
        ImageView icon;
        @BindView(R.id.item_name)
        TextView itemName;

        public MiniBitViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class SkinBitViewHolder extends BitViewHolder {

        @BindView(R.id.rarity_frame)
        FrameLayout rarityFrame;
        @BindView(R.id.item_icon)
        ImageView icon;
        @BindView(R.id.item_name)
        TextView itemName;

        public SkinBitViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Calls no bind of its own; the base constructor's bind covers tickView, which
     * onBindViewHolder still sets for unknown rows.
     */
    class UnknownBitViewHolder extends BitViewHolder {

        public UnknownBitViewHolder(View view) {
            super(view);
        }
    }

}
