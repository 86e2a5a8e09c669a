/*
 * Holds one saved build: the name, the profession, up to three chosen specializations, land and
 * underwater skill bars with their inactive counterparts, a pet selection for each environment and
 * two legend slots for each environment. It is either filled field by field or parsed from a JSON
 * object. When parsing, a missing or malformed part falls back to empty slots instead of failing.
 * Array slots use null for an empty position, while skill and pet selections keep their own
 * NOT_SELECTED markers inside. Getters hand back the stored arrays and selection objects
 * themselves, so a caller that writes into them changes this build.
 */
package de.garrodex.gw2workbench.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents the whole build information
 * stored in a build tab.
 */
public final class Build2 {

    private final String name;
    private final String profession;
    /**
     * A null entry marks a specialization slot with nothing chosen; when parsed from JSON the
     * array always has three positions.
     */
    private final Specialization[] selectedSpecializations;
    private final SkillSelection selectedSkills;
    private final SkillSelection selectedAquaSkills;
    /**
     * Null when the JSON carried no terrestrial pet array, which the getter reports through its
     * Nullable annotation.
     */
    private final PetSelection selectedPets;
    private final PetSelection selectedAquaPets;
    /**
     * Two positions when parsed from JSON; a null entry means that legend slot is empty.
     */
    private final String[] legends;
    private final String[] aquaLegends;

    /**
     * The JSON constructor never assigns these, so a parsed build has inactive bars with every
     * slot NOT_SELECTED; the field-by-field constructor replaces both.
     */
    private SkillSelection inactiveSelectedSkills = new SkillSelection();
    private SkillSelection inactiveSelectedAquaSkills = new SkillSelection();

    /**
     * Stores every argument as given, without copying arrays or checking their lengths; only the
     * two pet selections may be null.
     */
    public Build2(@NonNull String name, @NonNull String profession, @NonNull Specialization[] selectedSpecializations,
                  @NonNull SkillSelection selectedSkills, @NonNull SkillSelection inactiveSelectedSkills,
                  @NonNull SkillSelection selectedAquaSkills, @NonNull SkillSelection inactiveSelectedAquaSkills,
                  @Nullable PetSelection selectedPets, @Nullable PetSelection selectedAquaPets,
                  @NonNull String[] legends, @NonNull String[] aquaLegends) {
        this.name = name;
        this.profession = profession;
        this.selectedSpecializations = selectedSpecializations;
        this.selectedSkills = selectedSkills;
        this.inactiveSelectedSkills = inactiveSelectedSkills;
        this.selectedAquaSkills = selectedAquaSkills;
        this.inactiveSelectedAquaSkills = inactiveSelectedAquaSkills;
        this.selectedPets = selectedPets;
        this.selectedAquaPets = selectedAquaPets;
        this.legends = legends;
        this.aquaLegends = aquaLegends;
    }

    /**
     * A null object gives an empty name and profession, three null specialization slots, two null
     * legend slots per environment, all-unselected skill bars and null pets.
     */
    public Build2(@Nullable JSONObject buildJsonObject) {
        this.name = buildJsonObject == null ? "" : buildJsonObject.optString("name", "");
        this.profession = buildJsonObject == null ? "" : buildJsonObject.optString("profession", "");

        this.selectedSpecializations = new Specialization[]{null, null, null};
        if (buildJsonObject != null) {
            JSONArray specializationsJsonArray = buildJsonObject.optJSONArray("specializations");
            if (specializationsJsonArray != null) {
                // Reads at most three entries: a four-element array fills slots 0 to 2 and ignores
                // the fourth, while a one-element array leaves slots 1 and 2 null.
                int minCount = Math.min(specializationsJsonArray.length(), this.selectedSpecializations.length);
                for (int i = 0; i < minCount; i++) {

                    JSONObject jsonObject = specializationsJsonArray.optJSONObject(i);
                    // Entries that are not objects, or whose id is missing, zero or negative, keep
                    // their slot null, so positions stay aligned with the JSON array instead of
                    // being packed together.
                    if (jsonObject != null && jsonObject.optInt("id", 0) > 0) {
                        this.selectedSpecializations[i] = new Specialization(jsonObject);
                    }
                }
            }
        }

        this.legends = new String[]{null, null};
        if (buildJsonObject != null) {
            JSONArray legendsJsonArray = buildJsonObject.optJSONArray("legends");
            if (legendsJsonArray != null) {
                int minCount = Math.min(legendsJsonArray.length(), this.legends.length);
                for (int i = 0; i < minCount; i++) {
                    String string = legendsJsonArray.optString(i);
                    // optString yields an empty string for a missing index and the text null for a
                    // JSON null, so both cases leave the legend slot empty.
                    if (string != null && string.length() > 0 && !string.equals("null")) {
                        this.legends[i] = string;
                    }
                }
            }
        }

        this.aquaLegends = new String[]{null, null};
        if (buildJsonObject != null) {
            JSONArray legendsJsonArray = buildJsonObject.optJSONArray("aquatic_legends");
            if (legendsJsonArray != null) {
                int minCount = Math.min(legendsJsonArray.length(), this.aquaLegends.length);
                for (int i = 0; i < minCount; i++) {
                    String string = legendsJsonArray.optString(i);
                    if (string != null && string.length() > 0 && !string.equals("null")) {
                        this.aquaLegends[i] = string;
                    }
                }
            }
        }

        // Always built, even from a null object, because SkillSelection turns missing input into
        // all-NOT_SELECTED slots.
        this.selectedSkills = new SkillSelection(buildJsonObject == null ? null : buildJsonObject.optJSONObject("skills"));
        this.selectedAquaSkills = new SkillSelection(buildJsonObject == null ? null : buildJsonObject.optJSONObject("aquatic_skills"));

        JSONObject petsObj = buildJsonObject == null ? null : buildJsonObject.optJSONObject("pets");
        JSONArray landPetsArray = petsObj != null ? petsObj.optJSONArray("terrestrial") : null;
        JSONArray aquaPetsArray = petsObj != null ? petsObj.optJSONArray("aquatic") : null;

        // Pets stay null unless both the pets object and the matching array exist; an empty array
        // still gives a PetSelection with both pets NOT_SELECTED.
        this.selectedPets = landPetsArray != null ? new PetSelection(landPetsArray) : null;
        this.selectedAquaPets = aquaPetsArray != null ? new PetSelection(aquaPetsArray) : null;
    }

    @NonNull
    public final String[] getAquaLegends() {
        return this.aquaLegends;
    }

    @NonNull
    public final SkillSelection getInactiveSelectedAquaSkills() {
        return this.inactiveSelectedAquaSkills;
    }

    @NonNull
    public final SkillSelection getInactiveSelectedSkills() {
        return this.inactiveSelectedSkills;
    }

    @NonNull
    public final String[] getLegends() {
        return this.legends;
    }

    @NonNull
    public final String getName() {
        return this.name;
    }

    @NonNull
    public final String getProfession() {
        return this.profession;
    }

    @Nullable
    public final PetSelection getSelectedAquaPets() {
        return this.selectedAquaPets;
    }

    @NonNull
    public final SkillSelection getSelectedAquaSkills() {
        return this.selectedAquaSkills;
    }

    @Nullable
    public final PetSelection getSelectedPets() {
        return this.selectedPets;
    }

    @NonNull
    public final SkillSelection getSelectedSkills() {
        return this.selectedSkills;
    }

    @NonNull
    public final Specialization[] getSelectedSpecializations() {
        return this.selectedSpecializations;
    }

}
