/*
 * Implements ApiKeyDao on the ApiKey SQLite table through Room. The constructor prepares one
 * insert and one delete statement bound to the database. insert and delete each run their
 * statement inside a transaction, and getAll reads every row through a cursor and rebuilds ApiKey
 * objects with the four-argument constructor. Bind positions must follow the column order written
 * in each SQL string.
 */
package de.garrodex.gw2workbench.repository.userdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ApiKeyDaoImpl implements ApiKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ApiKey> __insertionAdapterOfApiKey;

  private final EntityDeletionOrUpdateAdapter<ApiKey> __deletionAdapterOfApiKey;

  public ApiKeyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiKey = new EntityInsertionAdapter<ApiKey>(__db) {
      @Override
      public String createQuery() {
        // apiKey is the primary key, so inserting a key already stored leaves the existing row
        // untouched and raises no error.
        return "INSERT OR IGNORE INTO `ApiKey` (`apiKey`,`keyName`,`jsonPermissions`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ApiKey entity) {
        // Null fields bind as SQL NULL; since the table declares every column NOT NULL, OR IGNORE
        // makes SQLite skip such a row.
        if (entity.getApiKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getApiKey());
        }
        if (entity.getKeyName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getKeyName());
        }
        if (entity.getJsonPermissions() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getJsonPermissions());
        }
        statement.bindLong(4, entity.getTimestamp());
      }
    };

    this.__deletionAdapterOfApiKey = new EntityDeletionOrUpdateAdapter<ApiKey>(__db) {
      @Override
      public String createQuery() {
        // Matches on apiKey alone, so the other fields of the passed object play no part; a key
        // that is not stored deletes nothing.
        return "DELETE FROM `ApiKey` WHERE `apiKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ApiKey entity) {
        if (entity.getApiKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getApiKey());
        }
      }
    };
  }

  @Override
  public void insert(ApiKey apiKey) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiKey.insert(apiKey);
      // Reached only if the statement succeeded; otherwise endTransaction in the finally block
      // rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ApiKey apiKey) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfApiKey.handle(apiKey);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ApiKey> getAll() {
    // SQLite table names ignore case, so lowercase apikey reads the ApiKey table.
    final String _sql = "SELECT * FROM apikey";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order in which SELECT * returns them does not matter; a
      // missing column throws.
      final int _cursorIndexOfApiKey = CursorUtil.getColumnIndexOrThrow(_cursor, "apiKey");
      final int _cursorIndexOfKeyName = CursorUtil.getColumnIndexOrThrow(_cursor, "keyName");
      final int _cursorIndexOfJsonPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonPermissions");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // Sized to the row count up front, since every row becomes one ApiKey.
      final List<ApiKey> _result = new ArrayList<ApiKey>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpApiKey = _cursor.getString(_cursorIndexOfApiKey);
        final String _tmpKeyName = _cursor.getString(_cursorIndexOfKeyName);
        final String _tmpJsonPermissions = _cursor.getString(_cursorIndexOfJsonPermissions);
        final long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final ApiKey _item = new ApiKey(_tmpApiKey, _tmpKeyName, _tmpJsonPermissions, _tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if reading throws: closes the cursor and hands the pooled query object back for
      // reuse.
      _cursor.close();
      _statement.release();
    }
  }
}
