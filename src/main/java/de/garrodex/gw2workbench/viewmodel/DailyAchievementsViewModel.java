/*
 * Loads the daily achievements, or tomorrow's, and groups them into cards per game mode, filtered
 * by character level and account access. It also tracks which goals the user has checked off.
 * refresh starts one load at a time on the network thread. The load clears checked ids once a new
 * UTC day has begun, then RefreshTask fetches account, daily list and achievement details one
 * after another, and buildCards posts the cards. Settings live in the "settingsDaily" preferences.
 * The setters persist a change and broadcast the settings as JSON. SettingsReceiver applies it to
 * every registered instance, the sender included, and rebuilds the cards.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.achievements.AchievementSettings;
import de.garrodex.gw2workbench.api.AccountRequest;
import de.garrodex.gw2workbench.api.AchievementsRequest;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.DailyAchievementsRequest;
import de.garrodex.gw2workbench.helper.gson.GsonProvider;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.livepatch.events.EventCatalog;
import de.garrodex.gw2workbench.tip.AchievementSource;
import de.garrodex.gw2workbench.model.Account;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.GameModeSkills;
import de.garrodex.gw2workbench.model.SkillRestriction;
import de.garrodex.gw2workbench.model2.AchievementGroup;
import de.garrodex.gw2workbench.model2.Resource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class DailyAchievementsViewModel extends BaseViewModel {

	/**
	 * Guard so only one load runs at a time; loadDailyData resets it at its end, whether or not
	 * the load failed.
	 */
	private volatile AtomicBoolean refreshing = new AtomicBoolean(false);

	private AchievementSettings settings;
	private SharedPreferences prefs2;

	//region data storage
	private Account characterInfo;

	private GameModeSkills achievementGroups;
	private AchievementSource achievementSource;
	private EventCatalog catalogSource;

	private SettingsReceiver settingsReceiver = new SettingsReceiver();
	private IntentFilter settingsFilter = new IntentFilter("de.garrodex.gw2workbench.NEW_DAILY_SETTINGS");


	private volatile List<Achievement> items = new ArrayList<>();
	private boolean tomorrow = false;

	private final MutableLiveData<Resource<List<AchievementGroup>>> cards = new MutableLiveData<>();
	private final MutableLiveData<List<Integer>> checkedIds = new MutableLiveData<>();

	/**
	 * Encoded as year*1000 + day of year. Day 45 of year Y gives Y*1000+45, and since day of year
	 * stays below 1000, later days always compare larger, also across a year change.
	 */
	private int lastUpdateDay;
	//endregion

	private List<Integer> toIds(GameModeSkills gs) {
		// Collects ids from all four modes whatever the settings say, so switching a mode on later
		// needs no new request.
		List<SkillRestriction> skills = new ArrayList<>();
		List<Integer> ids = new ArrayList<>();
		skills.addAll(gs.getPve());
		skills.addAll(gs.getPvp());
		skills.addAll(gs.getWvw());
		skills.addAll(gs.getSpecial());
		for (SkillRestriction s : skills) {
			ids.add(s.getId());
		}
		return ids;
	}

	private void loadDailyData() {
		lastUpdateDay = Calendar
				.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR) * 1000;
		lastUpdateDay += Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_YEAR);
		// The stored day is kept separately for today and tomorrow, under the key chosen by the
		// current tomorrow flag.
		int lastUpdate = prefs2.getInt(tomorrow ? "lastUpdateTomorrow" : "lastUpdate", 0);
		if (lastUpdate < lastUpdateDay) {
			// A stored day earlier than today means the checked goals are reset in memory and in
			// preferences.
			checkedIds.postValue(new ArrayList<>());
			// a new day started: drop the stored checked achievements
			prefs2.edit().remove("checkedDailyAchievements").apply();
		}

		// Observers see a loading state until buildCards or postLoadError posts the next value.
		cards.postValue(Resource.loading(null));
		// Both sources are fetched once and reused on later refreshes.
		if (achievementSource == null) {
			achievementSource = LivePatchManager.getOrCreate(getApplication()
					.getApplicationContext()).getAchievementTips();
		}
		if (catalogSource == null) {
			catalogSource = LivePatchManager.getOrCreate(getApplication()
					.getApplicationContext()).getEventData();
		}
		RefreshTask task = new RefreshTask();
		// Runs on the current network thread; its requests are synchronous, so the load is
		// finished when run returns.
		task.run();
		refreshing.set(false);
	}

	/**
	 * Linear search; returns null when no loaded achievement has that id.
	 */
	private Achievement findItemById(List<Achievement> ach, int id) {
		for (Achievement a : ach) {
			if (a.getId() == id) {
				return a;
			}
		}
		return null;
	}

	private List<SkillRestriction> filterByLevel(List<SkillRestriction> achievements, int level, Account account) {
		List<SkillRestriction> filtered = new ArrayList<>();
		if (achievements != null) {
			for (SkillRestriction sr : achievements) {
				// Keeps a restriction whose level range holds the level, bounds included. Level 80
				// against range 1..79 is dropped.
				if (level <= sr.getLevel().getMax() && level >= sr.getLevel().getMin()) {
					// The access check is skipped when the account, its access or the requirement
					// is missing.
					if (account == null || account.getAccess() == null ||
							sr.getRequiredAccess() == null ||
							sr.getRequiredAccess().isSatisfiedBy(account)) {
						filtered.add(sr);
					}
				}
			}
		}
		return filtered;
	}

	/**
	 * Keeps the restriction order and drops ids whose details were not loaded.
	 */
	private List<Achievement> mapToItems(List<Achievement> items, List<SkillRestriction> skillRestrictions) {
		List<Achievement> mapped = new ArrayList<>();
		for (SkillRestriction sr : skillRestrictions) {
			Achievement item = findItemById(items, sr.getId());
			if (item != null) {
				mapped.add(item);
			}
		}
		return mapped;
	}

	private void buildCards() {
		// Returns without posting until both the daily groups and the item details exist.
		if (achievementGroups == null || items == null) {
			return;
		}
		if (settings == null) {
			settings = new AchievementSettings();
		}
		List<AchievementGroup> achievements = new ArrayList<>();
		// Each mode gives a card only when it is enabled and has at least one achievement left
		// after filtering.
		if (settings.isShowPve()) {
			List<SkillRestriction> dailies = filterByLevel(achievementGroups.getPve(), settings.getCharacterLevel(), characterInfo);
			if (dailies.size() > 0) {
				achievements.add(new AchievementGroup(getApplication()
						.getApplicationContext()
						.getString(R.string.daily_card_title_pve),
						mapToItems(items, dailies),
						achievementSource, catalogSource));
			}
		}
		if (settings.isShowPvp()) {
			List<SkillRestriction> dailies = filterByLevel(achievementGroups.getPvp(), settings.getCharacterLevel(), characterInfo);
			if (dailies.size() > 0) {
				achievements.add(new AchievementGroup(getApplication()
						.getApplicationContext()
						.getString(R.string.daily_card_title_pvp),
						mapToItems(items, dailies),
						achievementSource, catalogSource));
			}
		}
		if (settings.isShowWvw()) {
			List<SkillRestriction> dailies = filterByLevel(achievementGroups.getWvw(), settings.getCharacterLevel(), characterInfo);
			if (dailies.size() > 0) {
				achievements.add(new AchievementGroup(getApplication()
						.getApplicationContext()
						.getString(R.string.daily_card_title_wvw),
						mapToItems(items, dailies),
						achievementSource, catalogSource));
			}
		}
		if (settings.isShowSpecial()) {
			List<SkillRestriction> dailies = filterByLevel(achievementGroups.getSpecial(), settings.getCharacterLevel(), characterInfo);
			if (dailies.size() > 0) {
				achievements.add(new AchievementGroup(getApplication()
						.getApplicationContext()
						.getString(R.string.daily_card_title_special),
						mapToItems(items, dailies),
						achievementSource, catalogSource));
			}
		}

		cards.postValue(Resource.success(achievements));
	}

	private void postLoadError() {
		cards.postValue(Resource.error(getApplication().getString(R.string.error_loading_data)));
	}

	private class RefreshTask implements Runnable {

		/**
		 * Set by either callback on a null result; read after the synchronous requests return, so
		 * it covers the nested item request too.
		 */
		private boolean failed = false;

		@Override
		public void run() {
			taskRunner.executeSync(new AccountRequest(new AuthenticatedListener<Account>() {
				@Override
				public void onMissingScope() {
				}

				@Override
				public void onUnauthorized() {
				}

				@Override
				public void onResult(Account result, boolean valid, boolean networkError) {
					// Stored even when null, which turns off access filtering in filterByLevel. On
					// unauthorized or missing scope, the account from an earlier refresh is kept.
					characterInfo = result;
				}
			}));
			taskRunner.executeSync(new DailyAchievementsRequest(tomorrow, RefreshTask.this::onSettingsLoaded));

			if (failed) return;
			buildCards();
		}

		private void onItemsLoaded(List<Achievement> result, boolean valid, boolean networkerror) {
			if (result != null) {
				items = new ArrayList<>(result);
				// The day is recorded only after the details load, so a failed load does not mark
				// the day done and keeps the checked goals for a retry.
				prefs2.edit().putInt(tomorrow ? "lastUpdateTomorrow" : "lastUpdate", lastUpdateDay).apply();
			} else {
				postLoadError();
				failed = true;
			}
		}

		private void onSettingsLoaded(GameModeSkills result, boolean valid, boolean networkerror) {
			if (result != null) {
				achievementGroups = result;
				List<Integer> skillIds = toIds(achievementGroups);
				// Nested inside the daily callback, because the detail request needs the ids from
				// the daily response.
				taskRunner.executeSync(new AchievementsRequest(skillIds, locale, RefreshTask.this::onItemsLoaded));
			} else {
				postLoadError();
				failed = true;
			}
		}
	}

	private void broadcastSettings() {
		Gson gson = GsonProvider.getInstance().getGson();
		Intent intent = new Intent("de.garrodex.gw2workbench.NEW_DAILY_SETTINGS");
		// The receiver of this view model also gets the broadcast, so the sender's cards are
		// rebuilt through the receiver.
		intent.putExtra("newsettings", gson.toJson(settings));
		LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getApplication().getApplicationContext());
		if (broadcaster != null) {
			broadcaster.sendBroadcast(intent);
		}
	}

	//region Settings
	private class SettingsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent data) {
			if (data != null) {
				final String encodedSettings = data.getStringExtra("newsettings");
				if (encodedSettings != null) {
					Gson gson = GsonProvider.getInstance().getGson();
					try {
						AchievementSettings newSettings = gson.fromJson(encodedSettings, AchievementSettings.class);
						if (newSettings != null) {

							settings = newSettings;
							// Rebuilt on the disk thread; buildCards only posts, so the rebuild
							// does not need the main thread.
							appExecutors.getDiskIO().execute(DailyAchievementsViewModel.this::buildCards);
						}
					} catch (JsonSyntaxException e) {
						// malformed settings are ignored
					}
				}

			}
		}
	}
	//endregion

	public LiveData<Resource<List<AchievementGroup>>> getCards() {
		return cards;
	}

	public LiveData<List<Integer>> getCheckedIds() {
		return checkedIds;
	}

	public AchievementSettings getSettings() {
		return settings;
	}

	public void refresh() {
		if (refreshing.compareAndSet(false, true)) {
			appExecutors.getNetworkIO().execute(DailyAchievementsViewModel.this::loadDailyData);
		}
	}

	public void setTomorrow(boolean val) {
		tomorrow = val;
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		// Without this, the local broadcast manager would keep delivering to this cleared view
		// model.
		LocalBroadcastManager.getInstance(getApplication().getApplicationContext()).unregisterReceiver(settingsReceiver);
	}

	/**
	 * Toggles the goal in the current list in place, saves it as JSON and reposts it. Nothing
	 * happens while the list is null.
	 */
	public void toggleChecked(int goalId) {
		List<Integer> ids = checkedIds.getValue();
		if (ids != null) {
			if (ids.contains(goalId)) {
				// Removes by index, because remove(goalId) with an int would be read as a
				// position, not as the value.
				int location = ids.indexOf(goalId);
				ids.remove(location);
			} else {
				ids.add(goalId);
			}
			Gson gson = GsonProvider.getInstance().getGson();
			String encoded = gson.toJson(ids);
			prefs2.edit().putString("checkedDailyAchievements", encoded).apply();
			checkedIds.postValue(ids);
		}
	}

	public void setSetting(String setting, boolean value) {
		if (settings != null) {
			// The value is persisted under the given name even when no case below matches. Only
			// the four known names change the settings.
			prefs2.edit().putBoolean(setting, value).apply();
			switch (setting) {
				case "showPve":
					settings.setShowPve(value);
					break;
				case "showPvp":
					settings.setShowPvp(value);
					break;
				case "showWvw":
					settings.setShowWvw(value);
					break;
				case "showSpecial":
					settings.setShowSpecial(value);
					break;
			}
			broadcastSettings();
		}
	}

	/**
	 * Persists the level; the cards are rebuilt once the broadcast reaches the receiver.
	 */
	public void setCharLevel(int level) {
		if (settings != null) {
			prefs2.edit().putInt("charLevel", level).apply();
			settings.setCharacterLevel(level);
			broadcastSettings();
		}
	}

	/**
	 * Defaults are all modes shown, level 80 and no checked goals. The settings are built in a
	 * local variable and assigned to the field before the receiver is registered.
	 */
	public DailyAchievementsViewModel(Application application) {
		super(application);
		prefs2 = application.getSharedPreferences("settingsDaily",
				Context.MODE_PRIVATE);
		AchievementSettings settings = new AchievementSettings();
		settings.setShowPve(prefs2.getBoolean("showPve", true));
		settings.setShowPvp(prefs2.getBoolean("showPvp", true));
		settings.setShowWvw(prefs2.getBoolean("showWvw", true));
		settings.setShowSpecial(prefs2.getBoolean("showSpecial", true));
		settings.setCharacterLevel(prefs2.getInt("charLevel", 80));
		String checkedIdsJson = prefs2.getString("checkedDailyAchievements", "[]");

		Type type = new TypeToken<List<Integer>>() {
		}.getType();
		checkedIds.setValue(GsonProvider.getInstance().getGson().fromJson(checkedIdsJson, type));
		this.settings = settings;
		LocalBroadcastManager.getInstance(application.getApplicationContext()).registerReceiver(settingsReceiver, settingsFilter);
	}
}
