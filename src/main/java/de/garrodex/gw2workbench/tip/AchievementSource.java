/*
 * Builds an id-to-tip table from a JSON document holding a version and a data array, creating an
 * EventRefTip, WaypointTip or ItemTip for each entry according to its type field.
 */
package de.garrodex.gw2workbench.tip;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses achievement tips from JSON and makes them accessible.
 */
public class AchievementSource {

	private SparseArray<AchievementTip> tips = new SparseArray<>();
	private int version;

	public AchievementSource(String achievementTips, String lang) {
		super();
		tips = new SparseArray<>();
		if (achievementTips != null) {
			try {
				JSONObject jsonTips = new JSONObject(achievementTips);
				version = jsonTips.optInt("version");
				JSONArray data = jsonTips.optJSONArray("data");
				if (data != null) {
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonTip = data.optJSONObject(i);
						if (jsonTip != null) {
							String type = jsonTip.optString("type", "");

							// Entries with any other type are skipped; a later entry with the same
							// id replaces the earlier one.
							if ("event_ref".equals(type)) {
								EventRefTip tip = new EventRefTip(jsonTip, lang);
								tips.put(tip.getId(), tip);
							}

							if ("wp".equals(type)) {
								WaypointTip tip = new WaypointTip(jsonTip, lang);
								tips.put(tip.getId(), tip);
							}

							if ("item".equals(type)) {
								ItemTip tip = new ItemTip(jsonTip, lang);
								tips.put(tip.getId(), tip);
							}
						}
					}
				}

			} catch (JSONException e) {
				// Only the JSONObject constructor throws here, so malformed input leaves version 0
				// and the table empty.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Null when no tip has that id.
	 */
	public AchievementTip getTip(int achievementId) {
		return tips.get(achievementId);
	}

	public int getVersion() {
		return version;
	}
}
