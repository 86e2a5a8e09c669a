/*
 * Connects an AchievementViewHolder to its row. The constructor finds eighteen views by id in the
 * source view and writes each into the matching holder field as a TextView, ImageView or
 * ProgressBar. unbind writes null into the same fields and detaches itself from the holder. The
 * holder's fields can be read only after construction finishes, and unbind can succeed only once
 * per binding.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class AchievementViewHolder_ViewBinding implements Unbinder {
  private AchievementViewHolder target;

  public AchievementViewHolder_ViewBinding(AchievementViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the id is absent or the view has
    // another class, so a broken layout points straight at the field.
    target.name = Utils.findRequiredViewAsType(source, R.id.achievement_name, "field 'name'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.achievement_image, "field 'image'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.achievement_progress, "field 'progressBar'", ProgressBar.class);
    target.percentText = Utils.findRequiredViewAsType(source, R.id.achievement_progress_percent, "field 'percentText'", TextView.class);
    target.requirement = Utils.findRequiredViewAsType(source, R.id.achievement_requirement, "field 'requirement'", TextView.class);
    target.apText = Utils.findRequiredViewAsType(source, R.id.achievement_item_ap, "field 'apText'", TextView.class);
    target.objectivesText = Utils.findRequiredViewAsType(source, R.id.achievement_item_objectives, "field 'objectivesText'", TextView.class);
    target.imageAp = Utils.findRequiredViewAsType(source, R.id.achievement_item_ap_image, "field 'imageAp'", ImageView.class);
    // Divider ids start with achievements_ while the other ids start with achievement_. A layout
    // rename must keep these exact spellings or this lookup fails.
    target.dividerApTitle = Utils.findRequiredViewAsType(source, R.id.achievements_divider_ap_title, "field 'dividerApTitle'", ImageView.class);
    target.imageTitle = Utils.findRequiredViewAsType(source, R.id.achievement_item_title_image, "field 'imageTitle'", ImageView.class);
    target.dividerTitleItem = Utils.findRequiredViewAsType(source, R.id.achievements_divider_title_item, "field 'dividerTitleItem'", ImageView.class);
    target.imageItem = Utils.findRequiredViewAsType(source, R.id.achievement_item_item_image, "field 'imageItem'", ImageView.class);
    target.dividerCoinMp = Utils.findRequiredViewAsType(source, R.id.achievements_divider_coin_mp, "field 'dividerCoinMp'", ImageView.class);
    target.imageMp = Utils.findRequiredViewAsType(source, R.id.achievement_item_mp_image, "field 'imageMp'", ImageView.class);
    target.dividerItemCoin = Utils.findRequiredViewAsType(source, R.id.achievements_divider_item_coin, "field 'dividerItemCoin'", ImageView.class);
    target.imageCoin = Utils.findRequiredViewAsType(source, R.id.achievement_item_coin_image, "field 'imageCoin'", ImageView.class);
    target.favoriteButton = Utils.findRequiredViewAsType(source, R.id.button_favorite, "field 'favoriteButton'", ImageView.class);
    target.pinHomeButton = Utils.findRequiredViewAsType(source, R.id.button_pin_home, "field 'pinHomeButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    AchievementViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields turns a second unbind into the exception above rather
    // than a silent repeat.
    this.target = null;

    // After this the holder no longer keeps any of the row's views reachable through these fields.
    target.name = null;
    target.image = null;
    target.progressBar = null;
    target.percentText = null;
    target.requirement = null;
    target.apText = null;
    target.objectivesText = null;
    target.imageAp = null;
    target.dividerApTitle = null;
    target.imageTitle = null;
    target.dividerTitleItem = null;
    target.imageItem = null;
    target.dividerCoinMp = null;
    target.imageMp = null;
    target.dividerItemCoin = null;
    target.imageCoin = null;
    target.favoriteButton = null;
    target.pinHomeButton = null;
  }
}
