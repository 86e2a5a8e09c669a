/*
 * Turns a JSON object with a "current" rate and a "history" array into ExchangeRate objects that
 * keep the order of the array.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The data class representing a history of exchange rates. */
public class ExchangeHistory {
	/**
	 * Stays null when the JSON has no "current" object.
	 */
	private ExchangeRate current;
	private List<ExchangeRate> historicalData = new ArrayList<>();

	/**
	 * The argument is read directly, so it must not be null.
	 */
	public ExchangeHistory(JSONObject o) {
		JSONObject c = o.optJSONObject("current");
		if (c != null) {
			current = new ExchangeRate(c);
		}

		JSONArray hist = o.optJSONArray("history");
		if (hist != null) {
			historicalData.clear();

			for (int n=0; n<hist.length(); n++) {
				// Entries that are not objects are skipped, so the list can be shorter than the
				// JSON array.
				JSONObject hO = hist.optJSONObject(n);
				if (hO != null) {
					historicalData.add(new ExchangeRate(hO));
				}
			}
		}
	}

	public ExchangeRate getCurrent() {
		return current;
	}
	public List<ExchangeRate> getHistory() { return historicalData; }
}
