package de.garrodex.gw2workbench.livepatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.garrodex.gw2workbench.AppExecutors;
import de.garrodex.gw2workbench.events2.Event;
import de.garrodex.gw2workbench.livepatch.events.EventGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        // The disk executor is single-threaded: once this latch runs, every copy has finished.
        CountDownLatch copied = new CountDownLatch(1);
        AppExecutors.getInstance().getDiskIO().execute(copied::countDown);
        assertTrue(copied.await(30, TimeUnit.SECONDS));

        List<String> groups = new ArrayList<>();
        for (EventGroup group : manager.getEventData().getGroups()) groups.add(group.getName());
        assertTrue(groups.toString(), groups.contains("World bosses") && groups.contains("Meta events"));

        List<String> raidEvents = new ArrayList<>();
        for (Event event : manager.getRaidData().getAllEvents()) raidEvents.add(event.getId() + "=" + event.getName());
        assertTrue(raidEvents.toString(), raidEvents.contains("stone_warden=Stone Warden"));
        assertEquals(manager.getRaidData().getVersion(),
                ctx.getSharedPreferences("livePatchSettings", Context.MODE_PRIVATE).getInt("raidVersion", 0));
    }
}
