/*
 * Parses a recharge fact and exposes "value" (0 if absent) through getValue; its display is the
 * inherited plain text.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import org.json.JSONObject;

public final class RechargeFact extends SkillFact {
    private final int value;

    public RechargeFact(JSONObject jsonObject) {
        super(jsonObject);
        this.value = jsonObject.optInt("value", 0);
    }

    public final int getValue() {
        return this.value;
    }
}
