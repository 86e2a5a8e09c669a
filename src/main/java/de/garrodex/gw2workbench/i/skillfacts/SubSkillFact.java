package de.garrodex.gw2workbench.i.skillfacts;

import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.model.Skill;

import org.json.JSONObject;

/**
 * A fact pointing to another skill. Its icons come from the JSON.
 */
public final class SubSkillFact extends SkillFact {

    public static final class SubSkillCompanion {
        private SubSkillCompanion() {
        }

        /**
         * Builds JSON in the shape the SubSkillFact constructor reads, so
         * SkillFact.Companion.fromJson turns it back into a SubSkillFact. "prefix_icon" is added
         * only when the attunement has an element icon.
         */
        public final JSONObject fromSkill(Skill subSkill) {
            try {
                JSONObject json = new JSONObject();
                json.put("text", subSkill.getName());
                json.put("icon", subSkill.getIconUrl());
                json.put("type", "SubSkill");
                String elementIconUrl = GameUtils.getElementIconUrl(subSkill.getAttunement());
                if (elementIconUrl != null) {
                    json.put("prefix_icon", elementIconUrl);
                }
                return json;
            } catch (Throwable thrown) {
                // JSONObject.put declares a checked JSONException; it is passed on unchanged
                // instead of being wrapped.
                throw rethrow(thrown);
            }
        }

        // Rethrows checked exceptions without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static final SubSkillCompanion Companion = new SubSkillCompanion();


    private final String prefixIconUrl;

    public SubSkillFact(JSONObject jsonObject) {
        super(jsonObject);
        // Without "prefix_icon", org.json yields "" here rather than null.
        this.prefixIconUrl = jsonObject.optString("prefix_icon");
    }

    public final String getPrefixIconUrl() {
        return this.prefixIconUrl;
    }
}
