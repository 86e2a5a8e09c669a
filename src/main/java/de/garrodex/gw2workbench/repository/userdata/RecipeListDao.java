/*
 * Declares the recipe list storage operations: single and bulk insert, update and replace, delete
 * and pin by id, a price update, the largest index, and plain or LiveData reads of all or pinned
 * entries.
 */
package de.garrodex.gw2workbench.repository.userdata;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface RecipeListDao {
    void deleteById(int id);

    int getMaxIndex();

    void update(RecipeListItem recipeListItem);

    void replaceAll(List<RecipeListItem> list);

    void insert(RecipeListItem item);

    void insertAll(List<RecipeListItem> items);

    void pin(int id);

    void unpin(int id);

    RecipeListItem get(int id);

    LiveData<List<RecipeListItem>> getAllLive();

    LiveData<List<RecipeListItem>> getPinnedLive();

    List<RecipeListItem> getAll();

    /**
     * Price comes first and the id second, as a long.
     */
    void updatePrice(int price, long id);
}
