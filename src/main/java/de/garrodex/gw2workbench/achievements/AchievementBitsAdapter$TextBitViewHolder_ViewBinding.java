/*
 * Binds the single text view of a TextBitViewHolder on top of the base tickView binding, and
 * clears it in unbind before the base clears tickView.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class AchievementBitsAdapter$TextBitViewHolder_ViewBinding extends AchievementBitsAdapter$BitViewHolder_ViewBinding {
  private AchievementBitsAdapter.TextBitViewHolder target;

  public AchievementBitsAdapter$TextBitViewHolder_ViewBinding(AchievementBitsAdapter.TextBitViewHolder target,
                                                              View source) {
    super(target, source);
    this.target = target;

    // Throws if the row view has no TextView with id text.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    AchievementBitsAdapter.TextBitViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;

    super.unbind();
  }
}
