package de.garrodex.gw2workbench.tradingpost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.activities.ItemInfoActivity;
import de.garrodex.gw2workbench.listeners.HomeReloadListener;
import de.garrodex.gw2workbench.listeners.ListingClickListener;

/**
 * Trading post screen: favorites, current orders and order history, switched with the bottom
 * navigation. The order pages show their sells/buys tabs in the tab bar under the toolbar.
 * RESULT_OK tells the home screen to reload its trading post modules.
 */
public class TpActivity extends BaseToolbarActivity implements ListingClickListener, HomeReloadListener {

    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_fragments);
        setupToolbar(true);
        setTitle(R.string.tp_title);
        tabLayout = findViewById(R.id.pager_header);
        BottomNavigationView navView = findViewById(R.id.bottom_navigation);
        navView.inflateMenu(R.menu.activity_tp_bottom_navigation);
        navView.setOnNavigationItemSelectedListener(item -> {
            showPage(item.getItemId());
            return true;
        });
        if (savedInstanceState == null) {
            showPage(R.id.nav_tp_favorites);
        }
    }

    /**
     * Replaces the shown page. A pager page gets the tab bar before its view is created.
     */
    private void showPage(int menuItemId) {
        Fragment fragment;
        if (menuItemId == R.id.nav_tp_current || menuItemId == R.id.nav_tp_history) {
            TpPagerFragment pager = TpPagerFragment.newInstance(menuItemId == R.id.nav_tp_current ? "current" : "history");
            pager.setTabLayout(tabLayout);
            fragment = pager;
        } else {
            fragment = TpFavoritesFragment.newInstance();
        }
        tabLayout.setVisibility(fragment instanceof TpPagerFragment ? View.VISIBLE : View.GONE);
        // The old page goes first: a pager unlinks the shared tab bar when its view is destroyed.
        Fragment old = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (old != null) {
            getSupportFragmentManager().beginTransaction().remove(old).commitNow();
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commitNow();
    }

    @Override
    public void onListingClick(int itemId, Integer price) {
        Intent intent = new Intent(this, TpInfoActivity.class);
        intent.putExtra("itemId", itemId);
        if (price != null) {
            intent.putExtra("myPrice", price);
        }
        // TpInfoActivity answers RESULT_OK when the item was pinned or removed.
        startActivityForResult(intent, 34555);
    }

    @Override
    public void onItemClick(int itemId) {
        Intent intent = new Intent(this, ItemInfoActivity.class);
        intent.putExtra("itemId", itemId);
        startActivity(intent);
    }

    @Override
    public void markResultOk() {
        setResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 34555 && resultCode == RESULT_OK) {
            markResultOk();
        }
    }
}
