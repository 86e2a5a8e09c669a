/*
 * Room database for the request cache, exposing its one DAO through cacheDao.
 */
package de.garrodex.gw2workbench.repository.cache;

import androidx.room.RoomDatabase;

public abstract class CacheDb extends RoomDatabase {

    public abstract RequestCacheDao cacheDao();
}
