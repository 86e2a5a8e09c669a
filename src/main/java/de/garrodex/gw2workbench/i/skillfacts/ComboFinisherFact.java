/*
 * Parses a combo-finisher fact, reading finisher_type (default empty) and percent (default 0), and
 * renders its text with the finisher type appended.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public final class ComboFinisherFact extends SkillFact {

    /**
     * Known finisher_type values; describe prints the raw string and does not translate it.
     */
    public static final String FINISHER_TYPE_BLAST = "Blast";
    public static final String FINISHER_TYPE_LEAP = "Leap";
    public static final String FINISHER_TYPE_PROJECTILE = "Projectile";
    public static final String FINISHER_TYPE_WHIRL = "Whirl";

    public static final class ComboFinisherCompanion {
        private ComboFinisherCompanion() {
        }
    }

    public static final ComboFinisherCompanion Companion = new ComboFinisherCompanion();


    private final String finisherType;
    private final int percent;

    public ComboFinisherFact(JSONObject jsonObject) {
        super(jsonObject);
        String optString = jsonObject.optString("finisher_type", "");
        this.finisherType = optString;
        this.percent = jsonObject.optInt("percent", 0);
    }

    @Override
    public CharSequence describe(Context context, CharacterStats characterStats) {
        // For example, text "Combo Finisher" with type "Blast" gives "Combo Finisher: Blast", and
        // empty text gives ": Blast".
        return getText() + ": " + this.finisherType;
    }
}
