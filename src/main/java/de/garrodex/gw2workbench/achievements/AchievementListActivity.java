/*
 * Lists the achievements of one category. The category arrives as JSON text in the "category"
 * extra and is decoded with the shared Gson instance. It sets the title and is handed to
 * UserItemsViewModel2 through setAccount. Two view model streams drive the list and a compact
 * mode. Pull-to-refresh and onRetry both call refresh, and tapping a row opens
 * AchievementDetailsActivity with that achievement's id and icon URL.
 */
package de.garrodex.gw2workbench.achievements;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.helper.gson.GsonProvider;
import de.garrodex.gw2workbench.model.AchievementCategory;
import de.garrodex.gw2workbench.model2.AchievementRow;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.viewmodel.UserItemsViewModel2;

import java.util.List;

public class AchievementListActivity extends BaseToolbarActivity {

    // UI
    @BindView(R.id.content_container)
    FrameLayout contentContainer;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.no_data_text)
    TextView noDataText;

    // Adapter
    private AchievementAdapter adapter;

    // ViewModel
    private UserItemsViewModel2 viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_list);
        setupDefaultToolbar();
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter is created and attached before anything is observed, so showList always has
        // a target.
        adapter = new AchievementAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorSecondary);
        // Pull-to-refresh reuses the onRetry override, so both paths end in the view model's
        // refresh.
        swipeRefreshLayout.setOnRefreshListener(this::onRetry);

        viewModel = new ViewModelProvider(this).get(UserItemsViewModel2.class);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra holds a JSON-encoded AchievementCategory; when it is absent, no title or
            // category is set and no message is shown.
            String categoryName = intent.getStringExtra("category");
            if (categoryName != null) {
                AchievementCategory category = GsonProvider.getInstance().getGson()
                        .fromJson(categoryName, AchievementCategory.class);
                if (category != null) {
                    setTitle(category.getName());
                    viewModel.setAccount(category);
                } else {
                    // A null decode result leaves the view model without a category and only shows
                    // a long toast.
                    Toast.makeText(getApplicationContext(), R.string.error_loading_data,
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        observeViewModel();
        // Favourite taps are forwarded to the view model, and item taps open the detail screen.
        adapter.setOnFavoriteClickListener(this::onItemAction);
        adapter.setOnItemClickListener(this::openDetails);
    }

    @Override
    protected void onRetry() {
        viewModel.refresh();
    }

    private void observeViewModel() {
        viewModel.getAchievements().observe(this, this::showList);
        viewModel.getCompletedFilter().observe(this, this::onCompletedFilterChanged);
    }

    private void showList(Resource<List<AchievementRow>> data) {
        if (data != null) {
            swipeRefreshLayout.setRefreshing(data.getStatus() == ResourceStatus.LOADING);
            // The message shows only for SUCCESS with a non-null empty list; INVISIBLE rather than
            // GONE keeps its space in the layout.
            noDataText.setVisibility((data.getStatus() == ResourceStatus.SUCCESS && data.getData() != null && data.getData().size() == 0) ? View.VISIBLE : View.INVISIBLE);
            // Null data leaves the current items in place, so a loading or failed result does not
            // clear the list.
            if (data.getData() != null) {
                adapter.setItems(data.getData());
            }
            if (data.getStatus() == ResourceStatus.ERROR) {
                // An error shows a retry snackbar in the content container with the resource's
                // message, on top of whatever list is already shown.
                showRetrySnackbar(contentContainer, data.getMessage());
            }
        }
    }

    private void onCompletedFilterChanged(Boolean completedFilter) {
        // A null filter counts as false, giving normal rows with refresh allowed; when it is true,
        // rows are compact and pull-to-refresh is switched off.
        adapter.setCompactMode(completedFilter != null && completedFilter);
        swipeRefreshLayout.setEnabled(completedFilter == null || !completedFilter);
    }

    private void onItemAction(AchievementRow row) {
        viewModel.onItemAction(row);
    }

    // Open details
    private void openDetails(AchievementRow row) {
        Intent intent = new Intent(getApplicationContext(), AchievementDetailsActivity.class);
        // The keys "id" and "iconUrl" match the ones AchievementDetailsActivity reads in onCreate.
        intent.putExtra("id", row.getAchievement().getId());
        intent.putExtra("iconUrl", row.getIconUrl());
        startActivity(intent);
    }
}
