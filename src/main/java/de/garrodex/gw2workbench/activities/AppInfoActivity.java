/*
 * Shows an app information screen built from a preferences XML resource, which the activity places
 * as its whole content area. The fragment fills in the version summary and attaches click
 * handlers. Repeated taps on the legal notice open HiddenMapActivity, the licenses entry shows a
 * bundled HTML page in a dialog, and the privacy policy entry opens a URL from string resources in
 * another app.
 */
package de.garrodex.gw2workbench.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.garrodex.gw2workbench.HiddenMapActivity;
import de.garrodex.gw2workbench.R;

import java.util.HashMap;

public final class AppInfoActivity extends BaseToolbarActivity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setupDefaultToolbar();
      FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
      // Replacing android.R.id.content puts the fragment in the window's content area, so the
      // activity sets no layout of its own.
      trans.replace(android.R.id.content, new AppInfoActivity.AppInfoFragment());
      trans.commit();
   }

   public static final class AppInfoFragment extends PreferenceFragmentCompat {
      /**
       * Counts legal-notice taps for this fragment instance; it is only ever increased, never
       * reset.
       */
      private int clickCount;
      private HashMap viewCache;

      /**
       * Static accessors that read and write the counter of the fragment passed in.
       */
      public static final int getClickCount(AppInfoActivity.AppInfoFragment fragment) {
         return fragment.clickCount;
      }

      public static final void setClickCount(AppInfoActivity.AppInfoFragment fragment, int count) {
         fragment.clickCount = count;
      }

      /**
       * Empties the view cache when one exists; onDestroyView calls it so the cache is cleared
       * along with the view hierarchy.
       */
      public void clearFindViewByIdCache() {
         if (this.viewCache != null) {
            this.viewCache.clear();
         }

      }

      @Override
      public void onDestroyView() {
         super.onDestroyView();
         this.clearFindViewByIdCache();
      }

      @Override
      public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
         this.setPreferencesFromResource(R.xml.pref_app_info, rootKey);
         Preference versionPreference = this.findPreference("version");
         if (versionPreference != null) {
            // Formats app_version_text with a version name and number and uses the result as the
            // summary; a missing preference is skipped.
            String versionText = this.getString(R.string.app_version_text, "1.14.0", 106);
            versionPreference.setSummary(versionText);
         }

         Preference legalNoticePreference = this.findPreference("legal_notice");
         if (legalNoticePreference != null) {
            legalNoticePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               @Override
               public final boolean onPreferenceClick(Preference it) {
                  // Tapping the legal notice ten times opens the hidden map
                  ++AppInfoActivity.AppInfoFragment.this.clickCount;
                  // The check comes after the increment, so the tenth tap is the first to open the
                  // map, and every later tap opens it again.
                  if (AppInfoActivity.AppInfoFragment.this.clickCount > 9) {
                     Intent intent = new Intent(AppInfoActivity.AppInfoFragment.this.requireContext(), HiddenMapActivity.class);
                     AppInfoActivity.AppInfoFragment.this.startActivity(intent);
                  }

                  // Returning true marks the click as handled.
                  return true;
               }
            });
         }

         Preference licensesPreference = this.findPreference("licenses");
         if (licensesPreference != null) {
            licensesPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               @Override
               public final boolean onPreferenceClick(Preference it) {
                  // A new WebView is created on each tap, loads the licenses page from app assets
                  // and is shown in a Material dialog whose OK button has no listener, so it only
                  // closes the dialog.
                  WebView webView = new WebView(AppInfoActivity.AppInfoFragment.this.getActivity());
                  webView.loadUrl("file:///android_asset/open_source_licenses.html");
                  webView.setVerticalScrollBarEnabled(false);
                  Resources resources = webView.getResources();
                  Configuration configuration = resources.getConfiguration();
                  // Masking uiMode keeps only the night-mode bits for the comparison below.
                  int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                  // The force-dark calls need API level 29, so older devices or light mode keep
                  // the page's own colours; 2 is WebSettings.FORCE_DARK_ON.
                  if (Build.VERSION.SDK_INT >= 29) {
                     if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                        webView.setForceDarkAllowed(true);
                        WebSettings settings = webView.getSettings();
                        settings.setForceDark(2);
                     }
                  }

                  (new MaterialAlertDialogBuilder(AppInfoActivity.AppInfoFragment.this.requireContext())).setTitle(R.string.license_title).setView(webView).setPositiveButton(R.string.ok, null).show();
                  return true;
               }
            });
         }

         Preference privacyPolicyPreference = this.findPreference("privacy_policy");
         if (privacyPolicyPreference != null) {
            privacyPolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               @Override
               public final boolean onPreferenceClick(Preference preference) {
                  String policyUrl = AppInfoActivity.AppInfoFragment.this.getString(R.string.privacy_policy_url);
                  Uri policyUri = Uri.parse(policyUrl);
                  // The action string equals Intent.ACTION_VIEW, so the system picks an app to
                  // open the policy URL.
                  Intent intent = new Intent("android.intent.action.VIEW", policyUri);
                  AppInfoActivity.AppInfoFragment.this.startActivity(intent);
                  return true;
               }
            });
         }

      }
   }
}
