/*
 * Tip that shows localized text with the waypoint chat code put in place of the {wp} placeholder.
 */
package de.garrodex.gw2workbench.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.garrodex.gw2workbench.R;

import org.json.JSONObject;

/**
 * Holds all data about an achievement tip for a waypoint.
 */
public class WaypointTip extends AchievementTip {

	private String chatCode;
	private String text;

	public WaypointTip(JSONObject json, String lang) {
		super(json, lang);
		if (json != null) {
			// A missing chatcode becomes empty, so the placeholder is simply removed.
			chatCode = json.optString("chatcode", "");
			// Text for the given language, falling back to text_en, then to empty.
			text = json.optString("text_" + lang, json.optString("text_en", ""));
		}
	}

	@Override
	public View createView(Context context, ViewGroup container) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		TextView textView = (TextView) layoutInflater.inflate(R.layout.achievement_tip_waypoint, container, false);

		textView.setText(text.replace("{wp}", chatCode));

		return textView;
	}

}
