/*
 * Backs an editable list of saved recipe entries kept in ItemRecipeCache. The repository's loading
 * state gates canSave and canReorder, and selectedCount counts the pinned entries. selectItem
 * removes an entry from the database and holds it in selectedItem. deleteSelected writes that held
 * entry back with addRecipeEntry and clears the selection. A selection sets dirty, which makes
 * onCleared ask the repository to refresh the recipes.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.garrodex.gw2workbench.data.ItemRecipeCache;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;

import java.util.ArrayList;
import java.util.List;

public class UserItemsViewModel extends BaseViewModel {
  /**
   * Set by selectItem and read only in onCleared.
   */
  private boolean dirty = false;
  private final ItemRecipeCache accountRepository = ItemRecipeCache.getInstance();
  private final LiveData<Boolean> busy;
  private final MediatorLiveData<Boolean> canSave = new MediatorLiveData<>();
  private final MediatorLiveData<Boolean> canReorder = new MediatorLiveData<>();
  private final MutableLiveData<RecipeListItem> selectedItem = new MutableLiveData<>();
  private final LiveData<Integer> selectedCount;
  private final LiveData<Resource<List<RecipeListItem>>> userItems;


  public UserItemsViewModel(Application application) {
    super(application);
    busy = accountRepository.getLoadingState();
    userItems = accountRepository.observeRecipeSummaries();
    canSave.setValue(true);
    canReorder.setValue(true);
    // Counts entries with isPinned true, e.g. three entries with two pinned give 2; a null
    // resource or null data gives 0.
    selectedCount = Transformations.map(userItems, resource -> {
      int selected = 0;
      if (resource != null && resource.getData() != null) {
        for (int i = 0; i < resource.getData().size(); i++) {
          if (resource.getData().get(i).isPinned()) {
            selected++;
          }
        }
      }
      return selected;
    });

    // canSave is fed from both sources and keeps whichever value came last; a held selection or a
    // busy repository sets it false.
    canSave.addSource(selectedItem, this::updateCanSave);
    canSave.addSource(busy, this::updateCanSaveFromBusy);
    canReorder.addSource(busy, this::updateCanReorderFromBusy);
  }

  /**
   * Both flags are posted false and then true inside one call, so observers may see only the final
   * true.
   */
  public void reorderItems(List<? extends RecipeListItem> items) {
    canReorder.postValue(false);
    canSave.postValue(false);

    // only entries whose position changed are written back
    List<RecipeListItem> newData = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      RecipeListItem item = items.get(i);
      // For items whose indexes were [0, 2, 1], the entries at positions 1 and 2 are rewritten
      // with indexes 1 and 2.
      if (item.getIndex() != i) {
        RecipeListItem.RecipeListItemBuilder data = new RecipeListItem.RecipeListItemBuilder(item);
        data.setIndex(i);
        newData.add(data.build());
      }
    }
    accountRepository.replaceEntries(newData);

    canReorder.postValue(true);
    canSave.postValue(true);
  }


  @Override
  protected void onCleared() {
    super.onCleared();
    if (dirty) {
      accountRepository.refreshRecipes();
    }
  }

  /**
   * Returns false when the list has not loaded yet or already has the id, and true once the
   * setting has been saved.
   */
  public boolean addItem(int id, String name, int amount) {
    if (userItems.getValue() == null || userItems.getValue().getData() == null) {
      return false;
    }
    List<RecipeListItem> list = userItems.getValue().getData();
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).getItemId() == id) {
        return false;
      }
    }
    accountRepository.saveRecipeSettings(id, name, amount);
    return true;
  }

  public void clearSelection() {
    selectedItem.postValue(null);
  }

  public LiveData<Boolean> getBusy() {
    return busy;
  }

  public LiveData<Resource<List<RecipeListItem>>> getUserItems() {
    return userItems;
  }

  public LiveData<Boolean> getCanSave() {
    return canSave;
  }

  public LiveData<Boolean> getCanReorder() {
    return canReorder;
  }

  public MutableLiveData<RecipeListItem> getSelectedItem() {
    return selectedItem;
  }

  public LiveData<Integer> getSelectedCount() {
    return selectedCount;
  }

  private void updateCanSave(RecipeListItem item) {
    canSave.setValue(item == null);
  }

  private void updateCanSaveFromBusy(Boolean isBusy) {
    // A null busy value counts as busy.
    canSave.setValue(isBusy != null && !isBusy);
  }

  private void updateCanReorderFromBusy(Boolean isBusy) {
    canReorder.setValue(isBusy != null && !isBusy);
  }

  public void selectItem(int position) {
    if (userItems.getValue() == null || userItems.getValue().getData() == null) {
      return;
    }
    // position must be inside the loaded list, or get throws IndexOutOfBoundsException.
    RecipeListItem entry = userItems.getValue().getData().get(position);
    accountRepository.removeFromDb(entry.getItemId());
    selectedItem.postValue(entry);
    dirty = true;
  }

  public void toggleItemFlag(RecipeListItem entry) {
    RecipeListItem.RecipeListItemBuilder item = new RecipeListItem.RecipeListItemBuilder(entry);
    // Saves a copy with the pinned flag flipped; the passed entry itself is not changed.
    item.setPinned(!entry.isPinned());
    accountRepository.updateEntry(item.build());
  }

  public void deleteSelected() {
    RecipeListItem item = selectedItem.getValue();
    if (item != null) {
      accountRepository.addRecipeEntry(item);
      clearSelection();
    }
  }

  public void clearAllItems() {
    // Clearing is left entirely to the repository's startResolveService.
    accountRepository.startResolveService();
  }
}
