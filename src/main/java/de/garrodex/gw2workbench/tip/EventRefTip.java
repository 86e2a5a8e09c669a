/*
 * Tip that points at an event by id, plus static helpers that format how far an event's start lies
 * from now.
 */
package de.garrodex.gw2workbench.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.listeners.Event;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Holds all data about an achievement tip for an event.
 */
public class EventRefTip extends AchievementTip {
	private int eventId;
	private String eventRef = null;

	public EventRefTip(JSONObject json, String lang) {
		super(json, lang);
		if (json != null) {
			eventId = json.optInt("eventId");
			// Built from the id, e.g. eventId 42 gives "eventRef42"; stays null when the JSON is
			// null.
			eventRef = "eventRef" + eventId;
		}
	}

	/**
	 * Shows the time until the event starts or the minutes since it started.
	 */
	public static void setTimeText(TextView time, Event event, Context context) {
		setTimeText(time, event.getNextStartMillis(), context);
	}

	/**
	 * Shows the time until startTime or the minutes since it.
	 */
	public static void setTimeText(TextView time, long startTime, Context context) {

		// A null context leaves the text and style untouched.
		if (context == null) {
			return;
		}
		long now = System.currentTimeMillis();
		int style = R.style.AppTextAppearance_Body2_Highlighted;

		// Future starts show hours and minutes left in the plain style; a start at or before now
		// shows minutes since in the highlighted style.
		if (startTime > now) {
			long diff = startTime - now;
			long hours = TimeUnit.MILLISECONDS.toHours(diff);
			// Minutes within the hour: 90 minutes 30 seconds ahead gives hours 1 and minutes 90 %
			// 60 = 30, shown as "01" and "30".
			long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) % TimeUnit.HOURS.toMinutes(1);
			time.setText(context.getString(R.string.event_minutes_text_with_hour,
					String.format(Locale.getDefault(), "%02d", hours), String.format(Locale.getDefault(), "%02d", minutes)));
			style = R.style.AppTextAppearance_Body2;
		} else {
			long diff = now - startTime;
			// Total minutes, not wrapped at the hour, so 125 minutes ago shows "125"; %02d only
			// pads to two digits.
			long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
			time.setText(context.getString(R.string.event_minutes_text_since,
					String.format(Locale.getDefault(), "%02d", minutes)));
		}

		TextViewCompat.setTextAppearance(time, style);
	}

	@Override
	public View createView(Context context, ViewGroup container) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View layout = layoutInflater.inflate(R.layout.achievement_tip_event_ref, container, false);
		layout.setTag(eventRef);
		return layout;
	}

	public int getEventId() {
		return eventId;
	}

	public String getEventRef() {
		return eventRef;
	}
}
