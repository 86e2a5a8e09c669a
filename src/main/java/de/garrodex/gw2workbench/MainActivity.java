/*
 * Home screen activity with a navigation drawer, a swipe-to-refresh area and a container for home
 * modules. onCreate wires up the views and LiveData observers, asks LivePatchManager to update its
 * files, and then starts a startup chain: a privacy dialog if the policy has not been accepted, a
 * changelog dialog if StartupViewModel reports one is due, and finally observation of the
 * migration state. Only when migration reports not running is the HomeModuleManager created, and
 * refresh, result handling and the update broadcast all do nothing until then. Each onStart
 * fetches the account and the app info again, and the observers push them into the drawer header
 * and the message banner.
 */
package de.garrodex.gw2workbench;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;

import androidx.core.view.ViewCompat;

import de.garrodex.gw2workbench.achievements.AchievementsActivity;
import de.garrodex.gw2workbench.activities.ApiKeysActivity;
import de.garrodex.gw2workbench.activities.AppInfoActivity;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.activities.MyItemsActivity;
import de.garrodex.gw2workbench.buildtemplates.BuildTemplatesTabActivity;
import de.garrodex.gw2workbench.events.EventTimerActivity;
import de.garrodex.gw2workbench.exchangerates.ExchangeActivity;
import de.garrodex.gw2workbench.fractals.FractalsActivity;
import de.garrodex.gw2workbench.gw2maps.MapActivity;
import de.garrodex.gw2workbench.homescreen.EditHomeActivity;
import de.garrodex.gw2workbench.homescreen.HomeModuleManager;
import de.garrodex.gw2workbench.itemrecipes.ItemRecipeListActivity;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.migration.MigrationDialog;
import de.garrodex.gw2workbench.preferences.PreferencesActivity;
import de.garrodex.gw2workbench.privacy.OnPrivacyAcceptedListener;
import de.garrodex.gw2workbench.privacy.PrivacyPolicy;
import de.garrodex.gw2workbench.tradingpost.TpActivity;
import de.garrodex.gw2workbench.viewmodel.StartupViewModel;
import de.garrodex.gw2workbench.wallet.WalletActivity;

import java.util.HashMap;
import java.util.List;

