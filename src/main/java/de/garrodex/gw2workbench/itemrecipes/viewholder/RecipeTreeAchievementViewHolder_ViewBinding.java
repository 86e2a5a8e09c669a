/*
 * Attaches and releases the four views of a RecipeTreeAchievementViewHolder on top of the parent
 * binding. The constructor fills the inherited fields through super and then the holder's own.
 * unbind does the reverse and throws if it has already run.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class RecipeTreeAchievementViewHolder_ViewBinding extends ExpandableRecipeTreeViewHolder_ViewBinding {
  private RecipeTreeAchievementViewHolder target;

  public RecipeTreeAchievementViewHolder_ViewBinding(RecipeTreeAchievementViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in the message.
    target.itemAmount = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'itemAmount'", TextView.class);
    target.itemProgressPercent = Utils.findRequiredViewAsType(source, R.id.item_progress_percent, "field 'itemProgressPercent'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressbar'", ProgressBar.class);
    target.achievementText = Utils.findRequiredViewAsType(source, R.id.item_achievement, "field 'achievementText'", TextView.class);
  }

  @Override
  public void unbind() {
    RecipeTreeAchievementViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a repeated unbind fails the check above.
    this.target = null;

    target.itemAmount = null;
    target.itemProgressPercent = null;
    target.progressbar = null;
    target.achievementText = null;

    super.unbind();
  }
}
