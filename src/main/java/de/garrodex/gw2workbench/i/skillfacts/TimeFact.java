/*
 * Parses a time fact, reading "duration" with 0 as default, and renders it as its text plus
 * seconds; text "Cast Time" and 1 give "Cast Time: 1s".
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public final class TimeFact extends SkillFact {
    private final int duration;

    public TimeFact(JSONObject jsonObject) {
        super(jsonObject);
        this.duration = jsonObject.optInt("duration", 0);
    }

    @Override
    public CharSequence describe(Context context, CharacterStats characterStats) {
        return getText() + ": " + this.duration + 's';
    }
}
