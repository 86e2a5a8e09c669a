package de.garrodex.gw2workbench.model2;

import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.AchievementProgress;
import de.garrodex.gw2workbench.repository.userdata.Favorite;

// Klasse für die Ausgabe der Favoriten
public class FavoriteAchievement {


	private final Favorite favorite;
	private final Achievement achievement;
	private final AchievementProgress progress;

	public FavoriteAchievement(Favorite favorite, Achievement achievement, AchievementProgress progress) {
		this.favorite = favorite;
		this.achievement = achievement;
		this.progress = progress;
	}

	public Achievement getAchievement() {
		return achievement;
	}


	public Favorite getFavorite() {
		return favorite;
	}

	public AchievementProgress getProgress() {
		return progress;
	}
}
