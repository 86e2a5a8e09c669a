package de.garrodex.gw2workbench.migration;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import de.garrodex.gw2workbench.R;

/**
 * Progress dialog shown while the migration service runs. It cannot be cancelled; MainActivity
 * dismisses it once the migration reports it has finished.
 */
public final class MigrationDialog extends Dialog {
    public MigrationDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_migration);
        this.setTitle(R.string.migration_notification_title);
    }
}
