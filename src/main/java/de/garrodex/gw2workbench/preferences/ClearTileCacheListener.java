/*
 * Dialog button handler that deletes osmdroid's tile cache directory together with everything
 * inside it. PreferencesFragment uses the shared INSTANCE as the positive button of its
 * clear-cache dialog; the handler ignores which dialog and which button fired it.
 */
package de.garrodex.gw2workbench.preferences;

import android.content.DialogInterface;

import kotlin.io.FilesKt;

import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;

import java.io.File;

final class ClearTileCacheListener implements DialogInterface.OnClickListener {
	public static final ClearTileCacheListener INSTANCE = new ClearTileCacheListener();


		@Override
		public final void onClick(DialogInterface dialogInterface, int i) {
			IConfigurationProvider config = Configuration.getInstance();
			File tileCache = config.getOsmdroidTileCache();
			// Nothing happens if the directory is missing; the result returned by
			// deleteRecursively is ignored.
			if (tileCache.exists()) {
				FilesKt.deleteRecursively(tileCache);
			}
		}

    ClearTileCacheListener() {}
}
