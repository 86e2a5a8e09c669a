/*
 * A fragment that shows the recipe tree for the recipe selected in a RecipeViewModel scoped to the
 * activity. onCreate builds the RecipeTreeAdapter and registers this fragment as its achievement,
 * item and recipe listener. onCreateView binds the views, attaches the adapter and starts
 * observing the view model. Expand or merchant changes alter the tapped node and hand it back
 * through selectRecipe. Item and achievement taps open detail activities, with the id passed as an
 * intent extra.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import de.garrodex.gw2workbench.model2.recipe.ItemNode;
import de.garrodex.gw2workbench.model2.recipe.MerchantNode;
import de.garrodex.gw2workbench.model2.recipe.RecipeNode;
import de.garrodex.gw2workbench.viewmodel.RecipeViewModel;

public class ItemRecipeTreeFragment extends BaseFragment implements AchievementClickListener,
        ItemClickListener, RecipeTreeAdapter.RecipeTreeListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private RecipeTreeAdapter adapter;
    private RecipeViewModel viewModel;

    /**
     * The new refresh count itself is ignored. Any change rebinds every row of the tree.
     */
    private void onItemCountChanged(Integer x){
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The arguments bundle is empty, since the fragment takes its data from the shared view model.
     */
    public static ItemRecipeTreeFragment newInstance() {
        ItemRecipeTreeFragment fragment = new ItemRecipeTreeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void observeViewModel() {
        // The view lifecycle owner removes these observers when the view is destroyed. Observing
        // must start after the views are bound, because updateProgress touches progressBar.
        this.viewModel.getSelectedRecipe().observe(getViewLifecycleOwner(), this::onRecipesChanged);
        this.viewModel.getNoRecipeSelected().observe(getViewLifecycleOwner(), this::updateProgress);
        this.viewModel.getRefreshCount().observe(getViewLifecycleOwner(), this::onItemCountChanged);
    }

    private void onRecipesChanged(RecipeNode items) {
        this.adapter.setItems(items);
    }

    private void updateProgress(Boolean progress) {
        // Both true and null show the spinner, and only false hides it.
        progressBar.setVisibility(progress == null || progress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(Item2 item) {
        Intent intent = new Intent(getActivity(), ItemInfoActivity.class);
        // The item's id is passed under the key "itemId".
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
    public void onItemExpandChanged(ItemNode item, boolean expanded) {
        // The expanded flag is stored on the node as its buy flag, and then the changed node is
        // handed back to the view model.
        item.setBuyItem(expanded);
        this.viewModel.selectRecipe(item);
    }

    @Override
    public void onMerchantExpandChanged(MerchantNode item, int index) {
        // The chosen merchant index is stored on the node before the node is handed back to the
        // view model.
        item.setActiveIndex(index);
        this.viewModel.selectRecipe(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity scopes the view model to the activity, so it is shared with whatever
        // else uses RecipeViewModel there. It also means onCreate needs an attached activity.
        this.viewModel = new ViewModelProvider(requireActivity())
                .get(RecipeViewModel.class);
        // Glide.with(this) ties the image loads to this fragment's lifecycle.
        this.adapter = new RecipeTreeAdapter(Glide.with(this), getContext());
        this.adapter.setAchievementListener(this);
        this.adapter.setItemSelectListener(this);
        this.adapter.setRecipeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_recipe, container, false);
        // The unbinder field is declared outside this class and holds the binding of the
        // fragment's view fields.
        unbinder = ButterKnife.bind(this, rootView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.adapter);
        // Observers are registered on every onCreateView, each time against the new view's
        // lifecycle owner.
        observeViewModel();
        return rootView;
    }
}
