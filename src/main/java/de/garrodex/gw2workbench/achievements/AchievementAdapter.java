/*
 * Renders achievement rows in a RecyclerView. Each row shows the name, the requirement, a progress
 * bar with a percentage, earned versus total points, an objective count, a strip of reward icons
 * and a favorite button. The rows are replaced only through setItems, which diffs the old list
 * against the new one so the adapter receives fine-grained updates. Compact mode hides the
 * progress, objective and favorite views and forces a full rebind. Clicks never change the stored
 * rows; a row, or a favorite-flipped copy of it, goes to the registered listener, and a new
 * favorite state appears only once a new list arrives through setItems.
 */
package de.garrodex.gw2workbench.achievements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.diff.ListItemDiffCallback;
import de.garrodex.gw2workbench.helper.ProgressCache;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.AchievementProgress;
import de.garrodex.gw2workbench.model2.AchievementRow;

import java.util.ArrayList;
import java.util.List;

public class AchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    private OnItemClickListener itemListener;
    private OnFavoriteClickListener favoriteListener;
    /**
     * Shared by every icon load; DATA keeps the downloaded source bytes in the disk cache rather
     * than resized results.
     */
    private RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
    private boolean compactMode = false;

    /**
     * Owned by the adapter and refilled in place by setItems; the layout positions used by the
     * click handlers index into it.
     */
    private List<AchievementRow> items = new ArrayList<>();

    public AchievementAdapter(Context c) {
        this.context = c;
    }

    private void onFavoriteClick(AchievementViewHolder holder, View v) {
        // The position is read at click time rather than bound in, so rows shifted by dispatched
        // diff moves without a rebind still resolve correctly.
        int position = holder.getLayoutPosition();
        AchievementRow item = items.get(position);
        if (favoriteListener != null) {
            // A copy with the favorite flag inverted is sent instead of changing the stored row,
            // so the list that the next diff compares against keeps the old state; with no
            // listener the click does nothing.
            item = new AchievementRow(item.getAchievement(), !item.isFavorite(), item.getCategory(), item.getProgress());
            favoriteListener.onFavoriteClick(item);
        }
    }

    private void onItemClick(AchievementViewHolder holder, View v) {
        if (itemListener != null) {
            int position = holder.getLayoutPosition();
            AchievementRow item = items.get(position);
            itemListener.onItemClick(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    public void setOnFavoriteClickListener(OnFavoriteClickListener listener) {
        this.favoriteListener = listener;
    }

    /**
     * Visibility of several views changes in every row, so all rows are rebound instead of diffed.
     */
    public void setCompactMode(boolean mode) {
        this.compactMode = mode;
        notifyDataSetChanged();
    }

    public void setItems(List<AchievementRow> newItems) {
        // The diff is computed before clearing because the callback is given this.items, the same
        // list object that is cleared next; clearing first would leave nothing to compare. The new
        // rows are then copied into the adapter's own list, so later changes to the caller's list
        // do not reach it.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ListItemDiffCallback(this.items, newItems));
        this.items.clear();
        this.items.addAll(newItems);
        result.dispatchUpdatesTo(this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AchievementViewHolder holder1 = (AchievementViewHolder) holder;
        AchievementRow item = items.get(position);
        Achievement achievement = item.getAchievement();
        AchievementProgress progress = item.getProgress();
        int ap = achievement.getTotalProgress();
        int objectivesTotal = achievement.getFinalTarget();
        boolean title = achievement.hasReward("Title");
        boolean points = achievement.hasReward("Mastery");
        boolean item_reward = achievement.hasReward("Item");
        boolean coins = achievement.hasReward("Coins");
        // A row with no progress record counts as 0 objectives done; the percent, its text and the
        // earned points all come from ProgressCache for the same record.
        int objectivesCurrent = progress == null ? 0 : progress.getCurrent();
        double percent = ProgressCache.getProgressPercent(progress);
        int reward_count = 0;
        int apCurrent = ProgressCache.sumRewards(achievement, progress);
        boolean isFavorite = item.isFavorite();

        holder1.progressBar.setMax(100);
        // The bar runs from 0 to 100 and the double percent is truncated, so 66.7 fills 66 steps.
        holder1.progressBar.setProgress((int) percent);
        holder1.percentText.setText(ProgressCache.formatProgress(progress));
        holder1.progressBar.setVisibility(compactMode ? View.INVISIBLE : View.VISIBLE);
        holder1.percentText.setVisibility(compactMode ? View.INVISIBLE : View.VISIBLE);
        holder1.name.setText(achievement.getName());
        holder1.requirement.setText(achievement.getRequirement());
        holder1.apText.setText(context.getString(R.string.achievements_ap_text, apCurrent, ap));
        holder1.objectivesText.setText(context.getString(R.string.achievements_objectives_text, objectivesCurrent, objectivesTotal));
        // Achievements with a final target of 0 hide the objective count, and compact mode then
        // hides it in every case.
        holder1.objectivesText.setVisibility(objectivesTotal == 0 ? View.INVISIBLE : View.VISIBLE);
        if (compactMode) {
            holder1.objectivesText.setVisibility(View.INVISIBLE);
        }

        Glide.with(context)
                .load(item.getIconUrl())
                .apply(requestOptions)
                .into(holder1.image);

        // Dividers are only shown between visible reward icons
        holder1.imageAp.setVisibility(ap == 0 ? View.GONE : View.VISIBLE);
        holder1.apText.setVisibility(ap == 0 ? View.GONE : View.VISIBLE);
        // reward_count holds how many icons are already visible to the left, so each divider shows
        // only when its own icon and an earlier one are both visible. Example: ap 0, title false,
        // item and coins true gives no divider before the item and one before the coins.
        reward_count += ap != 0 ? 1 : 0;

        holder1.dividerApTitle.setVisibility(title && (reward_count != 0) ? View.VISIBLE : View.GONE);
        holder1.imageTitle.setVisibility(title ? View.VISIBLE : View.GONE);
        reward_count += title ? 1 : 0;

        holder1.dividerTitleItem.setVisibility(item_reward && (reward_count != 0) ? View.VISIBLE : View.GONE);
        holder1.imageItem.setVisibility(item_reward ? View.VISIBLE : View.GONE);
        reward_count += item_reward ? 1 : 0;

        holder1.dividerItemCoin.setVisibility(coins && (reward_count != 0) ? View.VISIBLE : View.GONE);
        holder1.imageCoin.setVisibility(coins ? View.VISIBLE : View.GONE);
        reward_count += coins ? 1 : 0;

        holder1.dividerCoinMp.setVisibility(points && (reward_count != 0) ? View.VISIBLE : View.GONE);
        holder1.imageMp.setVisibility(points ? View.VISIBLE : View.GONE);
        if (points) {
            // The mastery icon's drawable comes from the achievement, so it is set only when that
            // icon is visible.
            holder1.imageMp.setImageResource(achievement.getMasteryPoints());
        }

        holder1.favoriteButton.setImageResource(isFavorite ? R.drawable.ic_favorite_24dp : R.drawable.ic_favorite_border_24dp);
        holder1.favoriteButton.setVisibility(compactMode ? View.INVISIBLE : View.VISIBLE);
        holder1.favoriteButton.setEnabled(!compactMode);
        holder1.favoriteButton.setColorFilter(ContextCompat.getColor(context.getApplicationContext(), isFavorite ? R.color.colorSecondary : R.color.colorOnSurface));
        // Both click listeners are reassigned on every bind, so a recycled holder always reports
        // through its current position.
        holder1.favoriteButton.setOnClickListener(v -> onFavoriteClick(holder1, v));

        holder1.itemView.setOnClickListener(v -> onItemClick(holder1, v));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_item, parent, false);
        return new AchievementViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(AchievementRow data);
    }

    public interface OnFavoriteClickListener {
        void onFavoriteClick(AchievementRow data);
    }
}
