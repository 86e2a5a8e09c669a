package de.garrodex.gw2workbench.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.extensions.ViewUtilsKt;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * A main activity which can display fragments using a bottom navigation bar.
 * <p>
 * Override createFragment() to supply your fragments.
 */
public abstract class TabbedFragmentActivity extends BaseToolbarActivity {

    /**
     * Marker interface whose instances if contained in the tabs list will display
     * a horizontal scrollable tab layout
     */
    public interface TabFragment {

    }

    private TabLayout tabLayout;
    private BottomNavigationView navView;
    private int menuResId;
    private String stateKey;
    private boolean rootStackEnabled;
    /**
     * Subclasses replace this through setTabs before onCreate runs. Tab i is paired with menu item
     * i, so the order must match the menu.
     */
    private List<String> tabs = CollectionsKt.emptyList();

    /**
     * Index into tabs of the visible fragment. It is restored from preferences, and showFragment
     * keeps it in step with currentTag.
     */
    private int selectedIndex;
    private final SparseArray<String> menuItemTags = new SparseArray<>();
    private String currentTag = "";
    /**
     * True while the first tab is shown. The back stack listener reselects item 0 only after the
     * user has left the first tab.
     */
    private boolean atRoot = true;

    /**
     * Returns the fragment already registered under tag, or creates one through createFragment, so
     * a fragment the manager already holds is reused rather than added twice.
     */
    private Fragment getOrAddFragment(String tag) {
        Fragment result = getSupportFragmentManager().findFragmentByTag(tag);
        if(result == null) {
            result = createFragment(tag);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, result, tag);
            transaction.commitNow();
        }
        return result;
    }

    /**
     * Creates the fragment for a given tag
     *
     * @param tag The tag
     *
     * @return A fragment instance for the given tag
     */
    public abstract Fragment createFragment(String tag);

    /**
     * Walks tabs and menu items in parallel, so the menu needs at least as many items as tabs or
     * getItem throws. Only the fragment at selectedIndex stays attached.
     */
    private void setupFragments() {
        List<String> tabTags = getTabs();
        for (int i = 0; i < tabTags.size(); i++) {
            String tag = tabTags.get(i);

            // Create or reuse the fragment
            Fragment fragment = getOrAddFragment(tag);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Maps menu item ids to tags for the navigation listener.
            menuItemTags.put(navView.getMenu().getItem(i).getItemId(), tag);

            // Only show the selected fragment
            if(i == selectedIndex) {
                transaction.show(fragment);
                transaction.attach(fragment);
                currentTag = tag;
                // Runs before onCreate sets the listener, so selecting here does not reach
                // showFragment.
                navView.setSelectedItemId(navView.getMenu().getItem(i).getItemId());

                //Show / hide tab bar if TabFragment marker interface is present
                ViewUtilsKt.setVisible(tabLayout, fragment instanceof TabFragment, View.GONE);
            } else {
                transaction.detach(fragment);
            }
            transaction.commitNow();
        }
    }

    /**
     * Selects the fragment specified by it's tag
     *
     * @param tag Tag of fragment to select
     *
     * @return True if fragment was attached, false if ignored
     */
    private boolean showFragment(String tag) {
        // Reselecting the current tab does nothing and returns false.
        if(!TextUtils.equals(currentTag, tag)) {
            // Remove stacked fragments if any
            getSupportFragmentManager().popBackStack("firstStackEntry", FragmentManager.POP_BACK_STACK_INCLUSIVE);

            Fragment attachFragment = getSupportFragmentManager().findFragmentByTag(tag);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.attach(attachFragment);
            transaction.show(attachFragment);

            // Detach current fragment if different from first tab
            if(!TextUtils.equals(tag, getTabs().get(0)) || !isRootStackEnabled()) {
                Fragment detachFragment = getSupportFragmentManager().findFragmentByTag(!isRootStackEnabled() ? currentTag : getTabs().get(0));
                if(detachFragment != null) {
                    transaction.detach(detachFragment);
                }
            }

            // Add current fragment to back stack
            if(!TextUtils.equals(tag, getTabs().get(0)) && isRootStackEnabled()) {
                // This entry name must match the one used at the start of this method.
                transaction.addToBackStack("firstStackEntry");
            }

            transaction.setReorderingAllowed(true);
            transaction.commit();

            //Show / hide tab bar if TabFragment marker interface is present
            ViewUtilsKt.setVisible(tabLayout, attachFragment instanceof TabFragment, View.GONE);

            // Update internal state
            currentTag = tag;
            // The tag always comes from menuItemTags, which holds only entries of tabs, so the
            // index is found.
            selectedIndex = getTabs().indexOf(currentTag);
            atRoot = TextUtils.equals(currentTag, getTabs().get(0));

            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_fragments);

        //Initialize ui
        navView = findViewById(R.id.bottom_navigation);
        tabLayout = findViewById(R.id.pager_header);
        navView.inflateMenu(getMenuResId());

        setupToolbar(true);

        //Restore saved selected index from shared preferences if any
        if(getStateKey() != null) {
            // Falls back to the first tab when nothing was saved. Without a state key,
            // selectedIndex stays 0.
            selectedIndex = preferences.getInt(getStateKey(), 0);
        }

        // Must follow inflateMenu, because it reads menu items by position.
        setupFragments();

        //Callback which is executed when a tab was selected
        navView.setOnNavigationItemSelectedListener(item -> {
            if(!getSupportFragmentManager().isStateSaved()) {
                String tag = menuItemTags.get(item.getItemId());
                // Unknown item ids and a reselected tab both return false.
                return (tag != null && showFragment(tag));
            } else {
                return false;
            }
        });

        //Callback which is executed when user wants to navigate up to a main tab
        // from a detail fragment that is stacked up
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // Once the stack is empty after leaving the first tab, selecting item 0 makes the
            // listener switch back through showFragment.
            if(!atRoot && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                navView.setSelectedItemId(navView.getMenu().getItem(0).getItemId());
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every stop so that onCreate reopens the last shown tab.
        preferences.edit().putInt(getStateKey(), selectedIndex).apply();
    }

    //<editor-fold desc="Properties">
    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * - GETTERS AND SETTERS                                                       *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    public int getMenuResId() {
        return menuResId;
    }

    public void setMenuResId(int menuResId) {
        this.menuResId = menuResId;
    }

    public String getStateKey() {
        return stateKey;
    }

    public void setStateKey(String stateKey) {
        this.stateKey = stateKey;
    }

    public boolean isRootStackEnabled() {
        return rootStackEnabled;
    }

    public List<String> getTabs() {
        return tabs;
    }

    /**
     * @param tabs A list containing the tabs
     */
    public void setTabs(@NonNull List<String> tabs) {
        this.tabs = tabs;
    }
    //</editor-fold>
}
