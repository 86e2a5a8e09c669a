/*
 * Parses an attribute-adjust fact, with the amount from "value" and the attribute key from
 * "target" (0 and empty when absent), and renders it as a label plus a signed amount.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public final class AttributeAdjustFact extends SkillFact {

    private final int value;
    private final String targetSkillType;

    public AttributeAdjustFact(JSONObject jsonObject) {
        super(jsonObject);
        this.value = jsonObject.optInt("value", 0);
        String string = jsonObject.optString("target", "");
        this.targetSkillType = string;
    }

    @Override
    public CharSequence describe(Context context, CharacterStats characterStats) {
        // The fact's own text is used when it is not empty; otherwise GameUtils supplies the name
        // of the target attribute. A value of 80 then yields that label followed by ": +80".
        String text = 0 < getText().length() ? getText() : GameUtils.getAttributeName(this.targetSkillType, context);
        return text + ": +" + this.value;
    }
}
