/*
 * Parses a buff fact (status name, duration in seconds, description and apply count) from skill
 * JSON and renders it as one line; PrefixedBuffFact extends it.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public class BuffFact extends SkillFact {
    /**
     * Duration value that means none; describe leaves out the "(Ns)" part for it.
     */
    public static final int NO_DURATION = 0;

    public static final BuffCompanion Companion = new BuffCompanion();

    public static final class BuffCompanion {
        private BuffCompanion() {
        }
    }


    private final int duration;
    private final String status;
    private final String description;
    private final int applyCount;

    public BuffFact(JSONObject jsonObject) {
        super(jsonObject);
        this.duration = jsonObject.optInt("duration", 0);
        String string = jsonObject.optString("status", "");
        this.status = string;
        String descriptionText = jsonObject.optString("description", "");
        this.description = descriptionText;
        // apply_count defaults to 0 and is only exposed through getApplyCount.
        this.applyCount = jsonObject.optInt("apply_count", 0);
    }

    @Override
    public CharSequence describe(Context context, CharacterStats characterStats) {
        StringBuilder sb = new StringBuilder(this.status);
        // Only positive durations are shown: status "Might", duration 5 and description "x" give
        // "Might (5s): x", while duration 0 gives "Might: x".
        if (0 < this.duration) {
            sb.append(" (" + this.duration + "s)");
        }
        String result = sb.append(": " + this.description).toString();
        return result;
    }

    public final int getApplyCount() {
        return this.applyCount;
    }
}
