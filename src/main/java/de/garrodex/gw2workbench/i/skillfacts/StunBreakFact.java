/*
 * Represents a stun-break fact with no fields of its own; describe returns the fixed localized
 * fact_text_stunbreak string and ignores the fact's text and the stats.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public final class StunBreakFact extends SkillFact {
    public StunBreakFact(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public CharSequence describe(Context context, CharacterStats characterStats) {
        String string = context.getString(R.string.fact_text_stunbreak);
        return string;
    }
}
