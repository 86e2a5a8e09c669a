/*
 * Shows one achievement. The launching intent's "id" and "iconUrl" extras are handed to
 * AchievementDetailViewModel, and five LiveData streams from it then drive the header, the
 * progress block, the reward list, the bits list and the wiki menu entry. The icon URL goes in
 * through setSearchQuery and comes back out through getSearchQuery, and loadIcon then loads it
 * with Glide. ButterKnife must bind the views before setupViews touches them, and the view model
 * must exist before observers are attached. Pulling to refresh calls refreshCategory, and tapping
 * any reward or bit opens ItemInfoActivity for that item.
 */
package de.garrodex.gw2workbench.achievements;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.activities.ItemInfoActivity;
import de.garrodex.gw2workbench.helper.ProgressCache;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.AchievementProgress;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.viewmodel.AchievementDetailViewModel;

import java.util.List;

public class AchievementDetailsActivity extends BaseToolbarActivity
        implements AchievementBitsAdapter.OnBitClickListener, AchievementRewardAdapter.OnRewardClickListener {

    // Glide
    private RequestOptions glideOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.placeholder_quaggan);

    // UI
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.achievement_image)
    ImageView achievementImage;
    @BindView(R.id.achievement_name)
    TextView achievementTitle;
    @BindView(R.id.achievement_requirement)
    TextView achievementRequirement;
    @BindView(R.id.achievement_details_progress_container)
    ViewGroup progressContainer;
    @BindView(R.id.achievement_progress_percent)
    TextView progressPercentText;
    @BindView(R.id.achievement_progress)
    ProgressBar progressBar;
    @BindView(R.id.achievement_details_reward_card)
    MaterialCardView rewardCard;
    @BindView(R.id.reward_recyclerview)
    RecyclerView rewardRecyclerView;
    @BindView(R.id.progress_bar_rewards)
    ProgressBar rewardProgressBar;
    @BindView(R.id.no_rewards_text)
    TextView noRewardsText;
    @BindView(R.id.achievement_details_bits_card)
    MaterialCardView bitsCard;
    @BindView(R.id.bits_recyclerview)
    RecyclerView bitsRecyclerView;
    @BindView(R.id.progress_bar_bits)
    ProgressBar bitsProgressBar;
    @BindView(R.id.no_bits_text)
    TextView noBitsText;
    @BindView(R.id.achievement_points)
    TextView achievementPoints;
    @BindView(R.id.objectives)
    TextView objectivesText;

    // Adapters
    private final AchievementRewardAdapter rewardAdapter = new AchievementRewardAdapter(this);
    /**
     * Both adapters exist from construction with this activity as click listener, so setupViews
     * can attach them to their lists before any data arrives.
     */
    private final AchievementBitsAdapter bitsAdapter = new AchievementBitsAdapter(this);

    // ViewModel
    private AchievementDetailViewModel viewModel;

    /**
     * Callback from {@link AchievementRewardAdapter}
     *
     * @param item the clicked reward
     */
    @Override
    public void onRewardClick(Item2 item) {
        // Rewards and bits share one navigation path, so a reward tap opens the same item screen
        // as a bit tap.
        onBitClick(item);
    }

    /**
     * Callback from {@link AchievementBitsAdapter}
     *
     * @param item the clicked bit
     */
    @Override
    public void onBitClick(Item2 item) {
        // Only the item id is passed, under the key "itemId"; item must be non-null because its id
        // is read directly.
        Intent intent = new Intent(getApplicationContext(), ItemInfoActivity.class);
        intent.putExtra("itemId", item.getId());
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks the views up in the
        // inflated layout, and setupViews in turn needs those bound views.
        setContentView(R.layout.activity_achievement_details);
        setupDefaultToolbar();
        ButterKnife.bind(this);

        setupViews();
        // The view model is scoped to this activity, so a recreated activity, for example after
        // rotation, gets the same view model and its loaded data back.
        viewModel = new ViewModelProvider(this).get(AchievementDetailViewModel.class);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing "id" extra arrives as -1 and is still passed on to the view model.
            int categoryId = intent.getIntExtra("id", -1);
            viewModel.setCategoryId(categoryId);
            String iconUrl = intent.getStringExtra("iconUrl");
            // The icon URL is null when the extra is absent; it is stored as the search query that
            // loadIcon observes.
            viewModel.setSearchQuery(iconUrl);
        }

        // Observers are attached only after the view model is created and fed; observing earlier
        // would dereference a null viewModel.
        observeViewModel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_achievement_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The wiki action reads the link at tap time; with no link yet the tap does nothing but is
        // still reported as handled by returning true.
        if (id == R.id.action_open_wiki) {
            Uri url = viewModel.getLinkUri().getValue();
            if (url != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, url));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_open_wiki);
        if (item != null) {
            // Visibility is recomputed each time the menu is prepared, and onWikiUrlChanged forces
            // this whenever the link changes.
            item.setVisible(viewModel.getLinkUri().getValue() != null);
        }
        return true;
    }

    private void observeViewModel() {
        // Each observer is tied to this activity's lifecycle; getRewards feeds the reward list and
        // getRewardItems feeds the bits list.
        viewModel.getAchievementResult().observe(this, this::showAchievement);
        viewModel.getSearchQuery().observe(this, this::loadIcon);
        viewModel.getRewards().observe(this, this::showRewards);
        viewModel.getRewardItems().observe(this, this::showBits);
        viewModel.getLinkUri().observe(this, this::onWikiUrlChanged);
    }

    private void showAchievement(Resource<de.garrodex.gw2workbench.rewards.AchievementProgress> data) {
        if (data != null) {
            // The spinner tracks LOADING only. updateProgress runs for every status, but title and
            // requirement change only on SUCCESS with data, so an ERROR keeps the previous text.
            swipeRefreshLayout.setRefreshing(data.getStatus() == ResourceStatus.LOADING);
            updateProgress(data);
            if (data.getStatus() == ResourceStatus.SUCCESS && data.getData() != null) {
                achievementTitle.setText(data.getData().getAchievement().getName());
                achievementRequirement.setText(data.getData().getAchievement().getRequirement());
            }
        }
    }

    private void loadIcon(String url) {
        Glide.with(this)
                .load(url)
                .apply(glideOptions)
                .into(achievementImage);
    }

    private void showRewards(Resource<List<de.garrodex.gw2workbench.rewards.AccountEntry>> data) {
        if (data != null) {
            rewardProgressBar.setVisibility(data.getStatus() == ResourceStatus.LOADING ? View.VISIBLE : View.GONE);
            // The empty message appears only on SUCCESS with a null or empty list, never while
            // loading or after an error.
            noRewardsText.setVisibility(data.getStatus() == ResourceStatus.SUCCESS && (data.getData() == null || data.getData().size() == 0) ? View.VISIBLE : View.GONE);
            // The adapter receives whatever list the resource carries for every status, possibly
            // null.
            rewardAdapter.setRewards(data.getData());
        }
    }

    private void showBits(Resource<List<de.garrodex.gw2workbench.rewards.Reward>> data) {
        if (data != null) {
            bitsProgressBar.setVisibility(data.getStatus() == ResourceStatus.LOADING ? View.VISIBLE : View.GONE);
            bitsAdapter.setBits(data.getData());
            // The same empty rule as the reward list applies: only SUCCESS with null or no entries
            // shows the message.
            noBitsText.setVisibility(data.getStatus() == ResourceStatus.SUCCESS && (data.getData() == null || data.getData().size() == 0) ? View.VISIBLE : View.GONE);
        }
    }

    private void onWikiUrlChanged(Uri url) {
        // The new Uri is not needed here; invalidating makes the system call onPrepareOptionsMenu
        // again, which reads the link itself.
        invalidateOptionsMenu();
    }

    private void refreshAchievement() {
        viewModel.refreshCategory();
    }

    private void setupViews() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorSecondary);
        // Pull-to-refresh goes through refreshAchievement to the view model's refreshCategory.
        swipeRefreshLayout.setOnRefreshListener(this::refreshAchievement);

        rewardRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rewardRecyclerView.setAdapter(rewardAdapter);
        rewardRecyclerView.setNestedScrollingEnabled(false);

        bitsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        bitsRecyclerView.setAdapter(bitsAdapter);
        bitsRecyclerView.setNestedScrollingEnabled(false);

        bitsAdapter.setOnBitClickListener(this);
        rewardAdapter.setOnRewardClickListener(this);
    }

    private void updateProgress(Resource<de.garrodex.gw2workbench.rewards.AchievementProgress> data) {
        // The block shows whenever data exists and the status is not LOADING, so an ERROR that
        // still carries data keeps it visible; the texts below are filled even while the block is
        // hidden.
        progressContainer.setVisibility(data.getStatus() != ResourceStatus.LOADING && data.getData() != null ? View.VISIBLE : View.GONE);

        if (data.getData() != null) {
            Achievement achievement = data.getData().getAchievement();
            AchievementProgress progress = data.getData().getProgress();

            // progress may be null (see the objectives count below), and it is passed to the
            // ProgressCache helpers as is.
            progressPercentText.setText(ProgressCache.formatProgress(progress));

            // With the maximum fixed at 100 the percentage can be set directly; if the helper
            // yields a fraction, the int cast truncates it, e.g. 66.7 becomes 66.
            progressBar.setMax(100);
            int progressPercent = (int) ProgressCache.getProgressPercent(progress);
            progressBar.setProgress(progressPercent);

            int totalAp = achievement.getTotalProgress();
            // Earned and total points fill the achievements_ap_text format, e.g. 5 earned of 10
            // total.
            int totalEarnedAp = ProgressCache.sumRewards(achievement, progress);
            achievementPoints.setText(getString(R.string.achievements_ap_text, totalEarnedAp, totalAp));

            int totalObjectives = achievement.getFinalTarget();
            // A missing progress entry counts as zero completed objectives.
            int completedObjectives = progress == null ? 0 : progress.getCurrent();
            // A final target of 0 hides the line, though its text is still set; e.g. 3 done of 10
            // shows both numbers.
            objectivesText.setVisibility(totalObjectives == 0 ? View.GONE : View.VISIBLE);
            objectivesText.setText(getString(R.string.achievement_details_objectives_text, completedObjectives, totalObjectives));
        }
    }
}
