/*
 * Robolectric test of the settings screen. It finds the preference fragment placed in the
 * activity's content view and checks that the language and time format entries show System as
 * their summary. It also checks that the changelog entry opens a ChangelogDialog that its OK
 * button dismisses.
 */
package de.garrodex.gw2workbench.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import de.garrodex.gw2workbench.ChangelogDialog;
import de.garrodex.gw2workbench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Test
    public void preferencesShowChoicesAndOpenChangelog() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Idling the main looper lets the fragment transaction finish, so the fragment can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // With no choice stored yet, both entries show System.
        assertEquals("System", prefs.findPreference("content_language").getSummary().toString());
        assertEquals("System", prefs.findPreference("time_format").getSummary().toString());

        prefs.findPreference("changelog").performClick();
        Dialog changelog = ShadowDialog.getLatestDialog();
        assertTrue(changelog instanceof ChangelogDialog);
        changelog.findViewById(R.id.button_ok).performClick();
        assertFalse(changelog.isShowing());
    }
}
