/*
 * Tests FractalsActivity: the tier tabs and the daily list, the account tab's fractal level,
 * relics and owned infusions, and the toasts for a malformed key and for a key without the needed
 * permission. Every test goes through start, which stores the tab to open, loads live patch data
 * and sets the API key on UserDataStore. Only after that does start build the activity, so all
 * three are in place before the activity is created.
 */
package de.garrodex.gw2workbench.fractals;

import static de.garrodex.gw2workbench.TestWaits.awaitDisk;
import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.instances.Tip;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FractalsActivityTest {
    /**
     * Key strings sent to the local server: FULL_KEY gets the account data, while LIMITED_KEY gets
     * the missing-permission toast in the last test.
     */
    private static final String FULL_KEY = "C0FFEE11-2222-4A4A-B0B0-1234567890ABCDEF0123-4567-89AB-CDEF-0123456789AB";
    private static final String LIMITED_KEY = "BADA55E5-0000-4C4C-9D9D-AAAABBBBCCCCDDDDEEEE-1111-2222-3333-444455556666";

    private static FractalsActivity start(int tab, String key) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, unlike apply, so the tab value is stored before the
        // activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("lastFractalsTab", tab).commit();
        LivePatchManager.getOrCreate(app).updateLivePatchFiles(app, true);
        awaitDisk();
        UserDataStore.getInstance().initialize(app);
        UserDataStore.getInstance().setApiKey(key);
        return Robolectric.buildActivity(FractalsActivity.class).setup().get();
    }

    /** Text of the given view in the list's first row, bound as the list would bind it. */
    private static String boundText(RecyclerView list, int id) {
        // A fresh holder is created and bound directly, so the row's text can be read without a
        // layout pass.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, 0);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void tiersTabShowsFourTierTabsAndDailyTabListsTodaysFractals() throws Exception {
        FractalsActivity activity = start(0, FULL_KEY);
        TabLayout tabs = activity.findViewById(R.id.pager_header);
        // Tab index 0 opens the tiers view, which has four tier tabs.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Tier 1", tabs.getTabAt(0).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.fractals_nav_daily);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to the daily view hides the tier tabs.
        assertEquals(View.GONE, tabs.getVisibility());
        View list = activity.getSupportFragmentManager().findFragmentByTag("fractalList").getView();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0);
        // Tips are plain sentences; the item's name has a view of its own.
        for (int id = 1; id <= 5; id++)
            for (Tip tip : LivePatchManager.getOrCreate(activity).getFractalData().findById(id).getTips())
                assertFalse(tip.getText(), tip.getText().contains("{item}"));
    }

    @Test
    public void accountTabShowsFractalLevelAndRelicsOfTheAccount() throws Exception {
        // Tab index 2 opens the account view.
        FractalsActivity activity = start(2, FULL_KEY);
        View account = activity.getSupportFragmentManager().findFragmentByTag("fractalAccountInfo").getView();
        TextView level = account.findViewById(R.id.account_fractal_level);
        waitFor(() -> level.getText().length() > 0);
        assertEquals("Fractal level: 74", level.getText().toString());
        assertTrue(((TextView) account.findViewById(R.id.account_fractal_relics)).getText().toString().startsWith("Fractal relics: "));
        // Infusions: Aurelia's gear gives 24 on both weapon sets; +5 owned 3 times (bank, bag), +9 once (materials).
        RecyclerView.Adapter owned = ((RecyclerView) account.findViewById(R.id.fractal_item_recyclerview)).getAdapter();
        // The two item rows are the +5 and +9 infusions, and the first is bound below for its
        // count.
        waitFor(() -> owned.getItemCount() == 2);
        assertEquals("24 / 24", boundText((RecyclerView) account.findViewById(R.id.fractal_characters_ar_recyclerview), R.id.ar_value_field));
        assertEquals("3", boundText((RecyclerView) account.findViewById(R.id.fractal_item_recyclerview), R.id.item_count));
    }

    @Test
    public void accountTabReportsAnInvalidKeyAndAKeyWithoutTheNeededPermission() throws Exception {
        // Both calls to start build a new activity, and each wait looks only at the latest toast;
        // the two messages differ, so the second wait cannot be met by the first toast.
        start(2, "not-a-key");
        waitFor(() -> "The API key is not valid".equals(ShadowToast.getTextOfLatestToast()));
        start(2, LIMITED_KEY);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The API key lacks the permission"));
    }
}
