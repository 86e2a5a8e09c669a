/*
 * Labels each tier tab from a string resource by its position, with one shared, stateless
 * instance.
 */
package de.garrodex.gw2workbench.fractals;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.garrodex.gw2workbench.R;

final class TabTextConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
	public static final TabTextConfigurator INSTANCE = new TabTextConfigurator();

	TabTextConfigurator() {
	}

	@Override
	public final void onConfigureTab(TabLayout.Tab tab, int i) {
		int i2;
		if (i == 0) {
			i2 = R.string.fractals_tier1;
		} else if (i == 1) {
			i2 = R.string.fractals_tier2;
		} else if (i != 2) {
			i2 = R.string.fractals_tier4;
		} else {
			i2 = R.string.fractals_tier3;
		}
		tab.setText(i2);
	}

}
