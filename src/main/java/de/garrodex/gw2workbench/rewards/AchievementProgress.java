/*
 * Pairs an achievement with its progress record from the model package. This class shares that
 * type's simple name, so the field and constructor use the fully qualified name.
 */
package de.garrodex.gw2workbench.rewards;

import de.garrodex.gw2workbench.model.Achievement;

public class AchievementProgress {
    private final Achievement achievement;
    private final de.garrodex.gw2workbench.model.AchievementProgress progress;

    public AchievementProgress(Achievement achievement, de.garrodex.gw2workbench.model.AchievementProgress progress) {
        this.achievement = achievement;
        this.progress = progress;
    }

    public Achievement getAchievement() {
        return achievement;
    }

    public de.garrodex.gw2workbench.model.AchievementProgress getProgress() {
        return progress;
    }
}
