package de.garrodex.gw2workbench.repository.cache;

import androidx.room.j;

public abstract class CacheDb extends j {

    /**
     * The single DAO of this database, built once and reused by CacheDb_Impl.
     */
    public abstract RequestCacheDao cacheDao();
}
