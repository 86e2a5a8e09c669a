/*
 * For upgrades from below version 52, clears the user data store's event alarms and account. The
 * store is used as already initialized, which MigrationRunner's constructor does.
 */
package de.garrodex.gw2workbench.migration.task;

import android.content.Context;

import de.garrodex.gw2workbench.data.UserDataStore;

import java.util.ArrayList;

public class ResetStoredFavoritesTask extends MigrationTask {

	public ResetStoredFavoritesTask(Context context) {
		super(context);
	}

	@Override
	public boolean appliesTo(int oldVersion, int newVersion) {
		return oldVersion < 52;
	}

	@Override
	public void run() {
		UserDataStore.getInstance().setEventAlarms(new ArrayList<>());
		UserDataStore.getInstance().setAccount(null);
	}
}
