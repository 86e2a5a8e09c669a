/*
 * Gives the view models that extend it their shared dependencies. These are the request executor
 * with its cache initialized, the initialized user data store, the app executors, the wiki content
 * language as locale, and the default shared preferences. The constructor sets every one of them,
 * so a subclass can use them in its own constructor after calling super.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.preference.PreferenceManager;

import de.garrodex.gw2workbench.AppExecutors;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.helper.WikiMapHelper;

public class BaseViewModel extends AndroidViewModel {

    protected SharedPreferences prefs;
    protected RequestExecutor taskRunner;
    protected AppExecutors appExecutors;
    protected String locale;
    protected UserDataStore accountStore;
    protected Application application;

    /**
     * Resolves the resource through the application context, so callbacks can build messages
     * without an activity.
     */
    protected String getString2(int resId) {
        return application.getString(resId);
    }

    public BaseViewModel(Application application) {
        super(application);
        this.application = application;
        taskRunner = RequestExecutor.Companion.getInstance();
        taskRunner.initCache(application.getApplicationContext());
        accountStore = UserDataStore.getInstance();
        accountStore.initialize(application.getApplicationContext());

        appExecutors = AppExecutors.getInstance();
        locale = WikiMapHelper.instance.contentLanguage(application.getApplicationContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext());
    }
}
