/*
 * Looks up the four views of FlatListAchievementViewHolder by id and releases them on unbind. The
 * parent binding handles the inherited views: first in the constructor, last in unbind.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class FlatListAchievementViewHolder_ViewBinding extends RecipeTreeViewHolder_ViewBinding {
  private FlatListAchievementViewHolder target7;

  public FlatListAchievementViewHolder_ViewBinding(FlatListAchievementViewHolder target,
      View source) {
    super(target, source);

    this.target7 = target;

    // Each lookup throws when the id is missing or the view has another type, so the layout must
    // contain all four views.
    target.itemAmount = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'itemAmount'", TextView.class);
    target.itemProgressPercent = Utils.findRequiredViewAsType(source, R.id.item_progress_percent, "field 'itemProgressPercent'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressbar'", ProgressBar.class);
    target.achievementText = Utils.findRequiredViewAsType(source, R.id.item_achievement, "field 'achievementText'", TextView.class);
  }

  @Override
  public void unbind() {
    FlatListAchievementViewHolder target = this.target7;
    // Unbinding twice throws, because the first call nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target7 = null;

    target.itemAmount = null;
    target.itemProgressPercent = null;
    target.progressbar = null;
    target.achievementText = null;

    // Parent fields are released only after this class's own fields are cleared.
    super.unbind();
  }
}
