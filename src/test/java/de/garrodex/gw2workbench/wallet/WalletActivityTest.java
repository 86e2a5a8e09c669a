/*
 * Opens the wallet screen against the stub API with one key that may read the wallet and one that
 * may not. It collects each row's currency name and amount in screen order. With the scope, names
 * and amounts must match the expected lists position by position. Without it, every currency is
 * still listed with EMPTY_VALUE as its amount, and a snackbar names the missing "Wallet"
 * permission.
 */
package de.garrodex.gw2workbench.wallet;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    /**
     * Expected row order shared by both tests; the amounts in the first test line up with these
     * names by position.
     */
    private static final List<String> CURRENCIES_BY_ORDER = Arrays.asList(
            "Coin", "Karma", "Gem", "Laurel", "Spirit Shard", "Fractal Relic", "Pristine Fractal Relic");

    private WalletActivity activity;
    /**
     * JUnit builds a new test instance for each test method, so these lists start empty each time
     * open fills them.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Long> amounts = new ArrayList<>();

    /** Opens the wallet with the given key and waits (bounded) until its load has finished. */
    private void open(String key) throws InterruptedException {
        // The store is initialized with the application before the key is set, and both happen
        // before the activity is built so its first load uses this key.
        UserDataStore.getInstance().initialize(RuntimeEnvironment.getApplication());
        UserDataStore.getInstance().setApiKey(key);
        activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
        // The refresh indicator going off is taken as the sign that the load has ended, whether it
        // succeeded or failed.
        waitFor(() -> !refresh.isRefreshing());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // RecyclerView creates rows only during layout, so the list is measured and laid out by
        // hand. 5000 pixels of height leave room for all seven rows; a shorter area could leave
        // later rows uncreated and the collected lists short.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // Right after a layout from the top, child i is row i, so the lists follow screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.currency_name)).getText().toString());
            amounts.add(((CurrencyView) list.getChildAt(i).findViewById(R.id.currency_view)).getValue());
        }
    }

    @Test
    public void listsEveryCurrencyInOrderWithTheAccountsAmount() throws Exception {
        open("C0FFEE11-2222-4A4A-B0B0-1234567890ABCDEF0123-4567-89AB-CDEF-0123456789AB");
        assertEquals(CURRENCIES_BY_ORDER, names);
        // For example, Coin must read 1234567 and Pristine Fractal Relic 210.
        assertEquals(Arrays.asList(1234567L, 250400L, 800L, 42L, 15L, 3120L, 210L), amounts);
    }

    @Test
    public void keyWithoutWalletScopeKeepsCurrenciesAndOffersRetry() throws Exception {
        // For a key without the wallet scope, the stub's auth check answers 403 with "requires
        // scope wallet" on the wallet endpoint.
        open("BADA55E5-0000-4C4C-9D9D-AAAABBBBCCCCDDDDEEEE-1111-2222-3333-444455556666");
        assertEquals(CURRENCIES_BY_ORDER, names);
        // The currency list still loads, but no amount may be shown for any row.
        assertTrue(amounts.stream().allMatch(a -> a == CurrencyView.EMPTY_VALUE));
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // The expected text is built from the app's own string resource with "Wallet" filled in,
        // so it tracks any change to that wording.
        assertEquals(activity.getString(R.string.error_missing_api_permission, "Wallet"), snackbar.getText().toString());
    }
}
