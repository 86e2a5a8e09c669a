/*
 * Builds a titled group of AchievementHolder entries from a list of achievements, in the input
 * order. For each achievement it asks the AchievementSource for a tip by achievement id. When the
 * tip's type is "event_ref", it also asks the EventCatalog for the event named by that tip's event
 * id.
 */
package de.garrodex.gw2workbench.model2;

import de.garrodex.gw2workbench.listeners.Event;
import de.garrodex.gw2workbench.livepatch.events.EventCatalog;
import de.garrodex.gw2workbench.tip.AchievementSource;
import de.garrodex.gw2workbench.tip.AchievementTip;
import de.garrodex.gw2workbench.tip.EventRefTip;
import de.garrodex.gw2workbench.model.Achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementGroup {
	private String title;
	private List<AchievementHolder> holderList= new ArrayList<>();

	public AchievementGroup(String title, List<Achievement> list, AchievementSource tips, EventCatalog catalog) {
		this.title=title;
		for(Achievement achievement:list) {
			// Null entries are skipped, so the holder list can be shorter than the input list.
			if (achievement == null) {
				continue;
			}
			AchievementTip tip = null;
			Event event = null;
			if (tips != null) {
				tip = tips.getTip(achievement.getId());
				// A tip of type "event_ref" is cast to EventRefTip. If tips is null the tip stays
				// null, and if catalog is null the event stays null.
				if (tip != null && "event_ref".equals(tip.getType())) {
					if (catalog != null) {
						EventRefTip evTip = (EventRefTip) tip;
						event = catalog.findEvent(evTip.getEventId());
					}
				}
			}
			AchievementHolder holder = new AchievementHolder(achievement,tip,event);
			holderList.add(holder);
		}
	}

	public List<AchievementHolder> getHolders() {
		return holderList;
	}

	public String getTitle() {
		return title;
	}
}
