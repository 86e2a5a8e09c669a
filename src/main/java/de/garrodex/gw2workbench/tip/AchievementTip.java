/*
 * Base for achievement tips: reads the shared type and id fields from JSON, and each subclass
 * builds its own view.
 */
package de.garrodex.gw2workbench.tip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * Base class for all achievement tips
 */
public abstract class AchievementTip {

	protected String type;
	protected int id;

	public AchievementTip(JSONObject json, String lang) {
		super();

		// Null JSON leaves type null and id 0.
		if (json != null) {
			type = json.optString("type");
			id = json.optInt("id");
		}
	}

	public abstract View createView(Context context, ViewGroup container);

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
