/*
 * Opens the achievement list screen for a category given as JSON in the intent and waits until
 * loading ends. One test taps the favourite button on a row and follows the change through the
 * stored favourites and the row's heart icon, first adding and then removing it. The other test
 * passes a category whose only achievement id is treated as unknown, and expects an error snackbar
 * while the empty-list text stays hidden.
 */
package de.garrodex.gw2workbench.achievements;

import static de.garrodex.gw2workbench.TestWaits.firstRowImage;
import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AchievementListActivityTest {

    /**
     * The category JSON carries an id, a name and the achievement ids, and is handed over as the
     * string extra category. The method returns only after the swipe refresh indicator is off, so
     * callers always see a finished list.
     */
    private AchievementListActivity open(String categoryJson) throws InterruptedException {
        UserDataStore.getInstance().initialize(RuntimeEnvironment.getApplication());
        UserDataStore.getInstance().setApiKey("C0FFEE11-2222-4A4A-B0B0-1234567890ABCDEF0123-4567-89AB-CDEF-0123456789AB");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AchievementListActivity.class)
                .putExtra("category", categoryJson);
        AchievementListActivity activity = Robolectric.buildActivity(AchievementListActivity.class, intent).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
        waitFor(() -> !refresh.isRefreshing());
        return activity;
    }

    @Test
    public void listsCategoryAchievementsAndFavouriteTapStoresAndRemovesIt() throws Exception {
        AchievementListActivity activity = open("{\"id\":2,\"name\":\"Combat\",\"achievements\":[2004,2005,2006]}");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0);
        // Row order is not fixed, so the first row only has to show one of the three names.
        assertTrue(List.of("Golem Breaker", "Cinder Duelist", "Veteran Hunter")
                .contains(((TextView) first.findViewById(R.id.achievement_name)).getText().toString()));
        first.findViewById(R.id.button_favorite).performClick();
        LiveData<List<FavoriteAchievement>> favorites = UserDataStore.getInstance().getFavorites();
        // An empty observer keeps the LiveData active so its value is loaded and kept up to date;
        // without an active observer, getValue could stay null.
        favorites.observeForever(f -> { });
        // The stored favourite carries category id 2 from the intent JSON, which shows the tap
        // saved the favourite with its category.
        waitFor(() -> favorites.getValue() != null && favorites.getValue().stream().anyMatch(f -> f.getCategoryId() == 2));

        // the stored favourite shows the filled heart, and a second tap removes it
        waitFor(() -> firstRowImage(list, R.id.button_favorite) == R.drawable.ic_favorite_24dp);
        // The row is looked up again instead of reusing first, because the adapter may have
        // rebound its views after the favourite changed.
        list.getChildAt(0).findViewById(R.id.button_favorite).performClick();
        // Removal has to empty the stored list and also switch the icon back to the outlined
        // heart.
        waitFor(() -> favorites.getValue().isEmpty() && firstRowImage(list, R.id.button_favorite) == R.drawable.ic_favorite_border_24dp);
    }

    @Test
    public void unknownAchievementsOfferRetryInsteadOfEmptyText() throws Exception {
        AchievementListActivity activity = open("{\"id\":9,\"name\":\"Gone\",\"achievements\":[9999]}");
        // INVISIBLE here means the empty-list text stays hidden when loading failed, instead of
        // claiming there is no data.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.no_data_text).getVisibility());
        // The snackbar's text view is found by the id the Material library gives it.
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.error_loading_data), snackbar.getText().toString());
    }
}
