/*
 * Shows PreferencesFragment as the whole content view. When the activity stops, it resets the
 * LivePatchManager if the content language differs from the value read when the activity was
 * created. Only the start and end values are compared, so a language that is changed and then
 * changed back before onStop causes no reset.
 */
package de.garrodex.gw2workbench.preferences;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Einstellungsseite.
 */

public final class PreferencesActivity extends BaseToolbarActivity {
  /**
   * Content language read in onCreate and compared against the current value in onStop.
   */
  private String initialSetting;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    setupDefaultToolbar();
    // Display the fragment as main content.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(android.R.id.content, new PreferencesFragment());
    transaction.commit();
    // Read from WikiMapHelper rather than from the fragment, so the asynchronous commit above does
    // not affect the value.
    initialSetting = WikiMapHelper.instance.contentLanguage(getApplicationContext());
  }

  @Override protected void onStop() {
    super.onStop();

    String contentLang = WikiMapHelper.instance.contentLanguage(getApplicationContext());
    // Intrinsics.areEqual handles null, so two null languages count as equal and cause no reset.
    if (!Intrinsics.areEqual(contentLang, initialSetting)) {
      LivePatchManager livePatchManager = LivePatchManager.Companion.getOrCreate(getApplicationContext());
      livePatchManager.reset(getApplicationContext());
    }
  }
}
