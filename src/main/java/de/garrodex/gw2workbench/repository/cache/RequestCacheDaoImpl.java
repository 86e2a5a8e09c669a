package de.garrodex.gw2workbench.repository.cache;

import android.database.Cursor;

import androidx.room.j;
import androidx.room.m;
import androidx.room.q;

import d.r.a.f_2;

import java.util.ArrayList;
import java.util.List;

public final class RequestCacheDaoImpl implements RequestCacheDao {
  private final j __db;

  private final androidx.room.c<RequestCacheEntry> __insertionAdapterOfRequestCacheEntry;

  private final q __preparedStmtOfDeleteByHash;

  private final q __preparedStmtOfDeleteExpiredBefore;

  private final q __preparedStmtOfClear;

  public RequestCacheDaoImpl(j __db) {
    this.__db = __db;
    this.__insertionAdapterOfRequestCacheEntry = new androidx.room.c<RequestCacheEntry>(__db) {
      @Override
      public String d() {
        // OR REPLACE: inserting a hash that already exists overwrites that row, since hash is the
        // primary key.
        return "INSERT OR REPLACE INTO `RequestCacheEntry` (`hash`,`data`,`expirationDate`) VALUES (?,?,?)";
      }

      @Override
      public void g(f_2 stmt, RequestCacheEntry value) {
        if (value.getHash() == null) {
          stmt.i(1);
        } else {
          stmt.e(1, value.getHash());
        }
        if (value.getData() == null) {
          stmt.i(2);
        } else {
          stmt.e(2, value.getData());
        }
        // expirationDate is a primitive long, so it is always bound and needs no null branch.
        stmt.n(3, value.getExpirationDate());
      }
    };
    this.__preparedStmtOfDeleteByHash = new q(__db) {
      @Override
      public String d() {
        // SQLite table names ignore case, so requestcacheentry refers to the RequestCacheEntry
        // table.
        final String _query = "DELETE FROM requestcacheentry WHERE hash = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredBefore = new q(__db) {
      @Override
      public String d() {
        // The comparison is strict, so a row expiring exactly at before survives.
        final String _query = "DELETE FROM requestcacheentry WHERE expirationDate < ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new q(__db) {
      @Override
      public String d() {
        // Empties the whole cache table.
        final String _query = "DELETE FROM requestcacheentry";
        return _query;
      }
    };
  }

  @Override
  public List<RequestCacheEntry> getAll() {
    // Returns every row, expired ones included; no expiry filter is applied.
    final String _sql = "SELECT * FROM requestcacheentry";
    final m _statement = m.t(_sql, 0);
    __db.b();
    final Cursor _cursor = androidx.room.t.c.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHash = androidx.room.t.b.b(_cursor, "hash");
      final int _cursorIndexOfData = androidx.room.t.b.b(_cursor, "data");
      final int _cursorIndexOfExpirationDate = androidx.room.t.b.b(_cursor, "expirationDate");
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
      _cursor.close();
      _statement.w();
    }
  }

  @Override
  public RequestCacheEntry getByHash(String hash) {
    final String _sql = "SELECT * FROM requestcacheentry WHERE hash = ?";
    final m _statement = m.t(_sql, 1);
    int _argIndex = 1;
    if (hash == null) {
      _statement.i(_argIndex);
    } else {
      _statement.e(_argIndex, hash);
    }
    __db.b();
    final Cursor _cursor = androidx.room.t.c.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHash = androidx.room.t.b.b(_cursor, "hash");
      final int _cursorIndexOfData = androidx.room.t.b.b(_cursor, "data");
      final int _cursorIndexOfExpirationDate = androidx.room.t.b.b(_cursor, "expirationDate");
      final RequestCacheEntry _result;
      // hash is the primary key, so at most one row matches, and no match gives null. An expired
      // row is still returned, so callers must check isExpired.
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
      _statement.w();
    }
  }

  @Override
  public void insert(RequestCacheEntry entry) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfRequestCacheEntry.i(entry);
      __db.u();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteByHash(String hash) {
    __db.b();
    final f_2 _stmt = __preparedStmtOfDeleteByHash.a();
    int _argIndex = 1;
    if (hash == null) {
      _stmt.i(_argIndex);
    } else {
      _stmt.e(_argIndex, hash);
    }
    __db.c();
    try {
      _stmt.f();
      __db.u();
    } finally {
      __db.g();
      __preparedStmtOfDeleteByHash.f(_stmt);
    }
  }

  @Override
  public void deleteExpiredBefore(long before) {
    __db.b();
    final f_2 _stmt = __preparedStmtOfDeleteExpiredBefore.a();
    int _argIndex = 1;
    _stmt.n(_argIndex, before);
    __db.c();
    try {
      _stmt.f();
      __db.u();
    } finally {
      __db.g();
      __preparedStmtOfDeleteExpiredBefore.f(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.b();
    final f_2 _stmt = __preparedStmtOfClear.a();
    __db.c();
    try {
      _stmt.f();
      __db.u();
    } finally {
      __db.g();
      __preparedStmtOfClear.f(_stmt);
    }
  }
}
