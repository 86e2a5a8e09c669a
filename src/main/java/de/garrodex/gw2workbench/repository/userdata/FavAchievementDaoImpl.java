/*
 * Stores favourite achievements in the favachievements table through Room. Insert and update
 * adapters bind a FavoriteAchievement's five fields as statement parameters, and the query methods
 * map each cursor row back through the five-argument constructor. The index column sets list
 * order: observeAll and observeSorted sort by it, count reads its maximum and updateIndex closes a
 * gap in it. Every write method opens and ends its own transaction. The two SharedSQLiteStatement
 * fields hold reusable delete and shift statements, each acquired and released within one call,
 * while the two observing methods return LiveData that rereads the table whenever Room reports it
 * changed.
 */
package de.garrodex.gw2workbench.repository.userdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FavAchievementDaoImpl implements FavoriteAchievementDao {
    private final RoomDatabase database;
    /**
     * Reusable statement shared across calls; each acquire below is paired with a release in a
     * finally block so the next caller can get it again.
     */
    private final SharedSQLiteStatement deleteStatement;
    private final EntityInsertionAdapter<FavoriteAchievement> insertAdapter;
    private final SharedSQLiteStatement shiftIndexStatement;
    private final EntityDeletionOrUpdateAdapter<FavoriteAchievement> updateAdapter;

    public FavAchievementDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<FavoriteAchievement>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts on a unique constraint is removed and this
                // one written, instead of the insert failing; index is backquoted because INDEX is
                // an SQL keyword, and the five placeholders follow the bind order below.
                return "INSERT OR REPLACE INTO `favachievements` (`id`,`iconUrl`,`pinned`,`categoryid`,`index`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FavoriteAchievement favoriteAchievement) {
                statement.bindLong(1, (long) favoriteAchievement.getId());
                // bindString does not accept null, so a missing icon URL is bound as SQL NULL
                // instead.
                if (favoriteAchievement.getIconUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, favoriteAchievement.getIconUrl());
                }
                // Stored as 1 or 0; every reader turns it back into a boolean with != 0.
                statement.bindLong(3, favoriteAchievement.isPinned() ? 1L : 0L);
                statement.bindLong(4, (long) favoriteAchievement.getCategoryId());
                statement.bindLong(5, (long) favoriteAchievement.getIndex());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FavoriteAchievement>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement; the WHERE id is bound
                // to the same id as the first parameter, so a row is matched by its own id and its
                // id never changes.
                return "UPDATE OR ABORT `favachievements` SET `id` = ?,`iconUrl` = ?,`pinned` = ?,`categoryid` = ?,`index` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FavoriteAchievement favoriteAchievement) {
                statement.bindLong(1, (long) favoriteAchievement.getId());
                if (favoriteAchievement.getIconUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, favoriteAchievement.getIconUrl());
                }
                statement.bindLong(3, favoriteAchievement.isPinned() ? 1L : 0L);
                statement.bindLong(4, (long) favoriteAchievement.getCategoryId());
                statement.bindLong(5, (long) favoriteAchievement.getIndex());
                statement.bindLong(6, (long) favoriteAchievement.getId());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM favachievements WHERE id == ?";
            }
        };
        this.shiftIndexStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only rows strictly above the bound index move down by one; the row at that exact
                // index is left as it is.
                return "UPDATE favachievements SET `index` = `index` - 1 WHERE `index` > ?";
            }
        };
    }

    @Override
    public void deleteById(int id) {
        // Room's guard against running this blocking call inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        statement.bindLong(1, (long) id);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // Without this mark, endTransaction rolls the delete back; the statement is released
            // in finally whether the delete succeeded or threw.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public void insert(FavoriteAchievement favoriteAchievement) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(favoriteAchievement);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<FavoriteAchievement> list) {
        this.database.assertNotSuspendingTransaction();
        // All entries are written in one transaction, so an exception on any entry rolls back the
        // ones already written.
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<FavoriteAchievement>> observeAll() {
        // Has no parameters and is held for the LiveData's whole life, because every refresh
        // reruns it.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM favachievements ORDER BY `index` ASC", 0);
        // Watches only favachievements and is not run in a transaction; the callable runs again on
        // each change of that table while the LiveData is observed.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"favachievements"}, false, new Callable<List<FavoriteAchievement>>() {
            @Override
            public List<FavoriteAchievement> call() {
                Cursor cursor = DBUtil.query(FavAchievementDaoImpl.this.database, query, false, null);
                try {
                    // Column positions are looked up by name on each run and throw if a column is
                    // missing.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int iconUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");
                    int pinnedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pinned");
                    int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryid");
                    int indexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "index");
                    // Sized to the row count; an empty table yields an empty list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new FavoriteAchievement(cursor.getInt(idIndex), cursor.getString(iconUrlIndex), cursor.getInt(pinnedIndex) != 0, cursor.getInt(categoryIdIndex), cursor.getInt(indexIndex)));
                    }
                    return arrayList;
                } finally {
                    // Closed even when a column lookup or row read throws.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query only when this callable is garbage collected, since the
                // LiveData may rerun it at any time before that.
                query.release();
            }
        });
    }

    @Override
    public LiveData<List<FavoriteAchievement>> observeSorted() {
        // WHERE pinned keeps only rows whose pinned value is non-zero; ordering and row mapping
        // are the same as in observeAll.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM favachievements WHERE pinned ORDER BY `index` ASC", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"favachievements"}, false, new Callable<List<FavoriteAchievement>>() {
            @Override
            public List<FavoriteAchievement> call() {
                Cursor cursor = DBUtil.query(FavAchievementDaoImpl.this.database, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int iconUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");
                    int pinnedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pinned");
                    int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryid");
                    int indexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "index");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new FavoriteAchievement(cursor.getInt(idIndex), cursor.getString(iconUrlIndex), cursor.getInt(pinnedIndex) != 0, cursor.getInt(categoryIdIndex), cursor.getInt(indexIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public FavoriteAchievement get(int id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM favachievements WHERE id == ?", 1);
        query.bindLong(1, (long) id);
        this.database.assertNotSuspendingTransaction();
        FavoriteAchievement favoriteAchievement = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int iconUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");
            int pinnedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pinned");
            int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryid");
            int indexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "index");
            // Only the first row is read; when no row has this id the method returns null.
            if (cursor.moveToFirst()) {
                favoriteAchievement = new FavoriteAchievement(cursor.getInt(idIndex), cursor.getString(iconUrlIndex), cursor.getInt(pinnedIndex) != 0, cursor.getInt(categoryIdIndex), cursor.getInt(indexIndex));
            }
            return favoriteAchievement;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int count() {
        // Yields the largest stored index: rows with indexes 0, 1 and 4 give 4.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(`index`) FROM favachievements", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Stays 0 only if the cursor has no row to read.
            int maxIndex = 0;
            if (cursor.moveToFirst()) {
                maxIndex = cursor.getInt(0);
            }
            return maxIndex;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Closes a gap left by a removed entry: with indexes 0, 1, 2, 3 and argument 1, the rows at 2
     * and 3 become 1 and 2, while any row still at 1 keeps it.
     */
    @Override
    public void updateIndex(int index) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.shiftIndexStatement.acquire();
        statement.bindLong(1, (long) index);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.shiftIndexStatement.release(statement);
        }
    }
}
