/*
 * Implements FavTpItemDao over Room's favtpitems table. Bound statements write the id, pinned flag
 * and index, and getAll maps rows back through the three-argument FavTpItem constructor in index
 * order. Each write opens its own transaction and marks it successful only after the statement
 * ran, so a thrown exception rolls it back. Deletes reuse one shared statement that is acquired
 * and released per call.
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

import java.util.ArrayList;
import java.util.List;

public final class FavTpItemDaoImpl implements FavTpItemDao {
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteStatement;
    private final EntityInsertionAdapter<FavTpItem> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<FavTpItem> updateAdapter;

    public FavTpItemDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<FavTpItem>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE removes a row that conflicts on a unique constraint and writes this
                // one instead of failing; index is backquoted as an SQL keyword.
                return "INSERT OR REPLACE INTO `favtpitems` (`id`,`pinned`,`index`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FavTpItem favTpItem) {
                statement.bindLong(1, (long) favTpItem.getId());
                // Stored as 1 or 0 and read back with != 0 in getAll.
                statement.bindLong(2, favTpItem.isPinned() ? 1L : 0L);
                statement.bindLong(3, (long) favTpItem.getIndex());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FavTpItem>(database) {
            @Override
            public String createQuery() {
                // The id is bound twice, once as a value and once in WHERE, so a row is matched by
                // its own id and cannot be moved to another id.
                return "UPDATE OR ABORT `favtpitems` SET `id` = ?,`pinned` = ?,`index` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FavTpItem favTpItem) {
                statement.bindLong(1, (long) favTpItem.getId());
                statement.bindLong(2, favTpItem.isPinned() ? 1L : 0L);
                statement.bindLong(3, (long) favTpItem.getIndex());
                statement.bindLong(4, (long) favTpItem.getId());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM favtpitems WHERE id == ?";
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
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released whether the delete succeeded or threw, so the statement can be reused.
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public List<FavTpItem> getAll() {
        // Ascending index order puts entries still at the -1 of the two-argument constructor
        // before positioned ones.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM favtpitems ORDER BY `index` ASC", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int pinnedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pinned");
            int indexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "index");
            // An empty table gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new FavTpItem(cursor.getInt(idIndex), cursor.getInt(pinnedIndex) != 0, cursor.getInt(indexIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            // The pooled query goes back to Room only after the cursor is closed.
            query.release();
        }
    }

    @Override
    public void insert(FavTpItem favTpItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(favTpItem);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(FavTpItem favTpItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Updates the row with the matching id; when no row matches, nothing changes and no
            // error is raised.
            this.updateAdapter.handle(favTpItem);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateAll(List<FavTpItem> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every entry is updated in one transaction, so an exception on any entry rolls back
            // all of them.
            this.updateAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
