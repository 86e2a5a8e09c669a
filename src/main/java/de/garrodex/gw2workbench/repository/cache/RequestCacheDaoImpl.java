/*
 * Room-backed RequestCacheDao that runs fixed SQL against the RequestCacheEntry table of the
 * database passed in. Reads acquire a pooled query, map each cursor row by column index into a
 * RequestCacheEntry, and release both cursor and query in finally. Writes acquire a shared
 * prepared statement, run it in its own transaction and hand it back afterwards. Each method first
 * asserts that it is not inside a suspending transaction.
 */
package de.garrodex.gw2workbench.repository.cache;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class RequestCacheDaoImpl implements RequestCacheDao {
  private final RoomDatabase __db;

  /**
   * The insert uses conflict replace, so inserting a hash that already exists overwrites that
   * row's data and expiry instead of failing.
   */
  private final EntityInsertionAdapter<RequestCacheEntry> __insertionAdapterOfRequestCacheEntry;

  /**
   * A SharedSQLiteStatement compiles its query once and reuses it. Each acquire must be paired
   * with a release, which is why every release sits in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByHash;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredBefore;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public RequestCacheDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRequestCacheEntry = new EntityInsertionAdapter<RequestCacheEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RequestCacheEntry` (`hash`,`data`,`expirationDate`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestCacheEntry value) {
        // The hash column is NOT NULL with no default, so binding null here makes the insert fail.
        if (value.getHash() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHash());
        }
        // data is nullable, so a null body is stored as SQL NULL and is read back as null.
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        stmt.bindLong(3, value.getExpirationDate());
      }
    };
    this.__preparedStmtOfDeleteByHash = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM requestcacheentry WHERE hash = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: with before = 1000, a row expiring at 999 is deleted and a row
        // expiring at 1000 is kept.
        final String _query = "DELETE FROM requestcacheentry WHERE expirationDate < ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM requestcacheentry";
        return _query;
      }
    };
  }

  @Override
  public List<RequestCacheEntry> getAll() {
    // SQLite matches table names regardless of case, so requestcacheentry refers to the
    // RequestCacheEntry table.
    final String _sql = "SELECT * FROM requestcacheentry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once and reused for every row; a missing column
      // throws.
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
      // The list is sized by the cursor's row count. An empty table yields an empty list, never
      // null.
      final List<RequestCacheEntry> _result = new ArrayList<RequestCacheEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RequestCacheEntry _item;
        final String _tmpHash;
        _tmpHash = _cursor.getString(_cursorIndexOfHash);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final long _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getLong(_cursorIndexOfExpirationDate);
        _item = new RequestCacheEntry(_tmpHash,_tmpData,_tmpExpirationDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RequestCacheEntry getByHash(String hash) {
    final String _sql = "SELECT * FROM requestcacheentry WHERE hash = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null hash makes hash = ? match no row, because an SQL comparison with NULL is never true,
    // so the method returns null.
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
      final RequestCacheEntry _result;
      // hash is the primary key, so at most one row matches and only the first is read.
      if (_cursor.moveToFirst()) {
        final String _tmpHash;
        _tmpHash = _cursor.getString(_cursorIndexOfHash);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final long _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getLong(_cursorIndexOfExpirationDate);
        _result = new RequestCacheEntry(_tmpHash,_tmpData,_tmpExpirationDate);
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
  public void insert(RequestCacheEntry entry) {
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if the insert returns normally. An exception skips
    // setTransactionSuccessful, and endTransaction then rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRequestCacheEntry.insert(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByHash(String hash) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts. The statement is released only after the
    // transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByHash.acquire();
    int _argIndex = 1;
    if (hash == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, hash);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByHash.release(_stmt);
    }
  }

  @Override
  public void deleteExpiredBefore(long before) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredBefore.acquire();
    int _argIndex = 1;
    // before is compared with the stored expiration values, which isExpired treats as milliseconds
    // since the epoch.
    _stmt.bindLong(_argIndex, before);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpiredBefore.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in one statement. Unlike CacheDb_Impl.clearAllTables, it runs no
      // checkpoint or VACUUM.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }
}
