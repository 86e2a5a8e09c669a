/*
 * Fills and clears the tickView field of a BitViewHolder from a row view. The bindings for each
 * row kind call this constructor first and this unbind last.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;

public class AchievementBitsAdapter$BitViewHolder_ViewBinding implements Unbinder {
  private AchievementBitsAdapter.BitViewHolder target;

  public AchievementBitsAdapter$BitViewHolder_ViewBinding(AchievementBitsAdapter.BitViewHolder target,
                                                          View source) {
    this.target = target;

    // Throws if source has no tick_view of type ImageView, so every row layout bound this way
    // needs one.
    target.tickView = Utils.findRequiredViewAsType(source, R.id.tick_view, "field 'tickView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AchievementBitsAdapter.BitViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tickView = null;
  }
}
