/*
 * Loads the list of achievement groups. It first fetches the group ids, then each group as a
 * Mastery, sorts them with ScoredEntryComparator, and posts either the list or an error when
 * either step yields nothing. The list mode is kept in shared preferences and broadcast locally,
 * so AchievementListModeViewModel instances pick it up. The constructor starts the first load.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.Mastery;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.sort.ScoredEntryComparator;
import de.garrodex.gw2workbench.api.AchievementRequest;
import de.garrodex.gw2workbench.api.AchievementGroupIdsRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DailyAchievementsViewModel2 extends BaseViewModel {

  private final MutableLiveData<Resource<List<Mastery>>> dailyList = new MutableLiveData<>();
  /**
   * Set by refresh and cleared at the end of loadDaily, so only one load runs at a time.
   */
  private volatile AtomicBoolean loading = new AtomicBoolean(false);
  private int listMode;

  public DailyAchievementsViewModel2(Application application) {
    super(application);
    // The stored list mode is read before the first load starts; it defaults to 0.
    listMode = prefs.getInt("daily_achievements_list_mode", 0);
    refresh();
  }

  private void loadDaily() {
    List<String> ids = new ArrayList<>();
    ids.clear();
    taskRunner.executeSync(
        new AchievementGroupIdsRequest(
            (ids2, cached, stale) -> {
              if (ids2 != null) {
                ids.addAll(ids2);
              }
            }));
    // Without ids no group requests are made, and an error resource is posted.
    if (ids.size() == 0) {
      dailyList.postValue(Resource.error(getApplication().getString(R.string.error_loading_data)));
    } else {
      List<Mastery> masteries = new ArrayList<>();
      for (int i = 0; i < ids.size(); i++) {
        AchievementRequest request =
            new AchievementRequest(
                ids.get(i),
                locale,
                (data, cached, stale) -> {
                  // Groups whose request returns null are skipped; an error is posted only if all
                  // of them fail.
                  if (data != null) {
                    masteries.add(data);
                  }
                });
        taskRunner.executeSync(request);
      }
      if (masteries.size() == 0) {
        dailyList.postValue(Resource.error(getApplication().getString(R.string.error_loading_data)));
      } else {
        Collections.sort(masteries, new ScoredEntryComparator());
        dailyList.postValue(Resource.success(masteries));
      }
    }
    // The flag is cleared on both the error and the success path, so refresh works again
    // afterwards.
    loading.set(false);
  }

  public LiveData<Resource<List<Mastery>>> getDailyList() {
    return dailyList;
  }

  public int getListMode() {
    return listMode;
  }

  public void refresh() {
    // The loading state is posted before the work starts; a call during a running load posts
    // nothing.
    if (loading.compareAndSet(false, true)) {
      dailyList.postValue(Resource.loading(null));
      appExecutors.getNetworkIO().execute(() -> loadDaily());
    }
  }

  public void setListMode(int listMode) {
    this.listMode = listMode;
    // apply writes the preference asynchronously; the broadcast is then sent with the same action
    // and extra key that ListModeReceiver reads.
    prefs.edit().putInt("daily_achievements_list_mode", listMode).apply();
    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplication().getApplicationContext());
    if (manager != null) {
      Intent intent = new Intent("com.example.gw2toolkit.achievements.CHANGE_LIST_MODE");
      intent.putExtra("listMode", listMode);
      manager.sendBroadcast(intent);
    }
  }
}
