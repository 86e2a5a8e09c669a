package de.garrodex.gw2workbench;

import gw2stub.StubServer;

/**
 * Robolectric uses this application (Test + the manifest's application name) in every test: it
 * starts the local server replacement in stubs/ and sets the gw2workbench.server property before
 * any app code reads ApiUrls, then starts the app as Gw2Application does.
 */
public class TestGw2Application extends Gw2Application {
    static {
        StubServer.ensureRunning();
    }
}
