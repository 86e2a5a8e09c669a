/*
 * Opens the build template detail screen three ways: for a character's build tab, for a build
 * storage slot, and from a chat code. Each test checks specialization names, skill and trait
 * flyouts, and the chat code. setUp stores the full-access key shared with the tab test and loads
 * the bundled live-patch file before any activity opens. Screens fill in asynchronously, so open()
 * waits until both checked specialization names and the chat code are non-empty.
 */
package de.garrodex.gw2workbench.buildtemplates;

import static de.garrodex.gw2workbench.TestWaits.awaitDisk;
import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static de.garrodex.gw2workbench.buildtemplates.BuildTemplatesTabActivityTest.FULL_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuildTemplateDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        UserDataStore.getInstance().initialize(app);
        UserDataStore.getInstance().setApiKey(FULL_KEY);
        // The chat-code palette data comes from the bundled live-patch file.
        LivePatchManager.getOrCreate(app).updateLivePatchFiles(app, true);
        // Waits for the disk work started by the live-patch update, so the files are in place
        // before the first activity opens.
        awaitDisk();
    }

    private BuildTemplateDetailActivity open(Intent intent) throws Exception {
        BuildTemplateDetailActivity activity = Robolectric.buildActivity(BuildTemplateDetailActivity.class, intent).setup().get();
        // A screen counts as loaded only once the first and third specialization names and the
        // chat code text are all non-empty.
        waitFor(() -> text(activity, R.id.specialization_name1).length() > 0 && text(activity, R.id.specialization_name3).length() > 0
                && text(activity, R.id.edit_chatcode).length() > 0);
        return activity;
    }

    private static String text(BuildTemplateDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String tapAndReadFlyout(BuildTemplateDetailActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs work queued by the click before skill_trait_name is read, so
        // the returned name belongs to this tap.
        shadowOf(Looper.getMainLooper()).idle();
        return text(activity, R.id.skill_trait_name);
    }

    @Test
    public void characterBuildShowsSkillsTraitsChatCodeAndCopiesIt() throws Exception {
        Intent intent = new Intent(app, BuildTemplateDetailActivity.class)
                .putExtra("characterName", "Aurelia Dawnstride").putExtra("tabId", 1)
                .putExtra("buildName", "Radiant Support").putExtra("profession", "Guardian");
        BuildTemplateDetailActivity activity = open(intent);

        assertEquals("Radiant Support", activity.getTitle().toString());
        assertEquals("Lumen", text(activity, R.id.specialization_name1));
        assertEquals("Sunward", text(activity, R.id.specialization_name3));
        // The wait makes sure a listener is attached before the tap; tapping a view without one
        // would leave the flyout unchanged.
        waitFor(() -> activity.findViewById(R.id.skill_image1).hasOnClickListeners());
        assertEquals("Hallowed Mending", tapAndReadFlyout(activity, R.id.skill_image1));
        waitFor(() -> activity.findViewById(R.id.specialization1_trait_icon1).hasOnClickListeners());
        assertEquals("Searing Edge", tapAndReadFlyout(activity, R.id.specialization1_trait_icon1));
        // For a Guardian the upper skill bar stays hidden; the Revenant test expects it visible.
        assertEquals(View.GONE, activity.findViewById(R.id.upper_skill_image1).getVisibility());

        String chatCode = text(activity, R.id.edit_chatcode);
        // The chat code itself is the assertion message, so a failure shows which code was
        // decoded.
        assertEquals(chatCode, "Guardian", BuildChatCode.Companion.getProfessionIdFromChatCode(chatCode));
        activity.findViewById(R.id.copy_chatcode_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(chatCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The same build opened from its chat code shows the same lines and cannot be saved again.
        BuildTemplateDetailActivity fromCode = open(new Intent(app, BuildTemplateDetailActivity.class).putExtra("chatcode", chatCode));
        assertEquals("Lumen", text(fromCode, R.id.specialization_name1));
        assertEquals(chatCode, text(fromCode, R.id.edit_chatcode));
        RoboMenu menu = new RoboMenu(fromCode);
        // Calling onCreateOptionsMenu and then onPrepareOptionsMenu follows the framework's order,
        // so visibility set while preparing is what the check sees.
        fromCode.onCreateOptionsMenu(menu);
        fromCode.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_save).isVisible());
    }

    @Test
    public void revenantStorageBuildShowsLegendsAndSwapsTheSkillBar() throws Exception {
        // A storage index takes the place of the character name and tab id, so this build is read
        // from build storage slot 1.
        Intent intent = new Intent(app, BuildTemplateDetailActivity.class).putExtra("storageIndex", 1)
                .putExtra("buildName", "Ember Rift").putExtra("profession", "Revenant");
        BuildTemplateDetailActivity activity = open(intent);

        assertEquals("Riftwalker", text(activity, R.id.specialization_name1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upper_skill_image1).getVisibility());
        waitFor(() -> activity.findViewById(R.id.skill_image1).hasOnClickListeners());
        assertEquals("Cinder Breath", tapAndReadFlyout(activity, R.id.skill_image1));

        // The second legend's swap icon activates the inactive legend's skills.
        waitFor(() -> activity.findViewById(R.id.upper_skill_image2).hasOnClickListeners());
        activity.findViewById(R.id.upper_skill_image2).performClick();
        // The swap takes effect asynchronously, so the flyout is tapped and read until it names
        // the other legend's skill; the following assert confirms it with one more tap.
        waitFor(() -> "Granite Mending".equals(tapAndReadFlyout(activity, R.id.skill_image1)));
        assertEquals("Granite Mending", tapAndReadFlyout(activity, R.id.skill_image1));

        // The chat code holds Riftwalker (33) in one byte: a saved template finds its background
        // through that entry and opens with the same trait lines.
        String chatCode = text(activity, R.id.edit_chatcode);
        assertEquals(Integer.valueOf(33), BuildChatCode.Companion.getChatCodeEntry(chatCode, 1));
        // Reopening from the chat code alone checks that the first trait line is found from the
        // code, without the storage slot.
        assertEquals("Riftwalker", text(open(new Intent(app, BuildTemplateDetailActivity.class).putExtra("chatcode", chatCode)), R.id.specialization_name1));
    }

    @Test
    public void invalidChatCodeLoadsNothingAndSaysSo() {
        Intent intent = new Intent(app, BuildTemplateDetailActivity.class).putExtra("chatcode", "[&not a code]");
        // Nothing loads for an invalid code, so there is no wait; idling the looper is enough for
        // the toast to be shown.
        BuildTemplateDetailActivity activity = Robolectric.buildActivity(BuildTemplateDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.buildtemplates_invalid_chatcode), ShadowToast.getTextOfLatestToast());
        // When the code cannot be read, the title falls back to the unnamed-template string and
        // the chat code field stays empty.
        assertEquals(activity.getString(R.string.buildtemplates_unnamed_template_name), activity.getTitle().toString());
        assertEquals("", text(activity, R.id.edit_chatcode));
    }
}
