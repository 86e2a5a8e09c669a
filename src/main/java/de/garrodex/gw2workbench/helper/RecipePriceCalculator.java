/*
 * Prices a tree of recipe nodes in place from trading post data. Item ids with no cached price are
 * gathered across the tree, fetched in batches and kept in a per-instance cache. Each item node
 * then gets its per-craft and total trading post prices, and a bottom-up pass sums children into
 * each holder's craft prices. That pass either picks buy or craft per item by comparing prices,
 * setting the item's buy flag, or reuses flags already set. Prices must be applied before totals,
 * because the totals read the trading post prices.
 */
package de.garrodex.gw2workbench.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.IdListRequest;
import de.garrodex.gw2workbench.model.CraftingRecipe;
import de.garrodex.gw2workbench.model.MarketPrice;
import de.garrodex.gw2workbench.model2.recipe.AchievementNode;
import de.garrodex.gw2workbench.model2.recipe.ItemNode;
import de.garrodex.gw2workbench.model2.recipe.MerchantNode;
import de.garrodex.gw2workbench.model2.recipe.RecipeNode;
import de.garrodex.gw2workbench.model2.recipe.SubEntryHolder;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.ArrayList;
import java.util.List;

public class RecipePriceCalculator {

    private RequestExecutor source;
    /**
     * Holds fetched prices by item id for the life of the instance; ids with no returned price
     * stay absent and are requested again on the next load.
     */
    private SparseArray<MarketPrice> priceCache = new SparseArray<>();
    /**
     * Read once at construction, so a later change to the preference takes effect only in a new
     * calculator.
     */
    private final boolean useOrderPrices;

    public RecipePriceCalculator(RequestExecutor source, Context context) {
        this.source = source;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        this.useOrderPrices = pref.getBoolean("itemrecipe_use_order_prices", true);
    }

    private long tpPriceTotal(ItemNode itNode, MarketPrice price) {
        // With order prices on the buy price is used, otherwise the sell price, times the amount
        // for the whole tree; buy price 30 and total amount 4 give 120.
        return (useOrderPrices ? price.getBuyPrice() : price.getSellPrice()) * itNode.getTotalAmountRequired();
    }

    /**
     * With order prices on, the sell price is used only when there are no buy orders; with them
     * off, the buy price is used only when there are no sell listings. Order prices on, buy
     * quantity 0, sell price 50 and amount 2 give 100; a node that needs none gets the empty
     * marker.
     */
    private long tpPriceCraft(ItemNode itNode, MarketPrice price) {
        // picks the sell or buy price depending on the preference and the available quantities
        if (itNode.getAmountRequired() > 0)
            return ((useOrderPrices ? price.getBuyQuantity() == 0 : price.getSellQuantity() != 0)
                    ? price.getSellPrice() : price.getBuyPrice()) * itNode.getAmountRequired();
        else
            return CurrencyView.EMPTY_VALUE;
    }

    private void fetchPrices(List<Integer> itemIDs) {
        final List<MarketPrice> result = new ArrayList<>();
        while (itemIDs.size() > 0) {
            // Requests at most 200 ids at a time; 450 ids go out as 200, 200 and 50, each step
            // narrowing the list to the ids not yet sent.
            int count = Math.min(itemIDs.size(), 200);
            List<Integer> subset = itemIDs.subList(0, count);
            source.executeSync(new IdListRequest(subset, (r, error, e) -> {
                // A null result is skipped, leaving that batch's ids uncached.
                if (r != null)
                    result.addAll(r);
            }));
            itemIDs = itemIDs.subList(count, itemIDs.size());
        }

        if (result.size() > 0)
            for (int i = 0; i < result.size(); i++)
                priceCache.append(result.get(i).getId(), result.get(i));
    }

    private void collectMissingIds(RecipeNode node, List<Integer> ids) {
        // Only item nodes are priced, and ids already cached or already listed are left out, so
        // each id is requested once per load; children are visited whatever the node's type.
        if (priceCache.get(node.getItemId()) == null)
            if (node instanceof ItemNode && !ids.contains(node.getItemId()))
                ids.add(node.getItemId());
        if (node instanceof SubEntryHolder) {
            List<RecipeNode> nodes = ((SubEntryHolder) node).getSubEntries();
            for (int i = 0; i < nodes.size(); i++)
                collectMissingIds(nodes.get(i), ids);
        }
    }

