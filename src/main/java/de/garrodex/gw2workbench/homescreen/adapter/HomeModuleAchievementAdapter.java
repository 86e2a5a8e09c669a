/*
 * Shows favorite achievements on the home screen as rows with a name, an icon, a progress bar and
 * a percentage. setAchievements replaces the whole list and redraws it. onCreateViewHolder
 * inflates a row whose holder binds its views through ButterKnife, and onBindViewHolder fills that
 * row from the entry at its position. Row taps go through onItemClick, which looks up the entry by
 * the holder's current position and hands it to the listener from setListener, if one is set.
 */
package de.garrodex.gw2workbench.homescreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.ProgressCache;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.AchievementProgress;
import de.garrodex.gw2workbench.model2.FavoriteAchievement;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleAchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * The adapter owns this list, and setAchievements copies into it rather than keeping the
   * caller's list, so later changes to that list don't reach the rows.
   */
  private final List<FavoriteAchievement> achievements = new ArrayList<>();

  /**
   * DATA keeps the fetched image bytes in Glide's disk cache, so an icon reloads from disk when
   * its row is rebound.
   */
  private final RequestOptions requestOptions = new RequestOptions()
      .diskCacheStrategy(DiskCacheStrategy.DATA);

  private AchievementClickListener listener;

  private Fragment fragment;

  public HomeModuleAchievementAdapter(Fragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public int getItemCount() {
    return achievements.size();
  }

  /**
   * A null argument empties the rows, the same as an empty list.
   */
  public void setAchievements(List<FavoriteAchievement> achievements) {
    this.achievements.clear();
    if (achievements != null) {
      this.achievements.addAll(achievements);
    }
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    HomeModuleAchievementViewHolder vh = (HomeModuleAchievementViewHolder) holder;
    // Each entry supplies three parts: the stored favorite gives the icon URL, the achievement
    // gives the name, and the progress drives both the bar and the percent text.
    de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement fav = achievements.get(position).getFavorite();
    Achievement achievement = achievements.get(position).getAchievement();
    AchievementProgress progress = achievements.get(position).getProgress();
    double progressPercent = ProgressCache.getProgressPercent(progress);

    // The bar runs from 0 to 100 and takes the percent cast to an int, so 99.7 fills to 99 while
    // the text from formatProgress is formatted separately.
    vh.progressBar.setMax(100);
    vh.progressBar.setProgress((int) progressPercent);

    vh.percentText.setText(ProgressCache.formatProgress(progress));

    vh.name.setText(achievement.getName());

    // Loading through the fragment ties the image request to that fragment's lifecycle.
    Glide.with(fragment)
        .load(fav.getIconUrl())
        .apply(requestOptions)
        .into(vh.image);
    // Only the last row hides its divider. With 3 rows, position 2 fails 2 < 2 and becomes
    // INVISIBLE, which keeps the row's height unchanged.
    vh.divider.setVisibility(position < getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);

    // The listener is replaced on every bind, so a recycled holder never keeps the click handler
    // of its previous row.
    vh.itemView.setOnClickListener(view -> onItemClick(vh,view));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.home_module_achievement_item, parent, false);
    return new HomeModuleAchievementViewHolder(view);
  }

  private void onItemClick(HomeModuleAchievementViewHolder vh, View view) {
    if (listener == null) {
      return;
    }
    // The position is read when the tap happens rather than captured at bind time, so the entry
    // matches what the row shows now.
    int position = vh.getLayoutPosition();
    FavoriteAchievement data = achievements.get(position);
    listener.onAchievementClick(data);
  }

  public void setListener(
      AchievementClickListener listener) {
    this.listener = listener;
  }

  class HomeModuleAchievementViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.achievement_name)
    TextView name;

    @BindView(R.id.achievement_image)
    ImageView image;

    @BindView(R.id.achievement_progress)
    ProgressBar progressBar;

    @BindView(R.id.achievement_progress_percent)
    TextView percentText;

    @BindView(R.id.item_divider)
    ImageView divider;

    public HomeModuleAchievementViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Receives the full entry of the tapped row.
   */
  public interface AchievementClickListener {

    void onAchievementClick(@Nullable FavoriteAchievement data);
  }
}
