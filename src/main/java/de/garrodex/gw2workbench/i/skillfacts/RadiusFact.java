/*
 * Parses a radius fact, reading its size from the "distance" key with 0 as default, and renders it
 * as its text plus the number, such as "Radius: 240".
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public final class RadiusFact extends SkillFact {
    private final int distance;

    public RadiusFact(JSONObject jsonObject) {
        super(jsonObject);
        this.distance = jsonObject.optInt("distance", 0);
    }

    @Override
    public CharSequence describe(Context context, CharacterStats characterStats) {
        return getText() + ": " + this.distance;
    }
}
