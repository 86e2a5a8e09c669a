/*
 * Tip that names an item: createView inflates a text view, starts a background task that requests
 * the item by id and then fills in the tip text with the item name coloured, and makes taps open
 * the item's info screen once the item has been stored.
 */
package de.garrodex.gw2workbench.tip;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.ItemInfoActivity;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.model.Item2;

import org.json.JSONObject;

/**
 * Holds all data about an achievement tip containing a specific item.
 */
public class ItemTip extends AchievementTip {

	private int itemId;
	private String text;
	private String lang;
	private Item2 item;

	public ItemTip(JSONObject json, String lang) {
		super(json, lang);
		this.lang = lang;
		if (json != null) {
			itemId = json.optInt("itemId");
			// Text for the given language, falling back to English and then to empty; lang "de"
			// reads text_de.
			text = json.optString("text_" + lang, json.optString("text_en", ""));
		}
	}

	@Override
	public View createView(Context context, ViewGroup container) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		TextView textView = (TextView) layoutInflater.inflate(R.layout.achievement_tip_item, container, false);

		int color = ContextCompat.getColor(context, R.color.colorSecondary);
		new LoadItemTask(textView, color).execute(itemId);

		textView.setOnClickListener(view -> openItemInfo(context, view));

		return textView;
	}

	private void openItemInfo(Context context, View view) {
		// Taps before an item has been stored do nothing.
		if (item == null) {
			return;
		}
		Intent intent = new Intent(context, ItemInfoActivity.class);
		intent.putExtra("itemId", item.getId());
		context.startActivity(intent);
	}

	/**
	 * Loads the tip's item and shows the tip text with the item name highlighted.
	 */
	private class LoadItemTask extends AsyncTask<Integer, Void, Item2> {

		private TextView textView;
		private int color;

		LoadItemTask(TextView textView, int color) {
			this.textView = textView;
			this.color = color;
		}

		@Override
		protected Item2 doInBackground(Integer... ids) {
			// An itemId of 0, the optInt default when the JSON lacks it, skips the request.
			if (ids == null || ids[0] == 0) {
				return item;
			}

			CustomizationRequest request = new CustomizationRequest(ids[0], lang,
					(response, fromCache, isFinal) -> onItemLoaded(response, fromCache, isFinal));
			RequestExecutor.Companion.getInstance().runRequest(request, true);

			// Returns whatever item holds once runRequest returns; onItemLoaded is the callback
			// that sets it.
			return item;
		}

		@Override
		protected void onPostExecute(Item2 item) {
			if (text != null && item != null) {
				// Replaces the {item} placeholder, then colours the first occurrence of the name:
				// "Buy {item} now" with name "Ore" gives "Buy Ore now" and a span from 4 to 7.
				String tipText = text.replace("{item}", item.getName());
				SpannableString ss = new SpannableString(tipText);
				int start = tipText.indexOf(item.getName());
				if (start >= 0) {
					int end = start + item.getName().length();
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

					ss.setSpan(colorSpan, start, end, 0);
				}
				textView.setText(ss);
			} else {
				// Without text or item the view is left empty.
				textView.setText("");
			}
		}

		private void onItemLoaded(Item2 response, boolean fromCache, boolean isFinal) {
			ItemTip.this.item = response;
		}
	}
}
