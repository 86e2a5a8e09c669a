/*
 * Exercises the UserDataStore singleton under Robolectric. Queuing a recipe resolve must both
 * write a row marked as calculating and start RecipeResolveService with the item's id, name and
 * count. Deleting and then re-adding build templates or crafting entries must restore the deleted
 * one and leave the others in place. Both tests call initialize with the application before any
 * other store call. Writes go through the store's disk executor, so plain reads are wrapped in
 * onDisk and LiveData results are polled with waitFor.
 */
package de.garrodex.gw2workbench.data;

import static de.garrodex.gw2workbench.TestWaits.onDisk;
import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.LiveData;

import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;
import de.garrodex.gw2workbench.repository.userdata.SavedBuildTemplate;
import de.garrodex.gw2workbench.service.RecipeResolveService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataStoreTest {

    @Test
    public void queuedRecipeIsStoredAsCalculatingRowAndStartsResolveService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserDataStore store = UserDataStore.getInstance();
        store.initialize(app);
        store.queueRecipeResolve(4242, 3, "Mithril Ingot", "de");

        // The disk executor is single-threaded, so this read runs after the queued insert.
        RecipeListItem row = onDisk(() -> store.getAlarm(4242));
        assertEquals(3, row.getCount());
        assertEquals("de", row.getLang());
        assertTrue(row.isCalculating());

        // getNextStartedService returns the oldest intent the shadow application recorded, which
        // here should be the one started by queueRecipeResolve above.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecipeResolveService.class.getName(), started.getComponent().getClassName());
        assertEquals(4242, started.getIntExtra("itemId", 0));
        assertEquals("Mithril Ingot", started.getStringExtra("itemName"));
        assertEquals(3, started.getIntExtra("count", 0));
    }

    @Test
    public void undoOfDeletedEntryPutsItBackAndKeepsTheOthers() throws Exception {
        UserDataStore store = UserDataStore.getInstance();
        store.initialize(RuntimeEnvironment.getApplication());

        // saved build templates: delete the last, then the first, then undo the first
        LiveData<List<SavedBuildTemplate>> saved = store.observeTransactions();
        // LiveData delivers values only while it has an active observer, so this empty observer
        // keeps saved.getValue() current.
        saved.observeForever(list -> { });
        for (String name : new String[]{"Chorus Kept", "Vault Copy", "Unnamed build"})
            store.addTransaction(new SavedBuildTemplate(0, 0, name, "", "[&DQ==]", 1));
        waitFor(() -> saved.getValue() != null && saved.getValue().size() == 3);
        // The final check expects "Chorus Kept" back ahead of "Vault Copy", so index 0 is taken to
        // be the first template added and index 2 the last.
        SavedBuildTemplate chorus = saved.getValue().get(0);
        store.removeTransaction(saved.getValue().get(2).getId());
        store.removeTransaction(chorus.getId());
        // The object read before deletion is saved again, id included, and the expected list puts
        // it back in first place.
        store.saveTransaction(chorus);
        waitFor(() -> saved.getValue().stream().map(SavedBuildTemplate::getBuildName).collect(Collectors.toList())
                .equals(List.of("Chorus Kept", "Vault Copy")));

        // crafting list: the same with its entries
        for (int id : new int[]{1020, 1021, 1022}) store.queueRecipeResolve(id, 1, "", "en");
        RecipeListItem first = onDisk(() -> store.getAlarm(1020));
        store.removeAlarm(1022);
        store.removeAlarm(1020);
        store.addAlarm(first);
        // The filter drops 4242, which the first test's queued row can leave in the shared store,
        // so only 1020 and 1021 remain after deleting 1022 and restoring 1020.
        assertEquals(List.of(1020, 1021), onDisk(() -> store.getAlarms().stream().map(RecipeListItem::getItemId).filter(id -> id != 4242).collect(Collectors.toList())));
    }
}
