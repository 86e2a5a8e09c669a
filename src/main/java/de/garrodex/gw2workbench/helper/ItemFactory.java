/*
 * Builds the ItemCard subclass that matches an item type string and hands it the item's JSON data;
 * null data or an unrecognized type yields a plain ItemCard.
 */
package de.garrodex.gw2workbench.helper;

import de.garrodex.gw2workbench.item.card.ArmorCard;
import de.garrodex.gw2workbench.item.card.ConsumableCard;
import de.garrodex.gw2workbench.item.card.ItemCard;
import de.garrodex.gw2workbench.item.card.TrinketCard;
import de.garrodex.gw2workbench.item.card.UpgradeComponentCard;
import de.garrodex.gw2workbench.item.card.WeaponCard;

import org.json.JSONObject;

public final class ItemFactory {


    public static final ItemCard createItem(JSONObject data, String itemType) {
        if (data == null) {
            return new ItemCard();
        }
        // The type is read only when data is non-null; a null type at this point would throw
        // NullPointerException from the string switch.
        switch (itemType) {
            case "Armor":
                return new ArmorCard(data);
            case "Weapon":
                return new WeaponCard(data);
            case "Trinket":
                return new TrinketCard(data);
            case "UpgradeComponent":
                return new UpgradeComponentCard(data);
            case "Consumable":
                return  new ConsumableCard(data);
            default:
                return new ItemCard();
        }
    }
}
