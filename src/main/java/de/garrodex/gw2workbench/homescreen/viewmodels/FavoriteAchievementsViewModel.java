/*
 * Turns the user's favorite achievements into a LiveData of Resource lists for the home screen.
 * Each new favorites list from the account store starts a load task on the network executor, and
 * loadFavorites starts a refresh task for the current list. Both tasks post loading, then a
 * success list or a no-data error. They share the loading flag, so a refresh is not started while
 * another task holds it. Each item pairs a copy of the favorite with the fetched achievement and
 * its progress entry from ProgressCache.
 */
package de.garrodex.gw2workbench.homescreen.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.api.AchievementEntryRequest;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.ProgressCache;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model2.FavoriteAchievement;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FavoriteAchievementsViewModel extends BaseViewModel {
    /**
     * Set while a task holds the loading claim; compareAndSet lets only one caller claim it at a
     * time.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    private final MediatorLiveData<Resource<List<FavoriteAchievement>>> achievements = new MediatorLiveData<>();
    private LiveData<List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement>> favoriteAchievements;

    private ProgressCache achievementMapper;

    public FavoriteAchievementsViewModel(@NonNull Application application) {
        super(application);

        achievementMapper = ProgressCache.getInstance();

        favoriteAchievements = accountStore.observeFavorites();

        // Null emissions are skipped, so no task runs until the store supplies a list.
        achievements.addSource(favoriteAchievements, favorites -> {
            if (favorites != null) {
                appExecutors.getNetworkIO().execute(new LoadFavoritesTask(favorites));
            }
        });
    }

    /**
     * Only a non-null achievement makes an item. index points back to the favorite the request was
     * made for, and a copy of that favorite goes into the item. The progress entry is read from
     * the cache at this moment, by achievement id.
     */
    private void addAchievementItem(List<FavoriteAchievement> items, List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favorites, int index, Achievement achievement, boolean success, boolean cache) {
        if (achievement != null) {
            FavoriteAchievement item = new FavoriteAchievement(
                favorites.get(index).copy(),
                achievement,
                achievementMapper.getEntry(achievement.getId()));
            items.add(item);
        }
    }

    /**
     * One request per favorite goes to the task runner. Each callback appends to the same items
     * list that is returned after the loop, so the result holds whatever the callbacks have added
     * by then, in callback order.
     */
    private List<FavoriteAchievement> buildItems(List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favorites) {
        List<FavoriteAchievement> items = new ArrayList<>();

        for (int i = 0; i < favorites.size(); ++i) {
            final int index = i;
            taskRunner.runRequest(new AchievementEntryRequest(favorites.get(i).getId(), locale,
                    (achievement, success, cache) -> addAchievementItem(items, favorites, index, achievement, success, cache)), true);
        }

        return items;
    }

    private void refreshAccountData() {
        // Progress is refreshed only when the stored API key has GUID form. Both callbacks do
        // nothing, so callers go on without waiting for a result.
        if (GameUtils.isGuid(accountStore.getApiKey())) {
            achievementMapper.refresh(new ProgressCache.ProgressCallback() {
                @Override
                public void onDone() {
                    // no op
                }

                @Override
                public void onError() {
                    // no op
                }
            });
        }
    }

    public LiveData<Resource<List<FavoriteAchievement>>> getAchievements() {
        return achievements;
    }

    public void loadFavorites() {
        // The flag is claimed only when a task will run, and that task sets it back to false.
        List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favorites = favoriteAchievements.getValue();
        if (favorites != null && loading.compareAndSet(false, true)) {
            appExecutors.getNetworkIO().execute(new RefreshFavoritesTask(favorites));
        }
    }

    private class LoadFavoritesTask implements Runnable {
        private final List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favorites;

        public LoadFavoritesTask(List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favorites) {
            this.favorites = favorites;
        }

        @Override
        public void run() {
            // The flag is claimed if it is free, but the load runs either way. Only a task that
            // claimed it resets it, so a flag held by a running refresh is not cleared here.
            boolean claimed = loading.compareAndSet(false, true);
            // postValue is used because this runs on a network thread, not the main thread.
            achievements.postValue(Resource.loading(null));
            List<FavoriteAchievement> items = buildItems(favorites);

            if (items.size() > 0) {
                // Achievements are shown first without waiting for progress. A second success with
                // fresh progress entries follows when an API key is set.
                achievements.postValue(Resource.success(items));

                List<FavoriteAchievement> withProgress = new ArrayList<>();
                if (GameUtils.isGuid(accountStore.getApiKey())) {
                    refreshAccountData();
                    for (int i = 0; i < items.size(); ++i) {
                        final FavoriteAchievement item = items.get(i);
                        // Entries are looked up again by favorite id after refreshAccountData,
                        // replacing the ones read when the items were built.
                        withProgress.add(new FavoriteAchievement(
                            item.getFavorite(),
                            item.getAchievement(),
                            achievementMapper.getEntry(item.getFavorite().getId())));
                    }
                    achievements.postValue(Resource.success(withProgress));
                }
            } else {
                achievements.postValue(Resource.error(getApplication().getString(R.string.home_module_fav_achievements_no_data)));
            }
            if (claimed) {
                loading.set(false);
            }
        }
    }

    private class RefreshFavoritesTask implements Runnable {
        private final List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favorites;

        public RefreshFavoritesTask(List<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement> favorites) {
            this.favorites = favorites;
        }

        @Override
        public void run() {
            achievements.postValue(Resource.loading(null));

            // refresh
            refreshAccountData();
            List<FavoriteAchievement> items = buildItems(favorites);

            if (items.size() > 0) {
                achievements.postValue(Resource.success(items));
            } else {
                achievements.postValue(Resource.error(getApplication().getString(R.string.home_module_fav_achievements_no_data)));
            }
            // Reset unconditionally because loadFavorites claims the flag before it schedules this
            // task.
            loading.set(false);
        }
    }
}
