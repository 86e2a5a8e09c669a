/*
 * Lists the achievement categories that belong to one selected Mastery group. selectCategory
 * stores the group, posts its name as the title and starts a background load. The load fetches
 * each category, sorts the results with OrderedEntryComparator and posts them. The list mode
 * arrives through a local broadcast receiver registered in the constructor and unregistered in
 * onCleared.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.garrodex.gw2workbench.model.AchievementCategory;
import de.garrodex.gw2workbench.model.Mastery;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.sort.OrderedEntryComparator;
import de.garrodex.gw2workbench.api.AchievementCategoryRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AchievementListModeViewModel extends BaseViewModel {
  /**
   * True while a load runs, so requestLoad starts at most one load at a time.
   */
  private volatile AtomicBoolean loading = new AtomicBoolean(false);
  private final MutableLiveData<String> title = new MutableLiveData<>();
  private final MutableLiveData<Resource<List<AchievementCategory>>> listResult = new MutableLiveData<>();
  private final MutableLiveData<Integer> listMode = new MutableLiveData<>();
  private Mastery selectedCategory;
  private final ListModeReceiver receiver = new ListModeReceiver();

  public AchievementListModeViewModel(Application application) {
    super(application);

    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplication().getApplicationContext());
    if (manager != null) {
      // Listens for the same action that DailyAchievementsViewModel2.setListMode broadcasts.
      manager.registerReceiver(receiver, new IntentFilter("com.example.gw2toolkit.achievements.CHANGE_LIST_MODE"));
    }
  }

  private void loadList() {
    List<AchievementCategory> categoryList = new ArrayList<>();
    // selectedCategory is read when the load starts on the network thread. Categories whose
    // request returns null are left out of the list.
    List<Integer> entries = selectedCategory.getCategories();
    for (int i = 0; i < entries.size(); i++) {
      AchievementCategoryRequest request =
          new AchievementCategoryRequest(
              entries.get(i),
              locale,
              (achievementCategory, cached, stale) -> {
                if (achievementCategory != null) {
                  categoryList.add(achievementCategory);
                }
              });
      taskRunner.executeSync(request);
    }
    // Sorting happens only after all requests have been issued; the success resource is then
    // posted and the flag cleared.
    Collections.sort(categoryList, new OrderedEntryComparator());
    listResult.postValue(Resource.success(categoryList));
    loading.set(false);
  }

  private void requestLoad() {
    // If a load is already running, a new selection starts no further load.
    if (selectedCategory != null && loading.compareAndSet(false, true)) {
      appExecutors.getNetworkIO().execute(() -> loadList());
    }
  }

  @Override
  protected void onCleared() {
    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplication().getApplicationContext());
    if (manager != null) {
      manager.unregisterReceiver(receiver);
    }
  }

  public LiveData<Resource<List<AchievementCategory>>> getListResult() {
    return listResult;
  }

  public LiveData<String> getTitle() {
    return title;
  }

  public int getListMode() {
    // Returns 0 until a mode has been set.
    return listMode.getValue() != null ? listMode.getValue() : 0;
  }

  public LiveData<Integer> getListModeData() {
    return listMode;
  }

  public void selectCategory(Mastery target) {
    // Ids are compared with equals, so selecting the group that is already selected does nothing.
    if (target != null
        && (selectedCategory == null
            || !selectedCategory.getId().equals(target.getId()))) {
      selectedCategory = target;
      title.postValue(target.getName());
      requestLoad();
    }
  }

  public void setListMode(int listMode) {
    // Posts only on a change of mode; postValue lets the broadcast receiver call this.
    if (this.listMode.getValue() == null || this.listMode.getValue() != listMode) {
      this.listMode.postValue(listMode);
    }
  }

  private class ListModeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        // A broadcast without the extra sets mode 0.
        setListMode(intent.getIntExtra("listMode", 0));
      }
    }
  }
}
