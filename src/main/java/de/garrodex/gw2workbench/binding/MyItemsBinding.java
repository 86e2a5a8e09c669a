/*
 * Binds the my-items screen: a CoordinatorLayout root holding a swipe-to-refresh container, the
 * item list and a scroll-to-top button. inflate creates the tree and passes its root to bind,
 * which finds the three children by ID and throws on the first one missing, naming it by resource
 * name.
 */
package de.garrodex.gw2workbench.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.garrodex.gw2workbench.R;

public final class MyItemsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabScrollTop;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private MyItemsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabScrollTop, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.fabScrollTop = fabScrollTop;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree; the caller must place getRoot() into a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the layout's own root is returned; the root is added to parent
    // afterwards only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_my_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyItemsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out to the throw with id still naming the view that was not found.
    missingId: {
      id = R.id.fab_scroll_top;
      FloatingActionButton fabScrollTop = rootView.findViewById(id);
      if (fabScrollTop == null) {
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

      // Reached only when all lookups succeeded; the cast requires the layout's root element to be
      // a CoordinatorLayout.
      return new MyItemsBinding((CoordinatorLayout) rootView, fabScrollTop, recyclerView,
          swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
