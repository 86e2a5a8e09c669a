/*
 * Parses a percentage fact as a double from "percent" and renders its text, the value and a
 * percent sign. Java's double formatting makes 25 show as "25.0%".
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public final class PercentFact extends SkillFact {
    private final double percent;

    public PercentFact(JSONObject jsonObject) {
        super(jsonObject);
        this.percent = jsonObject.optDouble("percent", 0.0d);
    }

    @Override
    public CharSequence describe(Context context, CharacterStats characterStats) {
        return getText() + ": " + this.percent + '%';
    }
}
