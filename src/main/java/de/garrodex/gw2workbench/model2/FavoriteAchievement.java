/*
 * Joins a favorite record of the repository.userdata type with an achievement and its progress;
 * all three are final and set only by the constructor.
 */
package de.garrodex.gw2workbench.model2;

import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.AchievementProgress;

// Klasse für die Ausgabe der Favoriten
public class FavoriteAchievement {


	/**
	 * Fully qualified because this class has the same simple name as the repository type.
	 */
	private final de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement favorite;
	private final Achievement achievement;
	private final AchievementProgress progress;

	public FavoriteAchievement(de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement favorite, Achievement achievement, AchievementProgress progress) {
		this.favorite = favorite;
		this.achievement = achievement;
		this.progress = progress;
	}

	public Achievement getAchievement() {
		return achievement;
	}


	public de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement getFavorite() {
		return favorite;
	}

	public AchievementProgress getProgress() {
		return progress;
	}
}
