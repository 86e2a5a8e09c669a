/*
 * Holds one specialization together with up to nine major and three minor traits, and answers
 * whether any of those traits has a given id. All thirteen fields are final and set once by the
 * constructor. Only the specialization must be non-null, so any trait slot may be empty. Equality,
 * hashing and the text form are all computed over the same thirteen fields in the same order,
 * which keeps equals and hashCode consistent with each other.
 */
package de.garrodex.gw2workbench.buildtemplates;

import de.garrodex.gw2workbench.model.Specialization2;
import de.garrodex.gw2workbench.model.Trait;

import kotlin.jvm.internal.Intrinsics;

public final class LoadedSpecialization {
    private final Specialization2 specialization;
    /**
     * Any trait slot may hold null when the slot is unfilled, and the getters return that null to
     * callers as it is.
     */
    private final Trait majorTrait1;
    private final Trait majorTrait2;
    private final Trait majorTrait3;
    private final Trait majorTrait4;
    private final Trait majorTrait5;
    private final Trait majorTrait6;
    private final Trait majorTrait7;
    private final Trait majorTrait8;
    private final Trait majorTrait9;
    private final Trait minorTrait1;
    private final Trait minorTrait2;
    private final Trait minorTrait3;

    public final Trait getMajorTrait1() {
        return this.majorTrait1;
    }

    public final Trait getMajorTrait2() {
        return this.majorTrait2;
    }

    public final Trait getMajorTrait3() {
        return this.majorTrait3;
    }

    public final Trait getMajorTrait4() {
        return this.majorTrait4;
    }

    public final Trait getMajorTrait5() {
        return this.majorTrait5;
    }

    public final Trait getMajorTrait6() {
        return this.majorTrait6;
    }

    public final Trait getMajorTrait7() {
        return this.majorTrait7;
    }

    public final Trait getMajorTrait8() {
        return this.majorTrait8;
    }

    public final Trait getMajorTrait9() {
        return this.majorTrait9;
    }

    public final Trait getMinorTrait1() {
        return this.minorTrait1;
    }

    public final Trait getMinorTrait2() {
        return this.minorTrait2;
    }

    public final Trait getMinorTrait3() {
        return this.minorTrait3;
    }

    public final Specialization2 getSpecialization() {
        return this.specialization;
    }
    
    /**
     * Checks each non-null trait slot in turn, majors 1 to 9 and then minors 1 to 3, and returns
     * true at the first slot whose getId equals id. Null slots are skipped, not dereferenced, so a
     * specialization with no traits at all yields false for any id. A match in more than one slot
     * still only yields true.
     */
    public final boolean hasTraitWithId(int id) {
        if (this.majorTrait1 != null && id == this.majorTrait1.getId()) {
            return true;
        } else if (this.majorTrait2 != null && id == this.majorTrait2.getId()) {
            return true;
        } else if (this.majorTrait3 != null && id == this.majorTrait3.getId()) {
            return true;
        } else if (this.majorTrait4 != null && id == this.majorTrait4.getId()) {
            return true;
        } else if (this.majorTrait5 != null && id == this.majorTrait5.getId()) {
            return true;
        } else if (this.majorTrait6 != null && id == this.majorTrait6.getId()) {
            return true;
        } else if (this.majorTrait7 != null && id == this.majorTrait7.getId()) {
            return true;
        } else if (this.majorTrait8 != null && id == this.majorTrait8.getId()) {
            return true;
        } else if (this.majorTrait9 != null && id == this.majorTrait9.getId()) {
            return true;
        } else if (this.minorTrait1 != null && id == this.minorTrait1.getId()) {
            return true;
        } else if (this.minorTrait2 != null && id == this.minorTrait2.getId()) {
            return true;
        } else {
            return this.minorTrait3 != null && id == this.minorTrait3.getId();
        }
    }
    
