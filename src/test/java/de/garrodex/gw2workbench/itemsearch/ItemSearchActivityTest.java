/*
 * Robolectric tests of the item search screen in recipe-only mode. search creates the activity
 * with the recipeonly extra and then gives it an ACTION_SEARCH intent with the query. row lays out
 * the result list by hand and returns the view bound at an adapter position, and name reads that
 * row's item name or an empty string. The tests check which hits are listed and in what order,
 * that tapping a hit returns its id and name as the activity result, and how a too-short query and
 * an empty result are shown.
 */
package de.garrodex.gw2workbench.itemsearch;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemSearchActivityTest {

    private static ActivityController<ItemSearchActivity> search(String query) {
        ActivityController<ItemSearchActivity> controller = Robolectric.buildActivity(ItemSearchActivity.class,
                new Intent().putExtra("recipeonly", true)).setup();
        // newIntent delivers the query after setup as a second intent, not in the launch intent.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        return controller;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.item_list_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means nothing is bound at that position, either because there are fewer
        // results or because they are still loading.
        return holder == null ? null : holder.itemView;
    }

    private static String name(Activity activity, int position) {
        View row = row(activity, position);
        // An empty string instead of null keeps waitFor conditions that call equals from failing
        // on a missing row.
        return row == null ? "" : ((TextView) row.findViewById(R.id.item_name)).getText().toString();
    }

    @Test
    public void recipeSearchListsCraftableHitsAndReturnsTappedItem() throws Exception {
        // The query has extra spaces and is in lower case, yet the test expects it to match names
        // starting with "Bronze".
        ItemSearchActivity activity = search("  bronze ").get();
        // recipe only: the Bronze Ingot and Sword, names starting with the query first
        waitFor(() -> name(activity, 1).equals("Bronze Sword"));
        assertEquals("Bronze Ingot", name(activity, 0));
        // Exactly two hits are expected in recipe-only mode.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.item_list_recycler_view)).getAdapter().getItemCount());

        // The click listener is on the item_card view inside the row, not on the row root.
        row(activity, 1).findViewById(R.id.item_card).performClick();
        // The picked item goes back through setResult with itemId and itemName, the same extras
        // ItemRecipeListActivityTest feeds back as a search result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1020, result.getIntExtra("itemId", 0));
        assertEquals("Bronze Sword", result.getStringExtra("itemName"));
    }

    @Test
    public void shortQueryGivesErrorAndNoHitsShowsMessage() throws Exception {
        ItemSearchActivity activity = search("b").get();
        // Idling the main looper runs the posted work so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.too_few_characters), ShadowToast.getTextOfLatestToast());
        assertNull(row(activity, 0));

        ItemSearchActivity empty = search("zzqq").get();
        // A query with no hits ends with the message shown and the progress bar hidden.
        waitFor(() -> empty.findViewById(R.id.message_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.progress_bar).getVisibility());
    }
}
