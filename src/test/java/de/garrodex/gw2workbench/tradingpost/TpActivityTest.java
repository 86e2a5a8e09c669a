/*
 * Robolectric tests of the trading post screen, where each bottom-navigation section shows a pager
 * of order pages that share one tab bar. setKey stores an API key in UserDataStore before launch,
 * and ItemRecipeListActivityTest uses it too. page polls the pager's child fragments for the one
 * whose type argument matches. text reads a TextView, and hasText searches a view tree for an
 * exact text. One test checks sums, captions, rows, tabs and row navigation with a full key; the
 * other checks that a key without trading post scope shows the permission error and no rows.
 */
package de.garrodex.gw2workbench.tradingpost;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.views.CurrencyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TpActivityTest {
    public static final String FULL_KEY = "C0FFEE11-2222-4A4A-B0B0-1234567890ABCDEF0123-4567-89AB-CDEF-0123456789AB";
    static final String NO_TP_KEY = "BADA55E5-0000-4C4C-9D9D-AAAABBBBCCCCDDDDEEEE-1111-2222-3333-444455556666";

    public static void setKey(String key) {
        // Initializing first lets the key be stored before any activity has been created.
        UserDataStore.getInstance().initialize(RuntimeEnvironment.getApplication());
        UserDataStore.getInstance().setApiKey(key);
    }

    /** The order page of the given type inside the shown pager. */
    private static View page(TpActivity activity, String type) {
        // A one-element array lets the lambda pass the found view back, because captured locals
        // must be effectively final.
        View[] found = new View[1];
        waitFor(() -> {
            // The order pages are child fragments of the pager fragment; a page without a view yet
            // leaves found[0] null, and waitFor keeps polling.
            Fragment pager = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            for (Fragment f : pager.getChildFragmentManager().getFragments()) {
                // requireArguments throws for a fragment without arguments, so every child here is
                // expected to carry a type.
                if (type.equals(f.requireArguments().getString("type"))) found[0] = f.getView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first for an exact match; a RecyclerView is a ViewGroup, so its bound rows
     * are searched too.
     */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void currentAndHistoryPagesShowOrdersTotalsAndTabs() {
        setKey(FULL_KEY);
        TpActivity activity = Robolectric.buildActivity(TpActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.pager_header);
        // The tab bar starts hidden before any section is picked.
        assertEquals(View.GONE, tabs.getVisibility());

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tp_current);
        View sells = page(activity, "current_sells");
        // The expected sell total is 2290 × 25 = 57250.
        waitFor(() -> ((CurrencyView) sells.findViewById(R.id.tp_history_sum)).getValue() == 2290 * 25);
        assertEquals("in sell offers", text(sells, R.id.tp_history_sum_text_after));
        RecyclerView list = sells.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1 && hasText(list, "Glob of Ectoplasm"));
        View buys = page(activity, "current_buys");
        // The expected buy total adds two products: 9800 × 10 + 12 × 500 = 98000 + 6000 = 104000.
        waitFor(() -> ((CurrencyView) buys.findViewById(R.id.tp_history_sum)).getValue() == 9800 * 10 + 12 * 500);
        assertEquals("in buy orders", text(buys, R.id.tp_history_sum_text_after));
        // Once the current pager is shown, the tab bar becomes visible and takes its titles from
        // that pager.
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("Selling", tabs.getTabAt(0).getText().toString());

        // A second pager takes over the shared tab bar.
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tp_history);
        View sold = page(activity, "history_sells");
        // History total of 5100, with a caption that names the number of days covered, whatever
        // that number is.
        waitFor(() -> ((CurrencyView) sold.findViewById(R.id.tp_history_sum)).getValue() == 5100);
        assertTrue(text(sold, R.id.tp_history_sum_text_after).matches("within the last \\d+ days"));
        // The history pager's tabs replace the current pager's tabs rather than adding to them,
        // which leaves two.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Bought", tabs.getTabAt(1).getText().toString());

        // A row opens the listing screen of its item.
        RecyclerView soldList = sold.findViewById(R.id.recycler_view);
        waitFor(() -> soldList.getChildCount() == 1);
        // Tapping the single row starts TpInfoActivity with the row's item id, 1025.
        soldList.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TpInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1025, next.getIntExtra("itemId", 0));
    }

    @Test
    public void keyWithoutTradingPostScopeShowsPermissionError() {
        setKey(NO_TP_KEY);
        TpActivity activity = Robolectric.buildActivity(TpActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tp_current);
        // The message is formatted with Tradingpost as the name of the missing permission.
        String message = activity.getString(R.string.error_missing_api_permission, "Tradingpost");
        // The whole decor view is searched, so the test does not depend on which view shows the
        // message.
        waitFor(() -> hasText(activity.getWindow().getDecorView(), message));
        // The sells page exists but shows no rows.
        assertEquals(0, ((RecyclerView) page(activity, "current_sells").findViewById(R.id.recycler_view)).getChildCount());
    }
}
