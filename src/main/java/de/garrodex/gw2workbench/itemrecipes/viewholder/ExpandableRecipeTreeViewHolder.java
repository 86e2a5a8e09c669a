/*
 * Adds a drop-down arrow to recipe-tree rows that shows whether a row can expand and whether its
 * children are currently hidden.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.garrodex.gw2workbench.R;

public class ExpandableRecipeTreeViewHolder extends RecipeTreeViewHolder {

    @BindView(R.id.arrow_drop_down) ImageView dropDownArrow;

    ExpandableRecipeTreeViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * A true isLastAtDepth means the children are hidden, so the down arrow is shown. INVISIBLE
     * rather than GONE keeps the arrow's layout space on rows without children.
     */
    public void updateDropDownArrow(boolean hasChildren, boolean isLastAtDepth) {
        if (hasChildren) {
            dropDownArrow.setImageResource(isLastAtDepth ? R.drawable.ic_arrow_drop_down_24dp : R.drawable.ic_arrow_drop_up_24dp);
            dropDownArrow.setVisibility(View.VISIBLE);
        } else {
            dropDownArrow.setVisibility(View.INVISIBLE);
        }
    }
}
