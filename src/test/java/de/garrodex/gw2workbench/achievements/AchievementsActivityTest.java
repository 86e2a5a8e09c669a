/*
 * Drives the achievements screen through its bottom-navigation tabs against the stub server. The
 * daily tab builds one card per game mode that has dailies and stores ticked dailies. The
 * favourites tab lists a stored favourite and reports RESULT_OK after pinning. The all tab lists
 * groups and categories, opens a category's list, switches to a grid and shows each group once
 * after recreation. setUp gives every test an API key and empty daily settings, open starts the
 * activity on a tab, and texts collects text from a view tree by id.
 */
package de.garrodex.gw2workbench.achievements;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement;
import de.garrodex.gw2workbench.views.DailyAchievementGroupView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AchievementsActivityTest {
    private static final String FULL_KEY = "C0FFEE11-2222-4A4A-B0B0-1234567890ABCDEF0123-4567-89AB-CDEF-0123456789AB";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UserDataStore.getInstance().initialize(context);
        UserDataStore.getInstance().setApiKey(FULL_KEY);
        // commit writes synchronously, so the daily settings are empty before the activity starts
        // and ticked dailies from another test cannot carry over.
        context.getSharedPreferences("settingsDaily", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Returns the controller rather than the activity so tests can pause, stop or recreate it;
     * idling after the click lets the tab switch complete.
     */
    private static ActivityController<AchievementsActivity> open(int tabId) {
        ActivityController<AchievementsActivity> controller = Robolectric.buildActivity(AchievementsActivity.class).setup();
        BottomNavigationView nav = controller.get().findViewById(R.id.bottom_navigation);
        nav.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Depth-first walk that collects the text of every TextView carrying the given id, in child
     * order; on a card container with three cards it returns the three card titles from first to
     * last.
     */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    @Test
    public void dailyTabShowsModeCardsAndTickingADailyIsStored() throws Exception {
        AchievementsActivity activity = open(R.id.nav_daily).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager_header).getVisibility());
        waitFor(() -> {
            LinearLayout cards = activity.findViewById(R.id.content_container);
            // Cards are built only after the daily data has loaded, so the wait polls until all
            // three exist.
            return cards != null && cards.getChildCount() == 3;
        });
        View content = activity.findViewById(R.id.content_container);
        // PvE, PvP and WvW have dailies in the stub data, special has none.
        assertEquals(List.of("PvE", "PvP", "WvW"), texts(content, R.id.card_title));
        // The three cards hold four dailies between them.
        assertEquals(4, texts(content, R.id.daily_title).size());

        // Child 1 is the PvP card, following the PvE, PvP, WvW order checked above.
        DailyAchievementGroupView pvp = (DailyAchievementGroupView) ((LinearLayout) content).getChildAt(1);
        pvp.findViewById(R.id.daily_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ticking the single PvP daily stores its id in bracketed list form under
        // checkedDailyAchievements.
        assertEquals("[3003]", context.getSharedPreferences("settingsDaily", Context.MODE_PRIVATE)
                .getString("checkedDailyAchievements", null));
        // The tab choice is kept for the next visit.
        open(R.id.nav_all).pause().stop();
        // Opening the all tab and then pausing and stopping the activity stores the tab under
        // lastAchievementsTab in the default preferences, where the all tab is expected to be
        // saved as 2.
        assertEquals(2, androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getInt("lastAchievementsTab", -1));
    }

    @Test
    public void dailyTabStillShowsCardsWithoutAnApiKey() throws Exception {
        // With no key set, the daily tab must still build all three cards.
        UserDataStore.getInstance().setApiKey(null);
        AchievementsActivity activity = open(R.id.nav_daily).get();
        waitFor(() -> {
            LinearLayout cards = activity.findViewById(R.id.content_container);
            return cards != null && cards.getChildCount() == 3;
        });
    }

    @Test
    public void favouritesTabListsStoredFavouriteAndPinningReturnsResultOk() throws Exception {
        // Stores a favourite for achievement 2001 through addItemNote before the activity opens,
        // so the favourites tab has a row to show.
        UserDataStore.getInstance().addItemNote(new FavoriteAchievement(2001, null, 1));
        ActivityController<AchievementsActivity> controller = open(R.id.nav_favorites);
        AchievementsActivity activity = controller.get();
        // A one-element array lets the lambda pass the matching row back out, because locals
        // captured by a lambda must be effectively final.
        View[] row = new View[1];
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // The list can be null before the tab's layout exists; the loop then runs zero times
            // and the wait keeps polling.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i), R.id.achievement_name).equals(List.of("Highland Surveyor"))) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.button_pin_home).performClick();
        // The back press ends the activity, and the result code set after pinning is read from the
        // shadow.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void allTabListsGroupsAndCategoryTapOpensItsList() throws Exception {
        ActivityController<AchievementsActivity> controller = open(R.id.nav_all);
        AchievementsActivity activity = controller.get();
        // Four category titles across both groups mark the load as done.
        waitFor(() -> texts(activity.findViewById(R.id.achievement_group_list_container), R.id.achievement_category_title).size() == 4);
        View groups = activity.findViewById(R.id.achievement_group_list_container);
        assertEquals(List.of("General", "Collections"), texts(groups, R.id.achievement_group_title));
        View exploration = null;
        // Touchable views are the clickable rows; the row whose only category title is Exploration
        // is the one to click.
        for (View v : groups.getTouchables()) {
            List<String> t = texts(v, R.id.achievement_category_title);
            if (t.equals(List.of("Exploration"))) exploration = v;
        }
        assertNotNull(exploration);
        exploration.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AchievementListActivity.class.getName(), started.getComponent().getClassName());
        // The category is passed on as a JSON string extra that contains its name.
        assertTrue(started.getStringExtra("category").contains("Exploration"));

        // Choosing the grid lays the categories out top to bottom in columns.
        shadowOf(activity).clickMenuItem(R.id.menu_action_grid);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = groups.findViewById(R.id.recycler_view);
        // In grid mode the GridLayoutManager must run vertically.
        assertEquals(RecyclerView.VERTICAL, ((GridLayoutManager) categories.getLayoutManager()).getOrientation());

        // Turning the screen shows each group once.
        controller.recreate();
        // recreate rebuilds the activity as a configuration change does; the check below would
        // catch groups being added a second time.
        shadowOf(Looper.getMainLooper()).idle();
        View turned = controller.get().findViewById(R.id.achievement_group_list_container);
        // Uses >= 4 so the wait ends once the categories are back; the exact group list is
        // asserted on the next line.
        waitFor(() -> texts(turned, R.id.achievement_category_title).size() >= 4);
        assertEquals(List.of("General", "Collections"), texts(turned, R.id.achievement_group_title));
    }
}
