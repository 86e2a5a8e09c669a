/*
 * Opens the achievement details screen for id 2001 with an API key set and waits until the reward
 * list has rows and refreshing has stopped. It then checks the name, the points text and the
 * single reward row, and that the wiki menu action starts a VIEW intent for the achievement.
 */
package de.garrodex.gw2workbench.achievements;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AchievementDetailsActivityTest {

    @Test
    public void showsAchievementRewardAndOpensWiki() throws Exception {
        UserDataStore.getInstance().initialize(RuntimeEnvironment.getApplication());
        UserDataStore.getInstance().setApiKey("C0FFEE11-2222-4A4A-B0B0-1234567890ABCDEF0123-4567-89AB-CDEF-0123456789AB");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AchievementDetailsActivity.class).putExtra("id", 2001);
        AchievementDetailsActivity activity = Robolectric.buildActivity(AchievementDetailsActivity.class, intent).setup().get();
        RecyclerView rewards = activity.findViewById(R.id.reward_recyclerview);
        // Waiting for rows alone could run the checks while loading is still in progress, so the
        // refresh indicator must also be off.
        waitFor(() -> rewards.getChildCount() > 0
                && !((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals("Highland Surveyor", ((TextView) activity.findViewById(R.id.achievement_name)).getText().toString());
        // Only the suffix is checked, so whatever count stands before the slash does not matter.
        assertTrue(((TextView) activity.findViewById(R.id.achievement_points)).getText().toString().endsWith("/15"));
        assertEquals(1, rewards.getChildCount());
        assertNotNull(rewards.getChildAt(0).findViewById(R.id.title));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(shadow.clickMenuItem(R.id.action_open_wiki));
        Intent wiki = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wiki.getAction());
        // The page address only has to contain the achievement's name.
        assertTrue(wiki.getDataString().contains("Highland"));
    }
}
