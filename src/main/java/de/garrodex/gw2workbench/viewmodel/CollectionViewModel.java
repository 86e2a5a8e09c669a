/*
 * Shows the user's favorite achievements with their account progress and lets the user reorder,
 * remove (with undo) and pin entries. The first non-null favorites list from accountStore starts
 * LoadTask once, which fetches each achievement and posts the combined items. Edits then change
 * the in-memory list only, and onCleared writes the pending deletion and the final order back to
 * the store. itemCount follows items and counts pinned entries, including one that is awaiting
 * undo.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.ProgressCache;
import de.garrodex.gw2workbench.model.AchievementProgress;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model2.FavoriteAchievement;
import de.garrodex.gw2workbench.api.AchievementEntryRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CollectionViewModel extends BaseViewModel {

  /**
   * Filled once by LoadTask; after that it is edited in place by the UI methods and rebuilt by
   * RefreshTask.
   */
  private final MediatorLiveData<List<FavoriteAchievement>> items = new MediatorLiveData<>();
  private final MediatorLiveData<Integer> itemCount = new MediatorLiveData<>();
  private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
  /**
   * Shared by LoadTask and RefreshTask: whichever holds it blocks the other from starting until it
   * finishes.
   */
  private final AtomicBoolean busy = new AtomicBoolean(false);
  /**
   * A removed item kept for undo. It is deleted from the store only by discardPending, either on
   * the next removal or on clear.
   */
  private FavoriteAchievement pendingItem;
  private int pendingIndex = -1;
  private LiveData<List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement>> sourceData;
  private ProgressCache settings;

  public CollectionViewModel(Application application) {
    super(application);
    sourceData = accountStore.getFavorites();
    settings = ProgressCache.getInstance();
    items.addSource(
        sourceData,
        (list) -> {
          // Once the load starts, the source is removed, so later changes in the store do not
          // reload the list. A list that arrives while busy is ignored, and the source stays
          // attached.
          if (list != null && busy.compareAndSet(false, true)) {
            items.removeSource(sourceData);
            appExecutors.getNetworkIO().execute(new LoadTask(list));
          }
        });
    itemCount.addSource(
        items,
        (items) -> {
          // Example: three items with two pinned, plus a pinned pending item, give a count of 3.
          if (items != null) {
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
              if (items.get(i).getFavorite().isPinned()) {
                count++;
              }
            }
            // the item waiting for undo still counts
            if (pendingItem != null && pendingItem.getFavorite().isPinned()) {
              count++;
            }
            // Set only when the count differs, so observers are not notified of an unchanged
            // count.
            if (itemCount.getValue() == null || count != itemCount.getValue()) {
              itemCount.setValue(count);
            }
          }
        });
  }

  @Override
  protected void onCleared() {
    super.onCleared();

    // The pending deletion is written first; the order is then saved on the disk executor.
    discardPending();
    if (items.getValue() != null) {
      appExecutors
          .getDiskIO()
          .execute(
              () -> {
                saveOrder();
              });
    }
  }

  /**
   * Linear search by favorite id; returns -1 when items is unset or no item matches.
   */
  private int findIndex(int id) {
    List<FavoriteAchievement> items = this.items.getValue();
    if (items != null) {
      for (int i = 0; i < items.size(); i++) {
        if (items.get(i).getFavorite().getId() == id) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Each favorite's stored index is set to its current position, 0 to n-1. An empty list writes
   * nothing.
   */
  private void saveOrder() {
    List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favorites = new ArrayList<>();
    for (FavoriteAchievement item : items.getValue()) {
      favorites.add(item.getFavorite());
    }
    for (int i = 0; i < favorites.size(); i++) {
      favorites.get(i).setIndex(i);
    }
    if (favorites.size() > 0) {
      accountStore.updateFavorites(favorites);
    }
  }

  private void discardPending() {
    if (pendingItem != null) {
      accountStore.deleteFavorite(pendingItem.getFavorite().getId());
      pendingIndex = -1;
      pendingItem = null;
    }
  }

  public LiveData<List<FavoriteAchievement>> getItems() {
    return items;
  }

  public LiveData<Boolean> getLoading() {
    return loadingState;
  }

  public LiveData<Integer> getItemCount() {
    return itemCount;
  }

  public boolean isBusy() {
    return busy.get();
  }

  public void moveItem(int fromPosition, int toPosition) {
    // Moves one element by adjacent swaps. For example, moving from 1 to 3 turns [A,B,C,D] into
    // [A,C,B,D] and then [A,C,D,B]. The same list is set again to notify observers.
    List<FavoriteAchievement> items = this.items.getValue();
    if (items != null) {
      if (fromPosition < toPosition) {
        for (int i = fromPosition; i < toPosition; i++) {
          Collections.swap(items, i, i + 1);
        }
      } else {
        for (int i = fromPosition; i > toPosition; i--) {
          Collections.swap(items, i, i - 1);
        }
      }
      this.items.setValue(items);
    }
  }

  public void removeAt(int viewHolder) {
    // Any earlier pending removal is committed first, so only the last removal can be undone.
    discardPending();
    if (items.getValue() != null && viewHolder >= 0 && viewHolder < items.getValue().size()) {
      pendingItem = items.getValue().remove(viewHolder);
      pendingIndex = viewHolder;
      items.setValue(items.getValue());
    }
  }

  /**
   * Flips the pinned flag by building a new favorite with the other fields copied, and keeps the
   * item's position, achievement and progress. This method writes nothing to the store; saveOrder
   * later writes the favorites, including this flag.
   */
  public void toggleCompleted(de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement target) {
    List<FavoriteAchievement> items = this.items.getValue();
    if (items != null) {
      de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement toggled =
          new de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement(
              target.getId(),
              target.getIconUrl(),
              !target.isPinned(),
              target.getCategoryId(),
              target.getIndex());
      int index = findIndex(target.getId());
      if (index >= 0) {
        FavoriteAchievement oldItem = items.remove(index);
        items.add(
            index, new FavoriteAchievement(toggled, oldItem.getAchievement(), oldItem.getProgress()));
        this.items.postValue(items);
      }
    }
  }

  public void undoRemove() {
    // The item is reinserted at the position it was removed from.
    if (items.getValue() != null && pendingItem != null && pendingIndex >= 0) {
      items.getValue().add(pendingIndex, pendingItem);
      pendingItem = null;
      pendingIndex = -1;
      items.setValue(items.getValue());
    }
  }

  public void refreshItems() {
    // Does nothing while a load or a refresh is running.
    if (busy.compareAndSet(false, true)) {
      appExecutors.getNetworkIO().execute(new RefreshTask());
    }
  }

  /**
   * Turns the stored favorites into displayable items by fetching each achievement in the app
   * locale.
   */
  private class LoadTask implements Runnable {
    private final List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favorites;

    public LoadTask(List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favorites) {
      this.favorites = favorites;
    }

    /**
     * Each item holds a copy of the stored favorite. A favorite whose achievement failed to load
     * is left out, so items can be shorter than favorites.
     */
    private void addLoaded(List loaded, int index, Achievement achievement, boolean cached, boolean fromCache) {
      if (achievement != null) {
        AchievementProgress progress = settings.getEntry(achievement.getId());
        loaded.add(
            new FavoriteAchievement(
                favorites.get(index).copy(), achievement, progress));
      }
    }

    @Override
    public void run() {
      loadingState.postValue(true);
      // Progress is refreshed only for a GUID-form API key; both callbacks are empty.
      if (GameUtils.isGuid(accountStore.getApiKey())) {
        settings.refresh(
            new ProgressCache.ProgressCallback() {
              @Override
              public void onDone() {}

              @Override
              public void onError() {}
            });
      }
      List<FavoriteAchievement> loaded = new ArrayList<>();
      for (int i = 0; i < favorites.size(); i++) {
        int finalI = i;
        AchievementEntryRequest request =
            new AchievementEntryRequest(
                favorites.get(i).getId(),
                locale,
                (data, cached, stale) -> addLoaded(loaded, finalI, data, cached, stale));
        taskRunner.runRequest(request, true);
      }
      // The list is posted first, then the loading state is cleared and busy is released.
      items.postValue(loaded);
      loadingState.postValue(false);
      busy.set(false);
    }
  }

  /**
   * Keeps the current favorites and achievements and only re-reads progress for each one from the
   * cache.
   */
  private class RefreshTask implements Runnable {
    @Override
    public void run() {
      loadingState.postValue(true);
      if (items.getValue() != null) {
        if (GameUtils.isGuid(accountStore.getApiKey())) {
          settings.refresh(
              new ProgressCache.ProgressCallback() {
                @Override
                public void onDone() {}

                @Override
                public void onError() {}
              });
        }
        List<FavoriteAchievement> newList = new ArrayList<>();
        List<FavoriteAchievement> oldList = items.getValue();
        for (int i = 0; i < oldList.size(); i++) {
          FavoriteAchievement oldItem = oldList.get(i);
          newList.add(
              new FavoriteAchievement(
                  oldItem.getFavorite(),
                  oldItem.getAchievement(),
                  settings.getEntry(oldItem.getAchievement().getId())));
        }
        items.postValue(newList);
      }
      loadingState.postValue(false);
      busy.set(false);
    }
  }
}
