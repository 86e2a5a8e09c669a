/*
 * When clicked, opens the system page for this app's notification settings. PreferencesFragment
 * installs this listener only on Android O and later.
 */
package de.garrodex.gw2workbench.preferences;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.preference.Preference;

final class NotificationSettingsListener implements Preference.OnPreferenceClickListener {
	final Preference notificationPreference;
	final PreferencesFragment fragment;

	NotificationSettingsListener(Preference notificationPreference, PreferencesFragment fragment) {
		this.notificationPreference = notificationPreference;
		this.fragment = fragment;
	}

		@Override
		public final boolean onPreferenceClick(Preference preference) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			Context context = notificationPreference.getContext();
			// The package name is taken from the preference's context and tells the settings
			// screen which app to show.
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
			fragment.startActivity(intent);
			// Returning true marks the click as handled, so no further click processing follows.
			return true;
		}
}
