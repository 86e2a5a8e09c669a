/*
 * Recipe tree node of type achievement that holds child nodes and an achievement id. It implements
 * SubEntryHolder, so RecipeNode.complete and reset recurse into its children.
 */
package de.garrodex.gw2workbench.model2.recipe;

import com.google.gson.annotations.SerializedName;

import de.garrodex.gw2workbench.helper.gson.GsonExclude;
import de.garrodex.gw2workbench.model.Achievement;

import java.util.List;

public class AchievementNode extends RecipeNode implements SubEntryHolder {
    @SerializedName("subEntries")
    private List<RecipeNode> subEntries;

    @SerializedName("achievementId")
    private final int achievementId;

    /**
     * The constructor does not set this, so it stays null until setAchievement is called. Only the
     * id above is mapped to the achievementId key.
     */
    @GsonExclude
    private Achievement achievement;

    public AchievementNode(int itemId, double outputItemCount, int amountRequired, int amountPerRecipe, List<RecipeNode> subEntries, int achievementId) {
        super(RecipeNode.TYPE_ACHIEVEMENT, itemId, outputItemCount, amountRequired, amountPerRecipe);
        this.achievementId = achievementId;
        this.subEntries = subEntries;
    }

    @Override
    public List<RecipeNode> getSubEntries() {
        return this.subEntries;
    }

    public Achievement getAchievement() {
        return achievement;
    }

    public int getAchievementId() {
        return achievementId;
    }

    public void setAchievement(Achievement ac) {
        this.achievement = ac;
    }
}
