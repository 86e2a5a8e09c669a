/*
 * Supplies tab titles for the daily pager: position 0 gets the today string, position 1 the
 * tomorrow string, and any other position is left as it is. One shared INSTANCE is handed to
 * TabLayoutMediator.
 */
package de.garrodex.gw2workbench.achievements;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.garrodex.gw2workbench.R;

final class DailyTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public static final DailyTabConfigurator INSTANCE = new DailyTabConfigurator();

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        int titleRes;
        if (position == 0) {
            titleRes = R.string.daily_page_title_today;
        } else if (position != 1) {
            // Positions other than 0 and 1 return without calling setText.
            return;
        } else {
            titleRes = R.string.daily_page_title_tomorrow;
        }
        tab.setText(titleRes);
    }
}
