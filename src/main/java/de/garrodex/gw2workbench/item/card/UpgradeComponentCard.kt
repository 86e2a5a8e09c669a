/*
 * Shows an upgrade component's buff description with tags removed, or a fallback message when
 * there is none.
 */
package de.garrodex.gw2workbench.item.card;

import android.content.Context;

import de.garrodex.gw2workbench.R;

import de.garrodex.gw2workbench.extensions.withTagsRemoved;

import org.json.JSONObject;

class UpgradeComponentCard(jsonObject: JSONObject) : ItemCard() {
    /**
     * If any key in infix_upgrade, buff or description is missing, the result is an empty string,
     * which leads to the fallback.
     */
    val description =
        jsonObject.optJSONObject("infix_upgrade")?.optJSONObject("buff")
            ?.optString("description", "")?.withTagsRemoved() ?: ""

    override fun getType() = TYPE_UPGRADECOMPONENT

    override fun getDetails(context: Context) =
        if (description.isEmpty()) context.getString(R.string.iteminfo_card_details_no_details) else description
}
