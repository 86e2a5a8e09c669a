/*
 * Abstract node of a recipe tree serialized through Gson, whose JSON keys come from
 * SerializedName. Each node holds an item id, a type string, how many items one recipe yields,
 * total and remaining amounts, progress and craft prices. complete and reset walk the tree depth
 * first through SubEntryHolder children, so marking or clearing one node changes its whole
 * subtree.
 */
package de.garrodex.gw2workbench.model2.recipe;

import com.google.gson.annotations.SerializedName;

import de.garrodex.gw2workbench.helper.gson.GsonExclude;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.List;

public abstract class RecipeNode {
    public static final String TYPE_ITEM_ENTRY = "item";
    public static final String TYPE_ACHIEVEMENT = "achievement";
    public static final String TYPE_MERCHANT = "merchant";

    @SerializedName("itemId")
    protected final int itemId;
    @SerializedName("type")
    protected final String type;
    @SerializedName("outCount")
    protected double outputItemCount;
    /**
     * Set once from the constructor's amountRequired argument. reset copies it back into
     * amountRequired, which otherwise starts at 0.
     */
    @SerializedName("amount")
    protected final int totalAmountRequired;
    @SerializedName("amountRequired")
    protected int amountRequired;
    @SerializedName("amountPerRecipe")
    protected final int amountPerParentRecipe;
    @SerializedName("progress")
    private double progress = 0.0;
    /**
     * Both craft prices start as EMPTY_VALUE until a caller sets them.
     */
    @SerializedName("priceCraft")
    private long priceCraft = CurrencyView.EMPTY_VALUE;
    @SerializedName("priceCraftWithoutProgress")
    private long priceCraftWithoutProgress = CurrencyView.EMPTY_VALUE;
    @GsonExclude
    private Item2 item = null;

    RecipeNode(String type, int itemId, double outputItemCount, int amountRequired, final int amountPerParentRecipe) {
        this.itemId = itemId;
        this.type = type;
        this.outputItemCount = outputItemCount;
        this.totalAmountRequired = amountRequired;
        this.amountPerParentRecipe = amountPerParentRecipe;
    }

    public int getAmountPerParentRecipe() {
        return amountPerParentRecipe;
    }

    public int getAmountRequired() {
        return amountRequired;
    }

    public Item2 getItem() {
        return item;
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * A stored count of zero or below reads as 1, so callers dividing by this value never divide
     * by zero. For example, a stored 0 returns 1, while a stored 2.5 returns 2.5.
     */
    public double getOutputItemCount() {
        return (outputItemCount <= 0) ? 1 : outputItemCount;
    }

    public long getPriceCraft() {
        return priceCraft;
    }

    public long getPriceCraftWithoutProgress() {
        return priceCraftWithoutProgress;
    }

    public double getProgress() {
        return progress;
    }

    public int getTotalAmountRequired() {
        return totalAmountRequired;
    }

    public String getType() {
        return type;
    }

    /**
     * Sets this node to nothing remaining and progress 100, then recurses into every child. A
     * holder's getSubEntries must not return null.
     */
    public void complete() {
        amountRequired = 0;
        progress = 100;
        if (this instanceof SubEntryHolder) {
            List<RecipeNode> subs = ((SubEntryHolder) this).getSubEntries();
            for (int i = 0; i < subs.size(); i++) {
                subs.get(i).complete();
            }
        }
    }

    /**
     * Restores the remaining amount to the total and progress to 0 across the whole subtree, the
     * inverse of complete. Prices are left unchanged.
     */
    public void reset() {
        amountRequired = totalAmountRequired;
        progress = 0;
        if (this instanceof SubEntryHolder) {
            List<RecipeNode> subs = ((SubEntryHolder) this).getSubEntries();
            for (int i = 0; i < subs.size(); i++) {
                subs.get(i).reset();
            }
        }
    }

    public void setAmountRequired(int amountRequired) {
        this.amountRequired = amountRequired;
    }

    public void setItem(Item2 item) {
        this.item = item;
    }

    public void setPriceCraft(long priceCraft) {
        this.priceCraft = priceCraft;
    }

    public void setPriceCraftWithoutProgress(long priceCraftWithoutProgress) {
        this.priceCraftWithoutProgress = priceCraftWithoutProgress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }
}
