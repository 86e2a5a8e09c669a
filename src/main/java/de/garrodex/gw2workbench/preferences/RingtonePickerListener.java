/*
 * Opens the system ringtone picker for notification sounds, with Default and Silent entries, and
 * preselects the current value of "notification_sound". It starts the picker for a result with
 * code 8762, which PreferencesFragment.onActivityResult handles.
 */
package de.garrodex.gw2workbench.preferences;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;

import androidx.preference.Preference;

final class RingtonePickerListener implements Preference.OnPreferenceClickListener {
	final Preference notificationPreference;
	final PreferencesFragment fragment;

	RingtonePickerListener(Preference notificationPreference, PreferencesFragment fragment) {
		this.notificationPreference = notificationPreference;
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// This action string is the value of RingtoneManager.ACTION_RINGTONE_PICKER.
		Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);

		// Stored values mean the following: null means never set, "" means silent, and anything
		// else is a ringtone URI string.
		String existingValue = notificationPreference.getSharedPreferences().getString("notification_sound", null);
		if (existingValue != null) {
			if (existingValue.length() == 0) {
				// An empty value means silent, so no existing URI is preselected; the cast chooses
				// the Parcelable overload of putExtra for the null.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
			} else {
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingValue));
			}
		} else {
			// Never set, so the picker preselects its default notification sound entry.
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
		}

		// Started through the fragment, so the result is delivered to
		// PreferencesFragment.onActivityResult with the same request code.
		fragment.startActivityForResult(intent, 8762);
		return true;
	}
}
