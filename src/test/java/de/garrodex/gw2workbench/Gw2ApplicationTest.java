/*
 * Checks under Robolectric that the running application is the same instance AppHolder hands out
 * and that the app name resource resolves. It also checks that osmdroid's configuration was set at
 * start, with its tile cache at the app's cache directory and a non-empty user agent.
 */
package de.garrodex.gw2workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import de.garrodex.gw2workbench.helper.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.config.Configuration;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Gw2ApplicationTest {

    @Test
    public void applicationStartsWithResourcesAndMapSettings() {
        Gw2Application app = (Gw2Application) RuntimeEnvironment.getApplication();
        assertSame(app, AppHolder.getInstance().getApplication());
        assertEquals("GW2 Workbench", app.getString(R.string.app_name));
        assertEquals(app.getCacheDir(), Configuration.getInstance().getOsmdroidTileCache());
        assertTrue(Configuration.getInstance().getUserAgentValue().length() > 0);
    }
}