    /**
     * Only specialization is checked. Intrinsics.checkNotNullParameter throws, naming the
     * parameter, if it is null. Each trait argument is stored as given, null included.
     */
    public LoadedSpecialization(Specialization2 specialization, Trait majorTrait1, Trait majorTrait2, Trait majorTrait3, Trait majorTrait4, Trait majorTrait5, Trait majorTrait6, Trait majorTrait7, Trait majorTrait8, Trait majorTrait9, Trait minorTrait1, Trait minorTrait2, Trait minorTrait3) {
        super();
        Intrinsics.checkNotNullParameter(specialization, "specialization");
        this.specialization = specialization;
        this.majorTrait1 = majorTrait1;
        this.majorTrait2 = majorTrait2;
        this.majorTrait3 = majorTrait3;
        this.majorTrait4 = majorTrait4;
        this.majorTrait5 = majorTrait5;
        this.majorTrait6 = majorTrait6;
        this.majorTrait7 = majorTrait7;
        this.majorTrait8 = majorTrait8;
        this.majorTrait9 = majorTrait9;
        this.minorTrait1 = minorTrait1;
        this.minorTrait2 = minorTrait2;
        this.minorTrait3 = minorTrait3;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once without comparing any fields. Any other object
        // that is not a LoadedSpecialization, null included, reaches the false branch.
        if (this != o) {
            if (o instanceof LoadedSpecialization) {
                LoadedSpecialization other = (LoadedSpecialization) o;
                // Intrinsics.areEqual treats two nulls as equal and otherwise delegates to equals.
                // So two instances with the same specialization and the same empty slots compare
                // equal.
                if (Intrinsics.areEqual(this.specialization, other.specialization) && Intrinsics.areEqual(this.majorTrait1, other.majorTrait1)
                        && Intrinsics.areEqual(this.majorTrait2, other.majorTrait2) && Intrinsics.areEqual(this.majorTrait3, other.majorTrait3)
                        && Intrinsics.areEqual(this.majorTrait4, other.majorTrait4) && Intrinsics.areEqual(this.majorTrait5, other.majorTrait5)
                        && Intrinsics.areEqual(this.majorTrait6, other.majorTrait6) && Intrinsics.areEqual(this.majorTrait7, other.majorTrait7)
                        && Intrinsics.areEqual(this.majorTrait8, other.majorTrait8) && Intrinsics.areEqual(this.majorTrait9, other.majorTrait9)
                        && Intrinsics.areEqual(this.minorTrait1, other.minorTrait1) && Intrinsics.areEqual(this.minorTrait2, other.minorTrait2)
                        && Intrinsics.areEqual(this.minorTrait3, other.minorTrait3)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Builds a polynomial hash over the thirteen fields with multiplier 31, and each null
        // counts as 0. The specialization ends up weighted by 31 to the 12th power and minorTrait3
        // by 1. For example, if every earlier term is 0, minorTrait2 hashes to 5 and minorTrait3
        // hashes to 2, the result is 5 * 31 + 2 = 157. The products wrap around in int arithmetic
        // rather than failing.
        int result = (this.specialization != null ? this.specialization.hashCode() : 0) * 31;
        result = (result + (this.majorTrait1 != null ? this.majorTrait1.hashCode() : 0)) * 31;
        result = (result + (this.majorTrait2 != null ? this.majorTrait2.hashCode() : 0)) * 31;
        result = (result + (this.majorTrait3 != null ? this.majorTrait3.hashCode() : 0)) * 31;
        result = (result + (this.majorTrait4 != null ? this.majorTrait4.hashCode() : 0)) * 31;
        result = (result + (this.majorTrait5 != null ? this.majorTrait5.hashCode() : 0)) * 31;
        result = (result + (this.majorTrait6 != null ? this.majorTrait6.hashCode() : 0)) * 31;
        result = (result + (this.majorTrait7 != null ? this.majorTrait7.hashCode() : 0)) * 31;
        result = (result + (this.majorTrait8 != null ? this.majorTrait8.hashCode() : 0)) * 31;
        result = (result + (this.majorTrait9 != null ? this.majorTrait9.hashCode() : 0)) * 31;
        result = (result + (this.minorTrait1 != null ? this.minorTrait1.hashCode() : 0)) * 31;
        result = (result + (this.minorTrait2 != null ? this.minorTrait2.hashCode() : 0)) * 31;
        return result + (this.minorTrait3 != null ? this.minorTrait3.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Empty trait slots print as "null" through string concatenation.
        return "LoadedSpecialization(specialization=" + this.specialization + ", majorTrait1=" + this.majorTrait1
                + ", majorTrait2=" + this.majorTrait2 + ", majorTrait3=" + this.majorTrait3
                + ", majorTrait4=" + this.majorTrait4 + ", majorTrait5=" + this.majorTrait5
                + ", majorTrait6=" + this.majorTrait6 + ", majorTrait7=" + this.majorTrait7
                + ", majorTrait8=" + this.majorTrait8 + ", majorTrait9=" + this.majorTrait9
                + ", minorTrait1=" + this.minorTrait1 + ", minorTrait2=" + this.minorTrait2
                + ", minorTrait3=" + this.minorTrait3 + ")";
    }
}
