/*
 * Checks the trading-post detail screen for item 1023 with the full-scope key. It waits for the
 * name, sell price and seller list, and reads the buy price and buy-order count right away. It
 * then pins the item through the menu, leaves with RESULT_OK, and checks that a freshly built
 * trading-post screen lists the item. Last, it taps that row's pin button twice and expects its
 * image to change and then return. The order matters: the favorite flag must be loaded before the
 * menu click, and the list screen is built only after the detail screen has returned.
 */
package de.garrodex.gw2workbench.tradingpost;

import static de.garrodex.gw2workbench.tradingpost.TpActivityTest.hasText;
import static de.garrodex.gw2workbench.TestWaits.firstRowImage;
import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.ItemRepository;
import de.garrodex.gw2workbench.viewmodel.FavoriteViewModel;
import de.garrodex.gw2workbench.views.CurrencyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TpInfoActivityTest {

    @Test
    public void showsPricesAndListingsAndPinnedItemJoinsFavorites() {
        // Set before buildActivity, because setup() runs the activity through create, start and
        // resume, so any load started there already sees this key.
        TpActivityTest.setKey(TpActivityTest.FULL_KEY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TpInfoActivity.class)
                .putExtra("itemId", 1023);
        TpInfoActivity info = Robolectric.buildActivity(TpInfoActivity.class, intent).setup().get();
        waitFor(() -> "Rune of the Ember Forge".equals(((TextView) info.findViewById(R.id.item_name)).getText().toString()));
        waitFor(() -> ((CurrencyView) info.findViewById(R.id.price_sell)).getValue() == 3480);
        // Asserted without a wait, so the buy price and order count must be filled no later than
        // the sell price waited for just above.
        assertEquals(3100, ((CurrencyView) info.findViewById(R.id.price_buy)).getValue());
        assertEquals("2400", ((TextView) info.findViewById(R.id.buy_orders)).getText().toString());
        RecyclerView sellers = info.findViewById(R.id.recycler_view);
        // A child count above zero means at least one seller row has been created.
        waitFor(() -> sellers.getChildCount() > 0);

        // Pinning needs the stored list loaded; then the menu offers "add".
        FavoriteViewModel vm = new ViewModelProvider(info).get(FavoriteViewModel.class);
        // Boolean.TRUE.equals also copes with a null value before the flag is first set, so the
        // wait keeps polling instead of throwing.
        waitFor(() -> Boolean.TRUE.equals(vm.getFavoriteFlag().getValue()));
        // The Robolectric shadow delivers the click as if the user picked that menu entry.
        shadowOf(info).clickMenuItem(R.id.action_add_fav);
        info.onBackPressed();
        // The detail screen must report RESULT_OK to its caller when left after the pin.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        TpActivity tp = Robolectric.buildActivity(TpActivity.class).setup().get();
        RecyclerView favorites = tp.findViewById(R.id.recycler_view);
        // Waiting until the repository is no longer refreshing keeps a late refresh from
        // rebuilding the rows between the taps below.
        waitFor(() -> hasText(favorites, "Rune of the Ember Forge") && !ItemRepository.getInstance().isRefreshing());

        // the pin button shows the new state at once, and the next tap takes it back
        int before = firstRowImage(favorites, R.id.button_pin_home);
        favorites.getChildAt(0).findViewById(R.id.button_pin_home).performClick();
        // Compared with the image read before the tap, not with a fixed image, so the test holds
        // whichever pin state the row starts in.
        waitFor(() -> firstRowImage(favorites, R.id.button_pin_home) != before);
        favorites.getChildAt(0).findViewById(R.id.button_pin_home).performClick();
        waitFor(() -> firstRowImage(favorites, R.id.button_pin_home) == before);
    }
}
