/*
 * Collects the equipped items of one character and sums their infusion totals once, during
 * construction. It produces three values: a base total over armor, backpack, accessories, rings
 * and amulet, plus one total for each weapon set. The item list must be filled before any total is
 * computed. The base must come before the weapon sets because both weapon calculations start from
 * it. Slots are found by slot name through a linear search that returns the first match. The
 * aquatic slots and the Axe, Pick and Sickle slots take no part in any total.
 */
package de.garrodex.gw2workbench.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a class that contains information about what is equipped.
 */
public final class Equipment {

    public static final Companion Companion = new Companion();


    public final static String BACKPACK = "Backpack";
    public final static String COAT = "Coat";
    public final static String BOOTS = "Boots";
    public final static String GLOVES = "Gloves";
    public final static String HELM = "Helm";
    public final static String LEGGINS = "Leggings";
    public final static String SHOULDERS = "Shoulders";
    public final static String AMULET = "Amulet";
    public final static String ACCESSORY1 = "Accessory1";
    public final static String ACCESSORY2 = "Accessory2";
    public final static String RING1 = "Ring1";
    public final static String RING2 = "Ring2";
    public final static String HELM_AQUATIC = "HelmAquatic";
    public final static String WEAPON_AQUATIC_A = "WeaponAquaticA";
    public final static String WEAPON_AQUATIC_B = "WeaponAquaticB";

    public final static String WEAPON_A1 = "WeaponA1";
    public final static String WEAPON_A2 = "WeaponA2";
    public final static String WEAPON_B1 = "WeaponB1";
    public final static String WEAPON_B2 = "WeaponB2";

    public final static String AXE = "Axe";
    public final static String PICK = "Pick";
    public final static String SICKLE = "Sickle";

    /**
     * Keeps the JSON order; if the same slot appears twice both items are kept, but lookups only
     * ever return the first.
     */
    private final List<EquippedItem> equipmentList = new ArrayList<>();

    private final int basicEquipmentAr;
    private final int arForWeaponSlotA;
    private final int arForWeaponSlotB;

    /**
     * A null array leaves the list empty, so all three totals come out as 0.
     */
    public Equipment(JSONArray equipArray) {
        if (equipArray != null) {
            int size = equipArray.length();
            for (int i = 0; i < size; i++) {
                final JSONObject equipObj = equipArray.optJSONObject(i);
                if (equipObj != null) {
                    equipmentList.add(new EquippedItem(equipObj));
                }
            }
        }
        // The order matters: both weapon-set calculations read basicEquipmentAr, which would still
        // be 0 if they ran first.
        this.basicEquipmentAr = calculateBasicEquipmentAr();
        this.arForWeaponSlotA = calculateWeaponSlotA();
        this.arForWeaponSlotB = calculateWeaponSlotB();
    }

    /**
     * Weapon set A is the base plus the A main hand and the A off hand. Example: base 10, A1 adds
     * 0, B1 adds 5 and A2 adds 3 gives 10 + 5 + 3 = 18.
     */
    private int calculateWeaponSlotA() {
        int ar = basicEquipmentAr;
        EquippedItem equippedItem = findEquipment(WEAPON_A1);
        if (equippedItem != null) {
            ar += equippedItem.getInfusionTotal();
        }
        // If the main hand adds nothing, the other set's main hand counts instead.
        if (ar == basicEquipmentAr) {
            // The check compares sums, so an A1 that is equipped but adds 0 falls back to B1 just
            // like an empty A1.
            equippedItem = findEquipment(WEAPON_B1);
            if (equippedItem != null) {
                ar += equippedItem.getInfusionTotal();
            }
        }
        equippedItem = findEquipment(WEAPON_A2);
        return equippedItem != null ? ar + equippedItem.getInfusionTotal() : ar;
    }

    /**
     * Mirrors set A with the roles swapped: the base plus B1, or A1 when B1 adds nothing, plus B2.
     * With the numbers from set A, base 10, B1 5 and no B2, the total is 15.
     */
    private int calculateWeaponSlotB() {
        int ar = basicEquipmentAr;
        EquippedItem equippedItem = findEquipment(WEAPON_B1);
        if (equippedItem != null) {
            ar += equippedItem.getInfusionTotal();
        }
        // If the main hand adds nothing, the other set's main hand counts instead.
        if (ar == basicEquipmentAr) {
            equippedItem = findEquipment(WEAPON_A1);
            if (equippedItem != null) {
                ar += equippedItem.getInfusionTotal();
            }
        }
        equippedItem = findEquipment(WEAPON_B2);
        return equippedItem != null ? ar + equippedItem.getInfusionTotal() : ar;
    }

    /**
     * Sums the twelve non-weapon land slots; a missing slot adds nothing, so equipment with none
     * of these slots gives 0.
     */
    private int calculateBasicEquipmentAr() {
        int ar = 0;
        EquippedItem equip = findEquipment(BACKPACK);
        if (equip != null) {
            ar += equip.getInfusionTotal();
        }
        equip = findEquipment(COAT);
        if (equip != null) {
            ar += equip.getInfusionTotal();
        }
        equip = findEquipment(BOOTS);
        if (equip != null) {
            ar += equip.getInfusionTotal();
        }
        equip = findEquipment(GLOVES);
        if (equip != null) {
            ar += equip.getInfusionTotal();
        }
        equip = findEquipment(HELM);
        if (equip != null) {
            ar += equip.getInfusionTotal();
        }
        equip = findEquipment(LEGGINS);
        if (equip != null) {
            ar += equip.getInfusionTotal();
        }
        equip = findEquipment(SHOULDERS);
        if (equip != null) {
            ar += equip.getInfusionTotal();
        }
        equip = findEquipment(ACCESSORY1);
        if (equip != null) {
            ar += equip.getInfusionTotal();
        }
        equip = findEquipment(ACCESSORY2);
        if (equip != null) {
            ar += equip.getInfusionTotal();
        }
        equip = findEquipment(RING1);
        if (equip != null) {
            ar += equip.getInfusionTotal();
        }
        equip = findEquipment(RING2);
        if (equip != null) {
            ar += equip.getInfusionTotal();
        }
        equip = findEquipment(AMULET);
        return equip != null ? ar + equip.getInfusionTotal() : ar;
    }

    /**
     * Returns the first item whose slot equals the given name, or null; Objects.equals keeps an
     * item with a null slot from throwing.
     */
    private EquippedItem findEquipment(final String slotName) {
        final int count = equipmentList.size();
        for (int i = 0; i < count; i++) {
            if (Objects.equals(equipmentList.get(i).getSlot(), slotName)) {
                return equipmentList.get(i);
            }
        }
        return null;
    }

    public final int getArForWeaponSlotA() {
        return this.arForWeaponSlotA;
    }

    public final int getArForWeaponSlotB() {
        return this.arForWeaponSlotB;
    }

    /**
     * Produces one ItemCount of 1 per equipped item in list order, so two items with the same id
     * appear as two separate entries.
     */
    @NonNull
    public final List<ItemCount> getItemStacks() {
        Collection<ItemCount> itemStacks = new ArrayList<>(equipmentList.size());
        for (EquippedItem equippedItem : equipmentList) {
            itemStacks.add(new ItemCount(equippedItem.getItemId(), 1));
        }
        return kotlin.collections.CollectionsKt.toList(itemStacks);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
