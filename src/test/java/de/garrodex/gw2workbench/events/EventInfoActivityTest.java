/*
 * Checks that EventInfoActivity, opened with an event id, draws that event on its osmdroid map and
 * that its favourite menu item stores the id in HomeSettings. Live patch files are forced to
 * update and the disk queue is drained first, so the event catalog is loaded before a test event
 * is picked from it.
 */
package de.garrodex.gw2workbench.events;

import static de.garrodex.gw2workbench.TestWaits.awaitDisk;
import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.gw2maps.marker.IconOverlay;
import de.garrodex.gw2workbench.homescreen.settings.HomeSettings;
import de.garrodex.gw2workbench.listeners.Event;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.livepatch.events.EventGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventInfoActivityTest {

    @Test
    public void drawsTheEventOnTheMapAndAddsItToTheFavourites() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LivePatchManager manager = LivePatchManager.getOrCreate(app);
        manager.updateLivePatchFiles(app, true);
        awaitDisk();
        // Picks the first event, across all groups in order, that has at least one location, since
        // an event without locations would leave nothing to count on the map.
        Event event = null;
        for (EventGroup group : manager.getEventData().getGroups()) {
            for (Event candidate : group.getEvents()) {
                if (event == null && !candidate.getLocations().isEmpty()) event = candidate;
            }
        }
        assertNotNull(event);
        // This copy is effectively final, so the lambdas below can capture it.
        Event shown = event;
        // Only markers whose floors include 1 are expected to appear as icons, so the map is
        // assumed to open on floor 1.
        long markers = shown.getLocations().stream().filter(marker -> marker.getFloors().contains(1)).count();
        assertTrue(markers > 0);

        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class,
                new Intent(app, EventInfoActivity.class).putExtra("id", shown.getId())).setup().get();
        MapView map = (MapView) activity.getSupportFragmentManager().findFragmentByTag("mapFragment").getView();
        // Overlays are added after setup, so the test waits until the icon count equals the
        // floor-1 markers and the polygon count equals the event's polygons.
        waitFor(() -> map.getOverlays().stream().filter(o -> o instanceof IconOverlay).count() == markers
                && map.getOverlays().stream().filter(o -> o instanceof Polygon).count() == shown.getPolygons().size());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_add_fav));
        assertTrue(HomeSettings.getInstance(app).getFavoriteEvents().getEventIds().contains(shown.getId()));
    }
}
