/*
 * Deletes request cache rows whose data is null or empty, for upgrades from below version 59. The
 * constructor prepares the shared executor's cache with the application context and keeps its DAO.
 * run walks that DAO's rows one by one.
 */
package de.garrodex.gw2workbench.migration.task;

import android.content.Context;

import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.repository.cache.RequestCacheDao;
import de.garrodex.gw2workbench.repository.cache.RequestCacheEntry;

import java.util.List;

/**
 * removes cache entries with missing or empty data from the request cache
 */
public class CacheCleanupTask extends MigrationTask {
    private RequestCacheDao httpCache;

    public CacheCleanupTask(Context context) {
        super(context);

        RequestExecutor executor = RequestExecutor.Companion.getInstance();
        executor.initCache(context.getApplicationContext());

        httpCache = executor.getCache();
    }

    @Override
    public boolean appliesTo(int oldVersion, int newVersion) {
        return oldVersion < 59;
    }

    @Override
    public void run() {
        List<RequestCacheEntry> requests = httpCache.getAll();

        // A null list is treated as an empty cache.
        if (requests != null) {
            for (int i = 0; i < requests.size(); i++) {
                RequestCacheEntry entry = requests.get(i);

                // Rows are removed by their hash. For example, a row with data "" is deleted,
                // while one with "[]" stays.
                if (entry.getData() == null || entry.getData().length() == 0) {
                    httpCache.deleteByHash(entry.getHash());
                }
            }
        }

    }
}
