/*
 * Links the views of the achievement details layout to the activity's fields and releases them
 * again. The constructor looks up each id in the given root view and assigns the typed view to the
 * matching field. unbind clears the activity reference first and then sets every one of those
 * fields to null. The binding must be built after the layout is inflated, and unbind may run only
 * once.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.card.MaterialCardView;

import de.garrodex.gw2workbench.R;

/**
 * Implements Unbinder so that whoever performs the binding can later release the views through
 * unbind.
 */
public class AchievementDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private AchievementDetailsActivity activity;

  /**
   * source is the root view searched for every id. Each lookup is required, so a missing view or a
   * view of another type ends in an exception whose message names the field from the quoted
   * string.
   */
  public AchievementDetailsActivity_ViewBinding(AchievementDetailsActivity activity, View source) {
    this.activity = activity;
    activity.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    activity.achievementImage = Utils.findRequiredViewAsType(source, R.id.achievement_image, "field 'achievementImage'", ImageView.class);
    activity.achievementTitle = Utils.findRequiredViewAsType(source, R.id.achievement_name, "field 'achievementTitle'", TextView.class);
    activity.achievementRequirement = Utils.findRequiredViewAsType(source, R.id.achievement_requirement, "field 'achievementRequirement'", TextView.class);
    activity.progressContainer = Utils.findRequiredViewAsType(source, R.id.achievement_details_progress_container, "field 'progressContainer'", ViewGroup.class);
    activity.progressPercentText = Utils.findRequiredViewAsType(source, R.id.achievement_progress_percent, "field 'progressPercentText'", TextView.class);
    activity.progressBar = Utils.findRequiredViewAsType(source, R.id.achievement_progress, "field 'progressBar'", ProgressBar.class);
    // The two cards are bound like the other views, so the layout must contain them even though
    // the activity code shown does not read them.
    activity.rewardCard = Utils.findRequiredViewAsType(source, R.id.achievement_details_reward_card, "field 'rewardCard'", MaterialCardView.class);
    activity.rewardRecyclerView = Utils.findRequiredViewAsType(source, R.id.reward_recyclerview, "field 'rewardRecyclerView'", RecyclerView.class);
    activity.rewardProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_rewards, "field 'rewardProgressBar'", ProgressBar.class);
    activity.noRewardsText = Utils.findRequiredViewAsType(source, R.id.no_rewards_text, "field 'noRewardsText'", TextView.class);
    activity.bitsCard = Utils.findRequiredViewAsType(source, R.id.achievement_details_bits_card, "field 'bitsCard'", MaterialCardView.class);
    activity.bitsRecyclerView = Utils.findRequiredViewAsType(source, R.id.bits_recyclerview, "field 'bitsRecyclerView'", RecyclerView.class);
    activity.bitsProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_bits, "field 'bitsProgressBar'", ProgressBar.class);
    activity.noBitsText = Utils.findRequiredViewAsType(source, R.id.no_bits_text, "field 'noBitsText'", TextView.class);
    activity.achievementPoints = Utils.findRequiredViewAsType(source, R.id.achievement_points, "field 'achievementPoints'", TextView.class);
    activity.objectivesText = Utils.findRequiredViewAsType(source, R.id.objectives, "field 'objectivesText'", TextView.class);
  }

  @Override
  public void unbind() {
    // The reference is read, checked and cleared before any field is touched, so a second unbind
    // throws instead of silently doing nothing.
    AchievementDetailsActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Nulling every field drops the activity's references to the layout's views, which must not be
    // used afterwards.
    target.swipeRefreshLayout = null;
    target.achievementImage = null;
    target.achievementTitle = null;
    target.achievementRequirement = null;
    target.progressContainer = null;
    target.progressPercentText = null;
    target.progressBar = null;
    target.rewardCard = null;
    target.rewardRecyclerView = null;
    target.rewardProgressBar = null;
    target.noRewardsText = null;
    target.bitsCard = null;
    target.bitsRecyclerView = null;
    target.bitsProgressBar = null;
    target.noBitsText = null;
    target.achievementPoints = null;
    target.objectivesText = null;
  }
}
