/*
 * Builds a recipe tree for an item by fetching item data through executeSync requests issued one
 * after another, recursing into recipe or merchant ingredients and scaling each amount by the
 * crafts or purchases needed. resolve stores the result as the root, while fetchTree separately
 * walks an existing tree to attach item, achievement and price-entry icon data. A recipe
 * ingredient that cannot be resolved makes its parent null and so on up the recipe chain;
 * unresolvable merchant costs are only skipped.
 */
package de.garrodex.gw2workbench.helper;

import android.util.Log;

import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.AchievementEntryRequest;
import de.garrodex.gw2workbench.api.ApiRequest;
import de.garrodex.gw2workbench.api.CurrencyRequest;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.model.CraftingRecipe;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.Recipe;
import de.garrodex.gw2workbench.model.RecipeIngredient;
import de.garrodex.gw2workbench.model.WalletEntry;
import de.garrodex.gw2workbench.model2.recipe.AchievementNode;
import de.garrodex.gw2workbench.model2.recipe.ItemNode;
import de.garrodex.gw2workbench.model2.recipe.MerchantNode;
import de.garrodex.gw2workbench.model2.recipe.RecipeNode;
import de.garrodex.gw2workbench.model2.recipe.SubEntryHolder;

import java.util.ArrayList;
import java.util.List;

public class RecipeResolver {
    private String languageCode;
    private RequestExecutor dataSource = RequestExecutor.Companion.getInstance();
    /**
     * Set by resolve; null before that or when the requested item cannot be resolved.
     */
    private RecipeNode root;

    public RecipeResolver(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Walks the tree depth first, loading each node's item and, for achievement nodes, the
     * achievement; for merchant nodes the icon of every price entry of every merchant is loaded,
     * not only the first merchant's.
     */
    public static RecipeNode fetchTree(RecipeNode node, RequestExecutor dataSource, String languageCode) {
        // fetch item
        dataSource.executeSync(new CustomizationRequest(node.getItemId(), languageCode, (item, error, e) -> node.setItem(item)));

        if (node instanceof SubEntryHolder) {
            List<RecipeNode> subs = ((SubEntryHolder) node).getSubEntries();
            for (int i = 0; i < subs.size(); i++)
                fetchTree(subs.get(i), dataSource, languageCode);
        }

        if (node instanceof AchievementNode) {
            AchievementNode achNode = (AchievementNode) node;
            dataSource.executeSync(new AchievementEntryRequest(achNode.getAchievementId(), languageCode, (entry, error, e) -> {
                achNode.setAchievement(entry);
            }));
        }

        if (node instanceof MerchantNode) {
            MerchantNode merchNode = (MerchantNode) node;
            for (int i = 0; i < merchNode.getMerchants().size(); i++) {
                CraftingRecipe merchant = merchNode.getMerchants().get(i);
                for (int u = 0; u < merchant.getPriceList().size(); u++) {
                    WalletEntry wallet = merchant.getPriceList().get(u);
                    ApiRequest req = null;
                    // Only currency and item price entries get an icon; entries of other types are
                    // left untouched.
                    if ("currency".equals(wallet.getType())) {
                        req = new CurrencyRequest(wallet.getId(), languageCode, (currency, error, e) -> wallet.setIconUrl(currency == null ? null : currency.getIconUrl()));
                    } else if ("item".equals(wallet.getType())) {
                        req = new CustomizationRequest(wallet.getId(), languageCode, (item, error, e) -> wallet.setIconUrl(item == null ? null : item.getIconURL()));
                    }

                    if (req != null) {
                        dataSource.executeSync(req);
                    }
                }
            }
        }
        return node;
    }

    private void addIngredients(CraftingRecipe rec, List<RecipeNode> ingredients, int amount, int itemId) {
        List<WalletEntry> priceList = rec.getPriceList();
        for (int i = 0; i < priceList.size(); i++) {
            WalletEntry ingr = priceList.get(i);
            // Only item price entries become child nodes; currency costs stay on the merchant.
            if (!"item".equals(ingr.getType()))
                continue;
            // Purchases needed times the entry's value: amount 7, output 5 and value 3 give
            // ceil(1.4) = 2 purchases, so 6.
            RecipeNode node = resolveItem(ingr.getId(), (int) Math.ceil((double) amount / rec.getOutputItemCount()) * (int) ingr.getValue(), (int) ingr.getValue(), itemId);
            // Entries are inserted at the front, so children end up in reverse price-list order.
            if (node != null)
                ingredients.add(0, node);
        }
    }

    private RecipeNode resolveItem(int itemId, int amount, int neededAmount, int itemToResolveFor) {
        Item2[] itemHolder = new Item2[1];
        dataSource.executeSync(new CustomizationRequest(itemId, languageCode, (item, error, e) -> itemHolder[0] = item));
        if (itemHolder[0] == null)
            return null;
        // An item with a merchant list is always resolved through its first merchant, even if it
        // also has a recipe.
        if (itemHolder[0].getMerchants() != null) {
            List<CraftingRecipe> merch = itemHolder[0].getMerchants();
            if (merch.size() > 0) {
                List<RecipeNode> ingredients = new ArrayList<>();
                addIngredients(merch.get(0), ingredients, amount, itemId);
                return new MerchantNode(itemId, amount, neededAmount, ingredients, merch, 0);
            } else {
                Log.e("RecipeResolver", "Found empty merchant array in item " + itemId);
                return null;
            }
        } else {
            Recipe rec = itemHolder[0].getRecipe();
            // With no recipe, or when the item is its parent's own ingredient, the node becomes a
            // leaf with no children; without a recipe its output count is 1.
            if (rec == null || itemToResolveFor == itemId)
                return new ItemNode(itemId, rec == null ? new ArrayList<>() : rec.getDisciplines(), rec == null ? 1 : rec.getOutputItemCount(), amount, neededAmount, new ArrayList<>());
            List<RecipeIngredient> ingrs = rec.getIngredientList();
            double cost = rec.getOutputItemCount();
            List<RecipeNode> ingredients = new ArrayList<>();
            for (int i = 0; i < ingrs.size(); i++) {
                RecipeIngredient ingr = ingrs.get(i);
                // Same scaling as merchant ingredients: amount 5, output 2 and ingredient count 3
                // give 3 crafts, so 9.
                RecipeNode node = resolveItem(ingr.getItemId(), (int) Math.ceil((double) amount / cost) * ingr.getItemCount(), ingr.getItemCount(), itemId);
                ingredients.add(node);
                // Stops at the first unresolvable ingredient; the null left in the list makes this
                // whole node null below.
                if (node == null)
                    break;
            }

            // A negative achievement id marks an ordinary recipe; any other value yields an
            // achievement node.
            return ingredients.contains(null) ? null : rec.getAchievementId() < 0 ? new ItemNode(itemId, rec.getDisciplines(), cost, amount, neededAmount, ingredients) : new AchievementNode(itemId, cost, amount, neededAmount, ingredients, rec.getAchievementId());
        }
    }

    public RecipeNode getRoot() {
        return root;
    }

    public void loadMerchantIngredients(MerchantNode merchant) {
        if (merchant.getMerchant() != null) {
            List<RecipeNode> result = new ArrayList<>();
            // Rebuilds the children from the node's current merchant for its total amount,
            // replacing the earlier list.
            addIngredients(merchant.getMerchant(), result, merchant.getTotalAmountRequired(), merchant.getItemId());
            merchant.setSubEntries(result);
        }
    }

    public void resolve(int itemId, int amount) {
        // The root is given a needed amount of 1 and parent id 0.
        root = resolveItem(itemId, amount, 1, 0);
    }
}
