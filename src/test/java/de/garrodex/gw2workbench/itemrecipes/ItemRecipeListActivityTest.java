/*
 * Robolectric tests of the list of items whose recipes the user tracks. The helper resolve runs
 * the whole resolve path without any activity. It queues an item in UserDataStore, takes the
 * service intent that queueing started and runs RecipeResolveService on it until the item's tree
 * file exists; ItemRecipeActivityTest reuses it. entry reads a row's data from UserItemsViewModel,
 * and row finds the matching on-screen row by name after a manual layout. The tests cover adding a
 * picked item through the search screen and an amount dialog, refusing a duplicate, the pin and
 * click actions on a resolved row, and progress with partial crafts.
 */
package de.garrodex.gw2workbench.itemrecipes;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.ItemInfoActivity;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.itemsearch.ItemSearchActivity;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;
import de.garrodex.gw2workbench.service.RecipeResolveService;
import de.garrodex.gw2workbench.tradingpost.TpActivityTest;
import de.garrodex.gw2workbench.viewmodel.UserItemsViewModel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemRecipeListActivityTest {

    /** Queues the item as the list does and runs the resolve service it starts, until the tree file is written. */
    static void resolve(int itemId, int count, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initializing the store first lets this helper run before any activity exists.
        UserDataStore.getInstance().initialize(app);
        UserDataStore.getInstance().queueRecipeResolve(itemId, count, name, "en");
        // Robolectric only records the started service's intent, so the test waits for it and then
        // runs the service itself.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // startCommand with flags 0 and start id 1 hands the recorded intent to the service's
        // start handling.
        Robolectric.buildService(RecipeResolveService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        File tree = new File(app.getFilesDir(), "item_recipes/" + itemId + ".json");
        // The tree file marks that resolving is done; for example, id 1020 writes
        // filesDir/item_recipes/1020.json.
        waitFor(tree::exists);
    }

    private static RecipeListItem entry(ItemRecipeListActivity activity, int itemId) {
        UserItemsViewModel model = new ViewModelProvider(activity).get(UserItemsViewModel.class);
        // Returns null while the LiveData is unset or its data not loaded, so waitFor conditions
        // can keep polling.
        if (model.getUserItems().getValue() == null || model.getUserItems().getValue().getData() == null) return null;
        for (RecipeListItem item : model.getUserItems().getValue().getData())
            if (item.getItemId() == itemId) return item;
        return null;
    }

    private static View row(ItemRecipeListActivity activity, int itemId) {
        RecyclerView list = activity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // A manual measure and layout at 1080 by 1920 binds the visible rows, which Robolectric
        // does not do on its own.
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            TextView name = holder.itemView.findViewById(R.id.main_item_name);
            // Rows are matched by comparing the shown name with the entry's name; a row outside
            // the laid-out area gives null.
            if (entry(activity, itemId) != null && name.getText().toString().equals(entry(activity, itemId).getItemName()))
                return holder.itemView;
        }
        return null;
    }

    @Test
    public void pickedItemIsAddedWithAmountOnceAndQueuedForResolving() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ItemRecipeListActivity activity = Robolectric.buildActivity(ItemRecipeListActivity.class).setup().get();
        // Waits for the first load so that later entries are compared against a loaded list.
        waitFor(() -> new ViewModelProvider(activity).get(UserItemsViewModel.class).getUserItems().getValue() != null);

        activity.addFab.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemSearchActivity.class.getName(), search.getComponent().getClassName());
        // The add button must open the search with recipeonly set to true.
        assertTrue(search.getBooleanExtra("recipeonly", false));

        Intent picked = new Intent().putExtra("itemId", 1021).putExtra("itemName", "Jute Helm");
        // Delivering the search result opens the amount dialog, which is then filled with 4 and
        // confirmed.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, picked);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text_number)).setText("4");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();

        waitFor(() -> entry(activity, 1021) != null);
        assertEquals(4, entry(activity, 1021).getCount());
        // A new entry stays in the calculating state until its resolve has run.
        assertTrue(entry(activity, 1021).isCalculating());
        // Adding also queues a resolve, so the next started service is RecipeResolveService for
        // the picked id.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RecipeResolveService.class.getName(), service.getComponent().getClassName());
        assertEquals(1021, service.getIntExtra("itemId", 0));

        // the same item again is refused
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, picked);
        // The dialog is confirmed with whatever amount it shows; the refusal toast is expected
        // because the same item is picked again.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertEquals(activity.getString(R.string.error_item_already_there), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resolvedRowPinsAndOpensRecipeAndItemInfo() throws Exception {
        // The item is resolved before the activity starts, so its row can appear already finished.
        resolve(1022, 1, "Etched Iron Ring");
        ItemRecipeListActivity activity = Robolectric.buildActivity(ItemRecipeListActivity.class).setup().get();
        waitFor(() -> entry(activity, 1022) != null && !entry(activity, 1022).isCalculating() && row(activity, 1022) != null);
        // The starting pin state is read rather than assumed, so the test only checks that the
        // button flips it.
        boolean pinned = entry(activity, 1022).isPinned();

        row(activity, 1022).findViewById(R.id.button_pin_home).performClick();
        waitFor(() -> entry(activity, 1022).isPinned() != pinned);

        // Tapping the row body opens the recipe screen, and tapping the icon below opens the item
        // info screen; both carry the item id.
        row(activity, 1022).performClick();
        Intent recipe = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemRecipeActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals(1022, recipe.getIntExtra("itemId", 0));
        row(activity, 1022).findViewById(R.id.main_item_icon).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1022, info.getIntExtra("itemId", 0));
    }

    @Test
    public void partCraftCountsAsAWholeCraftInProgress() throws Exception {
        // The stew recipe makes 3 from 2 potatoes and 1 onion: 100 stews take 34 crafts, so 68 potatoes
        // and 34 onions, of which the account owns 50 and 24.
        TpActivityTest.setKey(TpActivityTest.FULL_KEY);
        resolve(1024, 100, "Bowl of Highland Stew");
        ItemRecipeListActivity activity = Robolectric.buildActivity(ItemRecipeListActivity.class).setup().get();
        waitFor(() -> entry(activity, 1024) != null && !entry(activity, 1024).isCalculating());
        // Progress is owned over required items in percent: 50 + 24 = 74 of 68 + 34 = 102, about
        // 72.55, checked to within 0.01.
        assertEquals(74 * 100.0 / 102, entry(activity, 1024).getProgress(), 0.01);
    }
}
