/*
 * Holds the views of one achievement row: name, image, progress bar with percent text, and
 * requirement text. It also holds the ap and objectives texts, ap, title, item, mp and coin icons
 * with dividers between them, and favorite and pin-home buttons. The constructor binds all of them
 * through ButterKnife, so every field is set once the holder exists.
 */
package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import de.garrodex.gw2workbench.R;
import butterknife.ButterKnife;

public class AchievementViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.achievement_name)
    TextView name;

    @BindView(R.id.achievement_image)
    ImageView image;

    @BindView(R.id.achievement_progress)
    ProgressBar progressBar;

    @BindView(R.id.achievement_progress_percent)
    TextView percentText;

    @BindView(R.id.achievement_requirement)
    TextView requirement;

    @BindView(R.id.achievement_item_ap)
    TextView apText;

    @BindView(R.id.achievement_item_objectives)
    TextView objectivesText;

    @BindView(R.id.achievement_item_ap_image)
    ImageView imageAp;

    @BindView(R.id.achievements_divider_ap_title)
    ImageView dividerApTitle;

    @BindView(R.id.achievement_item_title_image)
    ImageView imageTitle;

    @BindView(R.id.achievements_divider_title_item)
    ImageView dividerTitleItem;

    @BindView(R.id.achievement_item_item_image)
    ImageView imageItem;

    @BindView(R.id.achievements_divider_coin_mp)
    ImageView dividerCoinMp;

    @BindView(R.id.achievement_item_mp_image)
    ImageView imageMp;

    @BindView(R.id.achievements_divider_item_coin)
    ImageView dividerItemCoin;

    @BindView(R.id.achievement_item_coin_image)
    ImageView imageCoin;

    @BindView(R.id.button_favorite)
    ImageView favoriteButton;

    @BindView(R.id.button_pin_home)
    ImageView pinHomeButton;

    /**
     * The view passed in must contain every id listed above; if one is missing, the bind call
     * throws and no holder is made.
     */
    public AchievementViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
