/*
 * Hosts three achievement screens (favorites, daily and all groups) in one fragment container
 * driven by a bottom navigation bar. Taps on the bar only tell the view model which tab to select.
 * The view model's tab LiveData then calls showTab, which marks the bar item, swaps in the
 * fragment for that index and shows the tab header only for daily. The current tab is saved in
 * onStop. Pressing back returns RESULT_OK to the caller once a child has called markResultOk.
 */
package de.garrodex.gw2workbench.achievements;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.listeners.HomeReloadListener;
import de.garrodex.gw2workbench.viewmodel.AchievementsTabViewModel;

public class AchievementsActivity extends BaseToolbarActivity implements HomeReloadListener {
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;

    @BindView(R.id.pager_header)
    TabLayout tabLayout;

    private FragmentManager fragmentManager;
    private AchievementsTabViewModel viewModel;
    private boolean resultOk = false;

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            this::onNavigationItemSelected;

    /**
     * Selection goes through the view model, so its tab LiveData is the path that changes the
     * screen; nav_daily, for example, stores index 1. Returning true lets the bar highlight the
     * item, and ids not listed here also return true.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_favorites:
                viewModel.selectTab(0);
                return true;
            case R.id.nav_daily:
                viewModel.selectTab(1);
                return true;
            case R.id.nav_all:
                viewModel.selectTab(2);
                return true;
        }

        return true;
    }

    /**
     * A null tab is ignored. Index 0 is favorites, 1 is daily and 2 is the group list.
     */
    private void showTab(Integer tab) {
        if(tab != null) {
            int index = tab;
            String tag;
            Fragment fragment;
            FragmentTransaction transaction;

            switch (index) {
                case 0:
                    bottomNavigationView.setSelectedItemId(R.id.nav_favorites);
                    // The tag finds a fragment already known to the manager so it can be reused;
                    // only when none matches is a new one made. replace removes whatever the
                    // container held before.
                    tag = "de.daloen.gw2workbench.achievements.FragmentFavoriteAchievements";
                    fragment = fragmentManager.findFragmentByTag(tag);
                    if(fragment == null) {
                        fragment = FavoriteAchievementsFragment.newInstance();
                    }
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, fragment, tag);
                    transaction.commit();
                    break;
                case 1:
                    bottomNavigationView.setSelectedItemId(R.id.nav_daily);
                    tag = "de.daloen.gw2workbench.achievements.FragmentDailyAchievements";
                    fragment = fragmentManager.findFragmentByTag(tag);
                    if(fragment == null) {
                        fragment = DailyAchievementsFragment.newInstance();
                    }

                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, fragment, tag);
                    transaction.commit();
                    break;
                case 2:
                    bottomNavigationView.setSelectedItemId(R.id.nav_all);
                    tag = "de.daloen.gw2workbench.achievements.FragmentAchievementGroups";
                    fragment = fragmentManager.findFragmentByTag(tag);
                    if(fragment == null) {
                        fragment = FragmentAchievementGroups.newInstance();
                    }
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, fragment, tag);
                    transaction.commit();
                default:
                    break;
            }

            // Only the daily index shows the tab header. Every other index hides it, including one
            // with no case above.
            tabLayout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Back always finishes with a result: RESULT_OK once markResultOk has run on this
        // instance, RESULT_CANCELED otherwise, each with an empty Intent.
        setResult(resultOk ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);
        setupToolbar(true);
        ButterKnife.bind(this);

        // fragmentManager and the bound views are set before observing, because showTab uses them
        // as soon as the LiveData delivers a tab.
        viewModel = new ViewModelProvider(this).get(AchievementsTabViewModel.class);
        fragmentManager = getSupportFragmentManager();
        viewModel.getTab().observe(this, this::showTab);
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so the tab shown last is handed to the view model's save step.
        viewModel.saveTab();
    }

    @Override
    public void markResultOk() {
        resultOk = true;
    }
}
