/*
 * Parses a range fact from "value" (default 0) and renders it through the localized
 * fact_text_range format instead of the fact's own text.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public final class RangeFact extends SkillFact {
    private final int value;

    public RangeFact(JSONObject jsonObject) {
        super(jsonObject);
        this.value = jsonObject.optInt("value", 0);
    }

    @Override
    public CharSequence describe(Context context, CharacterStats characterStats) {
        // Only the number reaches the format; the stored text is ignored.
        String rangeText = context.getString(R.string.fact_text_range, Integer.valueOf(this.value));
        return rangeText;
    }
}
