package de.garrodex.gw2workbench.item.card;

import android.content.Context;

/**
 * Default card with an unknown type and empty details; the constants let callers tell the
 * subclasses apart.
 */
open class ItemCard {
    open fun getType(): Int = TYPE_UNKNOWN
    open fun getDetails(context: Context): String = ""

    companion object {
        const val TYPE_UNKNOWN = 0
        const val TYPE_ARMOR = 1
        const val TYPE_WEAPON = 2
        const val TYPE_CONSUMABLE = 3
        const val TYPE_BACK_ITEM = 4
        const val TYPE_TRINKET = 5
        const val TYPE_UPGRADECOMPONENT = 6

    }
}
