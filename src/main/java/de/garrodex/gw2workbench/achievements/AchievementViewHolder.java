package de.garrodex.gw2workbench.achievements;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Views of one achievement row. All 18 fields are filled when the holder is built, so the row
 * layout must contain a view of the right type for each of them.
 */
public class AchievementViewHolder extends RecyclerView.ViewHolder {
    @BindView
    TextView name;

    @BindView
    ImageView image;

    @BindView
    ProgressBar progressBar;

    @BindView
    TextView percentText;

    @BindView
    TextView requirement;

    @BindView
    TextView apText;

    @BindView
    TextView objectivesText;

    @BindView
    ImageView imageAp;

    @BindView
    ImageView dividerApTitle;

    @BindView
    ImageView imageTitle;

    @BindView
    ImageView dividerTitleItem;

    @BindView
    ImageView imageItem;

    @BindView
    ImageView dividerCoinMp;

    @BindView
    ImageView imageMp;

    @BindView
    ImageView dividerItemCoin;

    @BindView
    ImageView imageCoin;

    @BindView
    ImageView favoriteButton;

    @BindView
    ImageView pinHomeButton;

    public AchievementViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
