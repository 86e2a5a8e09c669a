/*
 * Parses the infix_upgrade attribute list from item JSON and joins each attribute's display string
 * into the detail text used by armor, trinket and weapon cards.
 */
package de.garrodex.gw2workbench.item.card;

import android.content.Context;

import de.garrodex.gw2workbench.model.Attribute;

import org.json.JSONObject;

open class AttributedItemCard(jsonObject: JSONObject) : ItemCard() {
    /**
     * Entries that are not JSON objects are dropped; a missing infix_upgrade or attributes key
     * gives an empty list.
     */
    val attributes =
        jsonObject.optJSONObject("infix_upgrade")?.optJSONArray("attributes")?.let { jsonArray ->
            (0..(jsonArray.length() - 1))
                .mapNotNull { jsonArray.optJSONObject(it) }
                .map { Attribute(it) }
                .toList()
        } ?: emptyList()

    override fun getDetails(context: Context): String {
        // Strings are joined with no separator, so each Attribute display string has to supply its
        // own line break.
        return if (attributes.isNotEmpty()) attributes.joinToString("") {
            it.toDisplayString(
                context
            )
        } else ""
    }
}
