/*
 * Keeps one process-wide Application reference in a single, eagerly created instance, so code
 * without a Context can reach the app context. setApplication must run before
 * getApplicationContext, which dereferences the stored reference and would throw
 * NullPointerException while it is still null.
 */
package de.garrodex.gw2workbench.helper;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class AppHolder {

    private AppHolder() {
    }

    @SuppressLint("StaticFieldLeak")
    private static final AppHolder INSTANCE = new AppHolder();

    private Application application;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public Context getApplicationContext() {
        return application.getApplicationContext();
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
