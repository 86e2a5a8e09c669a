package de.garrodex.gw2workbench.buildtemplates;

/**
 * Value holder for one trait line of a build: the loaded specialization and the ids of the major
 * traits chosen in it, in tier order. -1 marks a tier without a choice.
 */
public final class BuildTraitLine {
    private final LoadedSpecialization specialization;
    private final Integer[] selectedTraits;

    public BuildTraitLine(LoadedSpecialization specialization, Integer[] selectedTraits) {
        this.specialization = specialization;
        this.selectedTraits = selectedTraits;
    }

    public final LoadedSpecialization getSpecialization() {
        return this.specialization;
    }

    public final Integer[] getSelectedTraits() {
        return this.selectedTraits;
    }
}
