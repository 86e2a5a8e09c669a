/*
 * Tests the build templates tab screen in three cases. With a full-access key, the in-game tab
 * lists character builds and build-storage entries and opens the detail screen with the right
 * extras. A key without the character scope ends in an error state with no rows. The add button
 * reads a chat code from the clipboard and saves it under a name typed into a dialog, and the
 * saved tab later shows it with a filled background. Row texts are read from attached children
 * after a fixed-size layout.
 */
package de.garrodex.gw2workbench.buildtemplates;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.repository.userdata.SavedBuildTemplate;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuildTemplatesTabActivityTest {
    /**
     * Package-private so the detail test can reuse the same full-access key.
     */
    static final String FULL_KEY = "C0FFEE11-2222-4A4A-B0B0-1234567890ABCDEF0123-4567-89AB-CDEF-0123456789AB";
    static final String LIMITED_KEY = "BADA55E5-0000-4C4C-9D9D-AAAABBBBCCCCDDDDEEEE-1111-2222-3333-444455556666";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts from an initialized store; the first two set their own key, and the
        // third sets none.
        UserDataStore.getInstance().initialize(app);
    }

    /**
     * Reads the text of the given view id from every attached row, in child order. Every row must
     * contain that view, since findViewById returns null otherwise.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            result.add(text.getText().toString());
        }
        return result;
    }

    private static RecyclerView layout(RecyclerView list) {
        // An exact 1080 by 4000 pixel size lets the list lay out enough rows for texts() to see
        // them; it is called only after items have arrived.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void inGameTabListsCharacterBuildsAndBuildStorageAndOpensDetail() throws Exception {
        UserDataStore.getInstance().setApiKey(FULL_KEY);
        BuildTemplatesTabActivity activity = Robolectric.buildActivity(BuildTemplatesTabActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout(list);

        List<String> names = texts(list, R.id.buildtab_name);
        List<String> owners = texts(list, R.id.buildtab_character_name);
        assertTrue(names.toString(), names.contains("Radiant Support") && names.contains("Stored Lumen Burst"));
        assertEquals("Character: Aurelia Dawnstride", owners.get(names.indexOf("Radiant Support")));
        assertEquals("Build storage", owners.get(names.indexOf("Stored Lumen Burst")));

        // names.indexOf gives the child index, which is also the row to click, because texts()
        // read the children in the same order.
        list.getChildAt(names.indexOf("Stored Lumen Burst")).findViewById(R.id.buildtab_card_background).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildTemplateDetailActivity.class.getName(), started.getComponent().getClassName());
        // The first stored build has index 0; -1 is only the default for a missing extra, so an
        // absent extra fails the check.
        assertEquals(0, started.getIntExtra("storageIndex", -1));
        assertEquals("Stored Lumen Burst", started.getStringExtra("buildName"));
        assertEquals("Guardian", started.getStringExtra("profession"));
    }

    @Test
    public void keyWithoutCharacterScopeListsNothing() throws Exception {
        UserDataStore.getInstance().setApiKey(LIMITED_KEY);
        BuildTemplatesTabActivity activity = Robolectric.buildActivity(BuildTemplatesTabActivity.class).setup().get();
        // A ViewModelProvider on the activity returns the instance scoped to that activity, so
        // this reads the same state the screen uses if it obtained the model through the same
        // owner.
        BuildTemplatesViewModel model = new ViewModelProvider(activity).get(BuildTemplatesViewModel.class);
        waitFor(() -> model.getTemplates().getValue() != null && model.getTemplates().getValue().getStatus() == ResourceStatus.ERROR);
        assertEquals(ResourceStatus.ERROR, model.getTemplates().getValue().getStatus());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** A Guardian chat code with specializations 101, 102, 103 and the heal skill's palette id. */
    static String guardianChatCode() {
        // 44 bytes encode to 60 Base64 characters: 14 full three-byte groups plus one two-byte
        // group padded with one '='.
        byte[] bytes = new byte[44];
        bytes[0] = 13;
        bytes[1] = 1;
        bytes[2] = 101;
        bytes[4] = 102;
        // Only the even offsets 2, 4 and 6 get specialization ids; bytes 3, 5, 7 and the rest stay
        // zero.
        bytes[6] = 103;
        // 1101 is stored low byte first: 1101 & 0xff is 77, and 1101 >> 8 is 4.
        bytes[8] = (byte) (1101 & 0xff);
        bytes[9] = (byte) (1101 >> 8);
        return "[&" + Base64.getEncoder().encodeToString(bytes) + "]";
    }

    @Test
    public void addButtonSavesClipboardChatCodeAndSavedTabFillsItsBackground() throws Exception {
        BuildTemplatesTabActivity activity = Robolectric.buildActivity(BuildTemplatesTabActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("code", "no chat code"));
        activity.findViewById(R.id.fab_add_item).performClick();
        // The clipboard text is not in chat-code form, so the add button shows the invalid-code
        // toast.
        assertEquals(activity.getString(R.string.buildtemplates_invalid_chatcode), ShadowToast.getTextOfLatestToast());

        clipboard.setPrimaryClip(ClipData.newPlainText("code", guardianChatCode()));
        activity.findViewById(R.id.fab_add_item).performClick();
        // Idling lets the naming dialog show, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_name)).setText("Clipboard Lumen");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_buildtemplates_saved);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        BuildTemplateViewModel3 model = new ViewModelProvider(activity).get(BuildTemplateViewModel3.class);
        waitFor(() -> {
            List<SavedBuildTemplate> saved = model.getTemplates().getValue();
            // The wait is on the last template having a non-empty background URL, not just on it
            // existing, because the URL is expected to be filled in after the save.
            return saved != null && !saved.isEmpty() && saved.get(saved.size() - 1).getBackgroundUrl().length() > 0;
        });
        List<SavedBuildTemplate> saved = model.getTemplates().getValue();
        SavedBuildTemplate last = saved.get(saved.size() - 1);
        assertEquals("Clipboard Lumen", last.getBuildName());
        // The builder is deterministic, so calling it again gives the exact string that was on the
        // clipboard.
        assertEquals(guardianChatCode(), last.getChatCode());
        // Sunward (103) is the elite specialization, so its background is preferred.
        assertTrue(last.getBackgroundUrl(), last.getBackgroundUrl().endsWith("specialization_background_103.png"));
        layout(list);
        List<String> professions = texts(list, R.id.buildtab_profession);
        // The last row is expected to be the newly saved template, matching the last entry of the
        // model's list.
        assertEquals("Guardian", professions.get(professions.size() - 1));
        assertFalse(texts(list, R.id.buildtab_name).isEmpty());
    }
}