public final class MainActivity extends BaseToolbarActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Created in onCreate. All observers and onStart depend on it, so it must exist before they
     * run.
     */
    private StartupViewModel viewModel;
    /**
     * Stays null until the migration observer first sees false. Every user of it checks for null.
     */
    private HomeModuleManager homeScreen;
    /**
     * Non-null only while a migration dialog is on screen. It is cleared on dismissal and in
     * onDestroy.
     */
    private MigrationDialog migrationDialog;

    /**
     * Called once from onCreate. Each observer is bound to this activity's lifecycle, so updates
     * only reach the views while the activity is active.
     */
    private final void observeViewModel() {
        viewModel.getAccountName().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                NavigationView navigationView = (NavigationView) findCachedView(ViewIds.NAV_VIEW);
                // The user name label lives in the first header of the navigation view. The lookup
                // can return null, so the text is only set when the view exists.
                TextView textView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_header_text_user_name);
                if (textView != null) {
                    // A null account name shows the not-logged-in text. Otherwise the name is
                    // formatted into the header string.
                    textView.setText(it != null ? getString(R.string.nav_header_username, new Object[]{it}) : getString(R.string.nav_header_user_not_logged_in));
                }
            }
        });
        viewModel.getNewsAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                NavigationView navigationView = (NavigationView) findCachedView(ViewIds.NAV_VIEW);
                TextView textView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_header_text_new_version);
                // A null value counts as no news, which hides the label.
                boolean visible = it != null && it.booleanValue();
                if (textView != null) {
                    textView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            openPlayStore();
                        }
                    });
                }
            }
        });
        viewModel.getAppInfoText().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                // The banner text and its visibility move together: null hides it, and any other
                // value, including empty text, shows it.
                TextView textView = (TextView) findCachedView(ViewIds.APP_INFO_MESSAGE_TEXT);
                textView.setText(it);
                textView.setVisibility(it == null ? View.GONE : View.VISIBLE);
                if (it != null) {
                    // Elevation is only applied when the banner is shown.
                    ViewCompat.setElevation(textView, getResources().getDimensionPixelSize(R.dimen.main_message_text_elevation));
                }
            }
        });
    }

    /**
     * Registered only at the end of the startup chain, so the migration dialog and the home
     * modules appear after the privacy and changelog dialogs are finished. A null state value is
     * ignored.
     */
    private final void observeMigrationState() {
        viewModel.getMigrationRunning().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean migrationRunning) {
                if (migrationRunning != null) {
                    boolean boolValue = migrationRunning.booleanValue();
                    // The null check keeps a repeated true from opening a second dialog on top of
                    // the first.
                    if (boolValue && migrationDialog == null) {
                        MigrationDialog dialog = new MigrationDialog(MainActivity.this);
                        dialog.show();
                        migrationDialog = dialog;
                    } else if (!boolValue) {
                        if (migrationDialog != null) {
                            migrationDialog.dismiss();
                            MainActivity.this.migrationDialog = null;
                        }
                        // The home screen is built only once, on the first false state, and needs
                        // the home container and the empty view from the layout.
                        if (MainActivity.this.homeScreen == null) {
                            MainActivity mainActivity = MainActivity.this;
                            homeScreen = new HomeModuleManager(mainActivity, mainActivity.getSupportFragmentManager(), (LinearLayout) MainActivity.this.findCachedView(ViewIds.HOME_CONTAINER), (ConstraintLayout) MainActivity.this.findCachedView(ViewIds.HOME_EMPTY_VIEW));
                        }
                    }
                }
            }
        });
    }

    /**
     * Startup continues to checkStartupDialog either at once, when privacy is already accepted, or
     * only from the dialog's accepted callback. If the user never accepts, the rest of the startup
     * chain, including the home screen, does not run.
     */
    private final void checkStoragePermission() {
        Context applicationContext = getApplicationContext();
        if (!PrivacyPolicy.isPrivacyAccepted(applicationContext)) {
            PrivacyPolicy.showPrivacyDialog(this, new OnPrivacyAcceptedListener() {
                @Override
                public void onAccepted() {
                    checkStartupDialog();
                }
            });
        } else {
            checkStartupDialog();
        }
    }

    private final void checkStartupDialog() {
        // The flag is cleared right after the changelog is shown, so it appears on one start only.
        // Migration observation is delayed until the dialog is dismissed.
        if (viewModel.isShowWhatsNew()) {
            Dialog changelogDialog = new ChangelogDialog(this);
            changelogDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface it) {
                    observeMigrationState();
                }
            });
            changelogDialog.show();
            viewModel.setShowWhatsNew(false);
        } else {
            observeMigrationState();
        }
    }

    /**
     * Opens this app's store listing. Example: package "de.garrodex.gw2workbench.dev" becomes id
     * "de.garrodex.gw2workbench", so development builds point to the same listing as release
     * builds.
     */
    private final void openPlayStore() {
        String str;
        String appId = getPackageName();
        // Strip the development suffix from the package name
        if (appId.endsWith(".dev")) {
            str = appId.replace(".dev", "");
        } else {
            str = appId;
        }
        Intent appStoreIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + str));
        PackageManager packageManager = getPackageManager();
        // Lists every activity that can handle the market URI. The loop keeps the first one that
        // belongs to the com.android.vending package and pins the intent to that component, so
        // another app that handles market links is not used.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(appStoreIntent, 0);
        boolean packageFound = false;
        for (ResolveInfo resolveInfo : resInfo) {
            if ("com.android.vending".equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // These flags are added to the intent before it is launched.
                appStoreIntent.addFlags(268435456);
                appStoreIntent.addFlags(2097152);
                appStoreIntent.addFlags(67108864);
                appStoreIntent.setComponent(name);
                startActivity(appStoreIntent);
                packageFound = true;
                break;
            }
        }
        // Fall back to the web page when the Play Store app is missing
        if (!packageFound) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + str)));
        }
    }

    /**
     * Lazily created map from view id to view, filled by findCachedView. Nothing clears it, so
     * entries last as long as the activity.
     */
    private HashMap viewCache;

    /**
     * The first request for an id calls findViewById and stores the result. If the result was
     * null, the next get returns null again, so the view is searched for again. Because the lookup
     * runs against the content view, callers must come after setContentView in onCreate.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 34554: home screen editor, 34555: activities that may change the home modules
        if (requestCode == 34554 && resultCode == RESULT_OK) {
            // Both result branches do nothing while the home screen has not been created yet, for
            // example during a migration.
            HomeModuleManager homeModuleManager = homeScreen;
            if (homeModuleManager != null) {
                homeModuleManager.refresh();
            }
        }
        // The update is sent here at once. onActivityResult runs after onStart when returning.
        if (requestCode == 34555 && resultCode == RESULT_OK) {
            HomeModuleManager homeModuleManager = homeScreen;
            if (homeModuleManager != null) {
                homeModuleManager.sendUpdateBroadcast();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it. Default back handling runs only when the
        // drawer is already closed.
        if (((DrawerLayout) findCachedView(ViewIds.DRAWER_LAYOUT)).isDrawerOpen(8388611)) {
            ((DrawerLayout) findCachedView(ViewIds.DRAWER_LAYOUT)).closeDrawer(8388611);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findCachedView call, because the cache holds whatever findViewById
        // finds in this layout.
        setContentView(R.layout.activity_main);
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A ViewModelProvider scoped to this activity returns the same StartupViewModel instance
        // across configuration changes.
        this.viewModel = new ViewModelProvider(this).get(StartupViewModel.class);
        TextView textView = (TextView) findCachedView(ViewIds.TUTORIAL_TEXT_2);
        SpannableString spannableString = new SpannableString(getString(R.string.main_tutorial_text2));
        // Replace the "#" placeholder with the pin icon
        int index = spannableString.toString().indexOf("#");
        // Assumes the tutorial string contains "#". The span covers only that single character at
        // its first position, and the image is shown in its place.
        spannableString.setSpan(new ImageSpan(this, R.drawable.ic_pin_home_unselected_24dp), index, index + 1, 33);
        textView.setText(spannableString);
        ((SwipeRefreshLayout) findCachedView(ViewIds.SWIPE_REFRESH_LAYOUT)).setColorSchemeResources(R.color.colorSecondary);
        ((SwipeRefreshLayout) findCachedView(ViewIds.SWIPE_REFRESH_LAYOUT)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                HomeModuleManager homeModuleManager = homeScreen;
                if (homeModuleManager != null) {
                    homeModuleManager.sendUpdateBroadcast();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // The delayed runnable switches to the UI thread before it changes the
                            // refresh view.
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(ViewIds.SWIPE_REFRESH_LAYOUT);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }, 1500L);
                } else {
                    ((SwipeRefreshLayout) findCachedView(ViewIds.SWIPE_REFRESH_LAYOUT)).setRefreshing(false);
                }
            }
        });
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer. syncState sets the icon
        // to match the drawer's current open state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        ((NavigationView) findCachedView(ViewIds.NAV_VIEW)).setNavigationItemSelectedListener(this);
        observeViewModel();
        LivePatchManager livePatchManager = LivePatchManager.Companion.getOrCreate(getApplicationContext());
        // Runs on every onCreate, before any privacy check, using the application context so the
        // manager does not hold on to this activity.
        livePatchManager.updateLivePatchFiles(getApplicationContext(), false);
        // Runs last, after the observers are registered, because the startup chain may immediately
        // start observing the migration state.
        checkStoragePermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the migration dialog's window from outliving the destroyed
        // activity. The field is cleared in either case.
        Dialog dialog = migrationDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        migrationDialog = null;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent activityIntent;
        // Screens that can change home module content are started with request code 34555. A
        // RESULT_OK from them triggers a module update on return. Every branch, including the
        // default, closes the drawer and reports the item as handled.
        switch (item.getItemId()) {
            // Cases that break out of the switch are started with plain startActivity. They return
            // no result, so closing them never triggers a module refresh.
            case R.id.nav_build_editor:
                activityIntent = new Intent(this, BuildTemplatesTabActivity.class);
                break;
            case R.id.nav_event_timers:
                this.startActivityForResult(new Intent(this, EventTimerActivity.class), 34555);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(8388611);
                return true;

            case R.id.nav_achievements:
                this.startActivityForResult(new Intent(this, AchievementsActivity.class), 34555);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(8388611);
                return true;

            case R.id.nav_tp:
                this.startActivityForResult(new Intent(this, TpActivity.class), 34555);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(8388611);
                return true;

            case R.id.nav_item_progress:
                this.startActivityForResult(new Intent(this, ItemRecipeListActivity.class), 34555);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(8388611);
                return true;

            case R.id.nav_map:
                activityIntent = new Intent(this, MapActivity.class);
                break;
            case R.id.nav_api_key:
                this.startActivityForResult(new Intent(this, ApiKeysActivity.class), 34555);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(8388611);
                return true;
            case R.id.nav_legal_notice:
                activityIntent = new Intent(this, AppInfoActivity.class);
                break;
            case R.id.nav_my_items:
                activityIntent = new Intent(this, MyItemsActivity.class);
                break;
            case R.id.nav_wallet:
                this.startActivityForResult(new Intent(this, WalletActivity.class), 34555);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(8388611);
                return true;
            case R.id.nav_preferences:
                activityIntent = new Intent(this, PreferencesActivity.class);
                break;
            case R.id.nav_exchange:
                activityIntent = new Intent(this, ExchangeActivity.class);
                break;
            case R.id.nav_fractals:
                activityIntent = new Intent(this, FractalsActivity.class);
                break;
            // Any menu id not listed here only closes the drawer.
            default:
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(8388611);
                return true;
        }
        startActivity(activityIntent);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(8388611);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_home) {
            // Request code 34554 makes a RESULT_OK from the editor refresh the home modules when
            // it returns.
            startActivityForResult(new Intent(this, EditHomeActivity.class), 34554);
        }
        // Returns true for every item, including ones this activity does not handle.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both are fetched again on every start, so coming back from another screen, such as the
        // API key screen, updates the drawer header and the banner through the observers.
        viewModel.fetchAccount();
        viewModel.fetchAppInfo();
    }

}
