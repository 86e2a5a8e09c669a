/*
 * Tests EventTimerActivity against the loaded event catalog: one tab per event group, named after
 * the group, and a list holding the first group's events. A tapped row must open an event for a
 * result, and the activity must pass an OK result on. A second test checks that WeeklySchedule
 * keeps both entries of a Monday list whose first start is 0 when the default zone is UTC.
 */
package de.garrodex.gw2workbench.events;

import static de.garrodex.gw2workbench.TestWaits.awaitDisk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.listeners.Event;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.livepatch.events.EventCatalog;
import de.garrodex.gw2workbench.livepatch.events.WeeklySchedule;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EventTimerActivityTest {

    @Test
    public void showsOneTabPerEventGroupWithTheGroupsEventsAndPassesOnAChangedFavourite() throws Exception {
        LivePatchManager manager = LivePatchManager.getOrCreate(RuntimeEnvironment.getApplication());
        manager.updateLivePatchFiles(RuntimeEnvironment.getApplication(), true);
        awaitDisk();
        EventCatalog catalog = manager.getEventData();
        ActivityController<EventTimerActivity> controller = Robolectric.buildActivity(EventTimerActivity.class).setup();
        EventTimerActivity activity = controller.get();
        // Runs the posted main-looper tasks so the tabs and adapter are filled before the asserts
        // read them.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.pager_header);
        assertTrue(catalog.getGroups().size() > 0);
        assertEquals(catalog.getGroups().size(), tabs.getTabCount());
        assertEquals(catalog.getGroups().get(0).getName(), tabs.getTabAt(0).getText().toString());
        RecyclerView list = activity.findViewById(R.id.event_recycler_view);
        assertEquals(catalog.getGroups().get(0).getEvents().size(), list.getAdapter().getItemCount());

        // Measuring and laying out at 1080×1920 makes the RecyclerView create its view holders;
        // without this, findViewHolderForAdapterPosition returns null.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts the event screen through startActivityForResult, and the shadow
        // records that intent.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Rows are sorted by next start, so the first row is any of the group's events.
        Set<Integer> groupIds = new HashSet<>();
        for (Event event : catalog.getGroups().get(0).getEvents()) {
            groupIds.add(event.getId());
        }
        assertTrue(groupIds.contains(started.getIntExtra("id", -1)));
        // Feeding RESULT_OK back should make the activity set its own result to OK, which the next
        // line checks.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void eventAtMidnightStaysInTheWeek() throws Exception {
        // The default time zone is JVM-wide state, so it is saved here and restored in finally to
        // keep other tests unaffected.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Two entries in the list must give two events; a count of one would mean the start at
            // 0 fell outside the week.
            assertEquals(2, new WeeklySchedule(new JSONObject("{\"mon\":[0,1200]}")).getEvents().size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
