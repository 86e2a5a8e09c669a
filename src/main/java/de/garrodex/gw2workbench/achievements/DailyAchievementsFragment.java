/*
 * Shows two daily-achievement pages in a ViewPager2 and links them to a TabLayout that belongs to
 * the host activity's layout, not to this fragment's own view. onCreateView builds the pager with
 * DailyPagerAdapter and attaches a TabLayoutMediator that takes its tab titles from
 * DailyTabConfigurator. onDestroyView detaches that mediator again, because the activity's tab
 * strip outlives this fragment's view. The Companion only constructs new instances.
 */
package de.garrodex.gw2workbench.achievements;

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

import java.util.HashMap;

public final class DailyAchievementsFragment extends Fragment {

    public static final Companion Companion = new Companion();
    private TabLayoutMediator tabLayoutMediator;
    private HashMap viewCache;

    public static final DailyAchievementsFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * Does nothing while viewCache is still null.
     */
    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_daily_achievements, container, false);
        ViewPager2 viewPager = (ViewPager2) view.findViewById(R.id.daily_view_pager);
        viewPager.setAdapter(new DailyPagerAdapter(this));

        // The tab strip is looked up in the activity, so this fragment needs a host whose layout
        // contains a TabLayout with the pager_header id.
        View findViewById = requireActivity().findViewById(R.id.pager_header);
        TabLayout tabLayout = (TabLayout) findViewById;

        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, DailyTabConfigurator.INSTANCE);
        // The mediator is kept in a field so that onDestroyView can detach the same instance.
        tabLayoutMediator = mediator;
        if (mediator != null) {
            mediator.attach();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TabLayoutMediator mediator = tabLayoutMediator;
        if (mediator != null) {
            // Detaching unhooks the activity-owned TabLayout from the pager whose view is being
            // destroyed, before a new view attaches its own mediator.
            mediator.detach();
        }
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public final DailyAchievementsFragment newInstance() {
            return new DailyAchievementsFragment();
        }
    }

    private static final class DailyPagerAdapter extends FragmentStateAdapter {

        public DailyPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // Position 0 creates the page with false and every other position the page with true.
            // With two items, these are the positions that DailyTabConfigurator titles today and
            // tomorrow.
            return position != 0 ? DailyAchievementFragment.factory.newInstance(true) : DailyAchievementFragment.factory.newInstance(false);
        }

        @Override
        public int getItemCount() {
            // Must match the positions that DailyTabConfigurator titles (0 and 1); a third page
            // would get a tab with no text.
            return 2;
        }
    }
}
