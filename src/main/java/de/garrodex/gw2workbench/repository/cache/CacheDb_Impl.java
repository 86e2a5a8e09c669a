/*
 * Concrete Room database for the request cache. It creates, validates and drops the single
 * RequestCacheEntry table, passes lifecycle events on to the registered callbacks, and hands out
 * one shared RequestCacheDaoImpl. The open helper built in createOpenHelper runs createAllTables
 * on a new database file and onValidateSchema to compare the stored table with the expected
 * layout. onOpen runs once the connection is ready. The identity hash written into
 * room_master_table must equal the one passed to RoomOpenHelper, or opening treats the schema as
 * changed.
 */
package de.garrodex.gw2workbench.repository.cache;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CacheDb_Impl extends CacheDb {
  /**
   * Volatile so that, once cacheDao has created the DAO, other threads see it fully without taking
   * the lock.
   */
  private volatile RequestCacheDao _requestCacheDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches only RequestCacheEntry for
    // changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RequestCacheEntry");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The argument 1 is the schema version this delegate describes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // hash is the primary key, so there is one row per hash. data may be null, expirationDate
        // may not. This must match the expected layout in onValidateSchema, or the check there fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestCacheEntry` (`hash` TEXT NOT NULL, `data` TEXT, `expirationDate` INTEGER NOT NULL, PRIMARY KEY(`hash`))");
        // room_master_table holds the identity hash in a single row with id 42; INSERT OR REPLACE
        // keeps it at one row when it is rewritten.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e612b40677c9caf450f9653c13a635d2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // After the table is dropped, each registered callback is told of the destructive
        // migration and gets the same database handle.
        _db.execSQL("DROP TABLE IF EXISTS `RequestCacheEntry`");
        if (CacheDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CacheDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) CacheDb_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (CacheDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CacheDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) CacheDb_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle and the invalidation tracker are set up before the callbacks run, so
        // callbacks can already use the database and observe changes.
        CacheDb_Impl.this.mDatabase = _db;
        CacheDb_Impl.this.internalInitInvalidationTracker(_db);
        if (CacheDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CacheDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) CacheDb_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsRequestCacheEntry = new HashMap<String, TableInfo.Column>(3);
        // The column arguments are name, SQL type, not-null flag, primary key position, default
        // value and how the column was defined. hash is the only key column, at position 1, and
        // data is the only nullable column.
        _columnsRequestCacheEntry.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, 1));
        _columnsRequestCacheEntry.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsRequestCacheEntry.put("expirationDate", new TableInfo.Column("expirationDate", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestCacheEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestCacheEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestCacheEntry = new TableInfo("RequestCacheEntry", _columnsRequestCacheEntry, _foreignKeysRequestCacheEntry, _indicesRequestCacheEntry);
        // Reads the actual layout from the open database. Any difference in columns, keys or
        // indices fails validation, and the message carries both layouts.
        final TableInfo _existingRequestCacheEntry = TableInfo.read(_db, "RequestCacheEntry");
        if (!_infoRequestCacheEntry.equals(_existingRequestCacheEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "RequestCacheEntry(de.garrodex.gw2workbench.repository.cache.RequestCacheEntry).\n"
                  + " Expected:\n" + _infoRequestCacheEntry + "\n"
                  + " Found:\n" + _existingRequestCacheEntry);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e612b40677c9caf450f9653c13a635d2", "99d34ccf1c2408f319f64b142694f68a");
    // The configured factory creates the SQLite helper with this callback, so opening the database
    // goes through the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _configBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _configBuilder.name(configuration.name);
    _configBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _configBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Runs blocking SQL, so it refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Deleting inside a transaction leaves the table either fully cleared or unchanged if the
      // delete throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RequestCacheEntry`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletes into the main file,
      // and VACUUM then shrinks that file. VACUUM cannot run inside a transaction, so it is
      // skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RequestCacheDao cacheDao() {
    // Double-checked locking: the fast path skips synchronization once the DAO exists. The second
    // check inside the lock keeps two racing threads from each creating their own DAO.
    if (_requestCacheDao != null) {
      return _requestCacheDao;
    } else {
      synchronized(this) {
        if(_requestCacheDao == null) {
          _requestCacheDao = new RequestCacheDaoImpl(this);
        }
        return _requestCacheDao;
      }
    }
  }
}
