/*
 * Supplies shared behaviour for toolbar screens. Default shared preferences are loaded in
 * onCreate, and the up arrow on the action bar maps the home item to back navigation. Snackbars
 * can be requested from any thread and are skipped once the activity is destroyed. The activity
 * result can be driven by a LiveData<Boolean>. Subclasses call setupToolbar or setupDefaultToolbar
 * after their content view exists, and override onRetry to react to the snackbar's retry action.
 */
package de.garrodex.gw2workbench.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

import de.garrodex.gw2workbench.R;

@SuppressLint("Registered")
public class BaseToolbarActivity extends AppCompatActivity {

    protected SharedPreferences preferences;

    private void finishWithResult(Boolean success) {
        // Null is treated like false, so only a delivered true yields RESULT_OK.
        setResult(success != null && success ? RESULT_OK : RESULT_CANCELED);
    }

    private void onRetryClicked(View view) {
        onRetry();
    }

    private void makeRetrySnackbar(View view, String message) {
        // A null message becomes empty text. The indefinite length keeps the bar on screen until
        // the user taps retry or dismisses it, and the retry action forwards to onRetry.
        Snackbar.make(view,
                message == null ? "" : message,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, BaseToolbarActivity.this::onRetryClicked)
                .show();
    }

    /**
     * Observe a boolean result to set the activity result to
     * either RESULT_OK or RESULT_CANCELED.
     * @param result
     * Livedata to observe
     */
    protected void observeResult(LiveData<Boolean> result) {
        // The observer is tied to this activity's lifecycle, so the result changes only while the
        // activity is started.
        result.observe(this, this::finishWithResult);
    }

    /**
     * Template for functionality in the inheriting activity.
     */
    protected void onRetry() {

    }

    protected void setupDefaultToolbar() {
        setupToolbar(false);
    }

    protected void setupToolbar(boolean overrideBase) {
        if(overrideBase) {
            // Only when overriding is the layout's R.id.toolbar installed as the support action
            // bar, so in that case the layout must contain that view.
            setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void showSnackbar(View view, String message) {
        if (!isDestroyed()) {
            // Posting through runOnUiThread lets background callbacks call this method; the
            // destroyed check avoids showing a bar on an activity that is already gone.
            runOnUiThread(() -> Snackbar.make(view, message, Snackbar.LENGTH_LONG).show());
        }
    }

    protected void showLoadError(View view) {
        showRetrySnackbar(view, getString(R.string.error_loading_data));
    }

    protected void showRetrySnackbar(View view, String message) {
        if (!isDestroyed()) {
            runOnUiThread(() -> makeRetrySnackbar(view, message));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can use preferences only after calling super.onCreate.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
