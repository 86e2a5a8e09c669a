/*
 * Converts event alarms, stored as a JSON array in the userdata preferences, into EventTimestamp
 * objects. It then clears the user data store's event alarms and re-adds each converted one
 * through EventAlarmManager. Applies only to upgrades from a stored version between 1 and 77. The
 * old key is removed before parsing, so unreadable data is dropped rather than read again.
 */
package de.garrodex.gw2workbench.migration.task;

import android.content.Context;
import android.content.SharedPreferences;

import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.events.EventAlarmManager;
import de.garrodex.gw2workbench.model2.EventTimestamp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventAlarmMigrationTask extends MigrationTask {

	public EventAlarmMigrationTask(Context context) {
		super(context);
	}

	@Override
	public boolean appliesTo(int oldVersion, int newVersion) {
		return oldVersion != 0 && oldVersion < 78;
	}

	@Override
	public void run() {
		SharedPreferences userPrefs = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);

		// A missing key reads as an empty array, so the store is still cleared and nothing is
		// re-added.
		String data = userPrefs.getString("event_alarm_list", "[]");
		userPrefs.edit().remove("event_alarm_list").apply();

		List<EventTimestamp> timestamps = new ArrayList<>();

		try {
			JSONArray array = new JSONArray(data);

			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					JSONObject dataObject = jsonObject.optJSONObject("event");
					if (dataObject != null) {
						// The id comes from "id" and falls back to "m"; -1 means neither is
						// present. For example, {"event":{"m":5},"timeMillis":1000} gives id 5 at
						// time 1000.
						int id = dataObject.optInt("id", dataObject.optInt("m", -1));
						long timeMillis = jsonObject.optLong("timeMillis");
						// Entries with a negative id or a time that is not positive are skipped.
						if (id >= 0 && timeMillis > 0) {
							timestamps.add(new EventTimestamp(id, timeMillis));
						}
					}
				}
			}
		} catch (JSONException e) {
			// After a parse error, the entries read before it are kept and still migrated below.
			e.printStackTrace();
		}

		UserDataStore store = UserDataStore.getInstance();
		store.initialize(context);
		// The store is cleared before the adds, so the resulting alarms come only from the
		// migrated list.
		store.setEventAlarms(new ArrayList<>());

		EventAlarmManager alarmManager = EventAlarmManager.get(context);

		for (EventTimestamp timestamp : timestamps) {
			alarmManager.addAlarm(timestamp);
		}
	}
}
