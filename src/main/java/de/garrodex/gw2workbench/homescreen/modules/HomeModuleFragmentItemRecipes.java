/*
 * Shows the user's saved recipe items as a home-screen module. FavoriteTpViewModel's getFavorites
 * LiveData feeds updateUi. Unlike the other modules shown, it refreshes from loadInBackground, so
 * viewModel.refresh runs on the base class's worker thread. updateUi picks between an empty-list
 * message and a general error message. A tap on a row opens the recipe screen, a tap on its icon
 * opens item info, and a tap on the title opens the recipe list.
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.ItemInfoActivity;
import de.garrodex.gw2workbench.homescreen.adapter.HomeModuleItemRecipeAdapter;
import de.garrodex.gw2workbench.homescreen.viewmodels.FavoriteTpViewModel;
import de.garrodex.gw2workbench.itemrecipes.ItemRecipeActivity;
import de.garrodex.gw2workbench.itemrecipes.ItemRecipeListActivity;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;

import java.util.List;

public class HomeModuleFragmentItemRecipes extends HomeModuleBaseFragment implements HomeModuleItemRecipeAdapter.RecipeClickListener {
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.no_data_text)
  TextView noDataText;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;
  private HomeModuleItemRecipeAdapter adapter;
  private FavoriteTpViewModel viewModel;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = new ViewModelProvider(this).get(FavoriteTpViewModel.class);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.home_module_item_recipes, container, false);
    unbinder = ButterKnife.bind(this, view);
    setupTitle(view, "main_items");
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setNestedScrollingEnabled(false);
    // The adapter gets the application context. getContext() is non-null here because onCreateView
    // runs while the fragment is attached.
    adapter = new HomeModuleItemRecipeAdapter(Glide.with(this), getContext().getApplicationContext());
    adapter.setListener(this);
    recyclerView.setAdapter(adapter);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    observeData();
  }

  @Override
  protected void loadInBackground() {
    // Runs on the worker thread; the base class then waits until 1.5 s have passed in total before
    // calling onRefreshDone.
    viewModel.refresh();
  }

  @SuppressWarnings("ConstantConditions")
  private void observeData() {
    viewModel.getFavorites().observe(this, this::updateUi);
  }

  /**
   * Data is applied whenever present, whatever the status, and the error check runs last so it
   * overrides. An empty list with SUCCESS shows the main-items empty text. Null data with ERROR
   * shows the general no-data text. Three items with ERROR show the list and also the error text.
   */
  private void updateUi(Resource<List<RecipeListItem>> resource) {
    if (resource != null) {
      if (resource.getData() != null) {
        adapter.setRecipes(resource.getData());
        if (resource.getData().size() == 0) {
          noDataText.setText(R.string.home_module_main_items_no_data);
          noDataText.setVisibility(View.VISIBLE);
        }else {
          noDataText.setVisibility(View.GONE);
        }
      }
      if (resource.getStatus() == ResourceStatus.ERROR) {
        noDataText.setText(R.string.home_module_no_data);
        noDataText.setVisibility(View.VISIBLE);
      }
      progressBar.setVisibility(resource.getStatus() == ResourceStatus.LOADING ? View.VISIBLE : View.INVISIBLE);
    }
  }

  @Override
  public void onRecipeClick(RecipeListItem item) {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      Intent intent = new Intent(activity, ItemRecipeActivity.class);
      intent.putExtra("itemId", item.getItemId());
      startActivity(intent);
    }
  }

  @Override
  public void onRecipeIconClick(int id) {
    FragmentActivity activity = getActivity();
    // Ids of zero or below are ignored, so taps on such icons do nothing.
    if (activity != null && id > 0) {
      Intent intent = new Intent(activity, ItemInfoActivity.class);
      intent.putExtra("itemId", id);
      startActivity(intent);
    }
  }

  @Override
  protected void openModule() {
    Activity activity = getActivity();
    if (activity != null) {
      Intent intent = new Intent(activity, ItemRecipeListActivity.class);
      // Uses request code 34554, and the result goes to the activity.
      activity.startActivityForResult(intent, 34554);
    }
  }
}
