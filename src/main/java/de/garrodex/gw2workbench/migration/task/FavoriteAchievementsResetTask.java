/*
 * For upgrades from below version 48, removes the home module's pinned favorite achievements and
 * replaces the userdata favorites list with an empty JSON array. Both writes use commit, so they
 * are on disk before run returns.
 */
package de.garrodex.gw2workbench.migration.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reset all favorite achievements
 */
public class FavoriteAchievementsResetTask  extends MigrationTask {

	public FavoriteAchievementsResetTask(Context context) {
		super(context);
	}

	@Override
	public boolean appliesTo(int oldVersion, int newVersion) {
		return oldVersion < 48;
	}

	@Override
	@SuppressLint("ApplySharedPref")
	public void run() {
		SharedPreferences homePrefs = context.getSharedPreferences("homeModuleSettings", Context.MODE_PRIVATE);
		if (homePrefs.contains("favoriteAchievements")) {
			homePrefs.edit().remove("favoriteAchievements").commit();
		}

		// Storing "[]" rather than removing the key leaves a list that later readers parse as
		// empty.
		context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit()
			   .putString("achievement_favorites", "[]")
			   .commit();
	}
}
