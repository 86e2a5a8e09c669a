/*
 * Moves trading post favorites, a JSON array of item ids in the userdata preferences, into the
 * user data store as FavTpItem entries, for upgrades from below version 66. An item is pinned when
 * its id also appears in the home module's favoriteTpItems list. Both old keys are removed only
 * after every item has been added.
 */
package de.garrodex.gw2workbench.migration.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.helper.gson.GsonProvider;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * migrates the trading post favorites from the SharedPreferences to the user data store
 */
public class TradingPostFavoritesTask extends MigrationTask {

	/**
	 * Gson shape of the home module's favoriteTpItems value.
	 */
	public class TradingPostFavorites {
		@SerializedName("itemIds")
		private List<Integer> itemIds = new ArrayList<>();

		public List<Integer> getItemIds() {
			return itemIds;
		}
	}

	public TradingPostFavoritesTask(Context context) {
		super(context);
	}

	@Override
	public boolean appliesTo(int oldVersion, int newVersion) {
		return oldVersion < 66;
	}

	@Override
	public void run() {
		UserDataStore appData = UserDataStore.getInstance();
		appData.initialize(context);

		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		SharedPreferences spHome = context.getSharedPreferences("homeModuleSettings", Context.MODE_PRIVATE);

		String data = sp.getString("tradingpost_favorites", "");

		// Absent or empty data means there is nothing to move, and the home key is then left as it
		// is.
		if (data.length() > 0) {
			Type type = new TypeToken<List<Integer>>() {}.getType();
			List<Integer> entries = GsonProvider.getInstance().getGson().fromJson(data, type);

			TradingPostFavorites favorites = null;

			if (!spHome.contains("favoriteTpItems")) {
				favorites = new TradingPostFavorites();
			} else {
				String jsonData = spHome.getString("favoriteTpItems", "");

				favorites = GsonProvider.getInstance().getGson().fromJson(jsonData, TradingPostFavorites.class);
			}

			// Covers a null parse result, such as Gson returns for a stored empty string, so every
			// item then becomes unpinned.
			List<Integer> pinnedIds = favorites != null ? favorites.getItemIds() : new ArrayList<>();

			// Items are added in list order. For example, [5, 7] with pinned ids [7] adds (5,
			// false) and then (7, true).
			for (Integer id : entries) {
				boolean pinned = pinnedIds.contains(id);

				FavTpItem item = new FavTpItem(id, pinned);
				appData.addPinnedItem(item);
			}

			sp.edit().remove("tradingpost_favorites").apply();
			spHome.edit().remove("favoriteTpItems").apply();
		}
	}
}
