package de.garrodex.gw2workbench.data;

import static de.garrodex.gw2workbench.TestWaits.onDisk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;
import de.garrodex.gw2workbench.service.RecipeResolveService;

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

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecipeResolveService.class.getName(), started.getComponent().getClassName());
        assertEquals(4242, started.getIntExtra("itemId", 0));
        assertEquals("Mithril Ingot", started.getStringExtra("itemName"));
        assertEquals(3, started.getIntExtra("count", 0));
    }
}
