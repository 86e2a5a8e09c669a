/*
 * Callback receiving the id of an achievement the user clicked.
 */
package de.garrodex.gw2workbench.listeners;

public interface AchievementClickListener {

	void onAchievementClick(int achievementId);
}