    private void applyPrices(RecipeNode node) {
        if (node instanceof ItemNode) {
            ItemNode inode = (ItemNode) node;
            MarketPrice price = priceCache.get(node.getItemId());
            // Items with no cached price get the empty marker for both values, which the later
            // sums count as 0.
            inode.setPriceTp(price == null ? CurrencyView.EMPTY_VALUE : tpPriceCraft(inode, price));
            inode.setTotalPriceTp(price == null ? CurrencyView.EMPTY_VALUE : tpPriceTotal(inode, price));
        }
        if (node instanceof SubEntryHolder) {
            List<RecipeNode> nodes = ((SubEntryHolder) node).getSubEntries();
            for (int i = 0; i < nodes.size(); i++)
                applyPrices(nodes.get(i));
        }
    }

    private void applyTotals(RecipeNode node, boolean isWithProgressTimePrice) {
        // Only holders are totalled; other nodes keep whatever craft prices they already have.
        if (node instanceof SubEntryHolder) {
            List<RecipeNode> nodes = ((SubEntryHolder) node).getSubEntries();
            // A holder with no children gets empty craft prices, and an item node is marked to be
            // bought since there is nothing to craft it from.
            if (nodes.size() == 0) {
                node.setPriceCraft(CurrencyView.EMPTY_VALUE);
                node.setPriceCraftWithoutProgress(CurrencyView.EMPTY_VALUE);
                if (node instanceof ItemNode)
                    ((ItemNode)node).setBuyItem(true);
                return;
            }
            // Children are totalled first, so each child's craft prices are ready before this node
            // reads them.
            for (int i = 0; i < nodes.size(); i++) {
                applyTotals(nodes.get(i), isWithProgressTimePrice);
            }

            // phase 1: price for the required amounts
            int craftPriceTotal = 0;
            for (int i = 0; i < nodes.size(); i++) {
                RecipeNode subnode = nodes.get(i);
                // In progress mode pickItemPrice chooses buy or craft and sets the flag; otherwise
                // buyItemPrice follows the flag already set.
                if (subnode instanceof ItemNode)
                    craftPriceTotal += isWithProgressTimePrice ? pickItemPrice((ItemNode) subnode) : buyItemPrice((ItemNode) subnode);
                else if (subnode instanceof MerchantNode)
                    craftPriceTotal += merchantBuyCost((MerchantNode) subnode);
                else if (subnode instanceof AchievementNode)
                    craftPriceTotal += achievementLow((AchievementNode) subnode);
            }
            // A zero sum becomes the empty marker only when the node needs none for this craft;
            // otherwise it stays a real 0.
            node.setPriceCraft(craftPriceTotal == 0 ? node.getAmountRequired() == 0 ? CurrencyView.EMPTY_VALUE : 0 : craftPriceTotal);

            // phase 2: price for the total amounts, ignoring progress
            craftPriceTotal = 0;
            for (int i = 0; i < nodes.size(); i++) {
                RecipeNode subnode = nodes.get(i);
                // pickItemTotal repeats the buy-or-craft comparison of phase 1, so both sums
                // follow the same choice.
                if (subnode instanceof ItemNode)
                    craftPriceTotal += isWithProgressTimePrice ? pickItemTotal((ItemNode) subnode) : sellItemPrice((ItemNode) subnode);
                else if (subnode instanceof MerchantNode)
                    craftPriceTotal += merchantSellCost((MerchantNode) subnode);
                else if (subnode instanceof AchievementNode)
                    craftPriceTotal += achievementHigh((AchievementNode) subnode);
            }
            node.setPriceCraftWithoutProgress(craftPriceTotal);
        }
    }

    private long buyItemPrice(ItemNode itemNode) {
        long price = itemNode.isBuyItem() ? itemNode.getPriceTp() : itemNode.getPriceCraft();
        // The empty marker counts as 0 so a missing price adds nothing to the sum.
        return price == CurrencyView.EMPTY_VALUE ? 0 : price;
    }

    private long sellItemPrice(ItemNode itemNode) {
        long price = itemNode.isBuyItem() ? itemNode.getTotalPriceTp() : itemNode.getPriceCraftWithoutProgress();
        return price == CurrencyView.EMPTY_VALUE ? 0 : price;
    }

    private long pickItemPrice(ItemNode itemNode) {
        long price;
        // If one price is missing the other is used, and the item counts as bought only when a
        // trading post price exists; with both missing the price is 0 and it counts as crafted.
        // Otherwise the cheaper wins and ties go to buying: craft 120 against buy 150 gives 120
        // and crafting.
        if (itemNode.getPriceCraft() == CurrencyView.EMPTY_VALUE
                || itemNode.getPriceTp() == CurrencyView.EMPTY_VALUE) {
            if (itemNode.getPriceCraft() == CurrencyView.EMPTY_VALUE)
                price = itemNode.getPriceTp() == CurrencyView.EMPTY_VALUE ? 0 : itemNode.getPriceTp();
            else
                price = itemNode.getPriceCraft();
            itemNode.setBuyItem(itemNode.getPriceTp() != CurrencyView.EMPTY_VALUE);
        } else if (itemNode.getPriceCraft() < itemNode.getPriceTp()) {
            price = itemNode.getPriceCraft();
            itemNode.setBuyItem(false);
        } else {
            price = itemNode.getPriceTp();
            itemNode.setBuyItem(true);
        }

        return price;
    }

