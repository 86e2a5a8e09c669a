/*
 * Declares storage operations for saved build templates: single and bulk insert, delete by id,
 * lookup, an observable list, the highest index and index shifts.
 */
package de.garrodex.gw2workbench.repository.userdata;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface SavedBuildTemplateDao {
    void deleteById(final int id);

    void insertAll(final List<SavedBuildTemplate> chatCodes);

    void insert(final SavedBuildTemplate chatCode);

    LiveData<List<SavedBuildTemplate>> getAll();

    SavedBuildTemplate get(int id);

    int getMaxIndex();

    void shiftIndexesUp(int index);

    void shiftIndexesDown(int index);
}
