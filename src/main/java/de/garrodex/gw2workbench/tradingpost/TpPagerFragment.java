/*
 * Hosts a two-page pager of TpHistoryFragment lists, showing either current or historical orders
 * depending on the "type" argument, with sells on page 0 and buys on page 1. The tab strip is not
 * part of this layout. The host passes one in through setTabLayout; it is linked to the pager in
 * onCreateView and unlinked in onDestroyView.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.fragment.BaseFragment;

public class TpPagerFragment extends BaseFragment {

  /**
   * Indexed by page position, so each array needs one entry for every page counted by getCount.
   */
  private static final int[] historyTitles = {R.string.tp_history_sells, R.string.tp_history_buys};
  private static final int[] currentTitles = {R.string.tp_current_sells, R.string.tp_current_buys};
  @BindView(R.id.view_pager)
  ViewPager viewPager;
  /**
   * Only "current" selects the current lists; any other value shows history.
   */
  private String type = "current";
  private HistoryPagerAdapter pagerAdapter;
  private TabLayout tabLayout;

  public static TpPagerFragment newInstance(String type) {
    TpPagerFragment menuFragment = new TpPagerFragment();
    Bundle bundle = new Bundle();
    bundle.putString("type", type);
    menuFragment.setArguments(bundle);
    return menuFragment;
  }

  /**
   * Must be called before onCreateView for the tabs to be linked. The reference is dropped in
   * onDestroyView, so it has to be set again before a later view is created.
   */
  public void setTabLayout(TabLayout tabLayout) {
    this.tabLayout = tabLayout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      type = args.getString("type", "current");
    }
    // Uses the child fragment manager, so the pages belong to this fragment.
    pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager());
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_tp_list, container, false);
    unbinder = ButterKnife.bind(this, view);
    viewPager.setAdapter(pagerAdapter);
    if (tabLayout != null) tabLayout.setupWithViewPager(viewPager);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (tabLayout != null) tabLayout.setupWithViewPager(null);
    tabLayout = null;
  }

  private class HistoryPagerAdapter extends FragmentPagerAdapter {

    HistoryPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public Fragment getItem(int position) {
      // For example, type "current" at position 1 creates "current_buys", and type "history" at
      // position 0 creates "history_sells".
      if ("current".equals(type)) {
        return TpHistoryFragment.newInstance(position == 0 ? "current_sells" : "current_buys");
      } else {
        return TpHistoryFragment.newInstance(position == 0 ? "history_sells" : "history_buys");
      }
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return "current".equals(type)
          ? getText(currentTitles[position])
          : getText(historyTitles[position]);
    }
  }
}
