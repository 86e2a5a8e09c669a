/*
 * Application subclass that hands itself to AppHolder as soon as its base context is attached,
 * then, in onCreate, sets the osmdroid user agent and puts the osmdroid tile cache in the app's
 * cache directory.
 */
package de.garrodex.gw2workbench;

import android.content.Context;

import android.app.Application;

import de.garrodex.gw2workbench.helper.AppHolder;

import org.osmdroid.config.Configuration;

public class Gw2Application extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppHolder.getInstance().setApplication(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Configuration.getInstance().setUserAgentValue("com.example.gw2workbench");
        Configuration.getInstance().setOsmdroidTileCache(getCacheDir());
    }
}
