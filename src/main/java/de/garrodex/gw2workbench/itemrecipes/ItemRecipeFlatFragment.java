/*
 * Shows the flat ingredient list of the item selected in the host activity's shared
 * RecipeViewModel, with a progress bar while ingredients load. The adapter and view model are
 * created once in onCreate. Views are bound and observers attached in onCreateView, tied to the
 * view lifecycle. Tapping an item row or an achievement row opens the matching detail screen, with
 * the id passed as an extra.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.achievements.AchievementDetailsActivity;
import de.garrodex.gw2workbench.activities.ItemInfoActivity;
import de.garrodex.gw2workbench.fragment.BaseFragment;
import de.garrodex.gw2workbench.listeners.AchievementClickListener;
import de.garrodex.gw2workbench.listeners.ItemClickListener;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.viewmodel.RecipeViewModel;

import java.util.List;

public class ItemRecipeFlatFragment extends BaseFragment implements AchievementClickListener,
    ItemClickListener {

  /**
   * Taken from the activity scope, so it is the same instance the host activity feeds with the
   * selected item.
   */
  private RecipeViewModel viewModel;
  private FlatRecipeAdapter adapter;

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;

  /**
   * An empty argument bundle is attached; the item to show comes from the shared view model, not
   * from arguments.
   */
  public static ItemRecipeFlatFragment newInstance() {
    ItemRecipeFlatFragment fragment = new ItemRecipeFlatFragment();
    Bundle arguments = new Bundle();
    fragment.setArguments(arguments);
    return fragment;
  }


  private void observeViewModel() {
    // The view lifecycle owner removes these observers when the view is destroyed, so a recreated
    // view does not stack duplicate observers.
    viewModel.getLoadingIngredients().observe(getViewLifecycleOwner(), this::updateProgress);
    viewModel.getIngredients().observe(getViewLifecycleOwner(), this::submitItems);
  }

  private void updateProgress(Boolean isLoading) {
    // A null value counts as loading, so the bar stays visible until the view model reports false.
    progressBar.setVisibility(isLoading == null || isLoading ? View.VISIBLE : View.GONE);
  }

  private void submitItems(List items) {
    adapter.setItems(items);
  }

  @Override
  public void onItemClick(Item2 item) {
    Intent intent = new Intent(getActivity(), ItemInfoActivity.class);
    intent.putExtra("itemId", item.getId());
    startActivity(intent);
  }

  @Override
  public void onAchievementClick(int achievementId) {
    Intent intent = new Intent(getActivity(), AchievementDetailsActivity.class);
    intent.putExtra("id", achievementId);
    startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = new ViewModelProvider(requireActivity()).get(
        RecipeViewModel.class);
    // Built once per fragment instance and attached to each new RecyclerView in onCreateView, so
    // it outlives view recreation.
    adapter = new FlatRecipeAdapter(Glide.with(this), getContext());
    adapter.setAchievementListener(this);
    adapter.setItemClickListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_item_recipe, container, false);
    unbinder = ButterKnife.bind(this, view);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);

    // Observers are attached only after binding, because their callbacks touch progressBar and the
    // adapter.
    observeViewModel();

    return view;
  }
}
