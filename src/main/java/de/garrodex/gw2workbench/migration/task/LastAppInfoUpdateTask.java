/*
 * For upgrades from below version 39, writes a fixed value to lastAppInfoUpdate in the default
 * preferences. The write is committed synchronously, so it is stored before run returns.
 */
package de.garrodex.gw2workbench.migration.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * updates the last application info request time
 */
public class LastAppInfoUpdateTask extends MigrationTask {

	public LastAppInfoUpdateTask(Context context) {
		super(context);
	}

	@Override
	public boolean appliesTo(int oldVersion, int newVersion) {
		return oldVersion < 39;
	}

	@Override
	@SuppressLint("ApplySharedPref")
	public void run() {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
						 .putLong("lastAppInfoUpdate", 1501921710430L)
						 .commit();
	}
}
