/*
 * Builds a detail panel for one map feature and shows it in a CoordinatorLayout. The constructor
 * inflates the view without attaching it, gives it its own hideable BottomSheetBehavior through
 * layout params, and fills the text rows by the feature's concrete type. show attaches and expands
 * the sheet, hide detaches it, and showAfter swaps one sheet for another. When the sheet is swiped
 * to the hidden state, it removes itself and then calls the dismiss callback, if one has been set.
 */
package de.garrodex.gw2workbench.gw2maps.bottomsheet;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.garrodex.gw2workbench.api.map.MapFeature;
import de.garrodex.gw2workbench.api.map.MapHeart;
import de.garrodex.gw2workbench.api.map.MapLandmark;
import de.garrodex.gw2workbench.api.map.VistaFeature;
import de.garrodex.gw2workbench.api.map.WaypointFeature;
import de.garrodex.gw2workbench.binding.MapObjectBottomSheetBinding;
import de.garrodex.gw2workbench.extensions.ViewUtilsKt;
import de.garrodex.gw2workbench.gw2maps.MapActivity;
import de.garrodex.gw2workbench.helper.WikiMapHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A bottom sheet in the map screen with the selected object's name, chat code, floor, map and
 * region, and a button that searches the wiki for it. Swiping it away calls the dismiss callback.
 */
public final class MapObjectBottomSheet {
    private final CoordinatorLayout container;
    private final MapObjectBottomSheetBinding binding;
    /**
     * Attached through the root's layout params, so the CoordinatorLayout drives it once the root
     * is added in show.
     */
    private final BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>();
    /**
     * Optional; while null, a swipe-away only removes the sheet.
     */
    private Function0<Unit> dismissCallback;

    public MapObjectBottomSheet(MapActivity activity, CoordinatorLayout container, MapFeature feature) {
        this.container = container;
        // Not attached here (false); the root joins the container only in show.
        binding = MapObjectBottomSheetBinding.inflate(activity.getLayoutInflater(), container, false);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setBehavior(behavior);
        binding.getRoot().setLayoutParams(params);
        // Without this, the sheet could not reach STATE_HIDDEN by swiping, and the callback below
        // would never act.
        behavior.setHideable(true);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only the hidden state acts: the view is removed first, then the callback runs.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    hide();
                    if (dismissCallback != null) {
                        dismissCallback.invoke();
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        // Defaults for feature types without extra data: an empty chat link and a null floor hide
        // their rows, while map and region show as empty text.
        String title = feature.getTitle();
        String chatLink = "";
        Integer floor = null;
        String mapName = "";
        String regionName = "";
        if (feature instanceof WaypointFeature) {
            WaypointFeature waypoint = (WaypointFeature) feature;
            chatLink = waypoint.getChatLink();
            floor = waypoint.getFloor();
            mapName = waypoint.getMapName();
            regionName = waypoint.getRegionName();
        } else if (feature instanceof MapLandmark) {
            MapLandmark landmark = (MapLandmark) feature;
            chatLink = landmark.getChatLink();
            floor = landmark.getFloor();
            mapName = landmark.getMapName();
            regionName = landmark.getRegionName();
        } else if (feature instanceof VistaFeature) {
            VistaFeature vista = (VistaFeature) feature;
            // Vistas show their name instead of getTitle.
            title = vista.getName();
            chatLink = vista.getChatLink();
            floor = vista.getFloor();
            mapName = vista.getMapName();
            regionName = vista.getRegionName();
        } else if (feature instanceof MapHeart) {
            MapHeart heart = (MapHeart) feature;
            chatLink = heart.getChatLink();
            mapName = heart.getMapName();
            // Hearts set no floor, so the floor row stays hidden for them.
            regionName = heart.getRegionName();
        }
        binding.mapObjectTitle.setText(title);
        binding.chatCodeText.setText(chatLink);
        // An empty chat link hides both the label and the text.
        ViewUtilsKt.setVisible(binding.chatCode, !chatLink.isEmpty(), View.GONE);
        ViewUtilsKt.setVisible(binding.chatCodeText, !chatLink.isEmpty(), View.GONE);
        binding.floorText.setText(floor != null ? String.valueOf(floor) : "");
        ViewUtilsKt.setVisible(binding.floor, floor != null, View.GONE);
        ViewUtilsKt.setVisible(binding.floorText, floor != null, View.GONE);
        binding.mapNameText.setText(mapName);
        binding.regionNameText.setText(regionName);
        // A separate final copy, because title is reassigned above and a lambda can capture only
        // an effectively final variable.
        final String searchTerm = title;
        binding.searchWikiButton.setOnClickListener(view -> activity.startActivity(
                new Intent(Intent.ACTION_VIEW, WikiMapHelper.instance.searchUri(searchTerm, activity))));
    }

    public void setDismissCallback(Function0<Unit> dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void show() {
        // The root can have only one parent, so the sheet must be hidden before show is called
        // again.
        container.addView(binding.getRoot());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Takes the place of the sheet shown before.
     */
    public void showAfter(MapObjectBottomSheet previous) {
        // The previous sheet is removed before this one is added, so only one sheet is in the
        // container at a time.
        previous.hide();
        show();
    }

    public void hide() {
        // Only the view is removed. The behavior keeps its state, and the next show sets it to
        // expanded again.
        container.removeView(binding.getRoot());
    }
}
