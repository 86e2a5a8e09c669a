/*
 * Shows an achievement entry of the recipe tree with the done-versus-total amount, a progress bar
 * with percentage text, and the achievement name as a clickable text. bindProgress and
 * bindAchievementText each touch only their own views and can be called independently.
 * setAchievementClickListener attaches the click action to the name text.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model2.recipe.AchievementNode;

import java.util.Locale;

public class RecipeTreeAchievementViewHolder extends ExpandableRecipeTreeViewHolder {

    @BindView(R.id.item_amount)
    TextView itemAmount;

    @BindView(R.id.item_progress_percent)
    TextView itemProgressPercent;

    @BindView(R.id.item_progress)
    ProgressBar progressbar;

    @BindView(R.id.item_achievement)
    TextView achievementText;

    public RecipeTreeAchievementViewHolder(View itemView) {
        super(itemView);
        // Resolves the @BindView fields; all three methods below rely on them.
        ButterKnife.bind(this, itemView);
    }

    public void bindProgress(AchievementNode achievementNode, Context context) {
        int amountText = achievementNode.getTotalAmountRequired();
        // The total minus what is still required. For example, a total of 12 with 3 still required
        // displays 9 and 12.
        int amountCount = achievementNode.getTotalAmountRequired() - achievementNode.getAmountRequired();

        this.itemAmount.setText(context.getString(R.string.card_item_amount_text, amountCount, amountText));
        // The secondary color marks an amount that differs from the total.
        if (amountCount != amountText) {
            this.itemAmount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondary));
        }

        // Progress is a percentage; the bar works in hundredths of a percent.
        this.progressbar.setMax(10000);
        double progress = achievementNode.getProgress();
        // For example, 7.25 percent becomes 725 out of 10000.
        this.progressbar.setProgress((int) (progress * 100));

        String formattedProgress;
        // Only values strictly between 0 and 100 get one decimal. For example, 7.25 shows as 7.3,
        // and exactly 0 shows as 0.
        if (progress < 100d && progress > 0d) {
            formattedProgress = String.format(Locale.getDefault(), "%.1f", progress);
        } else {
            formattedProgress = String.format(Locale.getDefault(), "%.0f", progress);
        }

        this.itemProgressPercent.setText(context.getString(R.string.card_item_progress_text, formattedProgress));
    }

    public void bindAchievementText(Achievement achievement, Context context) {
        // A null achievement hides the text with GONE, so it takes no space in the layout.
        if (achievement != null) {
            this.achievementText.setText(achievement.getName());
            this.achievementText.setVisibility(View.VISIBLE);
        } else {
            this.achievementText.setVisibility(View.GONE);
        }
    }

    public void setAchievementClickListener(View.OnClickListener onClickListener) {
        // Clicks on the name text run this listener, and a later call replaces the previous
        // listener.
        this.achievementText.setOnClickListener(onClickListener);
    }
}
