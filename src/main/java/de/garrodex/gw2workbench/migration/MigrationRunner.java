/*
 * Decides which one-time data migrations to run when the app version stored in the default
 * preferences is older than this build, then runs them in the order they were collected. The
 * constructor reads the stored version and records whether the what's-new screen should show.
 * collectMigrations must be called before runPending, because it fills the pending list and
 * advances the stored version. Each task's appliesTo receives the version from before the update.
 */
package de.garrodex.gw2workbench.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.migration.task.AchievementFavoritesMigrationTask;
import de.garrodex.gw2workbench.migration.task.CacheCleanupTask;
import de.garrodex.gw2workbench.migration.task.EventAlarmMigrationTask;
import de.garrodex.gw2workbench.migration.task.FavoriteAchievementsResetTask;
import de.garrodex.gw2workbench.migration.task.HttpCacheMigrationTask;
import de.garrodex.gw2workbench.migration.task.IngredientListMigrationTask;
import de.garrodex.gw2workbench.migration.task.LastAppInfoUpdateTask;
import de.garrodex.gw2workbench.migration.task.MigrationTask;
import de.garrodex.gw2workbench.migration.task.ResetStoredFavoritesTask;
import de.garrodex.gw2workbench.migration.task.TradingPostFavoritesTask;

import java.util.ArrayList;
import java.util.List;

public class MigrationRunner {
	private SharedPreferences prefs;

	private Context context;
	private final List<MigrationTask> pendingMigrations = new ArrayList<>();
	private int lastVersion;
	private int currentVersion;

	public MigrationRunner(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 means no version was ever stored, as on a fresh install.
		lastVersion = prefs.getInt("lastAppVersion", 0);
		currentVersion = 106;

		// True after an upgrade from below 106, or on a fresh install since 0 is below 106, unless
		// show_whats_new was turned off. For example, lastVersion 105 with the setting absent
		// gives true.
		boolean showWhatsNew = lastVersion < 106 && prefs.getBoolean("show_whats_new", true);
		prefs.edit().putBoolean("shouldShowWhatsNew", showWhatsNew).apply();

		UserDataStore.getInstance().initialize(context);
	}

	/**
	 * Each task is built up front, but it is kept only if its own version check accepts this
	 * transition.
	 */
	private void addIfApplicable(MigrationTask migration) {
		if (migration.appliesTo(lastVersion, currentVersion)) {
			pendingMigrations.add(migration);
		}
	}

	public boolean collectMigrations() {
		// These tasks are considered only on a real upgrade, because a fresh install (lastVersion
		// 0) has no old data to move. The order of the adds is the order in which they run.
		if (lastVersion != 0 && lastVersion < currentVersion) {
			addIfApplicable(new LastAppInfoUpdateTask(context));
			addIfApplicable(new FavoriteAchievementsResetTask(context));
			addIfApplicable(new ResetStoredFavoritesTask(context));
			addIfApplicable(new HttpCacheMigrationTask(context));
			addIfApplicable(new CacheCleanupTask(context));
			addIfApplicable(new AchievementFavoritesMigrationTask(context));
			addIfApplicable(new TradingPostFavoritesTask(context));
		}
		
		// These are added outside the upgrade check, so only their own appliesTo decides. The
		// ingredient list task can therefore also run on later starts while its old key remains.
		addIfApplicable(new IngredientListMigrationTask(context));
		addIfApplicable(new EventAlarmMigrationTask(context));
		
		// The new version is stored before any task runs. A start after an interrupted run
		// therefore no longer collects the upgrade-only tasks.
		if (lastVersion < currentVersion) {
			prefs.edit().putInt("lastAppVersion", 106).apply();
			lastVersion = currentVersion;
		}

		// True tells the caller that runPending has work to do.
		return pendingMigrations.size() > 0;
	}

	public void runPending() {
		for (int i = 0; i < pendingMigrations.size(); i++) {
			pendingMigrations.get(i).run();
		}
	}
}
