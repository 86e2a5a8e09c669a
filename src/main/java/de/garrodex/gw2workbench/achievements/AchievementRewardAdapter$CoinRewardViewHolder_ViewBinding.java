/*
 * Gives the adapter's coin reward holder its one view. The constructor looks up the currency view
 * by id in the row and stores it on the holder, and unbind drops that reference again.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.CurrencyView;

public class AchievementRewardAdapter$CoinRewardViewHolder_ViewBinding implements Unbinder {
  private AchievementRewardAdapter.CoinRewardViewHolder target;

  public AchievementRewardAdapter$CoinRewardViewHolder_ViewBinding(
      AchievementRewardAdapter.CoinRewardViewHolder target, View source) {
    this.target = target;

    target.currencyView = Utils.findRequiredViewAsType(source, R.id.currency_view, "field 'currencyView'", CurrencyView.class);
  }

  @Override
  public void unbind() {
    AchievementRewardAdapter.CoinRewardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means unbind works once; a second call fails the null check above.
    this.target = null;

    target.currencyView = null;
  }
}
