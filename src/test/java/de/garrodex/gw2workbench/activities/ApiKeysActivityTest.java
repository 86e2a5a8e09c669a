/*
 * Adds API keys through the manual entry dialog of the API key screen and checks how each is
 * handled. A key the stub server accepts appears with its name and coloured permissions, becomes
 * the active key and is stored once, and adding it again is refused. A malformed key and a key the
 * server rejects each produce a snackbar, and nothing is stored. Every test starts with no active
 * key and an empty key store; the helpers open the entry dialog, read the first list row, and
 * search the window for snackbar text.
 */
package de.garrodex.gw2workbench.activities;

import static de.garrodex.gw2workbench.TestWaits.onDisk;
import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.repository.userdata.ApiKey;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiKeysActivityTest {
    /**
     * Key entered in the accepted-key test; the stub server is expected to name it "Progress
     * only".
     */
    private static final String PROGRESS_KEY = "BADA55E5-0000-4C4C-9D9D-AAAABBBBCCCCDDDDEEEE-1111-2222-3333-444455556666";
    private final Application app = RuntimeEnvironment.getApplication();
    private final UserDataStore store = UserDataStore.getInstance();

    /**
     * The stored keys are removed on the disk executor, and onDisk blocks until that work has run,
     * so no key from an earlier test survives.
     */
    @Before
    public void noStoredKeys() throws Exception {
        store.initialize(app);
        store.setApiKey("");
        onDisk(() -> {
            for (ApiKey key : store.getApiKeys()) store.removeApiKey(key);
            return null;
        });
    }

    /**
     * Two steps are needed: the add button opens a bottom sheet fragment tagged
     * addApiKeyMenuFragment, and its manual item opens the key dialog; idling after each step lets
     * the fragment and the dialog appear.
     */
    private static AlertDialog openManualEntry(ApiKeysActivity activity) {
        activity.fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView sheet = (NavigationView) activity.getSupportFragmentManager()
                .findFragmentByTag("addApiKeyMenuFragment").getView();
        sheet.getMenu().performIdentifierAction(R.id.action_manual, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void enterKey(ApiKeysActivity activity, String key) {
        AlertDialog dialog = openManualEntry(activity);
        ((EditText) dialog.findViewById(R.id.api_key_edit_text)).setText(key);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * RecyclerView creates row views only during layout, so the list is laid out at phone size
     * first; returns null while no row exists, which rowText turns into an empty string so waitFor
     * keeps polling.
     */
    private static View firstRow(ApiKeysActivity activity) {
        RecyclerView list = activity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    private static String rowText(ApiKeysActivity activity, int id) {
        View row = firstRow(activity);
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Recursively searches every view below the given one for the snackbar text view showing
     * exactly this text.
     */
    private static boolean snackbarShows(View view, String text) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text
                && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (snackbarShows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Returns the colour of the ForegroundColorSpan that covers the first character of the first
     * occurrence of the word.
     */
    private int colorOf(Spanned text, String word) {
        int at = text.toString().indexOf(word);
        return text.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void validKeyIsCheckedAgainstServerStoredAndSelected() throws Exception {
        ApiKeysActivity activity = Robolectric.buildActivity(ApiKeysActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.noDataText.getVisibility());
        enterKey(activity, PROGRESS_KEY);

        waitFor(() -> rowText(activity, R.id.api_key_name).equals("Progress only"));
        assertEquals(PROGRESS_KEY, rowText(activity, R.id.api_key));
        Spanned permissions = (Spanned) ((TextView) firstRow(activity).findViewById(R.id.permission)).getText();
        // Granted permissions are coloured green and missing ones red; this key is expected to
        // grant Account but not Wallet.
        assertEquals(ContextCompat.getColor(app, R.color.color_green), colorOf(permissions, "Account"));
        assertEquals(ContextCompat.getColor(app, R.color.color_red), colorOf(permissions, "Wallet"));
        assertEquals(View.GONE, activity.noDataText.getVisibility());

        // The only key becomes the active one, and the changed key is reported to the caller.
        waitFor(() -> PROGRESS_KEY.equals(store.getApiKey()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Stored keys are read on the disk executor, so the insert queued there earlier has
        // already run.
        List<ApiKey> stored = onDisk(store::getApiKeys);
        assertEquals(1, stored.size());
        assertEquals("Progress only", stored.get(0).getKeyName());

        // Entering the same key a second time must leave the list at one entry.
        enterKey(activity, PROGRESS_KEY);
        waitFor(() -> snackbarShows(activity.getWindow().getDecorView(), "This API key is already in the list"));
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void malformedAndUnknownKeysAreRefused() throws Exception {
        ApiKeysActivity activity = Robolectric.buildActivity(ApiKeysActivity.class).setup().get();
        enterKey(activity, "not-a-key");
        waitFor(() -> snackbarShows(activity.getWindow().getDecorView(), "This is not a valid API key"));
        // The rejected text is offered again for correction.
        AlertDialog again = openManualEntry(activity);
        // After the refusal the dialog opens again prefilled with the rejected text; the negative
        // button closes it without another attempt.
        assertEquals("not-a-key", ((EditText) again.findViewById(R.id.api_key_edit_text)).getText().toString());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // A key that looks well formed, unlike not-a-key, and is refused with a different message.
        enterKey(activity, "DEADBEEF-0000-4D4D-8E8E-00000000000000000000-0000-0000-0000-000000000000");
        waitFor(() -> snackbarShows(activity.getWindow().getDecorView(), "The API key is not valid"));
        waitFor(() -> activity.recyclerView.getAdapter().getItemCount() == 0);
        assertTrue(onDisk(store::getApiKeys).isEmpty());
        // The active key stays the empty string set in noStoredKeys.
        assertEquals("", store.getApiKey());
    }
}
