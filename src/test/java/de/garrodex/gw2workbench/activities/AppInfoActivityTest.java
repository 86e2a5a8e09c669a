/*
 * Checks the app-info preference screen under Robolectric. The activity is built and its main
 * looper drained so the preference fragment is attached, then each entry is clicked and its effect
 * is read back from the shadow activity or the latest dialog. The version summary is checked both
 * against a fixed string and against the installed package's version name and code.
 */
package de.garrodex.gw2workbench.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import de.garrodex.gw2workbench.HiddenMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {

    @Test
    public void appInfoShowsVersionAndOpensItsEntries() throws Exception {
        AppInfoActivity activity = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        // setup() leaves fragment work queued on the main looper; idling it lets the preference
        // fragment attach to android.R.id.content before findFragmentById runs.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat info = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("1.14.0 (106)", info.findPreference("version").getSummary().toString());
        android.content.pm.PackageInfo manifest = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // The summary is versionName, a space, then versionCode in parentheses: "1.14.0" and 106
        // give "1.14.0 (106)".
        assertEquals(manifest.versionName + " (" + manifest.versionCode + ")", info.findPreference("version").getSummary().toString());

        // The hidden map opens on the tenth tap of the legal notice, not before.
        for (int i = 0; i < 9; i++) info.findPreference("legal_notice").performClick();
        // getNextStartedActivity removes the intent it returns, so null here means none of the
        // nine taps started anything.
        assertNull(shadow.getNextStartedActivity());
        info.findPreference("legal_notice").performClick();
        assertEquals(HiddenMapActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        info.findPreference("privacy_policy").performClick();
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(de.garrodex.gw2workbench.R.string.privacy_policy_url), policy.getDataString());

        info.findPreference("licenses").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
