/*
 * Gives each home-screen module its shared setup and a timed background refresh. onCreate fetches
 * the shared stores and the broadcast manager. While started, the fragment listens for a local
 * broadcast; each one calls onUpdate and asks for a refresh. Once the view exists it runs
 * onUpdate, runs onReload if shouldReloadOnCreate allows it, and starts a refresh. During a
 * refresh, onRefreshStart runs on the UI thread, then loadInBackground runs on a worker thread,
 * then onLoadFinished and onReload run on the UI thread. The volatile refreshing flag keeps one
 * refresh at a time, and subclasses fill in the empty hooks.
 */
package de.garrodex.gw2workbench.homescreen.modules;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Unbinder;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.homescreen.HomeModuleManager;
import de.garrodex.gw2workbench.homescreen.LastHomeValuesStore;
import de.garrodex.gw2workbench.homescreen.settings.HomeSettings;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;

public class HomeModuleBaseFragment extends Fragment {
  /**
   * Set on the calling thread in startAutoRefresh and cleared on the worker thread at the end of
   * refreshInBackground; volatile so the main thread sees the reset.
   */
  private volatile boolean refreshing = false;

  private UpdateReceiver updateReceiver = new UpdateReceiver();
  private IntentFilter updateFilter;
  protected RequestExecutor configRepository;
  protected Unbinder unbinder;
  private TextView titleView;
  protected LastHomeValuesStore moduleLayoutStore;
  protected UserDataStore settings;
  protected HomeSettings moduleSettingsStore;
  private LocalBroadcastManager localBroadcastManager;

  public HomeModuleBaseFragment() {
    // Any local broadcast with this action reaches every module whose receiver is registered at
    // that moment, that is, each one between onStart and onStop.
    updateFilter = new IntentFilter("de.garrodex.gw2workbench.UPDATE_HOME_MODULES");
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These lookups need a context, so they run in onCreate, after the fragment is attached and
    // getContext() is set.
    settings = UserDataStore.getInstance();
    settings.initialize(getContext());
    configRepository = RequestExecutor.Companion.getInstance();
    moduleSettingsStore = HomeSettings.getInstance(getContext());
    moduleLayoutStore = LastHomeValuesStore.getInstance(getContext());
    localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stays null for a subclass that never bound views, so the check keeps onDestroyView from
    // throwing there.
    if (unbinder != null)
      unbinder.unbind();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registering here and unregistering in onStop means broadcasts only arrive while the fragment
    // is started.
    localBroadcastManager.registerReceiver(updateReceiver, updateFilter);
  }

  @Override
  public void onStop() {
    super.onStop();
    localBroadcastManager.unregisterReceiver(updateReceiver);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The order is onUpdate, then the optional reload, then the refresh, so cached state is shown
    // before the refresh's start hook runs.
    onUpdate();
    if (shouldReloadOnCreate()) {
      onReload();
    }
    startAutoRefresh();
  }

  /**
   * The view passed in must contain home_module_title; findViewById returns null otherwise and
   * setText would throw.
   */
  protected void setupTitle(View view, String moduleName) {
    titleView = view.findViewById(R.id.home_module_title);
    titleView.setText(HomeModuleManager.getModuleName(getContext(), moduleName));
    titleView.setOnClickListener(this::onTitleClick);
  }

  protected void onUpdate() {

  }

  protected boolean shouldReloadOnCreate() {
    return false;
  }

  /**
   * Starts a worker only when no refresh is running; a call made during a refresh is dropped, not
   * queued.
   */
  private void startAutoRefresh() {
    if (!refreshing) {
      refreshing = true;
      new Thread(this::refreshInBackground).start();
    }
  }

  private void onTitleClick(View view) {
    openModule();
  }

  private void onRefreshDone() {
    onLoadFinished();
    onReload();
  }

  /**
   * Runs on the worker thread. If the fragment has no activity at either point, that UI callback
   * is skipped, but loadInBackground still runs.
   */
  private void refreshInBackground() {
    Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(this::onRefreshStart);
    }
    long start = System.currentTimeMillis();
    loadInBackground();
    long timeSpent = System.currentTimeMillis() - start;
    // the refresh takes at least 1.5 seconds in total
    if (timeSpent < 1500) {
      try {
        Thread.sleep(1500 - timeSpent);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    Activity currentActivity = getActivity();
    if (currentActivity != null) {
      currentActivity.runOnUiThread(this::onRefreshDone);
    }
    // The flag is cleared after onRefreshDone is posted but maybe before it runs, so a new refresh
    // can start while that callback is still queued.
    refreshing = false;
  }

  /**
   * Called on the worker thread, so overrides must not touch views.
   */
  protected void loadInBackground() {
  }

  protected void onRefreshStart() {

  }

  protected void openModule() {
  }

  protected void onLoadFinished() {

  }

  protected void onReload() {

  }

  /**
   * As an inner class it holds its fragment, and it calls the same hooks as onViewCreated, apart
   * from the reload.
   */
  public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      onUpdate();
      startAutoRefresh();
    }
  }
}
