package de.garrodex.gw2workbench.repository.userdata;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.q;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps FavoriteAchievement to the favachievements table. pinned is stored as 1 or 0 and read back
 * as true for any nonzero value.
 */
public final class FavAchievementDaoImpl implements FavoriteAchievementDao {
    private final androidx.room.j database;
    private final q deleteStatement;
    private final androidx.room.c<FavoriteAchievement> insertAdapter;
    private final q shiftIndexStatement;
    private final androidx.room.b<FavoriteAchievement> updateAdapter;

    public FavAchievementDaoImpl(androidx.room.j database) {
        this.database = database;
        this.insertAdapter = new androidx.room.c<FavoriteAchievement>(database) {
            @Override
            public String d() {
                // INSERT OR REPLACE means a row that clashes on a unique key is replaced instead
                // of the insert failing. Placeholders 1 to 5 follow the column list order.
                return "INSERT OR REPLACE INTO `favachievements` (`id`,`iconUrl`,`pinned`,`categoryid`,`index`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void g(d.r.a.f_2 statement, FavoriteAchievement favoriteAchievement) {
                // Parameter positions are 1-based and must match the column order in the SQL
                // above.
                statement.n(1, (long) favoriteAchievement.getId());
                if (favoriteAchievement.getIconUrl() == null) {
                    statement.i(2);
                } else {
                    statement.e(2, favoriteAchievement.getIconUrl());
                }
                // Stored as 1 or 0. The readers below treat any nonzero value as pinned.
                statement.n(3, favoriteAchievement.isPinned() ? 1L : 0L);
                statement.n(4, (long) favoriteAchievement.getCategoryId());
                statement.n(5, (long) favoriteAchievement.getIndex());
            }
        };
        this.updateAdapter = new androidx.room.b<FavoriteAchievement>(database) {
            @Override
            public String d() {
                // OR ABORT makes a constraint conflict fail this statement rather than replace a
                // row. The WHERE uses the same id that is also written back, so id never changes
                // through this path.
                return "UPDATE OR ABORT `favachievements` SET `id` = ?,`iconUrl` = ?,`pinned` = ?,`categoryid` = ?,`index` = ? WHERE `id` = ?";
            }

            @Override
            public void g(d.r.a.f_2 statement, FavoriteAchievement favoriteAchievement) {
                statement.n(1, (long) favoriteAchievement.getId());
                if (favoriteAchievement.getIconUrl() == null) {
                    statement.i(2);
                } else {
                    statement.e(2, favoriteAchievement.getIconUrl());
                }
                statement.n(3, favoriteAchievement.isPinned() ? 1L : 0L);
                statement.n(4, (long) favoriteAchievement.getCategoryId());
                statement.n(5, (long) favoriteAchievement.getIndex());
                // Position 6 is the WHERE key. It comes from the same getId call as position 1.
                statement.n(6, (long) favoriteAchievement.getId());
            }
        };
        this.deleteStatement = new q(database) {
            @Override
            public String d() {
                return "DELETE FROM favachievements WHERE id == ?";
            }
        };
        this.shiftIndexStatement = new q(database) {
            @Override
            public String d() {
                // Closes the gap after an entry is removed. With indexes 0, 1, 2, 3 and argument
                // 1, rows 2 and 3 become 1 and 2. Rows at or below the argument are untouched.
                return "UPDATE favachievements SET `index` = `index` - 1 WHERE `index` > ?";
            }
        };
    }

    @Override
    public void deleteById(int id) {
        this.database.b();
        d.r.a.f_2 statement = this.deleteStatement.a();
        statement.n(1, (long) id);
        this.database.c();
        try {
            statement.f();
            this.database.u();
        } finally {
            this.database.g();
            this.deleteStatement.f(statement);
        }
    }

    @Override
    public void insert(FavoriteAchievement favoriteAchievement) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.i(favoriteAchievement);
            this.database.u();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void insertAll(List<FavoriteAchievement> list) {
        this.database.b();
        this.database.c();
        try {
            this.updateAdapter.i(list);
            this.database.u();
        } finally {
            this.database.g();
        }
    }

