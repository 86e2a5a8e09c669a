/*
 * Shows the four fractal tiers as pages of a ViewPager2, each page a FractalListFragment built
 * with a tier mode string. Tab titles go into the activity's pager_header TabLayout through a
 * TabLayoutMediator using TabTextConfigurator. The mediator is attached in onCreateView and
 * detached in onDestroyView, tying the activity's tabs to this fragment's view lifetime. Page
 * modes and tab labels follow the same position order, tier1 to tier4.
 */
package de.garrodex.gw2workbench.fractals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.TabbedFragmentActivity;

import java.util.HashMap;

public final class FractalTiersFragment extends Fragment implements TabbedFragmentActivity.TabFragment {
	public static final Companion Companion = new Companion();
	private TabLayoutMediator tabMediator;
	private HashMap viewCache;

	public void clearViewCache() {
		HashMap hashMap = this.viewCache;
		if (hashMap != null) {
			hashMap.clear();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_fractal_tiers, container, false);
		ViewPager2 pager = (ViewPager2) inflate.findViewById(R.id.view_pager);
		pager.setAdapter(new TierPagerAdapter(this));
		// The tab strip is looked up on the activity, not in this fragment's layout, so the
		// activity must already hold a view with this id that is a TabLayout.
		View findViewById = requireActivity().findViewById(R.id.pager_header);
		TabLayoutMediator tabLayoutMediator = new TabLayoutMediator((TabLayout) findViewById, pager, TabTextConfigurator.INSTANCE);
		this.tabMediator = tabLayoutMediator;
		if (tabLayoutMediator != null) {
			tabLayoutMediator.attach();
		}
		return inflate;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		TabLayoutMediator tabLayoutMediator = this.tabMediator;
		if (tabLayoutMediator != null) {
			// Detaching unlinks the activity's tabs from this pager, whose view is being
			// destroyed.
			tabLayoutMediator.detach();
		}
		clearViewCache();
	}

	private final class TierPagerAdapter extends FragmentStateAdapter {
		public TierPagerAdapter(Fragment fragment) {
			super(fragment);
		}

		@Override
		public Fragment createFragment(int i) {
			FractalListFragment fractalListFragment;
			// Positions 0, 1 and 2 map to tier1, tier2 and tier3, and any other position to tier4;
			// TabTextConfigurator uses the same order for the labels.
			if (i == 0) {
				fractalListFragment = FractalListFragment.newInstance("tier1");
			} else if (i == 1) {
				fractalListFragment = FractalListFragment.newInstance("tier2");
			} else if (i != 2) {
				fractalListFragment = FractalListFragment.newInstance("tier4");
			} else {
				fractalListFragment = FractalListFragment.newInstance("tier3");
			}
			return fractalListFragment;
		}

		@Override
		public int getItemCount() {
			// Four pages, one per tier.
			return 4;
		}
	}

	public static final class Companion {
		private Companion() {
		}

		public final FractalTiersFragment newInstance() {
			return new FractalTiersFragment();
		}
	}

}
