/*
 * Forwards a tap on an icon or title to the card's ItemSelectionListener with the id tagged under
 * tag_daily_id, and ignores taps lacking either.
 */
package de.garrodex.gw2workbench.views

import android.view.View
import de.garrodex.gw2workbench.R

internal class ItemClickListener(private val view: DailyAchievementGroupView) : View.OnClickListener {
    override fun onClick(v: View) {
        val listener = view.clickListener
        val tag = if(listener != null) v.getTag(R.id.tag_daily_id) else null
        if(listener != null && tag != null) {
            listener.onItemClick(tag as Int)
        }
    }
}
