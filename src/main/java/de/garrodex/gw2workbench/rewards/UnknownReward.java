/*
 * Reward with no payload, labelled Unknown by typeName.
 */
package de.garrodex.gw2workbench.rewards;

public class UnknownReward extends Reward {

    @Override
    public String typeName() {
        return "Unknown";
    }
}
