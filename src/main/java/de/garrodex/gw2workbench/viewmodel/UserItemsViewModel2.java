/*
 * Holds the achievements of one category as rows for a list screen. setAccount stores the
 * category, and refresh marks the list as loading and runs load on the network executor. load
 * refreshes the progress cache and then fetches the achievements synchronously on that thread.
 * postRows joins them with the favourite ids and cached progress into sorted rows. The favourites
 * are observed from construction until onCleared, and each change rebuilds the rows. State touched
 * from both threads is guarded by locking on this.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.api.AchievementsRequest;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.ProgressCache;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.AchievementCategory;
import de.garrodex.gw2workbench.model2.AchievementRow;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement;
import de.garrodex.gw2workbench.sort.CompletionComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The achievements of one category as rows with progress and favourite flag, for
 * AchievementListActivity. Favourites are the stored favachievements; completed rows sort last.
 */
public class UserItemsViewModel2 extends BaseViewModel {

	private final MutableLiveData<Resource<List<AchievementRow>>> achievements = new MutableLiveData<>();
	private final MutableLiveData<Boolean> completedFilter = new MutableLiveData<>(false);
	private final LiveData<List<FavoriteAchievement>> favorites;
	/**
	 * Ids mirrored from the stored favourites. onItemAction also changes them directly, so a row's
	 * flag updates without waiting for the store to emit.
	 */
	private final Set<Integer> favoriteIds = new HashSet<>();
	/**
	 * Kept in a field so that onCleared removes the same instance; a new method reference would
	 * not match the one registered.
	 */
	private final Observer<List<FavoriteAchievement>> favoritesObserver = this::onFavoritesChanged;

	private AchievementCategory category;
	private List<Achievement> loaded;

	public UserItemsViewModel2(Application application) {
		super(application);
		favorites = accountStore.getFavorites();
		// observeForever has no lifecycle, so this observer stays registered until onCleared
		// removes it.
		favorites.observeForever(favoritesObserver);
	}

	/**
	 * Synchronized because this runs on the main thread while postRows may run on the network
	 * thread.
	 */
	private synchronized void onFavoritesChanged(List<FavoriteAchievement> list) {
		favoriteIds.clear();
		if (list != null) {
			for (FavoriteAchievement favorite : list) {
				favoriteIds.add(favorite.getId());
			}
		}
		postRows();
	}

	/**
	 * Rows are built from the last loaded achievements; nothing is posted before a load.
	 */
	private synchronized void postRows() {
		if (loaded == null || category == null) {
			return;
		}
		List<AchievementRow> rows = new ArrayList<>();
		for (Achievement achievement : loaded) {
			rows.add(new AchievementRow(achievement, favoriteIds.contains(achievement.getId()), category,
					ProgressCache.getInstance().getEntry(achievement.getId())));
		}
		Collections.sort(rows, new CompletionComparator());
		// postValue is used because this can run off the main thread; when several posts come
		// close together, observers may get only the last one.
		achievements.postValue(Resource.success(rows));
	}

	private void load() {
		// A local copy fixes which achievements are requested, even if setAccount changes the
		// field during the load.
		AchievementCategory current = category;
		// Account progress only loads for a key in the game's format.
		if (GameUtils.isGuid(accountStore.getApiKey())) {
			ProgressCache.getInstance().refreshSync();
		}
		// The request runs on the current network thread; a null result means loading failed.
		taskRunner.executeSync(new AchievementsRequest(current.getAchievements(), locale, (result, valid, networkError) -> {
			if (result != null) {
				synchronized (this) {
					// Only the assignment is locked here; postRows takes the lock itself.
					loaded = result;
				}
				postRows();
			} else {
				achievements.postValue(Resource.error(getString2(R.string.error_loading_data)));
			}
		}));
	}

	public void setAccount(AchievementCategory category) {
		this.category = category;
		refresh();
	}

	public void refresh() {
		if (category == null) {
			return;
		}
		Resource<List<AchievementRow>> last = achievements.getValue();
		// The previous rows stay in the loading state, so the list is not emptied during a reload.
		// setValue requires the main thread.
		achievements.setValue(Resource.loading(last != null ? last.getData() : null));
		appExecutors.getNetworkIO().execute(this::load);
	}

	public LiveData<Resource<List<AchievementRow>>> getAchievements() {
		return achievements;
	}

	public LiveData<Boolean> getCompletedFilter() {
		return completedFilter;
	}

	/**
	 * The row arrives with its favourite flag already flipped: true stores it, false removes it.
	 */
	public void onItemAction(AchievementRow row) {
		int id = row.getAchievement().getId();
		if (row.isFavorite()) {
			// Needs category to be set, because the favourite stores the category id.
			accountStore.addItemNote(new FavoriteAchievement(id, row.getIconUrl(), category.getId()));
		} else {
			accountStore.deleteFavorite(id);
		}
		synchronized (this) {
			if (row.isFavorite()) {
				// The local set is updated at once, so the rows posted below already show the new
				// flag.
				favoriteIds.add(id);
			} else {
				favoriteIds.remove(id);
			}
		}
		postRows();
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		favorites.removeObserver(favoritesObserver);
	}
}
