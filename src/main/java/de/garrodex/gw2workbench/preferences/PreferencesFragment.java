/*
 * Builds the settings screen from R.xml.pref_general and sets up its entries: three list
 * preferences show their selected entry as summary, changelog opens a dialog, and clear_map_cache
 * asks for confirmation before ClearTileCacheListener deletes the tiles. The notification sound
 * entry is set up according to platform version. Below Android O, RingtonePickerListener starts a
 * picker with request code 8762, and onActivityResult stores the choice under
 * "notification_sound". On O and later, NotificationSettingsListener opens the system settings
 * instead. The stored value has three meanings, which getSoundTitle maps to a title: absent means
 * the default sound, an empty string means silent, and anything else is a ringtone URI.
 */
package de.garrodex.gw2workbench.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.garrodex.gw2workbench.ChangelogDialog;
import de.garrodex.gw2workbench.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

/**
 * Einstellungsseite.
 */
public final class PreferencesFragment extends PreferenceFragmentCompat {

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(R.xml.pref_general, rootKey);

    ListPreference contentLanguagePreference = (ListPreference) findPreference("content_language");
    // Every lookup is null-checked, so a key missing from the XML is skipped instead of causing a
    // crash.
    if (contentLanguagePreference != null) {
      // SimpleSummaryProvider makes the summary show the currently selected entry, and it updates
      // when the value changes.
      contentLanguagePreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
    }

    ListPreference wikiLinkLanguagePreference = (ListPreference) findPreference("wiki_link_language");
    if (wikiLinkLanguagePreference != null) {
      wikiLinkLanguagePreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
    }

    ListPreference timeFormatPreference = (ListPreference) findPreference("time_format");
    if (timeFormatPreference != null) {
      timeFormatPreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
    }


    Preference changelogPref = findPreference("changelog");
    if (changelogPref != null) {
      changelogPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override public boolean onPreferenceClick(Preference preference) {
          // requireContext is called at click time, when the fragment is attached, rather than
          // being captured earlier.
          Context context = requireContext();
          new ChangelogDialog(context).show();
          return true;
        }
      });
    }

    Preference clearTileCachePreference = findPreference("clear_map_cache");
    if (clearTileCachePreference != null) {
      clearTileCachePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override public boolean onPreferenceClick(Preference preference) {
          // Only the positive button clears the cache; the negative button has a null listener and
          // only closes the dialog.
          new MaterialAlertDialogBuilder(requireActivity())
              .setTitle(R.string.pref_clear_map_cache)
              .setMessage(R.string.pref_cleat_map_cache_dialog_text)
              .setPositiveButton(R.string.yes, ClearTileCacheListener.INSTANCE)
              .setNegativeButton(R.string.cancel, null).show();
          return true;
        }
      });
    }

    Preference notificationPreference = findPreference("notification_sound");
    if (notificationPreference != null) {
      // Below O the sound is chosen and stored inside the app; from O on, the choice is left to
      // the system's per-app notification settings page.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        notificationPreference.setOnPreferenceClickListener(new RingtonePickerListener(notificationPreference,this));

        // The summary starts from the stored value, and null (never chosen) is shown as the
        // default sound's title.
        String soundUri = notificationPreference.getSharedPreferences().getString("notification_sound", null);
        notificationPreference.setSummary(getSoundTitle(soundUri));
      } else {
        notificationPreference.setOnPreferenceClickListener(new NotificationSettingsListener(notificationPreference, this) );
      }
    }
  }


  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 8762 is the request code that RingtonePickerListener uses. resultCode is not checked: when
    // data, its extras or the picked URI is null, as the picker returns for Silent, the empty
    // string is stored, which reads back as silent.
    if (requestCode == 8762) {
      Uri pickedRingtoneUri = null;
      Bundle extras = data != null ? data.getExtras() : null;
      if (extras != null) {
        pickedRingtoneUri = (Uri) extras.getParcelable(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
      }

      // apply writes asynchronously, so the summary below is built from the local value instead of
      // reading it back.
      SharedPreferences.Editor edit = getSharedPrefs().edit();
      (pickedRingtoneUri != null ?
          edit.putString("notification_sound", pickedRingtoneUri.toString()) :
          edit.putString("notification_sound", "")
      ).apply();

      Preference notificationSound = findPreference("notification_sound");
      if (notificationSound != null) {
        // Uses the same string that was just stored, so the summary matches what getSoundTitle
        // would show after reading the preference.
        notificationSound.setSummary(getSoundTitle(pickedRingtoneUri != null ? pickedRingtoneUri.toString() : ""));
      }
    }
  }


  /**
   * Maps a stored value to a display title. For example, null gives the default notification
   * sound's title, "" gives R.string.pref_ringtone_silent, and any other value is parsed as a URI
   * and looked up.
   */
  private String getSoundTitle(String streamUri) {
    String result;
    if (streamUri == null) {
      Uri defaultRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      result = getRingtoneTitle(defaultRingTone);
    } else if (streamUri.equals("")) {
      result = getString(R.string.pref_ringtone_silent);
    } else {
      result = getRingtoneTitle(Uri.parse(streamUri));
    }
    return result;
  }

  /**
   * Falls back to the unknown label when RingtoneManager returns no Ringtone, or when building it
   * or reading its title throws SecurityException.
   */
  private String getRingtoneTitle(Uri ringtoneUri) {
    String result;
    try {
      Ringtone ringtone = RingtoneManager.getRingtone(getContext(), ringtoneUri);
      result = ringtone != null ? ringtone.getTitle(getContext()) : getString(R.string.pref_ringtone_unknown);
    } catch (SecurityException e) {
      result = getString(R.string.pref_ringtone_unknown);
    }
    return result;
  }

  /**
   * The first call runs SharedPreferencesProvider; later calls return the same cached instance.
   */
  private final SharedPreferences getSharedPrefs() {
    return (SharedPreferences) this.sharedPreferences.getValue();
  }

  /**
   * Kotlin Lazy created in the instance initializer and read only through getSharedPrefs.
   */
  private final Lazy sharedPreferences;

  public void clearViewCache() {
    if (viewCache != null) {
      viewCache.clear();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  private HashMap viewCache;

  {
    // Wrapping the lookup in a provider moves the getPreferenceManager call from construction to
    // the first read.
    PreferencesFragment.SharedPreferencesProvider provider = new PreferencesFragment.SharedPreferencesProvider();
    this.sharedPreferences = LazyKt.lazy(provider);
  }

  /**
   * Inner class, so invoke reaches the enclosing fragment through PreferencesFragment.this;
   * super(0) declares zero arity to the Kotlin Lambda base.
   */
  final class SharedPreferencesProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    SharedPreferencesProvider() {
      super(0);
    }

    public final SharedPreferences invoke() {
      PreferenceManager preferenceManager = PreferencesFragment.this.getPreferenceManager();
      return preferenceManager.getSharedPreferences();
    }
  }
}
