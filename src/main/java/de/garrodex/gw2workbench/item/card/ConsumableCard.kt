/*
 * Builds a consumable's detail text from an optional duration in minutes, followed by its
 * description with tags removed or a fallback message.
 */
package de.garrodex.gw2workbench.item.card;

import android.content.Context;

import de.garrodex.gw2workbench.R;

import de.garrodex.gw2workbench.extensions.withTagsRemoved;

import org.json.JSONObject;

class ConsumableCard(jsonObject: JSONObject) : ItemCard() {
    val description = jsonObject.optString("description", "").withTagsRemoved()
    /**
     * -1 marks that "duration_ms" is missing.
     */
    val duration = jsonObject.optLong("duration_ms", -1)
    override fun getType() = TYPE_CONSUMABLE
    override fun getDetails(context: Context): String {
        val durationDescription =
            if (duration != -1L) context.getString(
                R.string.iteminfo_card_details_consumable_duration,
                duration / 60000
            ) else ""
        // The fallback text is used only when the cleaned description is empty; a duration line
        // can still come before it.
        return durationDescription + if (description.isEmpty()) context.getString(R.string.iteminfo_card_details_no_details) else description
    }
}
