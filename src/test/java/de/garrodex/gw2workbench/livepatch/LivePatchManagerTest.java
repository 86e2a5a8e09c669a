/*
 * Robolectric test of the live-patch manager. After a forced update it checks that the bundled
 * asset files are parsed into the event and raid catalogs. awaitDisk waits for the background
 * writing. Then the test checks known group names, a raid event by its id and name, and that the
 * raid version saved in livePatchSettings matches the loaded data.
 */
package de.garrodex.gw2workbench.livepatch;

import static de.garrodex.gw2workbench.TestWaits.awaitDisk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.garrodex.gw2workbench.events2.Event;
import de.garrodex.gw2workbench.livepatch.events.EventGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivePatchManagerTest {

    @Test
    public void bundledAssetsAreCopiedAndReadIntoCatalogs() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LivePatchManager manager = LivePatchManager.getOrCreate(ctx);
        manager.updateLivePatchFiles(ctx, true);
        // The files are written in the background, so the test waits for disk work before reading
        // the catalogs.
        awaitDisk();

        List<String> groups = new ArrayList<>();
        for (EventGroup group : manager.getEventData().getGroups()) groups.add(group.getName());
        assertTrue(groups.toString(), groups.contains("World bosses") && groups.contains("Meta events"));

        List<String> raidEvents = new ArrayList<>();
        for (Event event : manager.getRaidData().getAllEvents()) raidEvents.add(event.getId() + "=" + event.getName());
        assertTrue(raidEvents.toString(), raidEvents.contains("stone_warden=Stone Warden"));
        // The stored raidVersion must equal the loaded data's version, where 0 is the default when
        // nothing was saved.
        assertEquals(manager.getRaidData().getVersion(),
                ctx.getSharedPreferences("livePatchSettings", Context.MODE_PRIVATE).getInt("raidVersion", 0));
    }
}
