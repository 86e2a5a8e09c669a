/*
 * Binds an overlay layout that holds an osmdroid MapView, a current-floor label, a layer button
 * and a popup menu area with a dismiss background. Only bind is provided, so the layout has to be
 * inflated elsewhere before it can be wrapped. There is no getRoot: the RelativeLayout root is
 * checked by a cast but not stored.
 */
package de.garrodex.gw2workbench.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import de.garrodex.gw2workbench.R;

import org.osmdroid.views.MapView;

public final class MapOverlayBinding {
  @NonNull
  public final FloatingActionButton fabLayer;

  @NonNull
  public final MapView map;

  @NonNull
  public final MaterialTextView mapOverlayCurrentFloorText;

  @NonNull
  public final View popupDismissBackground;

  @NonNull
  public final FrameLayout popupMenuContainer;

  private MapOverlayBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fabLayer, @NonNull MapView map,
      @NonNull MaterialTextView mapOverlayCurrentFloorText, @NonNull View popupDismissBackground,
      @NonNull FrameLayout popupMenuContainer) {
    this.fabLayer = fabLayer;
    this.map = map;
    this.mapOverlayCurrentFloorText = mapOverlayCurrentFloorText;
    this.popupDismissBackground = popupDismissBackground;
    this.popupMenuContainer = popupMenuContainer;
  }

  @NonNull
  public static MapOverlayBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so when one fails the throw below reports exactly that view.
    int id;
    missingId: {
      id = R.id.fab_layer;
      FloatingActionButton fabLayer = rootView.findViewById(id);
      if (fabLayer == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.map_overlay_current_floor_text;
      MaterialTextView mapOverlayCurrentFloorText = rootView.findViewById(id);
      if (mapOverlayCurrentFloorText == null) {
        break missingId;
      }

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

      // The cast runs only after all five lookups succeed, so a root that is not a RelativeLayout
      // throws ClassCastException rather than the missing-view exception.
      return new MapOverlayBinding((RelativeLayout) rootView, fabLayer, map,
          mapOverlayCurrentFloorText, popupDismissBackground, popupMenuContainer);
    }
    // getResourceName gives a readable name such as one ending in id/map for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
