/*
 * Reward holding a skin as an Item rather than an Item2 like ItemReward, labelled Skin.
 */
package de.garrodex.gw2workbench.rewards;

import de.garrodex.gw2workbench.model.Item;

public class SkinReward extends Reward {
    private final Item skin;

    public SkinReward(Item skin) {
        this.skin = skin;
    }

    @Override
    public String typeName() {
        return "Skin";
    }

    public Item getSkin() {
        return skin;
    }
}
