/*
 * Reward whose minipet is stored as an AchievementCategory2, returned by getMinipet and labelled
 * Minipet by typeName.
 */
package de.garrodex.gw2workbench.rewards;

import de.garrodex.gw2workbench.model.AchievementCategory2;

public class MinipetReward extends Reward {
    private final AchievementCategory2 mini;

    public MinipetReward(AchievementCategory2 mini) {
        this.mini = mini;
    }

    @Override
    public String typeName() {
        return "Minipet";
    }

    public AchievementCategory2 getMinipet() {
        return mini;
    }
}
