/*
 * Data access contract for favourite achievements: observable lists that update on change, lookup
 * by an int, a row count, deletion, index updating and single or bulk inserts.
 */
package de.garrodex.gw2workbench.repository.userdata;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface FavoriteAchievementDao {

    LiveData<List<FavoriteAchievement>> observeAll();

    LiveData<List<FavoriteAchievement>> observeSorted();

    FavoriteAchievement get(int categoryId);

    int count();

    void deleteById(int categoryId);

    void updateIndex(int index);

    void insert(FavoriteAchievement favoriteAchievement);

    void insertAll(List<FavoriteAchievement> list);
}
