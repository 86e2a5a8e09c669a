/*
 * Gson-mapped pair of an event id and a time in milliseconds; SerializedName keeps the JSON keys
 * fixed even if the fields are renamed.
 */
package de.garrodex.gw2workbench.model2;

import com.google.gson.annotations.SerializedName;

public class EventTimestamp {
	public EventTimestamp(int eventId, long timeMillis) {
		this.eventId = eventId;
		this.timeMillis = timeMillis;
	}

	@SerializedName("eventId")
	private int eventId;
	@SerializedName("timeMillis")
	private long timeMillis;

	public int getEventId() {
		return eventId;
	}
	public long getTimeMillis() {
		return timeMillis;
	}
}
