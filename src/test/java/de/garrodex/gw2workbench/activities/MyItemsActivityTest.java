/*
 * Tests the account item list. An API key is stored before the activity starts, and the list is
 * given a fixed-size layout so its rows exist as children. Section headers and texts are then read
 * from those children. One test checks section order, search filtering through a new search
 * intent, and folding a section by tapping its header. The other checks that a key lacking a
 * scope, or an invalid key, shows an error and leaves the list empty.
 */
package de.garrodex.gw2workbench.activities;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyItemsActivityTest {
    private static final String FULL_KEY = "C0FFEE11-2222-4A4A-B0B0-1234567890ABCDEF0123-4567-89AB-CDEF-0123456789AB";
    private static final String PROGRESS_KEY = "BADA55E5-0000-4C4C-9D9D-AAAABBBBCCCCDDDDEEEE-1111-2222-3333-444455556666";

    /**
     * The key is stored before setup() drives the activity's lifecycle, so it is in place when the
     * activity is created. A second call in one test replaces the key in the same store.
     */
    private static ActivityController<MyItemsActivity> start(String key) {
        UserDataStore.getInstance().initialize(RuntimeEnvironment.getApplication());
        UserDataStore.getInstance().setApiKey(key);
        return Robolectric.buildActivity(MyItemsActivity.class).setup();
    }

    private static RecyclerView list(MyItemsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A RecyclerView attaches only rows that fit its height, so an exact 320 by 8000 pixel
        // size lets the rows be attached; headers() and showsText() see only attached children.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 8000);
        return list;
    }

    /** Section titles shown, in order. */
    private static List<String> headers(MyItemsActivity activity) {
        RecyclerView list = list(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.header_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given text exactly,
     * and returns true at the first match.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void accountItemsAreGroupedByPlaceAndSearchFiltersThem() throws Exception {
        ActivityController<MyItemsActivity> controller = start(FULL_KEY);
        MyItemsActivity activity = controller.get();
        waitFor(() -> headers(activity).size() == 6);
        assertEquals("Bank", headers(activity).get(0));
        assertEquals("Material storage", headers(activity).get(1));
        assertEquals("Aurelia Dawnstride", headers(activity).get(3));
        // bank tiles: 7 stacks without the empty slots
        assertEquals(0, list(activity).getAdapter().getItemViewType(8));

        // newIntent delivers the search intent to the running activity instead of starting a new
        // one.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Ingot"));
        waitFor(() -> list(activity).getAdapter().getItemCount() == 3);
        assertEquals("Material storage", headers(activity).get(0));

        // a header tap folds its section
        list(activity).getChildAt(0).performClick();
        // Before the tap, the 3 rows are one Material storage header and two matching items;
        // folding leaves only the header, so the count drops to 1.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 1);
    }

    @Test
    public void keyWithoutInventoryScopeOrInvalidKeyShowsErrorAndNoItems() throws Exception {
        MyItemsActivity activity = start(PROGRESS_KEY).get();
        String missing = activity.getString(R.string.error_missing_api_permission, "Inventories");
        waitFor(() -> showsText(activity.getWindow().getDecorView(), missing));
        assertEquals(0, list(activity).getAdapter().getItemCount());

        // The helper is reused with a second key, which gives a second activity against the same
        // store.
        MyItemsActivity invalid = start("not-a-key").get();
        waitFor(() -> showsText(invalid.getWindow().getDecorView(), invalid.getString(R.string.error_api_key_not_valid)));
        assertTrue(headers(invalid).isEmpty());
    }
}
