/*
 * Builds the detail text for armor: a defense line, then a localized weight-class line, then the
 * attribute lines inherited from AttributedItemCard.
 */
package de.garrodex.gw2workbench.item.card;

import android.content.Context;

import de.garrodex.gw2workbench.R;

import org.json.JSONObject;

class ArmorCard(jsonObject: JSONObject) : AttributedItemCard(jsonObject) {
    private val type = jsonObject.optString("type", "")
    val weightClass = jsonObject.optString("weight_class", "")
    val defense = jsonObject.optInt("defense", 0)
    override fun getType() = TYPE_ARMOR
    /**
     * The order is defense, weight class, then attributes; the parent adds nothing when there are
     * no attributes.
     */
    override fun getDetails(context: Context): String {
        var details = context.getString(
            R.string.iteminfo_card_details_armor_defense,
            defense
        ) + context.getString(
            R.string.iteminfo_card_details_armor_armorclass,
            getWeightClassName(context)
        )
        details += super.getDetails(context)
        return details
    }

    /**
     * Only the exact, case-sensitive values Light, Medium and Heavy map to strings; anything else,
     * including a missing key, gives an empty name.
     */
    fun getWeightClassName(context: Context): String {
        return when (weightClass) {
            "Light" -> context.getString(R.string.item_armor_weight_class_light)
            "Medium" -> context.getString(R.string.item_armor_weight_class_medium)
            "Heavy" -> context.getString(R.string.item_armor_weight_class_heavy)
            else -> ""
        }
    }
}
