/*
 * Immutable display row that joins an achievement with its category, its progress and whether it
 * is marked as a favorite.
 */
package de.garrodex.gw2workbench.model2;

import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.AchievementCategory;
import de.garrodex.gw2workbench.model.AchievementProgress;

public class AchievementRow {
	private final Achievement achievement;
	private final boolean favorite;
	private final AchievementCategory category;
	private final AchievementProgress progress;

	public AchievementRow(Achievement achievement, boolean favorite, AchievementCategory category, AchievementProgress progress) {
		this.achievement = achievement;
		this.favorite = favorite;
		this.category = category;
		this.progress = progress;
	}

	public Achievement getAchievement() {
		return achievement;
	}

	/**
	 * Uses the category's icon only when the achievement's icon is null, so category must not be
	 * null in that case; an empty icon string counts as present and is returned as is.
	 */
	public String getIconUrl() {
		return achievement.getIcon() == null ? category.getIconUrl() : achievement.getIcon();
	}

	public AchievementCategory getCategory() {
		return category;
	}

	public AchievementProgress getProgress() {
		return progress;
	}

	public boolean isFavorite() {
		return favorite;
	}
}
