/*
 * Robolectric tests that parse an Item2 from a JSON object. The full case checks the rarity,
 * markup stripping in the description, recipe ingredients and merchant prices. The sparse case
 * checks the defaults when fields are missing or unknown.
 */
package de.garrodex.gw2workbench.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Item2Test {

    @Test
    public void fullItemKeepsRarityRecipeAndMerchantPrices() throws Exception {
        // The input mixes valid entries with ones the parser is expected to drop: an ingredient
        // with item_id 0, and a bare number 5 among the merchants.
        Item2 item = new Item2(new JSONObject("{\"id\": 1010, \"name\": \"Bronze Ingot\","
                + " \"description\": \"Used in <c=@flavor>crafting</c>.<br>Refined.\", \"rarity\": \"Exotic\","
                + " \"recipe\": {\"ingredients\": [{\"item_id\": 1001, \"count\": 10}, {\"item_id\": 0, \"count\": 1}],"
                + " \"disciplines\": [\"Armorsmith\"], \"output_item_id\": 1010},"
                + " \"merchants\": [{\"price\": [{\"id\": 1, \"type\": \"currency\", \"value\": 100},"
                + " {\"id\": 1, \"type\": \"currency\", \"value\": 50}, {\"id\": 2, \"type\": \"currency\", \"value\": 9}]},"
                + " {\"price\": [{\"id\": 1001, \"type\": \"item\", \"value\": 3}], \"output_item_count\": 2}, 5]}"));

        assertEquals(Item2.RARITY_EXOTIC, item.getRarityLevel());
        // Color tags are removed and <br> becomes a newline.
        assertEquals("Used in crafting.\nRefined.", item.getDescription());
        Recipe recipe = item.getRecipe();
        assertEquals(1, recipe.getIngredientList().size());
        assertEquals(1001, recipe.getIngredientList().get(0).getItemId());
        // A recipe without an output count gives 1.0, and one without an achievement gives -1.
        assertEquals(1.0, recipe.getOutputItemCount(), 0.0);
        assertEquals(-1, recipe.getAchievementId());
        List<CraftingRecipe> merchants = item.getMerchants();
        assertEquals(2, merchants.size());
        // The coin price sums the currency entries with id 1, 100 + 50 = 150; the id 2 entry of 9
        // does not count.
        assertEquals(150, merchants.get(0).getCoinPrice());
        assertEquals(1, merchants.get(0).getOutputItemCount());
        assertEquals(2, merchants.get(1).getOutputItemCount());
        // A merchant paid only in items has no coin price and reports CurrencyView.EMPTY_VALUE,
        // while its output_item_count of 2 is still read.
        assertEquals(CurrencyView.EMPTY_VALUE, merchants.get(1).getCoinPrice());
    }

    @Test
    public void missingFieldsGiveBasicRarityAndNoRecipeOrMerchants() throws Exception {
        Item2 item = new Item2(new JSONObject("{\"name\": \"Stone\", \"rarity\": \"Shiny\"}"));

        // A missing id gives -1, the unknown rarity "Shiny" falls back to basic, and an absent
        // recipe, merchants or details stay null.
        assertEquals(-1, item.getId());
        assertEquals(Item2.RARITY_BASIC, item.getRarityLevel());
        assertNull(item.getRecipe());
        assertNull(item.getMerchants());
        assertNull(item.getDetails());
    }
}
