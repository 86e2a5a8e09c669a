/*
 * Moves the old file-per-request http cache into the request cache database, for upgrades from
 * below version 53. Each file holds a timestamp line followed by a data line. Data that looks like
 * JSON is inserted keyed by the file name, and every regular file is deleted afterwards, whether
 * or not it was copied.
 */
package de.garrodex.gw2workbench.migration.task;

import android.content.Context;

import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.CacheEntry;
import de.garrodex.gw2workbench.repository.cache.RequestCacheDao;
import de.garrodex.gw2workbench.repository.cache.RequestCacheEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * migrates data from the file system http cache into the request cache
 */
public class HttpCacheMigrationTask extends MigrationTask {
	private File cacheDir;
	private RequestCacheDao httpCache;

	public HttpCacheMigrationTask(Context context) {
		super(context);

		cacheDir = context.getApplicationContext().getCacheDir();
		cacheDir = new File(cacheDir, "httpCache");

		// The directory is created if absent, so run normally finds it in place.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		RequestExecutor executor = RequestExecutor.Companion.getInstance();
		executor.initCache(context.getApplicationContext());

		httpCache = executor.getCache();
	}

	@Override
	public boolean appliesTo(int oldVersion, int newVersion) {
		return oldVersion < 53;
	}

	/**
	 * Returns timestamp 0 with null data for anything unusable: a missing file, a first line that
	 * is not a number, an absent second line, or data not wrapped in braces or brackets. For
	 * example, the lines "1700" and "{"a":1}" give (1700, {"a":1}).
	 */
	private CacheEntry readCacheFile(File cacheFile) {
		long timestamp = 0;
		String content = null;

		if (cacheFile.exists()) {
			try (BufferedReader reader = new BufferedReader(new FileReader(cacheFile))) {
				// readLine returns null at end of file, and parsing null throws
				// NumberFormatException, which is caught below.
				timestamp = Long.parseLong(reader.readLine());
				content = reader.readLine();
			} catch (IOException | NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// should we even handle the data?
		if (content != null && timestamp != 0) {
			// Only the first and last characters are checked, so the data must merely start and
			// end like a JSON object or array.
			if ((!content.startsWith("{") || !content.endsWith("}")) &&
				(!content.startsWith("[") || !content.endsWith("]"))) {
				return new CacheEntry(0, null); // not valid data, so we will delete it
			}

			return new CacheEntry(timestamp, content);
		} else {
			return new CacheEntry(0, null);
		}
	}

	@Override
	public void run() {
		System.currentTimeMillis();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory())
					continue;

				CacheEntry entry = readCacheFile(f);

				if (entry.getData() != null && entry.getTimestamp() > 0) {
					// Only usable entries are inserted; the file itself is deleted in either case.
					httpCache.insert(new RequestCacheEntry(f.getName(), entry.getData(), entry.getTimestamp()));
				}

				// we don't need that anymore
				f.delete();
			}
		}
	}
}
