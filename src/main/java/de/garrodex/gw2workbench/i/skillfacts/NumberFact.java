/*
 * Parses a numeric fact from "value" (0 if absent) and renders it as its text plus the number;
 * text "Targets" and 5 give "Targets: 5".
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public final class NumberFact extends SkillFact {
    private final int value;

    public NumberFact(JSONObject jsonObject) {
        super(jsonObject);
        this.value = jsonObject.optInt("value", 0);
    }

    @Override
    public CharSequence describe(Context context, CharacterStats characterStats) {
        return getText() + ": " + this.value;
    }
}
