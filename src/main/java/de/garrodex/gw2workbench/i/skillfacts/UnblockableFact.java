/*
 * Parses an unblockable fact, where "value" defaults to true when absent; its display is the
 * inherited plain text.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import org.json.JSONObject;

public final class UnblockableFact extends SkillFact {
    private final boolean value;

    public UnblockableFact(JSONObject jsonObject) {
        super(jsonObject);
        this.value = jsonObject.optBoolean("value", true);
    }
}
