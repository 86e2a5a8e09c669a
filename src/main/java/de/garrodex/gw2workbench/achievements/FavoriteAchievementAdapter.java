/*
 * Binds favorite achievements into achievement_item rows of a RecyclerView; each item pairs an
 * Achievement, its optional progress and the stored favorite entry. onBindViewHolder fills in the
 * progress, AP and objectives texts and loads the favorite's icon with Glide. It shows reward
 * icons with a divider only between icons that are visible, and decides from favoriteCount whether
 * the pin-to-home button appears. Clicks go back to the host through three optional listeners:
 * selection, pin toggling and a home-reload marker. The host must keep favoriteCount current via
 * setFavoriteCount, which redraws every row only when the count reaches or leaves the maximum.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.adapter.DiffListAdapter;
import de.garrodex.gw2workbench.diff.ObjectItemDiffCallback;
import de.garrodex.gw2workbench.helper.ProgressCache;
import de.garrodex.gw2workbench.homescreen.settings.HomeSettings;
import de.garrodex.gw2workbench.listeners.HomeReloadListener;
import de.garrodex.gw2workbench.listeners.ItemSelectionListener;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.AchievementProgress;
import de.garrodex.gw2workbench.model2.FavoriteAchievement;

public class FavoriteAchievementAdapter extends DiffListAdapter<FavoriteAchievement, RecyclerView.ViewHolder> {

    private final Fragment fragment;
    /**
     * DiskCacheStrategy.DATA makes Glide keep the downloaded source data on disk, so a rebound row
     * reloads the icon without fetching it again.
     */
    private RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
    private OnItemSelectedListener itemSelectedListener;
    private ItemSelectionListener<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favoriteListener;
    /**
     * Compared with HomeSettings.MAX_ACHIEVEMENT_FAV_COUNT to decide whether rows that are not
     * pinned may show their pin button.
     */
    private int favoriteCount = 0;
    private HomeReloadListener pinListener;

    public FavoriteAchievementAdapter(Fragment fragment) {
        super(new ObjectItemDiffCallback());
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_item, parent, false);
        // Every holder is an AchievementViewHolder, which lets onBindViewHolder cast without a
        // type check.
        return new AchievementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AchievementViewHolder viewHolder = (AchievementViewHolder) holder;
        FavoriteAchievement favoriteAchievement = items.get(position);
        Achievement achievement = favoriteAchievement.getAchievement();
        AchievementProgress progress = favoriteAchievement.getProgress();
        // A value of zero for ap hides the AP icon and text further down, and a value of zero for
        // requiredAccess hides the objectives text.
        int ap = achievement.getTotalProgress();
        int requiredAccess = achievement.getFinalTarget();

        boolean hasTitle = achievement.hasReward("Title");
        boolean hasMasteryPoints = achievement.hasReward("Mastery");
        boolean hasItem = achievement.hasReward("Item");
        boolean hasCoin = achievement.hasReward("Coins");
        // A missing progress entry counts as zero objectives achieved.
        int achievedRequirements = progress == null ? 0 : progress.getCurrent();

        double progressValue = ProgressCache.getProgressPercent(progress);
        String percentValue = ProgressCache.formatProgress(progress);

        int sumRewards = ProgressCache.sumRewards(achievement, progress);

        viewHolder.progressBar.setMax(100);
        // The bar's maximum is 100 and the percentage is truncated, not rounded: 66.7 shows as 66.
        viewHolder.progressBar.setProgress((int) progressValue);
        viewHolder.percentText.setText(percentValue);

        viewHolder.name.setText(achievement.getName());
        viewHolder.requirement.setText(achievement.getRequirement());
        // The format arguments are the summed rewards first and ap second.
        viewHolder.apText.setText(fragment.getString(R.string.achievements_ap_text, sumRewards, ap));
        viewHolder.objectivesText.setText(fragment.getString(R.string.achievements_objectives_text, achievedRequirements, requiredAccess));

        Glide.with(fragment)
                .load(favoriteAchievement.getFavorite().getIconUrl())
                .apply(requestOptions)
                .into(viewHolder.image);

        // INVISIBLE keeps the objectives text's space in the layout, while the AP views below use
        // GONE and give up theirs.
        viewHolder.objectivesText.setVisibility(requiredAccess == 0 ? View.INVISIBLE : View.VISIBLE);

        viewHolder.imageAp.setVisibility(ap == 0 ? View.GONE : View.VISIBLE);
        viewHolder.apText.setVisibility(ap == 0 ? View.GONE : View.VISIBLE);

        // visibleCount counts the reward icons already shown to the left, and each divider appears
        // only when at least one icon precedes it. Example: ap 0 with a title and coins hides the
        // title divider (count 0), shows the title (count 1), hides the item icon and its divider,
        // then shows the coin divider.
        int visibleCount = ap == 0 ? 0 : 1;
        if (hasTitle) {

            viewHolder.dividerApTitle.setVisibility(visibleCount == 0 ? View.GONE : View.VISIBLE);
            viewHolder.imageTitle.setVisibility(View.VISIBLE);

            visibleCount++;
        } else {
            viewHolder.dividerApTitle.setVisibility(View.GONE);
            viewHolder.imageTitle.setVisibility(View.GONE);
        }

        if (hasItem) {
            viewHolder.dividerTitleItem.setVisibility(visibleCount == 0 ? View.GONE : View.VISIBLE);
            viewHolder.imageItem.setVisibility(View.VISIBLE);

            visibleCount++;
        } else {
            viewHolder.dividerTitleItem.setVisibility(View.GONE);
            viewHolder.imageItem.setVisibility(View.GONE);
        }

        if (hasCoin) {
            viewHolder.dividerItemCoin.setVisibility(visibleCount == 0 ? View.GONE : View.VISIBLE);
            viewHolder.imageCoin.setVisibility(View.VISIBLE);

            visibleCount++;
        } else {
            viewHolder.dividerItemCoin.setVisibility(View.GONE);
            viewHolder.imageCoin.setVisibility(View.GONE);
        }

        // Mastery is the last icon, so this branch does not increment visibleCount.
        if (hasMasteryPoints) {
            viewHolder.dividerCoinMp.setVisibility(visibleCount == 0 ? View.GONE : View.VISIBLE);
            viewHolder.imageMp.setVisibility(View.VISIBLE);

            // The value from getMasteryPoints is passed straight to setImageResource as a drawable
            // resource id.
            int drawableId = achievement.getMasteryPoints();
            viewHolder.imageMp.setImageResource(drawableId);
        } else {
            viewHolder.dividerCoinMp.setVisibility(View.GONE);
            viewHolder.imageMp.setVisibility(View.GONE);
        }

        // This list never shows the favorite button.
        viewHolder.favoriteButton.setVisibility(View.GONE);

        // A pinned row always shows the selected pin so that it can be unpinned. An unpinned row
        // hides its pin, keeping the space, once favoriteCount has reached the maximum.
        if (favoriteAchievement.getFavorite().isPinned()) {
            viewHolder.pinHomeButton.setImageResource(R.drawable.ic_pin_home_selected_24dp);
            viewHolder.pinHomeButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pinHomeButton.setImageResource(R.drawable.ic_pin_home_unselected_24dp);
            if (favoriteCount >= HomeSettings.MAX_ACHIEVEMENT_FAV_COUNT) {
                viewHolder.pinHomeButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.pinHomeButton.setVisibility(View.VISIBLE);
            }
        }

        // The handlers read the holder's adapter position at click time, since a position captured
        // at bind time can be out of date after the list changes.
        viewHolder.pinHomeButton.setOnClickListener(view -> onPinClick(viewHolder, view));
        viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder, view));
    }

    private void onPinClick(AchievementViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder no longer maps to an item, for example during removal, so
        // the click is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The favorite entry of the clicked row is what favoriteListener receives to toggle its
        // pin.
        de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement favoriteToRemove = items.get(position).getFavorite();

        if (favoriteListener != null) {
            favoriteListener.onPinToggled(favoriteToRemove);
        }

        if (pinListener != null) {
            // markResultOk runs after every pin click with a valid position, whether or not a
            // favoriteListener is set.
            pinListener.markResultOk();
        }
    }

    private void onItemClick(AchievementViewHolder holder, View view) {
        // Without a selection listener, a row click does nothing.
        if (itemSelectedListener != null) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            FavoriteAchievement favoriteAchievement = items.get(position);

            itemSelectedListener.onSelect(favoriteAchievement);
        }
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setFavoriteListener(ItemSelectionListener<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    public void setFavoriteCount(int favoriteCount) {
        final int oldCount = this.favoriteCount;

        this.favoriteCount = favoriteCount;

        // Only a change to or from the maximum changes pin visibility, so only then is every row
        // rebound. A step from one below the maximum up to it, or back down, triggers the redraw;
        // a change between two values below the maximum does not.
        if (favoriteCount != oldCount && (favoriteCount == HomeSettings.MAX_ACHIEVEMENT_FAV_COUNT || oldCount == HomeSettings.MAX_ACHIEVEMENT_FAV_COUNT)) {
            notifyDataSetChanged();
        }
    }

    public void setPinListener(HomeReloadListener pinListener) {
        this.pinListener = pinListener;
    }

    /**
     * Receives the full FavoriteAchievement of the clicked row.
     */
    public interface OnItemSelectedListener {
        void onSelect(FavoriteAchievement favoriteAchievement);
    }
}