    private long pickItemTotal(ItemNode itemNode) {
        long price;
        if (itemNode.getPriceCraft() == CurrencyView.EMPTY_VALUE
                || itemNode.getPriceTp() == CurrencyView.EMPTY_VALUE) {
            // Same comparison as pickItemPrice, but it returns the total-amount prices and leaves
            // the buy flag unchanged.
            if (itemNode.getPriceCraft() == CurrencyView.EMPTY_VALUE)
                price = itemNode.getPriceTp() == CurrencyView.EMPTY_VALUE ? 0 : itemNode.getTotalPriceTp();
            else
                price = itemNode.getPriceCraftWithoutProgress();
        } else if (itemNode.getPriceCraft() < itemNode.getPriceTp())
            price = itemNode.getPriceCraftWithoutProgress();
        else
            price = itemNode.getTotalPriceTp();

        return price;
    }

    private long merchantBuyCost(MerchantNode node) {
        CraftingRecipe merchant = node.getMerchant();
        long sum = node.getPriceCraft() == CurrencyView.EMPTY_VALUE ? 0 : node.getPriceCraft();
        // Coin cost is charged per purchase, rounding up: needing 7 from a merchant that gives 5
        // per purchase means (7 + 4) / 5 = 2 purchases, added to the node's own ingredient cost.
        sum += merchant.getCoinPrice() == CurrencyView.EMPTY_VALUE ? 0
                : merchant.getCoinPrice() * ((node.getAmountRequired() + merchant.getOutputItemCount() - 1) / merchant.getOutputItemCount());
        return sum;
    }

    private long merchantSellCost(MerchantNode node) {
        CraftingRecipe merchant = node.getMerchant();
        long sum = node.getPriceCraftWithoutProgress() == CurrencyView.EMPTY_VALUE ? 0 : node.getPriceCraftWithoutProgress();
        // Same as merchantBuyCost but for the total amount, on top of the node's total ingredient
        // price.
        sum += merchant.getCoinPrice() == CurrencyView.EMPTY_VALUE ? 0
                : merchant.getCoinPrice() * ((node.getTotalAmountRequired() + merchant.getOutputItemCount() - 1) / merchant.getOutputItemCount());
        return sum;
    }

    /**
     * Achievement nodes contribute only their own craft price, with the empty marker counted as 0.
     */
    private long achievementLow(AchievementNode node) {
        return node.getPriceCraft() == CurrencyView.EMPTY_VALUE ? 0 : node.getPriceCraft();
    }

    private long achievementHigh(AchievementNode node) {
        return node.getPriceCraftWithoutProgress() == CurrencyView.EMPTY_VALUE ? 0 : node.getPriceCraftWithoutProgress();
    }

    private void loadPricesFor(RecipeNode node) {
        List<Integer> ids = new ArrayList<>();
        collectMissingIds(node, ids);
        if (ids.size() > 0)
            fetchPrices(ids);
    }

    /**
     * Collects missing ids across all given trees into one list so they share one set of batched
     * requests.
     */
    public void loadPricesForAll(List<RecipeNode> nodes) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++)
            collectMissingIds(nodes.get(i), ids);
        if (ids.size() > 0)
            fetchPrices(ids);
    }

    public void calculate(RecipeNode node) {
        // Prices must be in place before applyTotals reads them.
        loadPricesFor(node);
        applyPrices(node);
        applyTotals(node, true);
    }

    /**
     * As the refresh service does: fetches missing prices, sets TP prices, then the totals without
     * picking buy or craft again, so a choice just made stays.
     */
    public void loadPrices(RecipeNode node) {
        loadPricesFor(node);
        applyPrices(node);
        applyTotals(node, false);
    }

    /**
     * Only re-sums totals from the prices and buy flags already on the nodes; nothing is fetched
     * and no flag is re-picked.
     */
    public void calculateSellTotals(RecipeNode node) {
        applyTotals(node, false);
    }

    /**
     * Reapplies cached prices without fetching or re-summing, so totals stay as they were until
     * recalculated.
     */
    public void refreshPrices(RecipeNode node) {
        applyPrices(node);
    }
}
