/*
 * Sets up a tabbed screen for fractals. It registers three tab keys, a bottom navigation menu and
 * a key under which the last tab is remembered. createFragment then builds a new fragment for each
 * of the three keys and throws for any other key.
 */
package de.garrodex.gw2workbench.fractals;

import androidx.fragment.app.Fragment;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.TabbedFragmentActivity;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Container for tabbed display of fractal related lists.
 */
public final class FractalsActivity extends TabbedFragmentActivity {

    public FractalsActivity() {
        // Every key listed here needs a matching branch in createFragment, or that tab throws.
        List<String> tabs = CollectionsKt.listOf(new String[]{"fractalTiers", "fractalList", "fractalAccountInfo"});
        setTabs(tabs);
        setMenuResId(R.menu.activity_fractals_bottom_navigation);
        setStateKey("lastFractalsTab");
    }

    @Override
    public Fragment createFragment(String key) {
        // The branch is picked by the key's hashCode and confirmed with equals. A key with a
        // matching hash but different text falls through to the exception.
        switch (key.hashCode()) {
            case 67100874:
                if (key.equals("fractalAccountInfo")) {
                    return AccountFractalFragment.newInstance();
                }
                break;
            case 432340783:
                if (key.equals("fractalList")) {
                    // The list tab is always created with the "daily" argument.
                    return FractalListFragment.newInstance("daily");
                }
                break;
            case 525037152:
                if (key.equals("fractalTiers")) {
                    return FractalTiersFragment.Companion.newInstance();
                }
                break;
        }
        // Reached for any key other than the three registered ones.
        throw new IllegalArgumentException("Illegal fragment Tag.");
    }

}
