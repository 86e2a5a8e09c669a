/*
 * Works out craft progress over a tree of RecipeNodes against the owned item totals of an
 * InventoryCounter. update resets the tree and the per-item consumed counts, then walks down from
 * the root. Each node needs its per-parent amount times the parent's crafts, and every non-root
 * node first draws on owned items, so a stack counted for one node is not counted again elsewhere.
 * Leaf progress is the share already covered, while group nodes sum their descendants. Achievement
 * nodes also mark sub-entries done from the achievement's progress bits held in the ProgressCache.
 */
package de.garrodex.gw2workbench.helper;

import android.util.SparseIntArray;

import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.AchievementBit;
import de.garrodex.gw2workbench.model.AchievementProgress;
import de.garrodex.gw2workbench.model2.recipe.AchievementNode;
import de.garrodex.gw2workbench.model2.recipe.RecipeNode;
import de.garrodex.gw2workbench.model2.recipe.SubEntryHolder;

import java.util.List;

public class ProgressCalculator {

    /**
     * Per item id, how many owned items this pass has already assigned to nodes; consume subtracts
     * this from the inventory count.
     */
    private final SparseIntArray consumedCounts = new SparseIntArray();
    private final InventoryCounter inventoryCounter;
    private final ProgressCache catalog;

    public ProgressCalculator(InventoryCounter inventoryCounter, ProgressCache catalog) {
        this.inventoryCounter = inventoryCounter;
        this.catalog = catalog;
    }

    private void updateProgress(RecipeNode node, RecipeNode parent, int parentAmountRequired) {
        // For example, 2 per parent recipe with the parent needing 3 crafts gives 6. The root has
        // no parent and keeps its full amount, because its own items are not taken from the
        // inventory.
        int amount = node.getAmountPerParentRecipe() * parentAmountRequired;
        if (parent != null && amount > 0) {
            amount = consume(node.getItemId(), amount);
        }
        node.setAmountRequired(amount);
        double progress;
        if (node instanceof SubEntryHolder) {
            if(!(node instanceof AchievementNode)) {
                updateGroupProgress(node, amount);
                return;
            }
            AchievementNode recycler = (AchievementNode) node;
            Achievement achievement = recycler.getAchievement();
            List<RecipeNode> filteredSubEntries = recycler.getSubEntries();
            AchievementProgress progressEntry = catalog.getEntry(recycler.getAchievementId());
            // Without cached progress or achievement data, the node is handled like a bag of
            // sub-entries.
            if (progressEntry == null || achievement ==  null) {
                updateBagProgress(recycler, amount);
                return;
            }
            for (int i = 0; i < filteredSubEntries.size(); i++) {
                RecipeNode entry = filteredSubEntries.get(i);
                // A finished achievement completes every sub-entry; otherwise only the entries
                // whose bit is set are completed.
                if (progressEntry.isDone() || matchesFilter(entry, achievement, progressEntry)) {
                    entry.complete();
                }
            }
            for (int i = 0; i < filteredSubEntries.size(); i++) {
                RecipeNode entry = filteredSubEntries.get(i);
                if (entry.getAmountRequired() == entry.getTotalAmountRequired() && entry instanceof SubEntryHolder) {
                    // The amount is passed on as it is, without the division by output count used
                    // in the group and bag paths.
                    updateProgress(entry,node, amount);
                }
            }
            progress = computeProgress(filteredSubEntries, node);
        } else {
            if (node.getTotalAmountRequired() <= 0) {
                progress = 100D;
            } else {
                // For example, 10 needed in total with 4 still missing after consume gives 60.
                progress = ((double) (node.getTotalAmountRequired() - node.getAmountRequired()) / node.getTotalAmountRequired()) * 100D;
            }
        }
        node.setProgress(progress);
    }
    private void updateBagProgress(AchievementNode recycler, int amount) {
        List<RecipeNode> subEntries = recycler.getSubEntries();

        if (amount != 0) {
            // Converts required output items into crafts of this node, rounded up as a part craft
            // can't be made.
            amount = (int) Math.ceil((double) amount / recycler.getOutputItemCount());

        }
        final Totals totals = new Totals();
        for (int i = 0; i < subEntries.size(); i++) {
            RecipeNode entry = subEntries.get(i);
            if (entry.getAmountRequired() == entry.getTotalAmountRequired() && entry instanceof SubEntryHolder) {
                updateProgress(entry, recycler, amount);
            }
            // Only direct sub-entries count toward this node's progress, unlike computeProgress,
            // which sums all descendants.
            totals.total += entry.getTotalAmountRequired();
            totals.done += (entry.getTotalAmountRequired() - entry.getAmountRequired());
        }
        double progress = totals.total <= 0 ? 100D : ((double) totals.done / totals.total) * 100D;
        recycler.setProgress(progress);
    }
    private void updateGroupProgress(RecipeNode parent, int amount) {
        List<RecipeNode> subEntries = ((SubEntryHolder) parent).getSubEntries();

        if (amount != 0) {
            // For example, 7 items needed with 5 made per craft gives ceil(1.4) = 2 crafts for the
            // sub-entries.
            amount = (int) Math.ceil((double) amount / parent.getOutputItemCount());
        }

        for (int s = 0; s < subEntries.size(); s++) {
            RecipeNode subEntry = subEntries.get(s);

            updateProgress(subEntry, parent, amount);

        }
        parent.setProgress(computeProgress(subEntries, parent));
    }

