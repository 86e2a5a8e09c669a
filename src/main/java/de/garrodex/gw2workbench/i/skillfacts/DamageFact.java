/*
 * Parses a damage fact with a hit count and a damage multiplier, and turns it into a damage figure
 * scaled by the character's power.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public final class DamageFact extends SkillFact {
    private final int hitCount;
    private final double damageMultiplier;

    public DamageFact(JSONObject jsonObject) {
        super(jsonObject);
        this.hitCount = jsonObject.optInt("hit_count", 0);
        this.damageMultiplier = jsonObject.optDouble("dmg_multiplier", 0.0d);
    }

    @Override
    public CharSequence describe(Context context, CharacterStats characterStats) {
        // Hit count times the rounded per-hit damage derived from power and the multiplier.
        String damageText = context.getString(R.string.fact_text_damage, Integer.valueOf((int) (this.hitCount * Math.rint((characterStats.getPower() * 713.0f) * this.damageMultiplier / 2681.0f))));
        return damageText;
    }
}
