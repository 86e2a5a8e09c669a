/*
 * Flattens a recipe tree into a list of ingredients, merging every node below the root that shares
 * an item id into one Ingredient and summing its amounts and prices. run then works out each
 * ingredient's progress, sorts the list with RankedValueComparator, removes entries that match no
 * enabled filter category and posts the result. The loading and result values are sent with
 * postValue, so run may execute off the main thread. The totals build up in entriesById, which run
 * never clears.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import de.garrodex.gw2workbench.model2.recipe.AchievementIngredient;
import de.garrodex.gw2workbench.model2.recipe.AchievementNode;
import de.garrodex.gw2workbench.model2.recipe.Ingredient;
import de.garrodex.gw2workbench.model2.recipe.ItemNode;
import de.garrodex.gw2workbench.model2.recipe.MerchantIngredient;
import de.garrodex.gw2workbench.model2.recipe.MerchantNode;
import de.garrodex.gw2workbench.model2.recipe.RecipeNode;
import de.garrodex.gw2workbench.model2.recipe.SubEntryHolder;
import de.garrodex.gw2workbench.model2.recipe.TradingPostIngredient;
import de.garrodex.gw2workbench.sort.RankedValueComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RecipeTreeBuilder implements Runnable {

    private final RecipeNode root;
    private final RecipeFilter filter;
    private final MutableLiveData<List<Ingredient>> outputLiveData;
    private final MutableLiveData<Boolean> loadingLiveData;
    /**
     * Keyed by item id, and holding one merged ingredient per id found anywhere below the root.
     */
    private final SparseArray<Ingredient> entriesById = new SparseArray<>();

    public RecipeTreeBuilder(RecipeNode root, MutableLiveData<List<Ingredient>> output, MutableLiveData<Boolean> loading, RecipeFilter filter) {
        this.outputLiveData = output;
        this.root = root;
        this.loadingLiveData = loading;
        this.filter = filter;
    }

    /**
     * The root itself never becomes an ingredient, and only its direct sub-entries start the walk.
     */
    private void addNode(RecipeNode node, boolean isRoot) {
        if (isRoot) {
            if (node instanceof SubEntryHolder) {
                List<RecipeNode> subEntries = ((SubEntryHolder) node).getSubEntries();
                for (int i = 0; i < subEntries.size(); i++) {
                    addNode(subEntries.get(i), false);
                }
            }
        } else {
            // Merging goes by item id alone. If a later node has the same id as an existing
            // ingredient, its amounts are added to that ingredient whatever the node's kind.
            Ingredient ingredient = entriesById.get(node.getItemId());
            if (ingredient == null) {
                if (node instanceof ItemNode) {
                    ItemNode itemNode = (ItemNode) node;
                    ingredient = new TradingPostIngredient(node.getItemId(), itemNode.getDisciplines());
                } else if (node instanceof AchievementNode) {
                    AchievementNode achievementNode = (AchievementNode) node;
                    ingredient = new AchievementIngredient(node.getItemId(), achievementNode.getAchievementId());
                    ((AchievementIngredient) ingredient).setAchievement(achievementNode.getAchievement());
                } else if (node instanceof MerchantNode) {
                    MerchantNode merchantNode = (MerchantNode) node;
                    ingredient = new MerchantIngredient(merchantNode.getMerchants(), merchantNode.getItemId());
                }
                // A node of any other kind creates no ingredient, so it and its whole subtree are
                // skipped.
                if (ingredient != null) {
                    entriesById.append(node.getItemId(), ingredient);
                }
            }
            if (ingredient != null) {
                // The first node with a non-null item supplies the ingredient's item.
                if (ingredient.getItem() == null) {
                    ingredient.setItem(node.getItem());
                }
                // For example, two nodes for item 10 needing 5 each give one ingredient needing
                // 10.
                ingredient.addTotalAmountRequired(node.getTotalAmountRequired());
                ingredient.addAmountRequired(node.getAmountRequired());
                // An item bought on the trading post adds only its trading post price and stops
                // the walk there, since its components are not needed. A crafted item adds its
                // craft price and recurses into its components.
                if (ingredient instanceof TradingPostIngredient && node instanceof ItemNode) {
                    ItemNode itemNode = (ItemNode) node;
                    if (itemNode.isBuyItem()) {
                        ((TradingPostIngredient) ingredient).addTradingPostPrice(itemNode.getPriceTp(), node.getAmountRequired());
                    } else {
                        ingredient.addCraftPrice(node.getPriceCraft(), node.getAmountRequired());
                        List<RecipeNode> subEntries = ((SubEntryHolder) node).getSubEntries();
                        for (int i = 0; i < subEntries.size(); i++) {
                            addNode(subEntries.get(i), false);
                        }
                    }
                } else {
                    // For achievement and merchant nodes, and for any node that merged into a
                    // different kind of ingredient, the craft price is added and the walk
                    // continues into sub-entries when the node has them.
                    ingredient.addCraftPrice(node.getPriceCraft(), node.getAmountRequired());
                    if (ingredient instanceof MerchantIngredient && node instanceof MerchantNode) {
                        ((MerchantIngredient) ingredient).addEntry(((MerchantNode) node));
                    }
                    if (node instanceof SubEntryHolder) {
                        List<RecipeNode> subEntries = ((SubEntryHolder) node).getSubEntries();
                        for (int i = 0; i < subEntries.size(); i++) {
                            addNode(subEntries.get(i), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Progress is the share already covered. For example, a total of 20 with 5 still required
     * gives (20 - 5) / 20 * 100 = 75. A total of 0 gives 0 and avoids dividing by zero.
     */
    private void computeProgress(List<Ingredient> items) {
        for (int i = 0; i < items.size(); i++) {
            Ingredient item = items.get(i);
            double progress = item.getTotalAmountRequired() == 0 ? 0 : (double) (item.getTotalAmountRequired() - item.getAmountRequired()) / item.getTotalAmountRequired() * 100.0;
            item.setProgress(progress);
        }
    }

    /**
     * An entry is kept if any enabled category matches it. Removing through the iterator keeps the
     * sorted order of the entries that remain.
     */
    private void applyFilter(List<Ingredient> items) {
        if (this.filter.isAllShown()) {
            return;
        }
        Iterator<Ingredient> iter = items.listIterator();
        while (iter.hasNext()) {
            Ingredient item = iter.next();
            if (matchesBuyable(item)
                || matchesCraftable(item)
                || matchesAchievement(item)
                || matchesMerchant(item)
                || matchesOtherMaterial(item)) {
                // do nothing
            } else {
                iter.remove();
            }
        }
    }

    /**
     * SparseArray walks its keys in ascending order, so this list is in item id order before it is
     * sorted.
     */
    private List<Ingredient> collectEntries() {
        List<Ingredient> items = new ArrayList<>();
        for(int i = 0; i < entriesById.size(); ++i) {
            items.add(entriesById.get(entriesById.keyAt(i)));
        }
        return items;
    }

    private boolean matchesAchievement(Ingredient i) {
        // Achievement and merchant entries count only while some amount is still required.
        return this.filter.isAchievements() && i instanceof AchievementIngredient && i.getAmountRequired() > 0;
    }

    private boolean matchesBuyable(Ingredient i) {
        return this.filter.isBuyable() && i instanceof TradingPostIngredient && ((TradingPostIngredient)i).getTpCount() > 0;
    }

    private boolean matchesCraftable(Ingredient i) {
        return this.filter.isCraftable() && i.getCraftCount() > 0;
    }

    private boolean matchesMerchant(Ingredient i) {
        return this.filter.isMerchants() && i instanceof MerchantIngredient && i.getAmountRequired() > 0;
    }

    private boolean matchesOtherMaterial(Ingredient i) {
        // This catches trading post ingredients that are still needed but were counted neither as
        // crafted nor as bought.
        return this.filter.isOtherMaterials() && i instanceof TradingPostIngredient && i.getAmountRequired() > 0 && i.getCraftCount() == 0 && ((TradingPostIngredient)i).getTpCount() == 0;
    }

    @Override
    public void run() {
        // The loading flag is raised before the walk and lowered after the result is posted, so
        // observers see loading end only after the list is available.
        loadingLiveData.postValue(true);
        addNode(this.root, true);
        List<Ingredient> items = collectEntries();
        computeProgress(items);
        Collections.sort(items, new RankedValueComparator());
        // Filtering runs after progress and sorting, so the entries that are shown keep the values
        // and the order computed over the full set.
        applyFilter(items);
        this.outputLiveData.postValue(items);
        loadingLiveData.postValue(false);
    }
}
