/*
 * Value object joining a build tab with its character, a lookup of specializations by id, and a
 * profession. The adapter treats a null character as a build from build storage.
 * findSpecializationName picks the background image for a template's card. equals and hashCode
 * cover all four fields.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.util.SparseArray;

import de.garrodex.gw2workbench.model.BuildTab;
import de.garrodex.gw2workbench.model.Character;
import de.garrodex.gw2workbench.model.Profession;
import de.garrodex.gw2workbench.model.Specialization;
import de.garrodex.gw2workbench.model.Specialization2;

import kotlin.jvm.internal.Intrinsics;

/**
 * In-game data on a [BuildTab]
 */
public final class InGameBuildTemplate {
    private final BuildTab buildTab;
    private final Character character;
    /**
     * Keyed by specialization id. Only specializations present here count when picking the
     * background.
     */
    private final SparseArray<Specialization2> specializations;
    private final Profession profession;

    public InGameBuildTemplate(BuildTab buildTab, Character character,
                               SparseArray<Specialization2> specializations, Profession profession) {
        this.buildTab = buildTab;
        this.character = character;
        this.specializations = specializations;
        this.profession = profession;
    }

    /**
     * Returns a background image URL. It takes the first selected specialization that is in the
     * lookup and elite; failing that, the first selected one that is in the lookup; failing that,
     * null. Example: selected ids 5 (normal) and 40 (elite), both known, give the URL for 40. If
     * 40 is missing from the lookup, the result is the URL for 5.
     */
    public final String findSpecializationName() {
        Specialization[] specs = this.buildTab.getBuild().getSelectedSpecializations();

        // Prefer the first known elite specialization, otherwise the first known one
        Specialization eliteSpec = null;
        for (Specialization specialization : specs) {
            if (specialization != null && InGameBuildTemplate.this.getSpecializations().get(specialization.getId()) != null
                    && specializations.get(specialization.getId()).isElite()) {
                eliteSpec = specialization;
                break;
            }
        }
        // -1 marks "no match". An id below zero is therefore handled the same as no match.
        int specId = eliteSpec != null ? eliteSpec.getId() : -1;
        if (specId < 0) {
            Specialization normalSpec = null;
            for (Specialization specialization : specs) {
                if (specialization != null && specializations.get(specialization.getId()) != null) {
                    normalSpec = specialization;
                    break;
                }
            }
            specId = normalSpec != null ? normalSpec.getId() : -1;
        }

        if (specId >= 0) {
            Specialization2 specialization = specializations.get(specId);
            if (specialization != null) {
                return specialization.getBackgroundUrl();
            }
        }
        return null;
    }

    public final BuildTab getBuildTab() {
        return this.buildTab;
    }

    public final Character getCharacter() {
        return this.character;
    }

    public final SparseArray<Specialization2> getSpecializations() {
        return this.specializations;
    }

    /**
     * Compares all four fields with null-safe equality, so two templates match only if tab,
     * character, specialization lookup and profession are all equal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof InGameBuildTemplate) {
                InGameBuildTemplate other = (InGameBuildTemplate) obj;
                if (Intrinsics.areEqual(this.buildTab, other.buildTab) && Intrinsics.areEqual(this.character, other.character) &&
                    Intrinsics.areEqual(this.specializations, other.specializations) && Intrinsics.areEqual(this.profession, other.profession)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        BuildTab buildTab = this.buildTab;
        int professionHash = 0;
        // Combines field hashes with multiplier 31, and each null field counts as 0. Example: tab
        // hash 1 and a null character give (1*31+0)*31 = 961 before the specialization lookup is
        // added.
        int result = ((buildTab != null ? buildTab.hashCode() : 0) * 31 + (this.character != null ? this.character.hashCode() : 0)) * 31;
        SparseArray specializations = this.specializations;
        result = (result + (specializations != null ? specializations.hashCode() : 0)) * 31;
        Profession profession = this.profession;
        if (profession != null) {
            professionHash = profession.hashCode();
        }

        return result + professionHash;
    }

    public String toString() {
        return "InGameBuildTemplate(buildTab=" + this.buildTab + ", character=" + this.character + ", specializations=" + this.specializations + ", profession=" + this.profession + ")";
    }
}
