/*
 * Base for older activities. onCreate fetches the shared request executor and user data store,
 * initializes both with the application context and reads the content language; onStart reads the
 * language again. Subclasses must call super.onCreate before using dataManager, repository or
 * language.
 */
package de.garrodex.gw2workbench;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.helper.WikiMapHelper;

@Deprecated
public abstract class BaseActivity extends AppCompatActivity {

    protected UserDataStore dataManager;

    protected RequestExecutor repository;

    protected String language;

    // Makes sure the shared executor pools exist
    {
        AppExecutors.getInstance();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = RequestExecutor.Companion.getInstance();
        repository.initCache(getApplicationContext());

        dataManager = UserDataStore.getInstance();
        dataManager.initialize(getApplicationContext());
        language = WikiMapHelper.instance.contentLanguage(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read again on every start, not only at creation, so an activity the user returns to
        // picks up the current value.
        language = WikiMapHelper.instance.contentLanguage(getApplicationContext());
    }
}
