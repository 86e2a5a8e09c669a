/*
 * Binds the map screen layout, whose root is a MotionLayout holding the map fragment container, a
 * search field with back and clear icons, a result list with progress bar, a layer button, a popup
 * menu area and a bottom sheet container. inflate creates the tree and hands the root to bind,
 * which resolves fourteen children by ID in a fixed order and throws on the first one missing. The
 * root is exposed both through getRoot() and through the mapLayout field, and both refer to the
 * same object. The guideline, the map fragment container and both search background cards must be
 * present for bind to succeed but are not kept as fields.
 */
package de.garrodex.gw2workbench.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.garrodex.gw2workbench.R;

public final class MapActivityBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final CoordinatorLayout bottomSheetContainer;

  @NonNull
  public final FloatingActionButton fabLayer;

  /**
   * Taken from the root itself rather than found by ID, so it is the same instance as getRoot()
   * and can be used directly wherever a MotionLayout is needed.
   */
  @NonNull
  public final MotionLayout mapLayout;

  @NonNull
  public final View popupDismissBackground;

  @NonNull
  public final FrameLayout popupMenuContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchInputIconBack;

  @NonNull
  public final ImageView searchInputIconClear;

  @NonNull
  public final View searchResultBackground;

  @NonNull
  public final ProgressBar searchResultProgressbar;

  private MapActivityBinding(@NonNull MotionLayout rootView,
      @NonNull CoordinatorLayout bottomSheetContainer, @NonNull FloatingActionButton fabLayer,
      @NonNull Guideline guideline, @NonNull FragmentContainerView mapFragmentContainer,
      @NonNull MotionLayout mapLayout, @NonNull View popupDismissBackground,
      @NonNull FrameLayout popupMenuContainer, @NonNull RecyclerView recyclerView,
      @NonNull EditText searchInput, @NonNull MaterialCardView searchInputBackground,
      @NonNull MaterialCardView searchInputBackgroundCard, @NonNull ImageView searchInputIconBack,
      @NonNull ImageView searchInputIconClear, @NonNull View searchResultBackground,
      @NonNull ProgressBar searchResultProgressbar) {
    this.rootView = rootView;
    this.bottomSheetContainer = bottomSheetContainer;
    this.fabLayer = fabLayer;
    this.mapLayout = mapLayout;
    this.popupDismissBackground = popupDismissBackground;
    this.popupMenuContainer = popupMenuContainer;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
    this.searchInputIconBack = searchInputIconBack;
    this.searchInputIconClear = searchInputIconClear;
    this.searchResultBackground = searchResultBackground;
    this.searchResultProgressbar = searchResultProgressbar;
  }

  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree; the caller must place getRoot() into a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the MotionLayout root comes back instead of the parent; the
    // root is added by hand afterwards, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapActivityBinding bind(@NonNull View rootView) {
    // id always holds the ID being looked up, so after a break it names the first missing view in
    // lookup order.
    int id;
    missingId: {
      id = R.id.bottom_sheet_container;
      CoordinatorLayout bottomSheetContainer = rootView.findViewById(id);
      if (bottomSheetContainer == null) {
        break missingId;
      }

      id = R.id.fab_layer;
      FloatingActionButton fabLayer = rootView.findViewById(id);
      if (fabLayer == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.map_fragment_container;
      FragmentContainerView mapFragmentContainer = rootView.findViewById(id);
      if (mapFragmentContainer == null) {
        break missingId;
      }

      // The root is cast here, between lookups, so a root that is not a MotionLayout throws
      // ClassCastException once the first four children have been found; it needs no ID and can
      // never lead to the missing-view branch.
      MotionLayout mapLayout = (MotionLayout) rootView;

      id = R.id.popup_dismiss_background;
      View popupDismissBackground = rootView.findViewById(id);
      if (popupDismissBackground == null) {
        break missingId;
      }

      id = R.id.popup_menu_container;
      FrameLayout popupMenuContainer = rootView.findViewById(id);
      if (popupMenuContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_input_background;
      MaterialCardView searchInputBackground = rootView.findViewById(id);
      if (searchInputBackground == null) {
        break missingId;
      }

      id = R.id.search_input_background_card;
      MaterialCardView searchInputBackgroundCard = rootView.findViewById(id);
      if (searchInputBackgroundCard == null) {
        break missingId;
      }

      id = R.id.search_input_icon_back;
      ImageView searchInputIconBack = rootView.findViewById(id);
      if (searchInputIconBack == null) {
        break missingId;
      }

      id = R.id.search_input_icon_clear;
      ImageView searchInputIconClear = rootView.findViewById(id);
      if (searchInputIconClear == null) {
        break missingId;
      }

      id = R.id.search_result_background;
      View searchResultBackground = rootView.findViewById(id);
      if (searchResultBackground == null) {
        break missingId;
      }

      id = R.id.search_result_progressbar;
      ProgressBar searchResultProgressbar = rootView.findViewById(id);
      if (searchResultProgressbar == null) {
        break missingId;
      }

      // Argument order must follow the constructor exactly, because several parameters share a
      // type, such as the two MaterialCardViews, the two ImageViews and the two plain Views, and a
      // swap would still compile.
      return new MapActivityBinding(mapLayout, bottomSheetContainer, fabLayer, guideline,
          mapFragmentContainer, mapLayout, popupDismissBackground, popupMenuContainer, recyclerView,
          searchInput, searchInputBackground, searchInputBackgroundCard, searchInputIconBack,
          searchInputIconClear, searchResultBackground, searchResultProgressbar);
    }
    // getResourceName maps the stored id to a name of the form package:id/entry, for example
    // ending in id/search_input when that field is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
