/*
 * Robolectric tests of the Room user database. A new database opens at schema version 6, and a
 * version 1 file made by hand is upgraded through DatabaseMigrations. open builds the database the
 * same way for both tests, and offMain runs DAO calls on a short-lived worker thread with a
 * 10-second limit.
 */
package de.garrodex.gw2workbench.repository.userdata;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataDbTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Opened as UserDataStore.initialize opens it. */
    private UserDataDb open() {
        // The name must match the file that the migration test creates by hand, or Room would open
        // a different database instead of upgrading that one.
        return Room.databaseBuilder(ctx, UserDataDb.class, "user_data")
                .addMigrations(DatabaseMigrations.MIGRATIONS).build();
    }

    /** Room refuses DAO queries on the main thread, as the app never makes them there. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get(10, TimeUnit.SECONDS);
        } finally {
            // Shutting down in finally ends the worker thread even when the call fails or times
            // out.
            worker.shutdown();
        }
    }

    @Test
    public void newDatabaseOpensAtVersionSix() throws Exception {
        UserDataDb db = open();
        // Opening the writable database creates it; 6 is the version it must report.
        assertEquals(6, db.getOpenHelper().getWritableDatabase().getVersion());
        db.close();
    }

    @Test
    public void versionOneDatabaseMigratesToSixKeepingOnlyCompleteKeys() throws Exception {
        SQLiteDatabase old = ctx.openOrCreateDatabase("user_data", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE ApiKey (apiKey TEXT NOT NULL PRIMARY KEY, keyName TEXT, jsonPermissions TEXT, timestamp INTEGER NOT NULL)");
        // KEY-B has a null keyName, and only KEY-A is expected to survive the migration.
        old.execSQL("INSERT INTO ApiKey VALUES ('KEY-A', 'Main', '[\"account\"]', 1000), ('KEY-B', NULL, '[]', 2000)");
        old.setVersion(1);
        old.close();

        UserDataDb db = open();
        // The first DAO query opens the database, which runs the migrations, and it runs off the
        // main thread.
        List<ApiKey> keys = offMain(() -> db.getApiKeyDao().getAll());
        assertEquals(1, keys.size());
        // The kept key must equal one built from the same four values.
        assertEquals(new ApiKey("KEY-A", "Main", "[\"account\"]", 1000), keys.get(0));
        assertEquals(6, db.getOpenHelper().getWritableDatabase().getVersion());
        db.close();
    }
}