    /**
     * Adds the totals of every node below, intermediate groups included, into sums kept as long.
     */
    private void accumulateTotals(List<RecipeNode> entries, Totals totals) {
        for (int i = 0; i < entries.size(); i++) {
            RecipeNode entry = entries.get(i);
            totals.total += entry.getTotalAmountRequired();
            totals.done += (entry.getTotalAmountRequired() - entry.getAmountRequired());
            if (entry instanceof SubEntryHolder) {
                accumulateTotals(((SubEntryHolder) entry).getSubEntries(), totals);
            }
        }
    }


    /**
     * With sub-entries, all descendants' amounts are summed. Without them, the node's own amounts
     * are used. A total of zero or less counts as 100.
     */
    private double computeProgress(List<RecipeNode> entries, RecipeNode fallbackEntry) {
        double totalSum;
        double doneSum;

        if (entries.size() > 0) {
            final Totals totals = new Totals();
            accumulateTotals(entries, totals);
            doneSum = totals.done;
            totalSum = totals.total;
        } else {
            if (fallbackEntry.getTotalAmountRequired() <= 0) {
                return 100D;
            }
            doneSum = (fallbackEntry.getTotalAmountRequired() - fallbackEntry.getAmountRequired());
            totalSum = fallbackEntry.getTotalAmountRequired();
        }

        double progress = totalSum <= 0 ? 100D : (doneSum / totalSum) * 100D;
        return progress;
    }

    private boolean matchesFilter(RecipeNode recipeEntry, Achievement achievement, AchievementProgress progress) {

        List<AchievementBit> achievementBits = achievement.getAchievementBits();
        for (int i = 0; i < achievementBits.size(); i++) {
            // Sub-entries are tied to achievement bits by the bit id equalling the entry's item
            // id, and the progress holds the bit's index in the list. Only the first matching bit
            // is checked, and no match counts as not done.
            if (achievementBits.get(i).getId() == recipeEntry.getItemId()) {
                return progress.getBits().contains(i);
            }
        }
        return false;
    }

    private void reset() {
        consumedCounts.clear();
    }

    // Takes owned items from the inventory count and returns the amount still missing
    private int consume(int itemId, int amountRequired) {
        // Example: with 10 owned, 4 already taken by earlier nodes and 8 required, count is 6,
        // consumed becomes 10, and 2 is returned as still missing.
        final int consumed = consumedCounts.get(itemId);
        final int count = inventoryCounter.getCount(itemId) - consumed;
        if (count >= amountRequired) {
            consumedCounts.put(itemId, consumed + amountRequired);
            return 0;
        } else {
            consumedCounts.put(itemId, consumed + count);
            return amountRequired - count;
        }
    }

    public void update(RecipeNode rootEntry) {
        // Consumed counts and node amounts must be cleared before the walk, or items taken in an
        // earlier update would stay assigned.
        reset();
        rootEntry.reset();
        updateProgress(rootEntry, null, rootEntry.getTotalAmountRequired());
    }
    /**
     * Running sums of the total and done amounts.
     */
    private class Totals {
        long total;
        long done;

    }
}
