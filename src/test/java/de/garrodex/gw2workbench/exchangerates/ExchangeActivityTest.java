/*
 * Drives ExchangeActivity against the local server's rates. It waits for the buy price, then
 * checks the sell price, the history date range and conversion in both directions in the buy and
 * sell fields. Each text change is followed by idling the main looper so the activity's listeners
 * can update the paired field.
 */
package de.garrodex.gw2workbench.exchangerates;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.DateFormatsKt;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

    @Test
    public void showsRatesHistoryDatesAndConvertsBothWays() {
        ExchangeActivity a = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        // Stub: newest rate c2g 3094, g2c 2377; 30 daily points ending today (UTC).
        waitFor(() -> ((CurrencyView) a.findViewById(R.id.exchange_buy_price)).getValue() == 237700);
        // Prices are shown per 100 units, so the rate 3094 appears as 309400.
        assertEquals(309400, ((CurrencyView) a.findViewById(R.id.exchange_sell_price)).getValue());
        // newest is today's UTC midnight in epoch millis, found by subtracting the remainder of
        // one day from now; the range starts 29 days earlier, which covers 30 points.
        long day = 86_400_000L, now = System.currentTimeMillis(), newest = now - now % day;
        assertEquals(DateFormatsKt.formatDate(new Date(newest - 29 * day), a) + " – " + DateFormatsKt.formatDate(new Date(newest), a),
                ((TextView) a.findViewById(R.id.exchange_history_range)).getText().toString());

        EditText buyIn = a.findViewById(R.id.exchange_buy_input), buyOut = a.findViewById(R.id.exchange_buy_output);
        buyIn.setText("10");
        shadowOf(Looper.getMainLooper()).idle();
        // 10 at 2377 per unit gives 23770.
        assertEquals("23770", buyOut.getText().toString());
        buyOut.setText("47541");
        shadowOf(Looper.getMainLooper()).idle();
        // Editing the output converts back: 47541 / 2377 is about 20.0004, shown as 20.
        assertEquals("20", buyIn.getText().toString());
        EditText sellIn = a.findViewById(R.id.exchange_sell_input);
        sellIn.setText("10");
        shadowOf(Looper.getMainLooper()).idle();
        // 10 × 3094 = 30940.
        assertEquals("30940", ((EditText) a.findViewById(R.id.exchange_sell_output)).getText().toString());

        // a cleared field takes the next digit as the number typed
        buyIn.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        buyIn.getText().insert(buyIn.getSelectionStart(), "5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", buyIn.getText().toString());
        // 5 × 2377 = 11885, so the digit typed into the emptied field counts as the whole number.
        assertEquals("11885", buyOut.getText().toString());
    }
}
