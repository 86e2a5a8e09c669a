/*
 * Account entry holding a region string fixed at construction, labelled Mastery by typeName.
 */
package de.garrodex.gw2workbench.rewards;

public class MasteryEntry extends AccountEntry {
    private final String region;

    public MasteryEntry(String region) {
        this.region = region;
    }

    @Override
    public String typeName() {
        return "Mastery";
    }

    public String getRegion() {
        return region;
    }
}
