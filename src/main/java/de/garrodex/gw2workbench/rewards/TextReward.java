/*
 * Reward holding free text, labelled Text.
 */
package de.garrodex.gw2workbench.rewards;

public class TextReward extends Reward {
    private final String text;

    public TextReward(String rew) {
        // Null becomes an empty string, so getText never returns null.
        this.text = (rew == null) ? "" : rew;
    }

    @Override
    public String typeName() {
        return "Text";
    }

    public String getText() {
        return text;
    }
}
