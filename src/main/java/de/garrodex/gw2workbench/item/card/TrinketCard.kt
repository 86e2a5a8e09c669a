/*
 * Detail text for trinkets: a localized type line followed by the attribute lines from
 * AttributedItemCard.
 */
package de.garrodex.gw2workbench.item.card;

import android.content.Context;

import de.garrodex.gw2workbench.R;

import org.json.JSONObject;

class TrinketCard(jsonObject: JSONObject) : AttributedItemCard(jsonObject) {
    private val type = jsonObject.optString("type", "")
    override fun getType() = TYPE_TRINKET
    override fun getDetails(context: Context): String {
        val details = context.getString(R.string.iteminfo_card_details_trinket_type, getTypeName(context)) +
                super.getDetails(context)
        return details
    }

    /**
     * Only Accessory, Amulet and Ring are matched, and the match is case-sensitive; any other
     * value gives an empty name.
     */
    fun getTypeName(context: Context): String {
        return when (type) {
            "Accessory" -> context.getString(R.string.item_trinket_type_accessory)
            "Amulet" -> context.getString(R.string.item_trinket_type_amulet)
            "Ring" -> context.getString(R.string.item_trinket_type_ring)
            else -> ""
        }
    }
}
