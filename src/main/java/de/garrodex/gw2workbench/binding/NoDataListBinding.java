/*
 * Wraps an already inflated list layout with a FrameLayout root, a no-data text and a
 * RecyclerView, exposing only the list. bind still requires the no-data text to exist and throws
 * naming it if absent.
 */
package de.garrodex.gw2workbench.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;

public final class NoDataListBinding {
  @NonNull
  public final RecyclerView recyclerView;

  private NoDataListBinding(@NonNull FrameLayout rootView, @NonNull TextView noDataText,
      @NonNull RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static NoDataListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.no_data_text;
      TextView noDataText = rootView.findViewById(id);
      if (noDataText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and runs only after both lookups succeed.
      return new NoDataListBinding((FrameLayout) rootView, noDataText, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
