/*
 * Ingredient that also records an achievement id, while the Achievement object itself is filled in
 * separately.
 */
package de.garrodex.gw2workbench.model2.recipe;

import de.garrodex.gw2workbench.model.Achievement;

public class AchievementIngredient extends Ingredient {
    private final int achievementId;
    /**
     * Stays null until setAchievement supplies it, because the constructor sets only the id.
     */
    private Achievement achievement;

    public AchievementIngredient(int itemId, int achievementId) {
        super(itemId);
        this.achievementId = achievementId;
    }

    public Achievement getAchievement() {
        return achievement;
    }

    public int getAchievementId() {
        return achievementId;
    }

    public void setAchievement(Achievement achievement) {
        this.achievement = achievement;
    }
}
