/*
 * Data access for the buildtemplates table: an ordered live listing, lookup by id, insert, batch
 * update, delete by id, and statements that shift the ordering column. Every write refuses to run
 * on the main thread and wraps its single statement in a transaction. getAll returns LiveData that
 * reruns its query whenever the table is invalidated. shiftIndexesUp(n) moves every row at index n
 * or above up by one, opening slot n; shiftIndexesDown(n) moves rows above n down by one, closing
 * the gap at n.
 */
package de.garrodex.gw2workbench.repository.userdata;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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
import java.util.concurrent.Callable;

public final class BuildTemplateDaoImpl implements SavedBuildTemplateDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<SavedBuildTemplate> __insertionAdapterOfSavedBuildTemplate;
   private final EntityDeletionOrUpdateAdapter<SavedBuildTemplate> __updateAdapterOfSavedBuildTemplate;
   private final SharedSQLiteStatement __preparedStmtOfDeleteById;
   private final SharedSQLiteStatement __preparedStmtOfDecrementIndex;
   private final SharedSQLiteStatement __preparedStmtOfIncrementIndex;

   public BuildTemplateDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfSavedBuildTemplate = new EntityInsertionAdapter<SavedBuildTemplate>(__db) {
         protected String createQuery() {
            // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh autoincrement id.
            // A nonzero id that already exists replaces that row because of OR REPLACE.
            return "INSERT OR REPLACE INTO `buildtemplates` (`id`,`index`,`buildName`,`backgroundUrl`,`chatCode`,`version`) VALUES (nullif(?, 0),?,?,?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement stmt, SavedBuildTemplate value) {
            stmt.bindLong(1, (long)value.getId());
            stmt.bindLong(2, (long)value.getIndex());
            // A null name binds NULL. The 5 to 6 migration declares the column NOT NULL with no
            // default, so OR REPLACE cannot repair it and the insert aborts; the same holds for
            // the URL and chat code.
            if (value.getBuildName() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getBuildName());
            }

            if (value.getBackgroundUrl() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getBackgroundUrl());
            }

            if (value.getChatCode() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.getChatCode());
            }

            stmt.bindLong(6, (long)value.getVersion());
         }
      };
      this.__updateAdapterOfSavedBuildTemplate = new EntityDeletionOrUpdateAdapter<SavedBuildTemplate>(__db) {
         protected String createQuery() {
            // The id is bound twice: position 1 for SET and position 7 for WHERE. A template whose
            // id matches no row changes nothing and raises no error.
            return "UPDATE OR ABORT `buildtemplates` SET `id` = ?,`index` = ?,`buildName` = ?,`backgroundUrl` = ?,`chatCode` = ?,`version` = ? WHERE `id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement stmt, SavedBuildTemplate value) {
            stmt.bindLong(1, (long)value.getId());
            stmt.bindLong(2, (long)value.getIndex());
            if (value.getBuildName() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getBuildName());
            }

            if (value.getBackgroundUrl() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getBackgroundUrl());
            }

            if (value.getChatCode() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.getChatCode());
            }

            stmt.bindLong(6, (long)value.getVersion());
            stmt.bindLong(7, (long)value.getId());
         }
      };
      this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            // An id that is not present deletes nothing.
            String _query = "DELETE FROM buildtemplates WHERE id == ?";
            return _query;
         }
      };
      this.__preparedStmtOfDecrementIndex = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            // Example: rows at indexes 0, 1, 2, 3; after the row at 1 is deleted,
            // shiftIndexesDown(1) moves 2 to 1 and 3 to 2.
            String _query = "UPDATE buildtemplates SET `index` = `index` - 1 WHERE `index` > ?";
            return _query;
         }
      };
      this.__preparedStmtOfIncrementIndex = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            // Example: rows at 0, 1, 2; shiftIndexesUp(1) moves them to 0, 2, 3, leaving 1 free
            // for a new row.
            String _query = "UPDATE buildtemplates SET `index` = `index` + 1 WHERE `index` >= ?";
            return _query;
         }
      };
   }

   @Override
   public void deleteById(int id) {
      // Room throws here if called on the main thread, before the statement is acquired.
      this.__db.assertNotMainThread();
      // The compiled statement is shared and reused. It is released in the finally block so it is
      // returned even when the delete throws.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
      _stmt.bindLong(1, (long)id);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteById.release(_stmt);
      }

   }

   @Override
   public void insertAll(List<SavedBuildTemplate> templates) {
      this.__db.assertNotMainThread();
      this.__db.beginTransaction();

      try {
         this.__updateAdapterOfSavedBuildTemplate.handleMultiple(templates);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public LiveData<List<SavedBuildTemplate>> getAll() {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM buildtemplates ORDER BY `index` ASC", 0);
      // The query reruns each time the table changes while the LiveData is observed; false means
      // it is not wrapped in a transaction.
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"buildtemplates"}, false, new Callable<List<SavedBuildTemplate>>() {
         public List<SavedBuildTemplate> call() throws Exception {
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);

            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
               int _cursorIndexOfBuildName = CursorUtil.getColumnIndexOrThrow(_cursor, "buildName");
               int _cursorIndexOfBackgroundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundUrl");
               int _cursorIndexOfChatCode = CursorUtil.getColumnIndexOrThrow(_cursor, "chatCode");
               int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
               List<SavedBuildTemplate> _result = new ArrayList<>(_cursor.getCount());

               while (_cursor.moveToNext()) {
                  SavedBuildTemplate _item = new SavedBuildTemplate(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfIndex), _cursor.getString(_cursorIndexOfBuildName), _cursor.getString(_cursorIndexOfBackgroundUrl), _cursor.getString(_cursorIndexOfChatCode), _cursor.getInt(_cursorIndexOfVersion));
                  _result.add(_item);
               }

               return _result;
            } finally {
               _cursor.close();
            }
         }

         // The query statement is kept for every rerun and released only when the callable is
         // garbage-collected.
         protected void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public int getMaxIndex() {
      // MAX over an empty table still returns one row, holding NULL, so moveToFirst succeeds even
      // then.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(`index`) FROM buildtemplates", 0);
      this.__db.assertNotMainThread();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      int _result;
      try {
         if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
         } else {
            _result = 0;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public void shiftIndexesUp(int fromIndex) {
      this.__db.assertNotMainThread();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfIncrementIndex.acquire();
      _stmt.bindLong(1, (long)fromIndex);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfIncrementIndex.release(_stmt);
      }

   }

   @Override
   public void insert(SavedBuildTemplate template) {
      this.__db.assertNotMainThread();
      this.__db.beginTransaction();

      try {
         this.__insertionAdapterOfSavedBuildTemplate.insert(template);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void shiftIndexesDown(int fromIndex) {
      this.__db.assertNotMainThread();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDecrementIndex.acquire();
      _stmt.bindLong(1, (long)fromIndex);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDecrementIndex.release(_stmt);
      }

   }

   @Override
   public SavedBuildTemplate get(int id) {
      // Returns null when no row has the given id.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM buildtemplates WHERE id == ?", 1);
      _statement.bindLong(1, (long)id);
      this.__db.assertNotMainThread();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      SavedBuildTemplate _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
         int _cursorIndexOfBuildName = CursorUtil.getColumnIndexOrThrow(_cursor, "buildName");
         int _cursorIndexOfBackgroundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundUrl");
         int _cursorIndexOfChatCode = CursorUtil.getColumnIndexOrThrow(_cursor, "chatCode");
         int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
         if (_cursor.moveToFirst()) {
            _result = new SavedBuildTemplate(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfIndex), _cursor.getString(_cursorIndexOfBuildName), _cursor.getString(_cursorIndexOfBackgroundUrl), _cursor.getString(_cursorIndexOfChatCode), _cursor.getInt(_cursorIndexOfVersion));
         } else {
            _result = null;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }
}
