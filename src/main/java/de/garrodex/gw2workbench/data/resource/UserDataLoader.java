/*
 * Uses the same filtering and refetch flow as UserDataResource, but its database source comes from
 * observeAlarmsByTime instead of observeAlarmsLive.
 */
package de.garrodex.gw2workbench.data.resource;

import androidx.lifecycle.LiveData;

import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;

import java.util.List;

public class UserDataLoader extends UserDataResource {

    @Override
    protected LiveData<List<RecipeListItem>> loadFromDb() {
        return UserDataStore.getInstance().observeAlarmsByTime();
    }
}
