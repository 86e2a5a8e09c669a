/*
 * Tests MapActivity's search and map layers. Typing a name lists server results, and picking one
 * fills the field and opens exactly one bottom sheet. Text below the search length lists nothing.
 * Zooming into an area loads icons that the floor buttons then filter. start builds the activity
 * and lays its window out at 1080×1920, so views have sizes before any click.
 */
package de.garrodex.gw2workbench.gw2maps;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.gw2maps.marker.IconOverlay;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private static MapActivity start() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }

    /**
     * Counts only icon overlays and ignores any other overlay on the map.
     */
    private static long iconCount(MapView map) {
        return map.getOverlays().stream().filter(o -> o instanceof IconOverlay).count();
    }

    @Test
    public void searchListsServerResultsAndPickingOneShowsItsBottomSheet() throws Exception {
        MapActivity activity = start();
        EditText input = activity.findViewById(R.id.search_input);
        RecyclerView results = activity.findViewById(R.id.recycler_view);
        input.setText("Gate Waypoint");
        // Search results come back from the server asynchronously, so the test waits for the
        // single match.
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        // AT_MOST 1000 lets the list take its content height, and the layout pass creates the row
        // holder that the click needs.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        results.layout(0, 0, 1080, results.getMeasuredHeight());

        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Advancing the looper clock by 200 ms runs delayed main-thread tasks, such as showing the
        // sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("Emberfall Gate Waypoint", input.getText().toString());
        ViewGroup sheets = activity.findViewById(R.id.bottom_sheet_container);
        assertEquals(1, sheets.getChildCount());
        assertEquals("Emberfall Gate Waypoint", ((TextView) sheets.findViewById(R.id.map_object_title)).getText().toString());
        assertEquals("Emberfall Valley", ((TextView) sheets.findViewById(R.id.map_name_text)).getText().toString());

        // clearing drops the selection and its sheet
        activity.findViewById(R.id.search_input_icon_clear).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, sheets.getChildCount());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void shortSearchTextListsNothing() throws Exception {
        MapActivity activity = start();
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("Em");
        // Idling 500 ms gives any delayed search time to run, so a count of zero means two letters
        // produced no rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView results = activity.findViewById(R.id.recycler_view);
        assertEquals(0, results.getAdapter().getItemCount());
        // The clear icon is shown as soon as the field holds text, even text too short to search.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_input_icon_clear).getVisibility());
        // the typed letters stay, and the clear icon empties the field with nothing selected
        assertEquals("Em", input.getText().toString());
        activity.findViewById(R.id.search_input_icon_clear).performClick();
        assertEquals("", input.getText().toString());
    }

    @Test
    public void zoomingInLoadsMapObjectsOfTheAreaAndFloorChoiceFiltersThem() throws Exception {
        MapActivity activity = start();
        MapView map = (MapView) activity.getMapFragment().getView();
        // No map objects are loaded in the starting view.
        assertEquals(0, iconCount(map));
        // Centring at 47, -55 with zoom 7 brings the server's objects into view; 600 ms of looper
        // time lets delayed loading start.
        map.getController().setCenter(new GeoPoint(47.0, -55.0));
        map.getController().setZoom(7.0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The check asks for at least 4 icons, since the area may hold more.
        waitFor(() -> iconCount(map) >= 4);

        // the stub's objects are all on floor 1: choosing floor -1 hides them
        activity.findViewById(R.id.fab_layer).performClick();
        activity.findViewById(R.id.map_floor_button_minus_1).performClick();
        waitFor(() -> iconCount(map) == 0);
        assertEquals(-1, activity.getMapFragment().getCurrentFloor());
        assertTrue(activity.findViewById(R.id.fab_layer).getVisibility() == View.VISIBLE);
    }
}
