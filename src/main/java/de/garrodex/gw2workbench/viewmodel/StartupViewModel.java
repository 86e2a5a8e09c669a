/*
 * Drives the app's startup checks. It starts the migration service and listens for the broadcast
 * that marks it finished, and loads the account name when the stored API key has GUID form. It
 * also loads app info, which starts the live patch check, request cache maintenance, the news flag
 * and an optional message. Two AtomicBooleans keep at most one account request and one app info
 * request in flight at a time.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.garrodex.gw2workbench.api.AccountRequest;
import de.garrodex.gw2workbench.api.AppInfoRequest;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.model.Account;
import de.garrodex.gw2workbench.model.AppInfo;
import de.garrodex.gw2workbench.repository.cache.CacheWarmer;
import de.garrodex.gw2workbench.repository.cache.RequestCacheDao;
import de.garrodex.gw2workbench.service.MigrationService;

import kotlin.Unit;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StartupViewModel extends BaseViewModel {
    private final MutableLiveData<String> accountName = new MutableLiveData<>();
    private final AtomicBoolean accountLoading = new AtomicBoolean(false);
    private final MutableLiveData<String> appInfoText = new MutableLiveData<>();
    private final AtomicBoolean appInfoLoading = new AtomicBoolean(false);
    private final MutableLiveData<Boolean> migrationRunning = new MutableLiveData<>();
    /**
     * Shares migrationRunning with the receiver, so a finish broadcast switches the flag to false.
     */
    private final MigrationReceiver migrationReceiver = new MigrationReceiver(this.migrationRunning);
    private final MutableLiveData<Boolean> newsAvailable = new MutableLiveData<>();
    private long lastCacheCleanUp;
    private boolean showWhatsNew;

    public StartupViewModel(Application application) {
        super(application);
        // Registered before the service is started, so a finish broadcast sent right after start
        // is not missed.
        LocalBroadcastManager.getInstance(application).registerReceiver(this.migrationReceiver, new IntentFilter("de.garrodex.gw2workbench.MIGRATION_FINISHED"));
        ContextCompat.startForegroundService(application, new Intent(application, MigrationService.class));
        // The initial value comes from whether the service is running at this moment.
        this.migrationRunning.setValue(Boolean.valueOf(GameUtils.isServiceRunning(MigrationService.class, application)));
        // Writes the stored value back unchanged, so the field and the preference agree from the
        // start.
        setShowWhatsNew(this.prefs.getBoolean("shouldShowWhatsNew", false));
    }

    public final LiveData<String> getAccountName() {
        return this.accountName;
    }

    public final LiveData<Boolean> getMigrationRunning() {
        return this.migrationRunning;
    }

    public final LiveData<Boolean> getNewsAvailable() {
        return this.newsAvailable;
    }

    public final LiveData<String> getAppInfoText() {
        return this.appInfoText;
    }

    public final boolean isShowWhatsNew() {
        return this.showWhatsNew;
    }

    public final void setShowWhatsNew(boolean showWhatsNew) {
        this.showWhatsNew = showWhatsNew;
        this.prefs.edit().putBoolean("shouldShowWhatsNew", showWhatsNew).apply();
    }

    public final void fetchAccount() {
        if (GameUtils.isGuid(this.accountStore.getApiKey())) {
            // A second call while a request is pending returns here; every listener callback below
            // clears the flag again.
            if (!this.accountLoading.compareAndSet(false, true)) {
                return;
            }
            this.taskRunner.enqueueAsync(new AccountRequest(new AuthenticatedListener<Account>() {
                @Override
                public void onMissingScope() {
                    accountLoading.set(false);
                }

                @Override
                public void onUnauthorized() {
                    accountLoading.set(false);
                }

                @Override
                public void onResult(Account account, boolean isCached, boolean isFresh) {
                    if (account != null) {
                        accountName.postValue(account.getName());
                        // Only results that did not come from the cache are stored in
                        // accountStore.
                        if (!isCached) {
                            accountStore.setAccount(account);
                        }
                    }
                    accountLoading.set(false);
                }
            }));
            return;
        }
        // A key without GUID form clears both the shown name and the stored account.
        this.accountName.postValue(null);
        this.accountStore.setAccount(null);
    }

    public final void fetchAppInfo() {
        // appInfoLoading is never cleared in this class, so only the first call in this view
        // model's life sends a request.
        if (this.appInfoLoading.compareAndSet(false, true)) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // With no stored value the current UTC time is passed as the last update.
            long lastUpdate = this.prefs.getLong("lastAppInfoUpdate", calendar.getTimeInMillis());
            // Defaults to 0, so when no cleanup has been recorded the weekly cleanup is due at
            // once.
            this.lastCacheCleanUp = this.prefs.getLong("lastCacheCleanUp", 0);
            this.taskRunner.enqueueAsync(new AppInfoRequest(this.locale, lastUpdate, (appInfo, isCached, isFresh) -> {
                onAppInfoLoaded(appInfo, isCached, isFresh);
                return Unit.INSTANCE;
            }));
        }
    }

    private void onAppInfoLoaded(AppInfo appInfo, boolean isCached, boolean isFresh) {
        if (appInfo != null) {
            // The update time is stored only when both isCached and isFresh are false.
            if (!isCached && !isFresh) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                long timeInMillis = calendar.getTimeInMillis();
                this.prefs.edit().putLong("lastAppInfoUpdate", timeInMillis).apply();
            }
            Application application = getApplication();
            LivePatchManager.getOrCreate(application).checkForUpdates(appInfo);
            if (appInfo.getIdsForRemoval() != null && appInfo.getIdsForRemoval().size() > 0) {
                // When there are ids for removal, CacheWarmer handles them and the timed cleanup
                // below is skipped for this run.
                this.appExecutors.getNetworkIO().execute(new CacheWarmer(appInfo.getIdsForRemoval(), this.taskRunner.getCache()));
            } else if (System.currentTimeMillis() - this.lastCacheCleanUp > 604800000L) {
                // the request cache is cleaned up at most once a week
                long currentTimeMillis = System.currentTimeMillis();
                // The time is read once, so the deletion cutoff and the stored cleanup time are
                // the same value.
                this.appExecutors.getNetworkIO().execute(() -> {
                    RequestCacheDao requestCache = this.taskRunner.getCache();
                    if (requestCache != null) {
                        requestCache.deleteExpiredBefore(currentTimeMillis);
                    }
                });
                // Stored right away, before the background deletion has run.
                this.prefs.edit().putLong("lastCacheCleanUp", currentTimeMillis).apply();
            }
            // Compares against a fixed number: version 107 sets true, 106 sets false.
            this.newsAvailable.postValue(appInfo.getVersion() > 106);
            if (appInfo.getMessage() != null) {
                this.appInfoText.postValue(appInfo.getMessage());
            }
        }
    }

    /**
     * Holds only the LiveData, not the view model; any broadcast on the registered action marks
     * the migration as finished.
     */
    private static final class MigrationReceiver extends BroadcastReceiver {
        private final MutableLiveData<Boolean> statusLiveData;

        public MigrationReceiver(MutableLiveData<Boolean> statusLiveData) {
            this.statusLiveData = statusLiveData;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            this.statusLiveData.postValue(Boolean.FALSE);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Pairs with the registration in the constructor.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(this.migrationReceiver);
    }
}
