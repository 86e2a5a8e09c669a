/*
 * Builds a legend from JSON, keeping its name, description, icon URL and the ids of its skills,
 * and can repackage the name, description and icon as a Skill through toRecord.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a legend.
 */
public final class Legend {
    private final int id;
    private final String name;
    private final String description;
    private final String iconUrl;
    private final List<Integer> skills;

    public Legend(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id", 0);
        this.name = jsonObject.optString("name", "");
        this.description = jsonObject.optString("description", "");
        this.iconUrl = jsonObject.optString("icon", "");
        JSONArray skillsArray = jsonObject.optJSONArray("skills");
        List<Integer> skillIds;
        if (skillsArray != null) {
            ArrayList<Integer> tempSkills = new ArrayList<>();
            int n = skillsArray.length();
            for (int i=0; i != n ; i++) {
                // Entries that are not objects, or whose id is missing or negative, are skipped,
                // so [{"id": 5}, 3, {}] yields [5].
                JSONObject skillObj = skillsArray.optJSONObject(i);
                if (skillObj != null) {
                    int skillId = skillObj.optInt("id", -1);
                    if (skillId >= 0) {
                        tempSkills.add(skillId);
                    }
                }
            }
            skillIds = tempSkills;
        } else {
            skillIds = new ArrayList<>();
        }
        this.skills = skillIds;
    }

    /**
     * Transform this into a "regular" skill record.
     *
     * @return skill record
     */
    public Skill toRecord() {
        try {
            // Only name, description and icon are copied into the new JSON; the id and the skill
            // list are not carried over.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("description", description);
            jsonObject.put("icon", iconUrl);
            return new Skill(jsonObject);
        } catch (Throwable thrown) {
            // Any throwable, the JSONException that put may raise included, is rethrown unchanged
            // rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Obtains the url for this legend's icon
     *
     * @return icon url
     */
    public String getIconUrl() {
        return iconUrl;
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable leaves as it is; the RuntimeException
        // return type lets callers write throw sneakyThrow(...) so the compiler sees that path
        // end.
        throw (T) thrown;
    }
}
