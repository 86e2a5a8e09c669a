/*
 * Immutable value holding a revenant-style legend loadout with its swap, heal, elite and three
 * utility skills. Only the swap skill has a getter. The other fields take part only in equals,
 * hashCode and toString, which all use the seven fields in the same order.
 */
package de.garrodex.gw2workbench.buildtemplates;

import de.garrodex.gw2workbench.model.Loadout;
import de.garrodex.gw2workbench.model.Skill;

import kotlin.jvm.internal.Intrinsics;

public final class LoadedLegend {
    private final Loadout legend;
    private final Skill swap;
    private final Skill heal;
    private final Skill elite;
    private final Skill utility1;
    private final Skill utility2;
    private final Skill utility3;

    public final Skill getSwap() {
        return this.swap;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LoadedLegend) {
                LoadedLegend other = (LoadedLegend) obj;
                // Two legends are equal only when all seven fields are equal under null-safe
                // comparison.
                if (Intrinsics.areEqual(this.legend, other.legend) && Intrinsics.areEqual(this.swap, other.swap) && Intrinsics.areEqual(this.heal, other.heal) && Intrinsics.areEqual(this.elite, other.elite) && Intrinsics.areEqual(this.utility1, other.utility1) && Intrinsics.areEqual(this.utility2, other.utility2) && Intrinsics.areEqual(this.utility3, other.utility3)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        Loadout legend = this.legend;
        // Each field is folded in as result*31 + hash, with 0 for null. Example: all seven fields
        // null give 0; a legend hash of 2 with every skill null gives 2*31^6.
        int result = (legend != null ? legend.hashCode() : 0) * 31 + (this.swap != null ? this.swap.hashCode() : 0);
        result = result * 31 + (this.heal != null ? this.heal.hashCode() : 0);
        result = result * 31 + (this.elite != null ? this.elite.hashCode() : 0);
        result = result * 31 + (this.utility1 != null ? this.utility1.hashCode() : 0);
        result = result * 31 + (this.utility2 != null ? this.utility2.hashCode() : 0);
        result = result * 31 + (this.utility3 != null ? this.utility3.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "LoadedLegend(legend=" + this.legend + ", swap=" + this.swap + ", heal=" + this.heal + ", elite=" + this.elite + ", utility1=" + this.utility1 + ", utility2=" + this.utility2 + ", utility3=" + this.utility3 + ")";
    }

    /**
     * Any slot may be null; equals, hashCode and toString all accept null fields.
     */
    public LoadedLegend(Loadout legend, Skill swap, Skill heal, Skill elite, Skill utility1, Skill utility2, Skill utility3) {
        this.legend = legend;
        this.swap = swap;
        this.heal = heal;
        this.elite = elite;
        this.utility1 = utility1;
        this.utility2 = utility2;
        this.utility3 = utility3;
    }
}
