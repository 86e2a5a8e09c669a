/*
 * Parses a healing-adjust fact with hit_count defaulting to 0; it is shown as its plain text
 * through the inherited describe.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import org.json.JSONObject;

public final class HealingAdjustFact extends SkillFact {
    private final int hitCount;

    public HealingAdjustFact(JSONObject jsonObject) {
        super(jsonObject);
        this.hitCount = jsonObject.optInt("hit_count", 0);
    }
}
