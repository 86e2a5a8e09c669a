/*
 * Starts MainActivity under Robolectric against the stub server and checks its start-up: the
 * privacy dialog has to be accepted first, and the drawer header and info banner are then filled
 * from server data. The migration service is started, a migration dialog shows while that service
 * runs and closes on the finished broadcast, and each drawer and toolbar entry starts its screen
 * with the expected request code. startAndAcceptPrivacy is the shared first step of every test,
 * and text reads a string from either the drawer header or the activity's own layout.
 */
package de.garrodex.gw2workbench;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;

import de.garrodex.gw2workbench.achievements.AchievementsActivity;
import de.garrodex.gw2workbench.activities.ApiKeysActivity;
import de.garrodex.gw2workbench.activities.AppInfoActivity;
import de.garrodex.gw2workbench.activities.MyItemsActivity;
import de.garrodex.gw2workbench.buildtemplates.BuildTemplatesTabActivity;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.events.EventTimerActivity;
import de.garrodex.gw2workbench.exchangerates.ExchangeActivity;
import de.garrodex.gw2workbench.fractals.FractalsActivity;
import de.garrodex.gw2workbench.gw2maps.MapActivity;
import de.garrodex.gw2workbench.homescreen.EditHomeActivity;
import de.garrodex.gw2workbench.itemrecipes.ItemRecipeListActivity;
import de.garrodex.gw2workbench.migration.MigrationDialog;
import de.garrodex.gw2workbench.preferences.PreferencesActivity;
import de.garrodex.gw2workbench.privacy.PrivacyPolicy;
import de.garrodex.gw2workbench.service.MigrationService;
import de.garrodex.gw2workbench.tradingpost.TpActivity;
import de.garrodex.gw2workbench.wallet.WalletActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Stored as the active API key before start, so the activity asks the server for the account.
     */
    private static final String KEY = "C0FFEE11-2222-4A4A-B0B0-1234567890ABCDEF0123-4567-89AB-CDEF-0123456789AB";

    /**
     * Builds and fully starts the activity and expects the privacy dialog as the latest dialog,
     * with privacy not yet accepted. It then presses the positive button and idles the main looper
     * so the click's follow-up work has run before the caller continues.
     */
    private static MainActivity startAndAcceptPrivacy() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(PrivacyPolicy.isPrivacyAccepted(activity));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The info message is a view of the activity layout; every other id is looked up in the
     * drawer's first header view.
     */
    private static String text(MainActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        View view = id == R.id.app_info_message ? activity.findViewById(id) : nav.getHeaderView(0).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void startShowsAccountNameAndInfoBannerFromServerAndStartsMigration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserDataStore.getInstance().initialize(app);
        UserDataStore.getInstance().setApiKey(KEY);
        MainActivity activity = startAndAcceptPrivacy();

        assertTrue(PrivacyPolicy.isPrivacyAccepted(activity));
        // waitFor is needed because the account name arrives from the server asynchronously; it
        // idles the main looper until the header shows the name or 60 s have passed.
        waitFor(() -> text(activity, R.id.nav_header_text_user_name).equals("Logged in as Brightwing.4821"));
        waitFor(() -> text(activity, R.id.app_info_message).equals("You are connected to the local test server."));
        assertEquals(View.GONE, activity.findViewById(R.id.nav_header_text_new_version).getVisibility());
        // Migration counts as started if any intent the application passed to startService names
        // MigrationService as its component.
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> MigrationService.class.getName().equals(i.getComponent().getClassName())));

        // Without a key no account is asked for and the header says so.
        UserDataStore.getInstance().setApiKey("");
        // The second activity is not taken through the privacy dialog again, because acceptance
        // was stored by the first start.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(second, R.id.nav_header_text_user_name).equals("No API key selected"));
    }

    @Test
    public void migrationDialogShowsWhileServiceRunsAndClosesOnFinishedBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MigrationService.class);
        // Robolectric's ActivityManager shadow is made to list MigrationService as running, so the
        // activity sees the service as already running when it starts.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        startAndAcceptPrivacy();

        // Once the privacy dialog is accepted, the migration dialog must be the latest dialog and
        // still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MigrationDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The finished action is sent through LocalBroadcastManager; idling the main looper
        // delivers it before the dialog is checked.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("de.garrodex.gw2workbench.MIGRATION_FINISHED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerAndMenuItemsStartTheirScreens() {
        MainActivity activity = startAndAcceptPrivacy();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        ShadowActivity shadow = shadowOf(activity);
        // Each row holds the drawer item id, the activity class it must start, and the expected
        // request code; -1 is what Robolectric records for a plain startActivity, and any other
        // code means the screen was started for a result.
        Object[][] targets = {
                {R.id.nav_build_editor, BuildTemplatesTabActivity.class, -1},
                {R.id.nav_event_timers, EventTimerActivity.class, 34555},
                {R.id.nav_achievements, AchievementsActivity.class, 34555},
                {R.id.nav_tp, TpActivity.class, 34555},
                {R.id.nav_item_progress, ItemRecipeListActivity.class, 34555},
                {R.id.nav_map, MapActivity.class, -1},
                {R.id.nav_api_key, ApiKeysActivity.class, 34555},
                {R.id.nav_legal_notice, AppInfoActivity.class, -1},
                {R.id.nav_my_items, MyItemsActivity.class, -1},
                {R.id.nav_wallet, WalletActivity.class, 34555},
                {R.id.nav_preferences, PreferencesActivity.class, -1},
                {R.id.nav_exchange, ExchangeActivity.class, -1},
                {R.id.nav_fractals, FractalsActivity.class, -1},
        };
        for (Object[] target : targets) {
            // performIdentifierAction returns true only if the menu handled the item;
            // getNextStartedActivityForResult then takes the started intents one at a time in
            // order, so each row consumes exactly the intent its click produced.
            assertTrue(nav.getMenu().performIdentifierAction((Integer) target[0], 0));
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(((Class<?>) target[1]).getName(), started.intent.getComponent().getClassName());
            assertEquals(target[2], started.requestCode);
        }

        // The edit-home toolbar action is also started for a result, but with a request code
        // different from the drawer entries.
        assertTrue(shadow.clickMenuItem(R.id.action_edit_home));
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(EditHomeActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(34554, edit.requestCode);
    }
}
