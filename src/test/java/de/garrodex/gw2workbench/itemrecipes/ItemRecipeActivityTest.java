/*
 * Robolectric test of the item recipe screen. It first resolves a recipe tree for two Bronze
 * Swords through ItemRecipeListActivityTest.resolve, then launches ItemRecipeActivity for that
 * item and reads its two ViewPager2 pages. page finds a page's fragment by tag, and names lays out
 * that page's RecyclerView to list the shown item names, so waitFor can poll until the
 * asynchronously loaded lists appear. The test checks the title, the tree page, the shopping list
 * with its amounts from RecipeViewModel, and that the buy filter toggled from the menu is saved
 * and restored.
 */
package de.garrodex.gw2workbench.itemrecipes;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model2.recipe.Ingredient;
import de.garrodex.gw2workbench.model2.recipe.TradingPostIngredient;
import de.garrodex.gw2workbench.viewmodel.RecipeViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ItemRecipeActivityTest {

    /** ViewPager2's FragmentStateAdapter tags its pages "f" + position. */
    private static View page(ItemRecipeActivity activity, int position) {
        // Returns null until the adapter has created the page, so callers must accept a missing
        // view while waiting.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        return page == null ? null : page.getView();
    }

    private static List<String> names(View root) {
        // An empty list rather than null lets waitFor conditions such as contains simply be false
        // while the page is not created yet.
        if (root == null) return new ArrayList<>();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Robolectric lays nothing out on its own, so the list is measured and laid out by hand at
        // 1080 by 4000; only children bound inside that area are returned, in on-screen order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        return names;
    }

    @Test
    public void showsItemHeaderTreeAndFilteredShoppingList() throws Exception {
        // Resolving writes item_recipes/1020.json for a count of 2 before the activity opens, so
        // the screen has a finished tree to load.
        ItemRecipeListActivityTest.resolve(1020, 2, "Bronze Sword");
        ItemRecipeActivity activity = Robolectric.buildActivity(ItemRecipeActivity.class,
                new Intent().putExtra("itemId", 1020)).setup().get();

        // The title is filled asynchronously, so it is polled rather than asserted at once.
        waitFor(() -> "Bronze Sword".equals(((TextView) activity.findViewById(R.id.textview_title2)).getText().toString()));
        // the tree lists the sword's ingredients
        waitFor(() -> names(page(activity, 0)).contains("Bronze Ingot"));
        // The exact list checks both the content and the order of the tree page's visible rows.
        assertEquals(Arrays.asList("Bronze Ingot", "Green Wood Plank"), names(page(activity, 0)));
        // The action menu button stays hidden on the tree page and, as asserted below, is shown on
        // the shopping-list page.
        assertEquals(View.GONE, activity.actionMenuButton.getVisibility());

        // the flat list sums what to buy: 2 swords take 6 ingots, cheaper bought than crafted
        activity.viewPager.setCurrentItem(1, false);
        // The ViewModel is scoped to the activity, so this returns the same instance the pages
        // use.
        RecipeViewModel model = new ViewModelProvider(activity).get(RecipeViewModel.class);
        waitFor(() -> names(page(activity, 1)).contains("Bronze Ingot"));
        assertEquals(View.VISIBLE, activity.actionMenuButton.getVisibility());
        Ingredient ingot = null;
        for (Ingredient ingredient : model.getIngredients().getValue())
            if ("Bronze Ingot".equals(ingredient.getItem().getName())) ingot = ingredient;
        // 6 ingots for 2 swords is 3 per sword, and the whole amount also shows up as the trading
        // post count.
        assertEquals(6, ingot.getTotalAmountRequired());
        assertEquals(6, ((TradingPostIngredient) ingot).getTpCount());

        // unticking "items to buy" hides the bought ingots and is remembered
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_show_items_buy).setChecked(true));
        waitFor(() -> !names(page(activity, 1)).contains("Bronze Ingot"));
        assertFalse(activity.getSharedPreferences("settingsRecipeFilter", Context.MODE_PRIVATE).getBoolean("showBuyable", true));
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_show_items_buy).setChecked(false));
        waitFor(() -> names(page(activity, 1)).contains("Bronze Ingot"));
        // The ViewModel's filter must follow the second toggle back to buyable.
        assertTrue(model.getFilter().isBuyable());
    }
}
