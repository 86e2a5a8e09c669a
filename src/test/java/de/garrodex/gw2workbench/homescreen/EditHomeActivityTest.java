/*
 * Checks that EditHomeActivity moves a tapped module row between the visible and hidden sections
 * of one list. Pressing back must save both lists to UserDataStore and set RESULT_OK. tapRow
 * drains the main looper and lays the list out first, because row view holders exist only after
 * layout.
 */
package de.garrodex.gw2workbench.homescreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditHomeActivityTest {

    private static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void tappedRowsChangeSidesAndBackSavesBothLists() {
        UserDataStore store = UserDataStore.getInstance();
        store.initialize(RuntimeEnvironment.getApplication());
        store.setVisibleModules(new ArrayList<>(Arrays.asList("wallet", "personal_raids")));
        store.setHiddenModules(new ArrayList<>(Collections.singletonList("exchange")));
        EditHomeActivity activity = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // rows: header0, wallet, personal_raids, header1, exchange
        tapRow(list, 4);  // exchange becomes visible, above header1
        // After the first tap the rows read header0, wallet, personal_raids, exchange, header1, so
        // wallet is still at position 1; afterwards the visible order is personal_raids, exchange.
        tapRow(list, 1);  // wallet becomes hidden, below header1
        // The lists are saved on back, so the store checks below must come after this call.
        activity.onBackPressed();

        assertEquals(Arrays.asList("personal_raids", "exchange"), store.getVisibleModules());
        assertEquals(Collections.singletonList("wallet"), store.getHiddenModules());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
