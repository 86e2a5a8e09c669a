package de.garrodex.gw2workbench.repository.cache;

import androidx.room.g_2;
import androidx.room.j;
import androidx.room.l;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CacheDb_Impl extends CacheDb {
  /**
   * volatile, so the unlocked read in cacheDao sees a fully built DAO published by another thread.
   */
  private volatile RequestCacheDao _requestCacheDao;

  @Override
  protected g_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // RequestCacheEntry is the only table; there are no shadow tables or views.
    return new g_2(this, _shadowTablesMap, _viewTables, "RequestCacheEntry");
  }

  @Override
  protected d.r.a.c f(androidx.room.a configuration) {
    final l _openCallback = new l(configuration, new l.a(1) {
      @Override
      public void a(d.r.a.b _db) {
        // hash is the primary key, so there is one row per hash. data may be null, expirationDate
        // may not. This must match the expected layout in g, or the check there fails.
        _db.d("CREATE TABLE IF NOT EXISTS `RequestCacheEntry` (`hash` TEXT NOT NULL, `data` TEXT, `expirationDate` INTEGER NOT NULL, PRIMARY KEY(`hash`))");
        _db.d("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.d("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e612b40677c9caf450f9653c13a635d2')");
      }

      @Override
      public void b(d.r.a.b _db) {
        // Drops the cache table, so every cached response is lost.
        _db.d("DROP TABLE IF EXISTS `RequestCacheEntry`");
        if (CacheDb_Impl.this.h != null) {
          for (int _i = 0, _size = CacheDb_Impl.this.h.size(); _i < _size; _i++) {
            ((j.b) CacheDb_Impl.this.h.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void c(d.r.a.b _db) {
        if (CacheDb_Impl.this.h != null) {
          for (int _i = 0, _size = CacheDb_Impl.this.h.size(); _i < _size; _i++) {
            ((j.b) CacheDb_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(d.r.a.b _db) {
        CacheDb_Impl.this.a_4 = _db;
        CacheDb_Impl.this.o(_db);
        if (CacheDb_Impl.this.h != null) {
          for (int _i = 0, _size = CacheDb_Impl.this.h.size(); _i < _size; _i++) {
            ((j.b) CacheDb_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(d.r.a.b _db) {
      }

      @Override
      public void f(d.r.a.b _db) {
        androidx.room.t.c.a(_db);
      }

      @Override
      protected l.b g(d.r.a.b _db) {
        final HashMap<String, androidx.room.t.e_2.a> _columnsRequestCacheEntry = new HashMap<String, androidx.room.t.e_2.a>(3);
        // Expected columns: hash is TEXT, required and the first primary key column; data is
        // nullable TEXT; expirationDate is required INTEGER.
        _columnsRequestCacheEntry.put("hash", new androidx.room.t.e_2.a("hash", "TEXT", true, 1, null, 1));
        _columnsRequestCacheEntry.put("data", new androidx.room.t.e_2.a("data", "TEXT", false, 0, null, 1));
        _columnsRequestCacheEntry.put("expirationDate", new androidx.room.t.e_2.a("expirationDate", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.t.e_2.b> _foreignKeysRequestCacheEntry = new HashSet<androidx.room.t.e_2.b>(0);
        final HashSet<androidx.room.t.e_2.d_2> _indicesRequestCacheEntry = new HashSet<androidx.room.t.e_2.d_2>(0);
        final androidx.room.t.e_2 _infoRequestCacheEntry = new androidx.room.t.e_2("RequestCacheEntry", _columnsRequestCacheEntry, _foreignKeysRequestCacheEntry, _indicesRequestCacheEntry);
        final androidx.room.t.e_2 _existingRequestCacheEntry = androidx.room.t.e_2.a(_db, "RequestCacheEntry");
        // Any difference from the table on disk returns false, with both layouts in the message.
        if (!_infoRequestCacheEntry.equals(_existingRequestCacheEntry)) {
          return new l.b(false, "RequestCacheEntry(de.garrodex.gw2workbench.repository.cache.RequestCacheEntry).\n"
                  + " Expected:\n" + _infoRequestCacheEntry + "\n"
                  + " Found:\n" + _existingRequestCacheEntry);
        }
        return new l.b(true, null);
      }
    }, "e612b40677c9caf450f9653c13a635d2", "99d34ccf1c2408f319f64b142694f68a");
    final d.r.a.c.b.a _configBuilder = d.r.a.c.b.a(configuration.b);
    _configBuilder.c(configuration.c);
    _configBuilder.b(_openCallback);
    final d.r.a.c.b _sqliteConfig = _configBuilder.a();
    final d.r.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public RequestCacheDao cacheDao() {
    if (_requestCacheDao != null) {
      return _requestCacheDao;
    } else {
      // The second null check under the lock stops two threads from each creating a DAO.
      synchronized(this) {
        if(_requestCacheDao == null) {
          _requestCacheDao = new RequestCacheDaoImpl(this);
        }
        return _requestCacheDao;
      }
    }
  }
}
