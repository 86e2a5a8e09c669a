/*
 * Reads a versioned list of [skill id, palette id] pairs from JSON and uses it to swap a skill for
 * the skill that a Loadout holds in the slot tied to that palette. findPaletteId looks up a skill
 * in the pairs. resolvePaletteId turns the palette id into a slot of the given loadout, keeping
 * the original skill when there is no mapping or the slot is empty.
 */
package de.garrodex.gw2workbench.livepatch.skills;

import de.garrodex.gw2workbench.model.Loadout;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a skill -> palette mapping.
 */
public final class SkillPaletteMap {
    /**
     * The pairs stay in JSON order and lookups are linear, so a repeated skill id resolves to its
     * first pair.
     */
    private final ArrayList<Pair<Integer, Integer>> palettePairs;
    private int version;

    /**
     * Creates a SkillPaletteMap instance.
     *
     * @param jsonString A JSON string containing the skill map data.
     */
    public SkillPaletteMap(String jsonString) {
        Intrinsics.checkNotNullParameter(jsonString, "jsonString");
        this.palettePairs = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(jsonString);
            // The version is read before the data array, so it survives an error in a later pair.
            version = json.optInt("version", 0);
            JSONObject data = json.optJSONObject("data");

            if (data != null) {
                JSONArray skillToPalette = data.optJSONArray("skillToPaletteId");

                if (skillToPalette != null && skillToPalette.length() > 0) {
                    for (int i = 0; i < skillToPalette.length(); i++) {
                        JSONArray pair = skillToPalette.optJSONArray(i);

                        // Entries that are not two-element arrays are skipped, and a non-integer
                        // element makes getInt throw, which ends the loop.
                        if (pair != null && pair.length() == 2) {
                            Pair<Integer, Integer> entry = new Pair<>(pair.getInt(0), pair.getInt(1));
                            palettePairs.add(entry);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parsing errors are ignored; entries read so far are kept.
        }
    }

    /**
     * Resolves a skill that belongs to a known palette to the matching skill of the legend.
     */
    public final int resolvePaletteId(int skillId, Loadout legend) {
        Intrinsics.checkNotNullParameter(legend, "legend");

        Integer paletteId = findPaletteId(skillId);

        if (paletteId == null) {
            return skillId;
        }

        // The mapping sends 4572 to the heal, 4614, 4651 and 4564 to utilities 0, 1 and 2, and
        // 4554 to the elite; 0 and any other id keep skillId. A utility slot holding -1 also keeps
        // skillId: with utilities {10, -1, 30}, palette 4651 returns skillId and 4564 returns 30.
        // The heal and elite are returned without that check.
        if (paletteId == 0) {
            return skillId;
        } else {
            int intId = paletteId.intValue();
            if (intId != 4572) {
                if (intId == 4614) {
                    if (legend.getUtilities()[0] == -1) {
                        return skillId;
                    } else {
                        return legend.getUtilities()[0];
                    }
                } else if (intId != 4651) {
                    if (intId == 4564) {
                        if (legend.getUtilities()[2] == -1) {
                            return skillId;
                        } else {
                            return legend.getUtilities()[2];
                        }
                    } else if (intId == 4554) {
                        return legend.getElite();
                    } else {
                        return skillId;

                    }
                } else if (legend.getUtilities()[1] == -1) {
                    return skillId;
                } else {
                    return legend.getUtilities()[1];
                }
            } else {
                return legend.getHeal();
            }
        }
    }

    /**
     * Returns palette id of a skill.
     */
    public final Integer findPaletteId(int skillId) {
        for (Pair<Integer, Integer> entry : palettePairs) {
            if (skillId == entry.getFirst()) {
                return entry.getSecond();
            }
        }

        return null;
    }

    public final int getVersion() {
        return version;
    }
}
