/*
 * Parses one character record from a JSON object into fixed profile data, a flat item list,
 * equipment and build tabs. A missing race, gender or profession falls back to Human, Male or
 * Elementalist, and missing counters fall back to zero. The profession also picks a grey drawable
 * resource. Inventory entries from every bag are flattened into one list of id and count pairs,
 * skipping empty or malformed slots. The equipment array goes to Equipment, which computes its
 * infusion totals while it is being built, and each build tab object goes to BuildTab, which in
 * turn parses its Build2.
 */
package de.garrodex.gw2workbench.model;

import androidx.annotation.NonNull;

import de.garrodex.gw2workbench.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The model that contains informations about a character.
 */
public final class Character {

    public static final Companion Companion = new Companion();

    public static final String GENDER_MALE = "Male";
    public static final String GENDER_FEMALE = "Female";

    public static final String RACE_ASURA = "Asura";
    public static final String RACE_CHARR = "Charr";
    public static final String RACE_HUMAN = "Human";
    public static final String RACE_NORN = "Norn";
    public static final String RACE_SYLVARI = "Sylvari";

    /** The name of the character. */
    private final String name;

    /** The race of the character. */
    private final String race;

    /** The gender of the character. */
    private final String gender;

    /** The profession name of the character. */
    private final String profession;

    /** The drawable resource id of the profession's gray icon. */
    private final int professionGreyDrawableId;

    /** The level the character has reached. */
    private final int level;

    /** The age of the character. */
    private final int age;

    /** The death counter of the character. */
    private final int deaths;

    /** All the items the character currently carries with his inventory. */
    private final List<ItemCount> items;

    /** The number of build tabs the character has unlocked. */
    private final int unlockedBuildTabs;

    /** The id of the currently active build tab. */
    private final int activeBuildTabId;

    /** Contains all of the character's build tabs; */
    private final List<BuildTab> _buildTabs;

    /**
     * Returns the backing list itself, holding the tabs in their JSON order; entries that were not
     * objects are absent.
     */
    @NonNull
    public final List<BuildTab> getBuildTabs() {
        return _buildTabs;
    }

    /** The equipped items of the character. */
    private Equipment equipment;

    /**
     * Missing keys never make this fail, because every read uses an opt method with a default; a
     * null argument throws a NullPointerException at the first optString call.
     */
    public Character(@NonNull JSONObject jsonObject) {
        this.name = jsonObject.optString("name", "");
        this.race = jsonObject.optString("race", RACE_HUMAN);
        this.gender = jsonObject.optString("gender", GENDER_MALE);
        // The Elementalist default matches the fallback branch of the icon switch below, so a
        // character without a profession still gets an icon.
        this.profession = jsonObject.optString("profession", "Elementalist");
        this.level = jsonObject.optInt("level", 0);
        this.age = jsonObject.optInt("age", 0);
        this.deaths = jsonObject.optInt("deaths", 0);
        this.unlockedBuildTabs = jsonObject.optInt("build_tabs_unlocked", 0);
        this.activeBuildTabId = jsonObject.optInt("active_build_tab", 0);

        /* Add all items from the character to the character's inventory. */
        this.items = new ArrayList<>();
        JSONArray bagsArray = jsonObject.optJSONArray("bags");
        if (bagsArray != null) {
            int bagsArrayLength = bagsArray.length();
            // Bags that are null or not objects are skipped, and so are bags without an inventory
            // array.
            for (int i = 0; i < bagsArrayLength; i++) {
                JSONObject bagsJSONObject = bagsArray.optJSONObject(i);
                if (bagsJSONObject != null) {
                    JSONArray inventoryJSONArray = bagsJSONObject.optJSONArray("inventory");
                    if (inventoryJSONArray != null) {
                        int bagLength = inventoryJSONArray.length();
                        for (int j = 0; j < bagLength; j++) {
                            JSONObject itemObject = inventoryJSONArray.optJSONObject(j);
                            if (itemObject != null) {
                                int itemId = itemObject.optInt("id", 0);
                                // A missing count reads as -1 so that it can be told apart from an
                                // explicit count of 0.
                                int itemCount = itemObject.optInt("count", -1);
                                // An item needs a nonzero id and a count of zero or more. For
                                // example {"id":123,"count":5} becomes ItemCount(123, 5),
                                // {"id":123} is dropped because its count reads as -1, and
                                // {"id":123,"count":0} is kept.
                                if (itemId != 0 && itemCount > -1) {
                                    this.items.add(new ItemCount(itemId, itemCount));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Passes the raw array, which may be null; Equipment then treats null as nothing equipped.
        this.equipment = new Equipment(jsonObject.optJSONArray("equipment"));
        // Any profession name not listed, including an empty one, falls back to the Elementalist
        // icon, so every branch assigns a drawable id.
        switch (this.profession) {
            case "Necromancer":
                this.professionGreyDrawableId = R.drawable.necromancer_grey;
                break;
            case "Revenant":
                this.professionGreyDrawableId = R.drawable.revenant_grey;
                break;
            case "Ranger":
                this.professionGreyDrawableId = R.drawable.ranger_grey;
                break;
            case "Engineer":
                this.professionGreyDrawableId = R.drawable.engineer_grey;
                break;
            case "Guardian":
                this.professionGreyDrawableId = R.drawable.guardian_grey;
                break;
            case "Warrior":
                this.professionGreyDrawableId = R.drawable.warrior_grey;
                break;
            case "Thief":
                this.professionGreyDrawableId = R.drawable.thief_grey;
                break;
            case "Elementalist":
                this.professionGreyDrawableId = R.drawable.elementalist_grey;
                break;
            case "Mesmer":
                this.professionGreyDrawableId = R.drawable.mesmer_grey;
                break;
            default:
                this.professionGreyDrawableId = R.drawable.elementalist_grey;
                break;
        }

        // Each build tab object becomes a BuildTab with storage index -1; array entries that are
        // not objects are dropped.
        this._buildTabs = new ArrayList<BuildTab>();
        JSONArray buildTabsArray = jsonObject.optJSONArray("build_tabs");
        if (buildTabsArray != null) {
            int length = buildTabsArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject buildTabJSONObject = buildTabsArray.optJSONObject(i);
                if (buildTabJSONObject != null) {
                    this._buildTabs.add(new BuildTab(buildTabJSONObject));
                }
            }
        }
    }

    @NonNull
    public final Equipment getEquipment() {
        return this.equipment;
    }

    @NonNull
    public final List<ItemCount> getItems() {
        return this.items;
    }

    @NonNull
    public final String getName() {
        return this.name;
    }

    @NonNull
    public final String getProfession() {
        return this.profession;
    }

    public final int getProfessionGreyDrawableId() {
        return this.professionGreyDrawableId;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
