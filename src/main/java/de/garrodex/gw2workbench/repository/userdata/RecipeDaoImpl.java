/*
 * Stores recipe list entries in the recipes table and reads them back, implementing RecipeListDao
 * over a Room database. The constructor prepares one insert adapter, one update adapter and four
 * shared parameterized statements. Each write method uses one of them inside its own transaction,
 * then releases it. Reads map every column of a row, by name, into a RecipeListItem, and the two
 * LiveData methods rerun their query whenever the recipes table is invalidated. Row order lives in
 * the `index` column, which pin and unpin renumber in bulk around a given position.
 */
package de.garrodex.gw2workbench.repository.userdata;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RecipeDaoImpl implements RecipeListDao {
    /**
     * The database every statement and query runs against; its transaction calls wrap each write
     * method below.
     */
    private final androidx.room.RoomDatabase db;

    /**
     * Writes whole entities with INSERT OR REPLACE, binding all fifteen columns in the order of
     * the column list.
     */
    private final androidx.room.EntityInsertionAdapter<RecipeListItem> insertStatement;

    /**
     * Rewrites every column of the row whose itemId equals the entity's itemId.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<RecipeListItem> updateStatement;

    /**
     * Deletes rows by itemId; shared so the same statement object serves repeated calls.
     */
    private final androidx.room.SharedSQLiteStatement deleteByIdStatement;

    /**
     * Bound to one index value per call; pin runs it.
     */
    private final androidx.room.SharedSQLiteStatement shiftDownStatement;

    /**
     * Bound to one index value per call; unpin runs it.
     */
    private final androidx.room.SharedSQLiteStatement shiftUpStatement;

    /**
     * Changes only the price column of rows with a given itemId.
     */
    private final androidx.room.SharedSQLiteStatement updatePriceStatement;

    /**
     * Only creates the adapters and shared statements holding their SQL; each DAO method binds
     * values to them per call, and this one instance serves every call.
     */
    public RecipeDaoImpl(androidx.room.RoomDatabase __db) {
        this.db = __db;
        this.insertStatement = new androidx.room.EntityInsertionAdapter<de.garrodex.gw2workbench.repository.userdata.RecipeListItem>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts on a uniqueness constraint is removed and
                // the new one written, so inserting an item that already exists overwrites it
                // instead of failing. `index` is quoted because INDEX is an SQL keyword.
                return "INSERT OR REPLACE INTO `recipes` (`itemId`,`itemName`,`itemLevel`,`itemRarity`,`itemIcon`,`progress`,`pinned`,`count`,`time`,`price`,`total_price`,`lang`,`calculating`,`ignoreProgress`,`index`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
                    de.garrodex.gw2workbench.repository.userdata.RecipeListItem value) {
                // Placeholders are 1-based and follow the column list in createQuery; reordering
                // either side silently moves values into the wrong columns.
                stmt.bindLong(1, value.getItemId());
                // bindString must not be given null, so a null string is bound as SQL NULL
                // explicitly; the same pattern covers the icon URL and lang.
                if (value.getItemName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItemName());
                }
                stmt.bindLong(3, value.getItemLevel());
                stmt.bindLong(4, value.getItemRarity());
                if (value.getItemIconUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getItemIconUrl());
                }
                stmt.bindDouble(6, value.getProgress());
                // SQLite has no boolean type: true is stored as 1 and false as 0, and the readers
                // below treat any nonzero value as true.
                final int _tmp = value.isPinned() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                stmt.bindLong(8, value.getCount());
                stmt.bindLong(9, value.getTime());
                stmt.bindLong(10, value.getPrice());
                stmt.bindLong(11, value.getTotalPrice());
                if (value.getLang() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLang());
                }
                final int _tmp_1 = value.isCalculating() ? 1 : 0;
                stmt.bindLong(13, _tmp_1);
                final int _tmp_2 = value.isIgnoreProgress() ? 1 : 0;
                stmt.bindLong(14, _tmp_2);
                stmt.bindLong(15, value.getIndex());
            }
        };
        this.updateStatement = new androidx.room.EntityDeletionOrUpdateAdapter<de.garrodex.gw2workbench.repository.userdata.RecipeListItem>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation stop this statement and throw; the calling
                // method then never marks its transaction successful, so the update rolls back.
                return "UPDATE OR ABORT `recipes` SET `itemId` = ?,`itemName` = ?,`itemLevel` = ?,`itemRarity` = ?,`itemIcon` = ?,`progress` = ?,`pinned` = ?,`count` = ?,`time` = ?,`price` = ?,`total_price` = ?,`lang` = ?,`calculating` = ?,`ignoreProgress` = ?,`index` = ? WHERE `itemId` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
                    de.garrodex.gw2workbench.repository.userdata.RecipeListItem value) {
                // Positions 1 to 15 mirror the insert binding and position 16 is the WHERE key.
                // Both SET itemId and WHERE itemId take the same getter, so this update can never
                // change an item's itemId.
                stmt.bindLong(1, value.getItemId());
                if (value.getItemName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItemName());
                }
                stmt.bindLong(3, value.getItemLevel());
                stmt.bindLong(4, value.getItemRarity());
                if (value.getItemIconUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getItemIconUrl());
                }
                stmt.bindDouble(6, value.getProgress());
                final int _tmp = value.isPinned() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                stmt.bindLong(8, value.getCount());
                stmt.bindLong(9, value.getTime());
                stmt.bindLong(10, value.getPrice());
                stmt.bindLong(11, value.getTotalPrice());
                if (value.getLang() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLang());
                }
                final int _tmp_1 = value.isCalculating() ? 1 : 0;
                stmt.bindLong(13, _tmp_1);
                final int _tmp_2 = value.isIgnoreProgress() ? 1 : 0;
                stmt.bindLong(14, _tmp_2);
                stmt.bindLong(15, value.getIndex());
                // WHERE `itemId` = ?
                stmt.bindLong(16, value.getItemId());
            }
        };
        this.deleteByIdStatement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // In SQLite, == is the same equality test as =.
                final String _query = "DELETE FROM recipes WHERE itemId == ?";
                return _query;
            }
        };
        // Moves every entry behind the given index one position forward
        this.shiftDownStatement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Example: with indexes 1 to 5 and argument 3, rows 4 and 5 become 3 and 4; rows
                // 1, 2 and 3 are untouched.
                final String _query = "UPDATE recipes SET `index` = `index` - 1 WHERE `index` > ?";
                return _query;
            }
        };
        // Moves every entry from the given index on one position back
        this.shiftUpStatement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Example: with indexes 1 to 5 and argument 3, rows 3, 4 and 5 become 4, 5 and 6,
                // leaving position 3 free.
                final String _query = "UPDATE recipes SET `index` = `index` + 1 WHERE `index` >= ?";
                return _query;
            }
        };
        this.updatePriceStatement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only price changes; total_price and every other column keep their stored values.
                final String _query = "UPDATE recipes SET price = ? WHERE itemId = ?";
                return _query;
            }
        };
    }

    @Override
    public void deleteById(int id) {
        this.db.assertNotSuspendingTransaction();
        // acquire hands out the shared statement, which must be released in the finally block,
        // even after a failure, so later calls can acquire it again.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        _stmt.bindLong(1, id);
        // Binding happens before the transaction opens; only execution runs inside it.
        this.db.beginTransaction();
        try {
            // If execution throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the change back.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public void insertAll(List<RecipeListItem> objs) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            insertStatement.insert(objs);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<RecipeListItem> getAll() {
        final String _sql = "SELECT * FROM recipes ORDER BY `index` ASC";
        // The query takes zero bind arguments; the query object is released in finally, after the
        // cursor is closed.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once before the loop, and a missing column
            // throws before any row is read.
            final int _cursorIndexOfItemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
            final int _cursorIndexOfItemLevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemLevel");
            final int _cursorIndexOfItemRarity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemRarity");
            // The itemIcon column supplies the item's icon URL value.
            final int _cursorIndexOfItemIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemIcon");
            final int _cursorIndexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfTotalPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "total_price");
            final int _cursorIndexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
            final int _cursorIndexOfCalculating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
            final int _cursorIndexOfIgnoreProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ignoreProgress");
            final int _cursorIndexOfIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            // Presized to the row count so adding rows never grows the list.
            final List<RecipeListItem> _result = new ArrayList<RecipeListItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RecipeListItem _item;
                final int _tmpItemId;
                _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
                final String _tmpItemName;
                _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                final int _tmpItemLevel;
                _tmpItemLevel = _cursor.getInt(_cursorIndexOfItemLevel);
                final int _tmpItemRarity;
                _tmpItemRarity = _cursor.getInt(_cursorIndexOfItemRarity);
                final String _tmpItemIconUrl;
                _tmpItemIconUrl = _cursor.getString(_cursorIndexOfItemIconUrl);
                final double _tmpProgress;
                _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
                final boolean _tmpPinned;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPinned);
                // Any nonzero stored value reads as true.
                _tmpPinned = _tmp != 0;
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final long _tmpPrice;
                _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
                final long _tmpTotalPrice;
                _tmpTotalPrice = _cursor.getLong(_cursorIndexOfTotalPrice);
                final String _tmpLang;
                _tmpLang = _cursor.getString(_cursorIndexOfLang);
                final boolean _tmpCalculating;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCalculating);
                _tmpCalculating = _tmp_1 != 0;
                final boolean _tmpIgnoreProgress;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIgnoreProgress);
                _tmpIgnoreProgress = _tmp_2 != 0;
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                // Arguments must follow RecipeListItem's constructor parameter order; swapping two
                // int or long values would still compile and mix up fields silently.
                _item = new RecipeListItem(_tmpItemId,_tmpItemName,_tmpItemLevel,_tmpItemRarity,_tmpItemIconUrl,_tmpProgress,_tmpPinned,_tmpCount,_tmpTime,_tmpPrice,_tmpTotalPrice,_tmpLang,_tmpCalculating,_tmpIgnoreProgress,_tmpIndex);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getMaxIndex() {
        final String _sql = "SELECT MAX(`index`) FROM recipes";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Column 0 is the single MAX value.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void unpin(int index) {
        this.db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = shiftUpStatement.acquire();
        _stmt.bindLong(1, index);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            shiftUpStatement.release(_stmt);
        }
    }

    @Override
    public void pin(int index) {
        this.db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = shiftDownStatement.acquire();
        _stmt.bindLong(1, index);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            shiftDownStatement.release(_stmt);
        }
    }

    @Override
    public void update(RecipeListItem item) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            updateStatement.handle(item);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public RecipeListItem get(int itemId) {
        final String _sql = "SELECT * FROM recipes WHERE itemId == ?";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bind positions are 1-based; this query has exactly one.
        _statement.bindLong(_argIndex, itemId);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfItemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
            final int _cursorIndexOfItemLevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemLevel");
            final int _cursorIndexOfItemRarity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemRarity");
            final int _cursorIndexOfItemIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemIcon");
            final int _cursorIndexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfTotalPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "total_price");
            final int _cursorIndexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
            final int _cursorIndexOfCalculating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
            final int _cursorIndexOfIgnoreProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ignoreProgress");
            final int _cursorIndexOfIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final RecipeListItem _result;
            // moveToFirst is false on an empty result, which becomes the null return.
            if (_cursor.moveToFirst()) {
                final int _tmpItemId;
                _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
                final String _tmpItemName;
                _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                final int _tmpItemLevel;
                _tmpItemLevel = _cursor.getInt(_cursorIndexOfItemLevel);
                final int _tmpItemRarity;
                _tmpItemRarity = _cursor.getInt(_cursorIndexOfItemRarity);
                final String _tmpItemIconUrl;
                _tmpItemIconUrl = _cursor.getString(_cursorIndexOfItemIconUrl);
                final double _tmpProgress;
                _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
                final boolean _tmpPinned;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp != 0;
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final long _tmpPrice;
                _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
                final long _tmpTotalPrice;
                _tmpTotalPrice = _cursor.getLong(_cursorIndexOfTotalPrice);
                final String _tmpLang;
                _tmpLang = _cursor.getString(_cursorIndexOfLang);
                final boolean _tmpCalculating;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCalculating);
                _tmpCalculating = _tmp_1 != 0;
                final boolean _tmpIgnoreProgress;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIgnoreProgress);
                _tmpIgnoreProgress = _tmp_2 != 0;
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _result = new RecipeListItem(_tmpItemId,_tmpItemName,_tmpItemLevel,_tmpItemRarity,_tmpItemIconUrl,_tmpProgress,_tmpPinned,_tmpCount,_tmpTime,_tmpPrice,_tmpTotalPrice,_tmpLang,_tmpCalculating,_tmpIgnoreProgress,_tmpIndex);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void replaceAll(List<RecipeListItem> data) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            insertStatement.insert(data);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void insert(RecipeListItem item) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            insertStatement.insert(item);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public LiveData<List<RecipeListItem>> getAllLive() {
        final String _sql = "SELECT * FROM recipes WHERE pinned ORDER BY `index` ASC";
        // Acquired once for the LiveData's whole life, because the callable reruns the same query
        // on every invalidation.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        // The table names list what invalidates this LiveData; false means the callable does not
        // run inside a transaction.
        return db.getInvalidationTracker().createLiveData(new String[] {"recipes"}, false, new Callable<List<RecipeListItem>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<RecipeListItem> call() {
                // Each run opens and closes its own cursor while the statement stays acquired.
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfItemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
                    final int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
                    final int _cursorIndexOfItemLevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemLevel");
                    final int _cursorIndexOfItemRarity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemRarity");
                    final int _cursorIndexOfItemIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemIcon");
                    final int _cursorIndexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
                    final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
                    final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfTotalPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "total_price");
                    final int _cursorIndexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
                    final int _cursorIndexOfCalculating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
                    final int _cursorIndexOfIgnoreProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ignoreProgress");
                    final int _cursorIndexOfIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final List<RecipeListItem> _result = new ArrayList<RecipeListItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecipeListItem _item;
                        final int _tmpItemId;
                        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        final int _tmpItemLevel;
                        _tmpItemLevel = _cursor.getInt(_cursorIndexOfItemLevel);
                        final int _tmpItemRarity;
                        _tmpItemRarity = _cursor.getInt(_cursorIndexOfItemRarity);
                        final String _tmpItemIconUrl;
                        _tmpItemIconUrl = _cursor.getString(_cursorIndexOfItemIconUrl);
                        final double _tmpProgress;
                        _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
                        final boolean _tmpPinned;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPinned);
                        _tmpPinned = _tmp != 0;
                        final int _tmpCount;
                        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        final long _tmpPrice;
                        _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
                        final long _tmpTotalPrice;
                        _tmpTotalPrice = _cursor.getLong(_cursorIndexOfTotalPrice);
                        final String _tmpLang;
                        _tmpLang = _cursor.getString(_cursorIndexOfLang);
                        final boolean _tmpCalculating;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCalculating);
                        _tmpCalculating = _tmp_1 != 0;
                        final boolean _tmpIgnoreProgress;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIgnoreProgress);
                        _tmpIgnoreProgress = _tmp_2 != 0;
                        final int _tmpIndex;
                        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        _item = new RecipeListItem(_tmpItemId,_tmpItemName,_tmpItemLevel,_tmpItemRarity,_tmpItemIconUrl,_tmpProgress,_tmpPinned,_tmpCount,_tmpTime,_tmpPrice,_tmpTotalPrice,_tmpLang,_tmpCalculating,_tmpIgnoreProgress,_tmpIndex);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public void updatePrice(int itemId, long price) {
        this.db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = updatePriceStatement.acquire();
        // Bind order follows the SQL text: price is placeholder 1, itemId placeholder 2.
        _stmt.bindLong(1, price);
        _stmt.bindLong(2, itemId);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            updatePriceStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<RecipeListItem>> getPinnedLive() {
        final String _sql = "SELECT * FROM recipes ORDER BY `index` ASC";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        return db.getInvalidationTracker().createLiveData(new String[] {"recipes"}, false, new Callable<List<RecipeListItem>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<RecipeListItem> call() {
                // As in getAllLive, each run uses a fresh cursor, closed in finally, over the
                // statement held for the LiveData's life.
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfItemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
                    final int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
                    final int _cursorIndexOfItemLevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemLevel");
                    final int _cursorIndexOfItemRarity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemRarity");
                    final int _cursorIndexOfItemIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemIcon");
                    final int _cursorIndexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
                    final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
                    final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfTotalPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "total_price");
                    final int _cursorIndexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
                    final int _cursorIndexOfCalculating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
                    final int _cursorIndexOfIgnoreProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ignoreProgress");
                    final int _cursorIndexOfIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final List<RecipeListItem> _result = new ArrayList<RecipeListItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecipeListItem _item;
                        final int _tmpItemId;
                        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        final int _tmpItemLevel;
                        _tmpItemLevel = _cursor.getInt(_cursorIndexOfItemLevel);
                        final int _tmpItemRarity;
                        _tmpItemRarity = _cursor.getInt(_cursorIndexOfItemRarity);
                        final String _tmpItemIconUrl;
                        _tmpItemIconUrl = _cursor.getString(_cursorIndexOfItemIconUrl);
                        final double _tmpProgress;
                        _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
                        final boolean _tmpPinned;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPinned);
                        _tmpPinned = _tmp != 0;
                        final int _tmpCount;
                        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        final long _tmpPrice;
                        _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
                        final long _tmpTotalPrice;
                        _tmpTotalPrice = _cursor.getLong(_cursorIndexOfTotalPrice);
                        final String _tmpLang;
                        _tmpLang = _cursor.getString(_cursorIndexOfLang);
                        final boolean _tmpCalculating;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCalculating);
                        _tmpCalculating = _tmp_1 != 0;
                        final boolean _tmpIgnoreProgress;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIgnoreProgress);
                        _tmpIgnoreProgress = _tmp_2 != 0;
                        final int _tmpIndex;
                        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        _item = new RecipeListItem(_tmpItemId,_tmpItemName,_tmpItemLevel,_tmpItemRarity,_tmpItemIconUrl,_tmpProgress,_tmpPinned,_tmpCount,_tmpTime,_tmpPrice,_tmpTotalPrice,_tmpLang,_tmpCalculating,_tmpIgnoreProgress,_tmpIndex);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
