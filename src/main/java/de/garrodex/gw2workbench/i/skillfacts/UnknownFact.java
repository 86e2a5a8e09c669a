/*
 * Fallback that fromJson returns for unmatched types; it keeps only the common fields and the
 * text.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import org.json.JSONObject;

public final class UnknownFact extends SkillFact {
    public UnknownFact(JSONObject jsonObject) {
        super(jsonObject);
    }
}
