/*
 * Robolectric test of the migrations run on an upgrade from app version 60. It seeds preferences
 * in the old format, a legacy file in the cache directory and a request cache row. Then it runs
 * MigrationRunner's collectMigrations followed by runPending on a worker thread. The checks cover
 * each listed task: those with a limit above 60 must change their data, and those at 39 and 53
 * must leave theirs alone. Afterwards lastAppVersion holds 106.
 */
package de.garrodex.gw2workbench.migration;

import static de.garrodex.gw2workbench.TestWaits.onDisk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.model2.EventTimestamp;
import de.garrodex.gw2workbench.repository.cache.RequestCacheEntry;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationRunnerTest {

    @Test
    public void upgradeFrom60RunsOnlyTasksWithLimitsAbove60() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences userdata = ctx.getSharedPreferences("userdata", Context.MODE_PRIVATE);
        SharedPreferences home = ctx.getSharedPreferences("homeModuleSettings", Context.MODE_PRIVATE);
        // An alarm one hour ahead; its exact millisecond value is checked after migration.
        long alarmTime = System.currentTimeMillis() + 3_600_000L;
        // commit, unlike apply, writes synchronously, so the runner sees the seeded values.
        defaults.edit().putInt("lastAppVersion", 60).commit();
        // The old stores are an empty achievement favorites list, two favorite trading post ids
        // and one alarm for event 5, all as JSON strings.
        userdata.edit().putString("achievement_favorites", "[]")
                .putString("tradingpost_favorites", "[7001,7002]")
                .putString("event_alarm_list", "[{\"event\":{\"m\":5},\"timeMillis\":" + alarmTime + "}]").commit();
        // Of the two ids only 7002 is also a home favorite, and it is the one expected to come out
        // pinned.
        home.edit().putString("favoriteTpItems", "{\"itemIds\":[7002]}").commit();
        File oldHttpCache = new File(ctx.getCacheDir(), "httpCache/old");
        oldHttpCache.getParentFile().mkdirs();
        // A legacy file under httpCache that must survive, since the file cache import limit of 53
        // is not above 60.
        Files.write(oldHttpCache.toPath(), ("1000\n{}").getBytes());

        // The app runs migrations on MigrationService's worker thread; Room refuses the main one.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        boolean collected = worker.submit(() -> {
            RequestExecutor.getInstance().initCache(ctx);
            // A cached request row that a due migration is expected to clear.
            RequestExecutor.getInstance().getCache().insert(new RequestCacheEntry("h1", "{}", 0));
            MigrationRunner runner = new MigrationRunner(ctx);
            // collectMigrations picks the due tasks and reports whether there were any; runPending
            // then runs them.
            boolean any = runner.collectMigrations();
            runner.runPending();
            return any;
        }).get(60, TimeUnit.SECONDS);
        assertTrue(collected);
        assertEquals(106, defaults.getInt("lastAppVersion", 0));

        // Due: limits 61 (achievement favorites), 66 (trading post), 73 (ingredients), 78 (alarms).
        assertFalse(userdata.contains("achievement_favorites"));
        // The trading post favorites must be gone from both old stores.
        assertFalse(userdata.contains("tradingpost_favorites") || home.contains("favoriteTpItems"));
        List<String> items = new ArrayList<>();
        // 7001 must come over unpinned and 7002, the home favorite, pinned.
        for (FavTpItem item : onDisk(() -> UserDataStore.getInstance().getPinnedItemList())) items.add(item.getId() + ":" + item.isPinned());
        assertTrue(items.toString(), items.contains("7001:false") && items.contains("7002:true"));
        // The cache query also runs on the worker thread and must find the seeded h1 row gone.
        assertTrue(worker.submit(() -> RequestExecutor.getInstance().getCache().getAll().isEmpty()).get(10, TimeUnit.SECONDS));
        List<String> alarms = new ArrayList<>();
        for (EventTimestamp t : UserDataStore.getInstance().getEventAlarms()) alarms.add(t.getEventId() + "@" + t.getTimeMillis());
        // The alarm is read back as event id 5 at the seeded time.
        assertTrue(alarms.toString(), alarms.contains("5@" + alarmTime));

        // Not due: limits 39 (app info time) and 53 (file cache import) stay untouched.
        assertFalse(defaults.contains("lastAppInfoUpdate"));
        assertTrue(oldHttpCache.exists());
        worker.shutdown();
    }
}
