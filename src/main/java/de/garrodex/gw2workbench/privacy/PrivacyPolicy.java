/*
 * Records in shared preferences whether the user accepted the privacy policy, and shows a blocking
 * acceptance dialog until they do. isPrivacyAccepted reads the stored flag. showPrivacyDialog
 * checks that flag first, so the dialog appears only while it is false. Pressing the positive
 * button stores true and then calls the listener.
 */
package de.garrodex.gw2workbench.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.garrodex.gw2workbench.R;

public final class PrivacyPolicy {

    /**
     * Single instance, used only so the static methods can reach the private openPreferences
     * helper.
     */
    public static final PrivacyPolicy INSTANCE = new PrivacyPolicy();

    private PrivacyPolicy(){};

    private SharedPreferences openPreferences(Context context) {
        return context.getSharedPreferences("privacy_policy_setings", Context.MODE_PRIVATE);
    }

    public static boolean isPrivacyAccepted(Context context) {
        // An absent key reads as false, so a fresh install counts as not accepted.
        return INSTANCE.openPreferences(context)
                .getBoolean("PRIVACY_ACCEPTED_V1", false);
    }

    public static void showPrivacyDialog(Activity activity, OnPrivacyAcceptedListener listener) {
        // When the policy is already accepted, nothing is shown and the listener is not called.
        if (!isPrivacyAccepted(activity)) {
            // The dialog is not cancelable, so a back press or a touch outside does not close it;
            // the positive button is how the user dismisses it.
            TextView message = new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.pp_dialog_title)
                    .setMessage(HtmlCompat.fromHtml(activity.getString(R.string.pp_dialog_text), HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .setPositiveButton(R.string.pp_dialog_button_text, (dialog, which) -> {
                        // The flag is saved before the listener runs, so the listener already sees
                        // true from isPrivacyAccepted. apply updates the in-memory preferences at
                        // once and writes to disk later.
                        INSTANCE.openPreferences(activity)
                                .edit()
                                .putBoolean("PRIVACY_ACCEPTED_V1", true)
                                .apply();
                        if (listener != null) {
                            listener.onAccepted();
                        }

                    })
                    .setCancelable(false)
                    .show()
                    .findViewById(android.R.id.message);
            // The message view exists only after show(), which is why the lookup follows it.
            // LinkMovementMethod makes the links in the HTML text clickable.
            if (message != null) {
                message.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
