/*
 * Manages the user's list of items whose recipes can be viewed; tapping a row opens
 * ItemRecipeActivity for that item id. New entries come from an item search started for a result
 * and then an amount prompt, after which the view model adds them. Swipe and drag go through an
 * ItemTouchHelper callback whose enabled states follow the view model. A swiped row becomes the
 * selected item there, which raises a snackbar with an undo action. The pull-to-refresh gesture
 * and the view model's busy flag together drive the refresh spinner.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import de.garrodex.gw2workbench.AmountDialog;
import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.activities.ItemInfoActivity;
import de.garrodex.gw2workbench.adapter.DiffListAdapter;
import de.garrodex.gw2workbench.itemsearch.ItemSearchActivity;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;
import de.garrodex.gw2workbench.viewmodel.UserItemsViewModel;

import java.util.List;

/**
 * Opens a list of items you can select from in order to see the corresponding item-recipe.
 */
public class ItemRecipeListActivity extends BaseToolbarActivity implements
    ItemRecipeListAdapter.RecipeListItemListener {

  private UserItemsViewModel viewModel;
  private ItemRecipeListAdapter adapter;
  /**
   * Kept as a field so the observers can toggle swipe and drag later. It is null until
   * setupRecycler runs, which is why observeViewModel is called after it.
   */
  private DiffListAdapter.DragCallback swipeCallback;

  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.fab_add_item)
  FloatingActionButton addFab;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_item_recipe_list);
    setupDefaultToolbar();
    ButterKnife.bind(this);

    viewModel = new ViewModelProvider(this).get(
        UserItemsViewModel.class);

    swipeRefreshLayout.setColorSchemeResources(R.color.colorSecondary);
    // A pull asks the view model to clear all items. The spinner is turned off by updateRefreshing
    // once the busy flag reports false.
    swipeRefreshLayout.setOnRefreshListener(() -> {
      refreshItems();
    });

    addFab.setOnClickListener(v -> openItemSearch(v));

    setupRecycler();
    observeViewModel();
  }

  private void refreshItems() {
    viewModel.clearAllItems();
  }

  private void openItemSearch(View v) {
    Intent intent = new Intent(this, ItemSearchActivity.class);
    // Request code 123 must match the check in onActivityResult, or the picked item is never
    // added.
    intent.putExtra("recipeonly", true);
    startActivityForResult(intent, 123);
  }

  private void setupRecycler() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    // Glide.with(this) ties image loading to this activity's lifecycle. The activity is also
    // registered as the row listener.
    adapter = new ItemRecipeListAdapter(Glide.with(this), this);
    adapter.setListener(this);
    recyclerView.setAdapter(adapter);

    // The overridden onSwiped first runs the base behaviour, then selects the touched holder's adapter
    // position in the view model.
    swipeCallback = new DiffListAdapter.DragCallback<RecipeListItem>(adapter) {

      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSwiped(viewHolder, actionState);
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder that is no longer
        // bound, and that value is passed on unchanged.
        int position = viewHolder.getAdapterPosition();
        viewModel.selectItem(position);
      }

      @Override
      public void onItemsReordered(List<? extends RecipeListItem> items) {
        // Hands the list in its new order to the view model after a drag.
        viewModel.reorderItems(items);
      }
    };
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
    itemTouchHelper.attachToRecyclerView(recyclerView);
  }

  private void observeViewModel() {
    // All observers use the activity as owner. They run after setupRecycler because they use
    // adapter and swipeCallback.
    viewModel.getUserItems().observe(this, this::handleItems);
    viewModel.getSelectedCount().observe(this, this::updateItemCount);
    viewModel.getCanSave().observe(this, this::updateSwipeEnabled);
    viewModel.getCanReorder().observe(this, this::updateDragEnabled);
    viewModel.getSelectedItem().observe(this, this::showDeletedSnackbar);
    viewModel.getBusy().observe(this, this::updateRefreshing);
  }

  /**
   * Data and error are handled independently: an ERROR resource still shows any data it carries,
   * then offers a retry snackbar with its message.
   */
  private void handleItems(Resource resource) {
    if (resource != null) {
      if (resource.getData() != null) {
        adapter.submitList((List) resource.getData());
      }
      if (resource.getStatus() == ResourceStatus.ERROR) {
        showRetrySnackbar(recyclerView, resource.getMessage());
      }
    }
  }

  private void updateItemCount(Integer itemCount) {
    // A null count is treated as 0.
    adapter.setMainItemCount(itemCount == null ? 0 : itemCount);
  }

  private void updateSwipeEnabled(Boolean isEnabled) {
    // Null counts as disabled, for swipe here and for drag below.
    swipeCallback.setSwipeEnabled(isEnabled != null && isEnabled);
  }

  private void updateDragEnabled(Boolean isEnabled) {
    swipeCallback.setDragEnabled(isEnabled != null && isEnabled);
  }

  /**
   * Shows for every non-null selected item; a null selection, such as after clearSelection, shows
   * nothing. Tapping the action calls deleteSelected.
   */
  private void showDeletedSnackbar(RecipeListItem deletedItem) {
    if (deletedItem != null) {
      Snackbar.make(recyclerView, R.string.item_deleted, Snackbar.LENGTH_LONG)
          .setAction(R.string.undo, this::undoDelete)
          .addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
              // Only a swipe-away or a timeout clears the selection. Other dismissals, such as the
              // action tap or replacement by a newer snackbar, leave it untouched.
              switch (event) {
                case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                  viewModel.clearSelection();
              }
            }
          })
          .show();
    }
  }

  private void updateRefreshing(Boolean isRefreshing) {
    // Ignores null and only changes the spinner when the state differs, so a spinner the user
    // started by pulling is not reset by an equal value.
    if (isRefreshing != null && swipeRefreshLayout.isRefreshing() != isRefreshing) {
      swipeRefreshLayout.setRefreshing(isRefreshing);
    }
  }

  private void undoDelete(View v) {
    viewModel.deleteSelected();
  }

  private void addItemToRecipe(int itemId, String itemName, int amount) {
    // A false result from addItem is reported with a long toast instead of adding the item.
    if (!viewModel.addItem(itemId, itemName, amount)) {
      Toast.makeText(getApplicationContext(), R.string.error_item_already_there, Toast.LENGTH_LONG)
          .show();
    }
  }

  @Override
  public void onPinToggled(RecipeListItem item) {
    viewModel.toggleItemFlag(item);
  }

  @Override
  public void onItemSelected(RecipeListItem item) {
    Intent intent = new Intent(this, ItemRecipeActivity.class);
    intent.putExtra("itemId", item.getItemId());
    startActivity(intent);
  }

  @Override
  public void onItemIdSelected(int id) {
    // Ids of 0 or below are ignored, so such rows open no detail screen.
    if (id > 0) {
      // open detail activity
      Intent intent = new Intent(this, ItemInfoActivity.class);
      intent.putExtra("itemId", id);
      startActivity(intent);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result of the search started in openItemSearch is handled.
    if (requestCode == 123 && resultCode == RESULT_OK) {
      final int itemId = data.getIntExtra("itemId", 0);
      String itemName = data.getStringExtra("itemName");
      // A missing id (default 0) or a missing name stops here without a prompt. Otherwise the item
      // is added only once the dialog reports an amount.
      if (itemId != 0 && itemName != null) {
        AmountDialog d = new AmountDialog(this);
        d.setListener(amount -> addItemToRecipe(itemId, itemName, amount));
        d.show();
      }
    }
  }
}
