/*
 * Wraps an already inflated list layout with a CoordinatorLayout root, a no-data text, a
 * RecyclerView and a swipe-to-refresh container, exposing the list and the refresh container. bind
 * looks up all three children by ID and throws on the first one missing, even the text, which no
 * field keeps.
 */
package de.garrodex.gw2workbench.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.garrodex.gw2workbench.R;

public final class NoDataRefreshBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private NoDataRefreshBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView noDataText,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public static NoDataRefreshBinding bind(@NonNull View rootView) {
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

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root and is reached only after all three lookups
      // succeed.
      return new NoDataRefreshBinding((CoordinatorLayout) rootView, noDataText, recyclerView,
          swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
