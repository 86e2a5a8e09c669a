/*
 * Shared dialog button listener that dismisses the dialog for any button, so one INSTANCE serves
 * every dialog.
 */
package de.garrodex.gw2workbench.events;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
   public static final DismissListener INSTANCE = new DismissListener();

   @Override // android.content.DialogInterface.OnClickListener
   public final void onClick(DialogInterface dialog, int i) {
      dialog.dismiss();
   }
}
