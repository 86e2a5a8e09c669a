/*
 * Base for migration steps run as Runnables; appliesTo picks the steps that match an old-to-new
 * version pair.
 */
package de.garrodex.gw2workbench.migration.task;

import android.content.Context;

/**
 * Base class for database migration tasks.
 */
public abstract class MigrationTask implements Runnable {

	protected Context context;

	public MigrationTask(Context context) {
		super();
		this.context = context.getApplicationContext();
	}

	public abstract boolean appliesTo(int oldVersion, int newVersion);

}
