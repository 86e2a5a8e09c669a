/*
 * Room migrations for the user-data database from schema version 1 to 6, exposed together in one
 * array. Most steps create tables; 1 to 2 also rebuilds ApiKey, and 4 to 5 adds columns to
 * recipes. Version 3 can reach 5 either by the direct 3 to 5 step, which creates recipes with the
 * two 4 to 5 columns already present, or through 3 to 4 and then 4 to 5.
 */
package de.garrodex.gw2workbench.repository.userdata;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseMigrations {
    public static final Migration[] MIGRATIONS;

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("CREATE TABLE IF NOT EXISTS `favachievements` (`id` INTEGER NOT NULL, `iconUrl` TEXT NOT NULL, `pinned` INTEGER NOT NULL, `categoryid` INTEGER NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Rows with NULL in these columns are removed first because the new table declares
            // them NOT NULL, and the copy below would otherwise fail.
            database.execSQL("DELETE FROM `ApiKey` WHERE `keyName` IS NULL;");
            database.execSQL("DELETE FROM `ApiKey` WHERE `jsonPermissions` IS NULL;");
            // SQLite cannot add NOT NULL to existing columns, so the table is renamed, recreated,
            // copied into, and the old copy dropped.
            database.execSQL("ALTER TABLE `ApiKey` RENAME TO `ApiKey_old`;");
            database.execSQL("CREATE TABLE IF NOT EXISTS `ApiKey` (`apiKey` TEXT NOT NULL, `keyName` TEXT NOT NULL, `jsonPermissions` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`apiKey`))");
            // Only these four columns carry over; anything else in the old table is lost with the
            // drop.
            database.execSQL("INSERT INTO `ApiKey`(`apiKey`, `keyName`, `jsonPermissions`, `timestamp`) SELECT `apiKey`, `keyName`, `jsonPermissions`, `timestamp` FROM `ApiKey_old`;");
            database.execSQL("DROP TABLE `ApiKey_old`;");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("CREATE TABLE IF NOT EXISTS `favtpitems` (`id` INTEGER NOT NULL, `pinned` INTEGER NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("CREATE TABLE IF NOT EXISTS `recipes` (`itemId` INTEGER NOT NULL, `itemName` TEXT NOT NULL, `itemLevel` INTEGER NOT NULL, `itemRarity` INTEGER NOT NULL, `itemIcon` TEXT NOT NULL, `progress` REAL NOT NULL, `pinned` INTEGER NOT NULL, `count` INTEGER NOT NULL, `time` INTEGER NOT NULL, `price` INTEGER NOT NULL, `lang` TEXT NOT NULL, `calculating` INTEGER NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`itemId`))");
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // SQLite only accepts a NOT NULL column added this way if it has a non-null default;
            // existing rows get 0.
            database.execSQL("ALTER TABLE `recipes` ADD COLUMN `total_price` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `recipes` ADD COLUMN `ignoreProgress` INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_3_5 = new Migration(3, 5) {
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // IF NOT EXISTS means that if a recipes table already exists, this step leaves it as
            // it is, without the two newer columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS `recipes` (`itemId` INTEGER NOT NULL, `itemName` TEXT NOT NULL, `itemLevel` INTEGER NOT NULL, `itemRarity` INTEGER NOT NULL, `itemIcon` TEXT NOT NULL, `progress` REAL NOT NULL, `pinned` INTEGER NOT NULL, `count` INTEGER NOT NULL, `time` INTEGER NOT NULL, `price` INTEGER NOT NULL, `total_price` INTEGER NOT NULL, `lang` TEXT NOT NULL, `calculating` INTEGER NOT NULL, `ignoreProgress` INTEGER NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`itemId`))");
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // AUTOINCREMENT is what gives a fresh id when BuildTemplateDaoImpl inserts with id 0
            // (bound as NULL).
            database.execSQL("CREATE TABLE IF NOT EXISTS `buildtemplates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `index` INTEGER NOT NULL, `buildName` TEXT NOT NULL, `backgroundUrl` TEXT NOT NULL, `chatCode` TEXT NOT NULL, `version` INTEGER NOT NULL)");
        }
    };

    static {
        // Room looks migrations up by their start and end versions, so their position in this
        // array does not decide which one runs.
        MIGRATIONS = new Migration[]{MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_5, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6};
    }
}
