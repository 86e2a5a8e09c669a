/*
 * Shows the changelog layout in a titled dialog whose OK button closes it.
 */
package de.garrodex.gw2workbench;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public final class ChangelogDialog extends Dialog {
    public ChangelogDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById below, and the layout must contain
        // button_ok, or wiring the click throws.
        this.setContentView(R.layout.changelog_dialog_view);
        this.setTitle(R.string.dialog_changelog_title);
        ((Button)this.findViewById(R.id.button_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dismiss();
            }
        });
    }
}
