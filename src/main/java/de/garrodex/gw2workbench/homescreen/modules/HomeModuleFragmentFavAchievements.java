/*
 * Shows the user's favourite achievements as a home-screen module. Data comes from a view model
 * held for this fragment: its getAchievements LiveData feeds updateUi, which fills the adapter and
 * the no-data text. Each refresh start calls loadFavorites on the UI thread. A tap on a row opens
 * the details screen for that achievement, and a tap on the module title opens the achievements
 * screen.
 */
package de.garrodex.gw2workbench.homescreen.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.achievements.AchievementDetailsActivity;
import de.garrodex.gw2workbench.achievements.AchievementsActivity;
import de.garrodex.gw2workbench.homescreen.adapter.HomeModuleAchievementAdapter;
import de.garrodex.gw2workbench.homescreen.viewmodels.FavoriteAchievementsViewModel;
import de.garrodex.gw2workbench.model2.FavoriteAchievement;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;

import java.util.List;

public class HomeModuleFragmentFavAchievements extends HomeModuleBaseFragment {
  @BindView(R.id.no_data_text)
  TextView noDataText;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  private FavoriteAchievementsViewModel viewModel;
  private HomeModuleAchievementAdapter adapter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // ViewModelProvider(this) returns the same view model for as long as this fragment's scope
    // lives, so state outlasts view recreation.
    viewModel = new ViewModelProvider(this).get(FavoriteAchievementsViewModel.class);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.home_module_fav_achievements, container, false);
    // Binding must come first, because setupTitle needs the view and the following recycler calls
    // use the bound fields.
    unbinder = ButterKnife.bind(this, view);
    setupTitle(view, "fav_achievements");
    recyclerView.setNestedScrollingEnabled(false);
    adapter = new HomeModuleAchievementAdapter(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    adapter.setListener(this::onAchievementClicked);
    // Observation starts only after the adapter exists, because updateUi writes into it; the
    // fragment itself is passed as lifecycle owner.
    observeData();
    return view;
  }

  @SuppressWarnings("ConstantConditions")
  private void observeData() {
    viewModel.getAchievements().observe(this, this::updateUi);
  }

  /**
   * ERROR shows noDataText and any other status hides it. LOADING keeps the current list and
   * message, while SUCCESS or ERROR replaces both; for example, an ERROR with data and a message
   * shows that data and the message.
   */
  private void updateUi(Resource<List<FavoriteAchievement>> resource) {
    if (resource != null) {
      noDataText.setVisibility(resource.getStatus() == ResourceStatus.ERROR ? View.VISIBLE : View.GONE);
      if (resource.getStatus() != ResourceStatus.LOADING) {
        adapter.setAchievements(resource.getData());
        noDataText.setText(resource.getMessage());
      }
    }
  }

  /**
   * A tap with no context is ignored. Otherwise the details screen gets the achievement id under
   * "id" and the favourite's icon URL under "iconUrl".
   */
  private void onAchievementClicked(FavoriteAchievement achievement) {
    if (getContext() != null) {
      Intent intent = new Intent(getContext().getApplicationContext(), AchievementDetailsActivity.class);
      intent.putExtra("id", achievement.getAchievement().getId());
      intent.putExtra("iconUrl", achievement.getFavorite().getIconUrl());
      startActivity(intent);
    }
  }

  @Override
  protected void onRefreshStart() {
    super.onRefreshStart();
    // Loading starts here on the UI thread; loadInBackground is not overridden, so the worker only
    // pads out the 1.5 s minimum.
    viewModel.loadFavorites();
  }

  @Override
  protected void openModule() {
    Activity activity = getActivity();
    if (activity != null) {
      Intent intent = new Intent(activity, AchievementsActivity.class);
      // Started from the activity, so its result for request code 34555 goes to the activity's
      // onActivityResult, not this fragment's.
      activity.startActivityForResult(intent, 34555);
    }
  }
}
