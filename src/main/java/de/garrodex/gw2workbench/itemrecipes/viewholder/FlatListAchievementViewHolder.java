/*
 * Binds an achievement row of a flat list: the achievement name, an amount counter, and a progress
 * bar with a percentage label.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model2.recipe.AchievementIngredient;

import java.util.Locale;

public class FlatListAchievementViewHolder extends RecipeTreeViewHolder {

    @BindView(R.id.item_amount) TextView itemAmount;
    @BindView(R.id.item_progress_percent) TextView itemProgressPercent;
    @BindView(R.id.item_progress) ProgressBar progressbar;
    @BindView(R.id.item_achievement) TextView achievementText;


    public FlatListAchievementViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindAchievementText(Achievement ach, Context context) {
        if (ach != null) {
            achievementText.setText(ach.getName());
            achievementText.setVisibility(View.VISIBLE);
        } else {
            // A null achievement hides the name with GONE, so it takes no layout space.
            achievementText.setVisibility(View.GONE);
        }
    }

    public void bindProgress(AchievementIngredient item, Context context) {
        int totalAmount = item.getTotalAmountRequired();
        // requiredAmount is the total minus getAmountRequired: a total of 10 with 4 required gives
        // 6 and 10 to the label.
        int requiredAmount = item.getTotalAmountRequired() - item.getAmountRequired();

        itemAmount.setText(context.getString(R.string.card_item_amount_text, requiredAmount, totalAmount));
        // The highlighted style is used whenever the two numbers differ, as with 6 and 10.
        TextViewCompat.setTextAppearance(itemAmount, requiredAmount != totalAmount ?
                R.style.AppTextAppearance_Body1_Highlighted : R.style.AppTextAppearance_Body1);

        // A range of 10000 keeps two decimals of a progress value up to 100, so 37.55 becomes
        // 3755; the int cast truncates.
        progressbar.setMax(10000);
        double progress = item.getProgress();
        progressbar.setProgress((int)(progress * 100));
        String p;
        // Values strictly between 0 and 100 show one decimal, such as 37.5, while 0, 100 and
        // anything outside that range show none. The default locale chooses the decimal separator.
        if (progress < 100 && progress > 0) {
            p = String.format(Locale.getDefault(), "%.1f", progress);
        } else {
            p = String.format(Locale.getDefault(), "%.0f", progress);
        }
        itemProgressPercent.setText(context.getString(R.string.card_item_progress_text, p));
    }


    public void setTextClickListener(View.OnClickListener clickListener) {
        this.achievementText.setOnClickListener(clickListener);
    }
}
