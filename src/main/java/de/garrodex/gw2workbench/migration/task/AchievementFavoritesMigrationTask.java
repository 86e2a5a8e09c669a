/*
 * Moves achievement favorites, stored as JSON in the userdata preferences, into the user data
 * store. Each entry gets a category id and a pinned flag, and the task applies only to upgrades
 * from below version 61. run removes the old preference keys, then issues one
 * AchievementCategoryRequest per id in a fixed array; the request callbacks add the returned
 * categories to a shared list. Each old entry is then matched to the first collected category that
 * contains its id, and to the pinned ids from the home module settings.
 */
package de.garrodex.gw2workbench.migration.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.api.AchievementCategoryRequest;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.helper.gson.GsonProvider;
import de.garrodex.gw2workbench.model.AchievementCategory;
import de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * migrates the favorite achievements from the SharedPreferences to the user data store
 */
public class AchievementFavoritesMigrationTask extends MigrationTask {

	private UserDataStore appData;

	/**
	 * we need those ids in order to query the correct category for the given achievement
	 */
	private final Integer[] achievementIds = new Integer[] {1,2,3,4,5,6,7,10,11,13,14,16,22,23,25,26,27,28,29,30,31,33,34,35,36,37,38,39,40,41,42,43,44,45,46
															,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,65,66,67,68,69,70,71,72,73,74,75,76,77
															,78,79,80,81,82,83,88,97,98,99,100,101,102,104,108,109,110,111,112,114,116,117,118,119
															,121,122,123,124,125,126,127,129,130,131,132,133,134,136,137,138,139,141,142,143,144,145
															,146,147,148,149,150,151,152,153,154,155,156,157,158,159,160,161,162,163,164,169,170,171
															,172,173,174,175,176,177,178,179,180,181,182,183,184,185,186,187,188,189,190,191,192,193
															,194,195,196,197,98};

	/**
	 * Filled by the request callbacks and read by findCategoryId. A category counts for an entry
	 * only if its callback has already run by the time the entry loop reads this list.
	 */
	private List<AchievementCategory> categories = new ArrayList<>();
	private RequestExecutor cacheHolder;
	private String language;

	/**
	 * Gson shape of the home module's favoriteAchievements value: an object whose favAchievement
	 * array lists the pinned entries.
	 */
	class AchievementFavorites {
		@SerializedName("favAchievement")
		private List<AchievementEntry> favorites = new ArrayList<>();

		public List<AchievementEntry> getFavorites() {
			return favorites;
		}
	}

	/**
	 * Gson shape of one element in the userdata achievement_favorites array.
	 */
	private class AchievementEntry {
		@SerializedName("achievementId")
		private int achievementId;
		@SerializedName("iconUrl")
		private String iconUrl;

		public int getAchievementId() {
			return achievementId;
		}

		public String getIconUrl() {
			return iconUrl;
		}
	}

	public AchievementFavoritesMigrationTask(Context context) {
		super(context);
		// The cache is prepared here so that run can send its category requests through it.
		cacheHolder = RequestExecutor.Companion.getInstance();
		cacheHolder.initCache(context);
		// The content language is fixed once and used for every category request.
		language = WikiMapHelper.instance.contentLanguage(context);
	}

	/**
	 * Scans the categories in list order, and the first one whose achievements contain the id
	 * wins. Returns 0 when none matches, for example when no request has returned that category.
	 */
	private int findCategoryId(AchievementEntry entry) {
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).getAchievements().contains(entry.getAchievementId())) {
				return categories.get(i).getId();
			}
		}

		return 0;
	}

	/**
	 * An entry is pinned when the same achievement id appears in the home settings' favorites.
	 * Icon urls play no part in the match.
	 */
	private boolean isFavorite(AchievementEntry achievement, AchievementFavorites favorites) {
		for (int i = 0; i < favorites.getFavorites().size(); i++) {
			if (favorites.getFavorites().get(i).getAchievementId() == achievement.getAchievementId()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only the category argument is used; a null result is simply not added.
	 */
	private void addCategory(AchievementCategory category, boolean fromServer, boolean hasError) {
		if (category != null) {
			categories.add(category);
		}
	}

	@Override
	public boolean appliesTo(int oldVersion, int newVersion) {
		return oldVersion < 61;
	}

	@Override
	public void run() {
		appData = UserDataStore.getInstance();
		appData.initialize(context);

		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		SharedPreferences spHome = context.getSharedPreferences("homeModuleSettings", Context.MODE_PRIVATE);

		String data = sp.getString("achievement_favorites", "");

		// An absent or empty value means there is nothing to migrate, and the home module key is
		// then left in place.
		if (data.length() > 0) {
			Type type = new TypeToken<List<AchievementEntry>>() {}.getType();
			List<AchievementEntry> entries = GsonProvider.getInstance().getGson().fromJson(data, type);

			AchievementFavorites favorites = null;

			// The old list is removed right after parsing, before anything is written to the
			// store.
			sp.edit().remove("achievement_favorites").apply();

			// With no stored pins, an empty favorites object leaves every entry unpinned.
			if (!spHome.contains("favoriteAchievements")) {
				favorites = new AchievementFavorites();
			} else {
				String jsonData = spHome.getString("favoriteAchievements", "");

				favorites = GsonProvider.getInstance().getGson().fromJson(jsonData, AchievementFavorites.class);
			}

			spHome.edit().remove("favoriteAchievements").apply();

			// Each id becomes one request, and each result reaches addCategory through the
			// callback.
			for(Integer id : achievementIds) {
				AchievementCategoryRequest request = new AchievementCategoryRequest(id, language, (cat, success, fromWeb) -> {
					addCategory(cat, success, fromWeb);
				});
				cacheHolder.runRequest(request, true);
			}

			// Each old entry becomes one FavoriteAchievement holding its id, its icon url, the
			// pinned flag and the matched category id (0 if none).
			for(int i = 0; i < entries.size(); i++) {
				AchievementEntry entry = entries.get(i);
				boolean pinned = isFavorite(entry, favorites);

				FavoriteAchievement db = new FavoriteAchievement(entry.getAchievementId(), entry.getIconUrl(), pinned, findCategoryId(entry));
				appData.addItemNote(db);
			}
		}
	}
}