    @Override
    public LiveData<List<FavoriteAchievement>> observeAll() {
        // Reads the whole table in ascending index order.
        final androidx.room.m query = androidx.room.m.t("SELECT * FROM favachievements ORDER BY `index` ASC", 0);
        return this.database.i().d(new String[]{"favachievements"}, false, new Callable<List<FavoriteAchievement>>() {
            @Override
            public List<FavoriteAchievement> call() {
                Cursor cursor = androidx.room.t.c.b(FavAchievementDaoImpl.this.database, query, false, null);
                try {
                    int idIndex = androidx.room.t.b.b(cursor, "id");
                    int iconUrlIndex = androidx.room.t.b.b(cursor, "iconUrl");
                    int pinnedIndex = androidx.room.t.b.b(cursor, "pinned");
                    int categoryIdIndex = androidx.room.t.b.b(cursor, "categoryid");
                    int indexIndex = androidx.room.t.b.b(cursor, "index");
                    // Presized to the row count.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new FavoriteAchievement(cursor.getInt(idIndex), cursor.getString(iconUrlIndex), cursor.getInt(pinnedIndex) != 0, cursor.getInt(categoryIdIndex), cursor.getInt(indexIndex)));
                    }
                    return arrayList;
                } finally {
                    // Closed in finally, so a read error does not leak the cursor.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.w();
            }
        });
    }

    @Override
    public LiveData<List<FavoriteAchievement>> observeSorted() {
        // Only rows with a nonzero pinned column, in ascending index order.
        final androidx.room.m query = androidx.room.m.t("SELECT * FROM favachievements WHERE pinned ORDER BY `index` ASC", 0);
        return this.database.i().d(new String[]{"favachievements"}, false, new Callable<List<FavoriteAchievement>>() {
            @Override
            public List<FavoriteAchievement> call() {
                Cursor cursor = androidx.room.t.c.b(FavAchievementDaoImpl.this.database, query, false, null);
                try {
                    int idIndex = androidx.room.t.b.b(cursor, "id");
                    int iconUrlIndex = androidx.room.t.b.b(cursor, "iconUrl");
                    int pinnedIndex = androidx.room.t.b.b(cursor, "pinned");
                    int categoryIdIndex = androidx.room.t.b.b(cursor, "categoryid");
                    int indexIndex = androidx.room.t.b.b(cursor, "index");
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
                query.w();
            }
        });
    }

    @Override
    public FavoriteAchievement get(int id) {
        androidx.room.m query = androidx.room.m.t("SELECT * FROM favachievements WHERE id == ?", 1);
        query.n(1, (long) id);
        this.database.b();
        FavoriteAchievement favoriteAchievement = null;
        Cursor cursor = androidx.room.t.c.b(this.database, query, false, null);
        try {
            int idIndex = androidx.room.t.b.b(cursor, "id");
            int iconUrlIndex = androidx.room.t.b.b(cursor, "iconUrl");
            int pinnedIndex = androidx.room.t.b.b(cursor, "pinned");
            int categoryIdIndex = androidx.room.t.b.b(cursor, "categoryid");
            int indexIndex = androidx.room.t.b.b(cursor, "index");
            // Only the first matching row is read. The method returns null when no row has this
            // id.
            if (cursor.moveToFirst()) {
                favoriteAchievement = new FavoriteAchievement(cursor.getInt(idIndex), cursor.getString(iconUrlIndex), cursor.getInt(pinnedIndex) != 0, cursor.getInt(categoryIdIndex), cursor.getInt(indexIndex));
            }
            return favoriteAchievement;
        } finally {
            cursor.close();
            query.w();
        }
    }

    @Override
    public int count() {
        // Returns the largest index, not a row count. On an empty table MAX still yields one row
        // holding NULL, so the 0 fallback applies only when the cursor has no rows at all.
        androidx.room.m query = androidx.room.m.t("SELECT MAX(`index`) FROM favachievements", 0);
        this.database.b();
        Cursor cursor = androidx.room.t.c.b(this.database, query, false, null);
        try {
            int maxIndex = 0;
            if (cursor.moveToFirst()) {
                maxIndex = cursor.getInt(0);
            }
            return maxIndex;
        } finally {
            cursor.close();
            query.w();
        }
    }

    @Override
    public void updateIndex(int index) {
        this.database.b();
        d.r.a.f_2 statement = this.shiftIndexStatement.a();
        // Every row whose index is above this value moves down by one.
        statement.n(1, (long) index);
        this.database.c();
        try {
            statement.f();
            this.database.u();
        } finally {
            this.database.g();
            this.shiftIndexStatement.f(statement);
        }
    }
}
