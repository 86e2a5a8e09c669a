/*
 * Concrete Room database behind UserDataDb, at schema version 6 with five tables. createOpenHelper
 * supplies the callbacks SQLite runs to create, drop, open and validate the schema,
 * createInvalidationTracker names the tables whose changes notify observers, and clearAllTables
 * empties every table. Each DAO getter builds its implementation on first request and returns that
 * same instance for the life of this database object. Table names and columns recur in the
 * creation SQL, drop SQL, clearing, invalidation list and validation; a creation statement that
 * drifts from its validation block makes opening fail.
 */
package de.garrodex.gw2workbench.repository.userdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class UserDataDb_Impl extends UserDataDb {
  /**
   * volatile lets the unlocked first check in the getter see an instance fully built by another
   * thread inside the synchronized block; the same holds for the other four DAO fields.
   */
  private volatile ApiKeyDao _apiKeyDao;

  private volatile SavedBuildTemplateDao _savedBuildTemplateDao;

  private volatile FavoriteAchievementDao _favoriteAchievementDao;

  private volatile FavTpItemDao _favoriteTpItemDao;

  private volatile RecipeListDao _recipeListItemDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the tables watched for changes; with no shadow tables or views, both maps stay empty.
    // Observable queries, such as the LiveData lists of FavoriteAchievementDao, refresh only when
    // a listed table they read changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ApiKey","favachievements","favtpitems","recipes","buildtemplates");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 6 is compared with the version stored in the database file to decide whether
    // migrations run. The first hash passed after this delegate must equal the identity hash
    // written into room_master_table below; the helper compares them on open to catch a schema
    // changed without a version change.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names and order match what ApiKeyDaoImpl binds; apiKey being the primary key is
        // what lets INSERT OR IGNORE skip duplicates.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ApiKey` (`apiKey` TEXT NOT NULL, `keyName` TEXT NOT NULL, `jsonPermissions` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`apiKey`))");
        // Booleans such as pinned are kept as INTEGER 0 or 1, and index is quoted with backticks
        // because it is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favachievements` (`id` INTEGER NOT NULL, `iconUrl` TEXT NOT NULL, `pinned` INTEGER NOT NULL, `categoryid` INTEGER NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favtpitems` (`id` INTEGER NOT NULL, `pinned` INTEGER NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recipes` (`itemId` INTEGER NOT NULL, `itemName` TEXT NOT NULL, `itemLevel` INTEGER NOT NULL, `itemRarity` INTEGER NOT NULL, `itemIcon` TEXT NOT NULL, `progress` REAL NOT NULL, `pinned` INTEGER NOT NULL, `count` INTEGER NOT NULL, `time` INTEGER NOT NULL, `price` INTEGER NOT NULL, `total_price` INTEGER NOT NULL, `lang` TEXT NOT NULL, `calculating` INTEGER NOT NULL, `ignoreProgress` INTEGER NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`itemId`))");
        // Only buildtemplates declares AUTOINCREMENT, so SQLite assigns its ids and never reuses
        // one from a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `buildtemplates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `index` INTEGER NOT NULL, `buildName` TEXT NOT NULL, `backgroundUrl` TEXT NOT NULL, `chatCode` TEXT NOT NULL, `version` INTEGER NOT NULL)");
        // Room's own bookkeeping table: a single row at a fixed id holds the schema identity hash
        // that is checked each time the database opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE keeps that to one row even when the row already exists in the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f40fb7134d67e3a47fabffbae7e3bec')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the five entity tables but keeps room_master_table, then tells each registered
        // callback that a destructive migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `ApiKey`");
        _db.execSQL("DROP TABLE IF EXISTS `favachievements`");
        _db.execSQL("DROP TABLE IF EXISTS `favtpitems`");
        _db.execSQL("DROP TABLE IF EXISTS `recipes`");
        _db.execSQL("DROP TABLE IF EXISTS `buildtemplates`");
        // mCallbacks comes from RoomDatabase and is null when none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection first, then starts invalidation tracking on it, so tracking is in
        // place before user callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers before migrations alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with TableInfo.read from the
        // actual file, table by table; the first mismatch returns false with expected and found
        // descriptions, and tables after it go unchecked. A false result makes opening the
        // database fail.
        final HashMap<String, TableInfo.Column> _columnsApiKey = new HashMap<String, TableInfo.Column>(4);
        // Arguments: column name, SQL type, NOT NULL, primary-key position (1 for the single key
        // column, 0 otherwise), no default value, and 1 for a column defined by the entity.
        _columnsApiKey.put("apiKey", new TableInfo.Column("apiKey", "TEXT", true, 1, null, 1));
        _columnsApiKey.put("keyName", new TableInfo.Column("keyName", "TEXT", true, 0, null, 1));
        _columnsApiKey.put("jsonPermissions", new TableInfo.Column("jsonPermissions", "TEXT", true, 0, null, 1));
        _columnsApiKey.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApiKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApiKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApiKey = new TableInfo("ApiKey", _columnsApiKey, _foreignKeysApiKey, _indicesApiKey);
        final TableInfo _existingApiKey = TableInfo.read(_db, "ApiKey");
        // TableInfo equality compares columns, foreign keys and indices, so a renamed column, a
        // changed type or nullability, or a moved key all fail here.
        if (!_infoApiKey.equals(_existingApiKey)) {
          return new RoomOpenHelper.ValidationResult(false, "ApiKey(de.garrodex.gw2workbench.repository.userdata.ApiKey).\n"
                  + " Expected:\n" + _infoApiKey + "\n"
                  + " Found:\n" + _existingApiKey);
        }
        final HashMap<String, TableInfo.Column> _columnsFavachievements = new HashMap<String, TableInfo.Column>(5);
        _columnsFavachievements.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavachievements.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", true, 0, null, 1));
        _columnsFavachievements.put("pinned", new TableInfo.Column("pinned", "INTEGER", true, 0, null, 1));
        _columnsFavachievements.put("categoryid", new TableInfo.Column("categoryid", "INTEGER", true, 0, null, 1));
        _columnsFavachievements.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavachievements = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavachievements = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavachievements = new TableInfo("favachievements", _columnsFavachievements, _foreignKeysFavachievements, _indicesFavachievements);
        final TableInfo _existingFavachievements = TableInfo.read(_db, "favachievements");
        if (!_infoFavachievements.equals(_existingFavachievements)) {
          return new RoomOpenHelper.ValidationResult(false, "favachievements(de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement).\n"
                  + " Expected:\n" + _infoFavachievements + "\n"
                  + " Found:\n" + _existingFavachievements);
        }
        final HashMap<String, TableInfo.Column> _columnsFavtpitems = new HashMap<String, TableInfo.Column>(3);
        _columnsFavtpitems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavtpitems.put("pinned", new TableInfo.Column("pinned", "INTEGER", true, 0, null, 1));
        _columnsFavtpitems.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavtpitems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavtpitems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavtpitems = new TableInfo("favtpitems", _columnsFavtpitems, _foreignKeysFavtpitems, _indicesFavtpitems);
        final TableInfo _existingFavtpitems = TableInfo.read(_db, "favtpitems");
        if (!_infoFavtpitems.equals(_existingFavtpitems)) {
          return new RoomOpenHelper.ValidationResult(false, "favtpitems(de.garrodex.gw2workbench.repository.userdata.FavoriteTpItem).\n"
                  + " Expected:\n" + _infoFavtpitems + "\n"
                  + " Found:\n" + _existingFavtpitems);
        }
        final HashMap<String, TableInfo.Column> _columnsRecipes = new HashMap<String, TableInfo.Column>(15);
        _columnsRecipes.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 1, null, 1));
        _columnsRecipes.put("itemName", new TableInfo.Column("itemName", "TEXT", true, 0, null, 1));
        _columnsRecipes.put("itemLevel", new TableInfo.Column("itemLevel", "INTEGER", true, 0, null, 1));
        _columnsRecipes.put("itemRarity", new TableInfo.Column("itemRarity", "INTEGER", true, 0, null, 1));
        _columnsRecipes.put("itemIcon", new TableInfo.Column("itemIcon", "TEXT", true, 0, null, 1));
        _columnsRecipes.put("progress", new TableInfo.Column("progress", "REAL", true, 0, null, 1));
        _columnsRecipes.put("pinned", new TableInfo.Column("pinned", "INTEGER", true, 0, null, 1));
        _columnsRecipes.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        _columnsRecipes.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsRecipes.put("price", new TableInfo.Column("price", "INTEGER", true, 0, null, 1));
        _columnsRecipes.put("total_price", new TableInfo.Column("total_price", "INTEGER", true, 0, null, 1));
        _columnsRecipes.put("lang", new TableInfo.Column("lang", "TEXT", true, 0, null, 1));
        _columnsRecipes.put("calculating", new TableInfo.Column("calculating", "INTEGER", true, 0, null, 1));
        _columnsRecipes.put("ignoreProgress", new TableInfo.Column("ignoreProgress", "INTEGER", true, 0, null, 1));
        _columnsRecipes.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecipes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecipes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecipes = new TableInfo("recipes", _columnsRecipes, _foreignKeysRecipes, _indicesRecipes);
        final TableInfo _existingRecipes = TableInfo.read(_db, "recipes");
        if (!_infoRecipes.equals(_existingRecipes)) {
          return new RoomOpenHelper.ValidationResult(false, "recipes(de.garrodex.gw2workbench.repository.userdata.RecipeListItem).\n"
                  + " Expected:\n" + _infoRecipes + "\n"
                  + " Found:\n" + _existingRecipes);
        }
        final HashMap<String, TableInfo.Column> _columnsBuildtemplates = new HashMap<String, TableInfo.Column>(6);
        _columnsBuildtemplates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBuildtemplates.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
        _columnsBuildtemplates.put("buildName", new TableInfo.Column("buildName", "TEXT", true, 0, null, 1));
        _columnsBuildtemplates.put("backgroundUrl", new TableInfo.Column("backgroundUrl", "TEXT", true, 0, null, 1));
        _columnsBuildtemplates.put("chatCode", new TableInfo.Column("chatCode", "TEXT", true, 0, null, 1));
        _columnsBuildtemplates.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBuildtemplates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBuildtemplates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBuildtemplates = new TableInfo("buildtemplates", _columnsBuildtemplates, _foreignKeysBuildtemplates, _indicesBuildtemplates);
        final TableInfo _existingBuildtemplates = TableInfo.read(_db, "buildtemplates");
        if (!_infoBuildtemplates.equals(_existingBuildtemplates)) {
          return new RoomOpenHelper.ValidationResult(false, "buildtemplates(de.garrodex.gw2workbench.repository.userdata.SavedBuildTemplate).\n"
                  + " Expected:\n" + _infoBuildtemplates + "\n"
                  + " Found:\n" + _existingBuildtemplates);
        }
        // Reached only when all five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6f40fb7134d67e3a47fabffbae7e3bec", "3986fa7eb4e75929eced473807942b9d");
    // Wraps the callback in a SQLite configuration with the configured database name; the
    // configured factory makes the real helper, and the callbacks above run when a connection is
    // first requested from it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the deletes, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction for all five deletes, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ApiKey`");
      _db.execSQL("DELETE FROM `favachievements`");
      _db.execSQL("DELETE FROM `favtpitems`");
      _db.execSQL("DELETE FROM `recipes`");
      _db.execSQL("DELETE FROM `buildtemplates`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full write-ahead-log checkpoint copies logged changes into
      // the main file before VACUUM rebuilds it to release the freed space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ApiKeyDao getApiKeyDao() {
    // Fast path without locking once the DAO exists.
    if (_apiKeyDao != null) {
      return _apiKeyDao;
    } else {
      // Locks this database object and checks again, so threads racing past the first check still
      // create only one instance.
      synchronized(this) {
        if(_apiKeyDao == null) {
          _apiKeyDao = new ApiKeyDaoImpl(this);
        }
        return _apiKeyDao;
      }
    }
  }

  @Override
  public SavedBuildTemplateDao getSavedBuildTemplateDao() {
    if (_savedBuildTemplateDao != null) {
      return _savedBuildTemplateDao;
    } else {
      synchronized(this) {
        if(_savedBuildTemplateDao == null) {
          // The build template DAO is served by BuildTemplateDaoImpl, built on this database like
          // the others.
          _savedBuildTemplateDao = new BuildTemplateDaoImpl(this);
        }
        return _savedBuildTemplateDao;
      }
    }
  }

  @Override
  public FavoriteAchievementDao getFavoriteAchievementDao() {
    if (_favoriteAchievementDao != null) {
      return _favoriteAchievementDao;
    } else {
      synchronized(this) {
        if(_favoriteAchievementDao == null) {
          _favoriteAchievementDao = new FavAchievementDaoImpl(this);
        }
        return _favoriteAchievementDao;
      }
    }
  }

  @Override
  public FavTpItemDao getFavoriteTpItemDao() {
    if (_favoriteTpItemDao != null) {
      return _favoriteTpItemDao;
    } else {
      synchronized(this) {
        if(_favoriteTpItemDao == null) {
          _favoriteTpItemDao = new FavTpItemDaoImpl(this);
        }
        return _favoriteTpItemDao;
      }
    }
  }

  @Override
  public RecipeListDao getRecipeListItemDao() {
    if (_recipeListItemDao != null) {
      return _recipeListItemDao;
    } else {
      synchronized(this) {
        if(_recipeListItemDao == null) {
          _recipeListItemDao = new RecipeDaoImpl(this);
        }
        return _recipeListItemDao;
      }
    }
  }
}
