/*
 * Looks up the drop-down arrow for ExpandableRecipeTreeViewHolder and clears it on unbind, while
 * the parent binding handles the inherited views.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class ExpandableRecipeTreeViewHolder_ViewBinding extends RecipeTreeViewHolder_ViewBinding {
  private ExpandableRecipeTreeViewHolder target6;

  public ExpandableRecipeTreeViewHolder_ViewBinding(ExpandableRecipeTreeViewHolder target, View source) {
    super(target, source);

    this.target6 = target;

    // Throws when the layout lacks this id or holds a view of another type.
    target.dropDownArrow = Utils.findRequiredViewAsType(source, R.id.arrow_drop_down, "field 'dropDownArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpandableRecipeTreeViewHolder target = this.target6;
    // The stored target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target6 = null;

    target.dropDownArrow = null;

    super.unbind();
  }
}
