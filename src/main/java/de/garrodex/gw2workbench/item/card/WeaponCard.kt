/*
 * Detail text for weapons: a minimum and maximum power line, then the attribute lines from
 * AttributedItemCard.
 */
package de.garrodex.gw2workbench.item.card;

import android.content.Context;

import de.garrodex.gw2workbench.R;

import org.json.JSONObject;

class WeaponCard(jsonObject: JSONObject) : AttributedItemCard(jsonObject) {
    private val type = jsonObject.optString("type", "")
    val damageType = jsonObject.optString("damage_type", "")
    val minPower = jsonObject.optInt("min_power", 0)
    val maxPower = jsonObject.optInt("max_power", 0)
    val defense = jsonObject.optInt("defense", 0)
    override fun getType() = TYPE_WEAPON

    /**
     * Only minPower and maxPower go into the text; damageType and defense are read but not shown
     * here. A missing power value defaults to 0.
     */
    override fun getDetails(context: Context): String {
        val details = context.getString(
            R.string.iteminfo_card_details_weapon_min_max,
            minPower, maxPower
        ) + super.getDetails(
            context
        )
        return details
    }
}
