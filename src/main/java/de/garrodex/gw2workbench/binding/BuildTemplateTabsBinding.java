/*
 * Binds the tab screen layout, which holds a bottom navigation bar, an add-item button and the
 * frame that hosts fragments, and exposes each of them as a field. inflate builds the view tree
 * and passes its root to bind, which resolves the three children by ID in a fixed order and throws
 * on the first one that is absent.
 */
package de.garrodex.gw2workbench.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.garrodex.gw2workbench.R;

public final class BuildTemplateTabsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FloatingActionButton fabAddItem;

  @NonNull
  public final FrameLayout fragmentContainer;

  private BuildTemplateTabsBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull FloatingActionButton fabAddItem,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.fabAddItem = fabAddItem;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuildTemplateTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuildTemplateTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's root and not the parent; the
    // parent only lends layout parameters and receives the root afterwards when attachToParent is
    // true, in which case it must not be null.
    View root = inflater.inflate(R.layout.activity_buildtemplate_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuildTemplateTabsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw below, with id still holding the ID
    // that was not found.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.fab_add_item;
      FloatingActionButton fabAddItem = rootView.findViewById(id);
      if (fabAddItem == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a RelativeLayout and runs only after all
      // three lookups succeed.
      return new BuildTemplateTabsBinding((RelativeLayout) rootView, bottomNavigation, fabAddItem,
          fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
