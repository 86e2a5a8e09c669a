/*
 * Pairs an achievement with its tip and event; when AchievementGroup builds the holder, either one
 * can be null.
 */
package de.garrodex.gw2workbench.model2;

import de.garrodex.gw2workbench.listeners.Event;
import de.garrodex.gw2workbench.tip.AchievementTip;
import de.garrodex.gw2workbench.model.Achievement;

public class AchievementHolder {
	public AchievementHolder(Achievement achievement, AchievementTip tip, Event event) {
		this.achievement = achievement;
		achievementTip = tip;
		achievementEvent = event;
	}

	private Achievement achievement;
	private AchievementTip achievementTip;
	private Event achievementEvent;

	public Achievement getAchievement() {
		return achievement;
	}

	/**
	 * From AchievementGroup, this is set only for "event_ref" tips whose event the catalog found;
	 * otherwise it is null.
	 */
	public Event getEvent() {
		return achievementEvent;
	}

	public AchievementTip getTip() {
		return achievementTip;
	}
}
