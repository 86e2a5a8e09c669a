/*
 * Shows a menu resource as a bottom sheet: the caller sets the menu id and a selection listener
 * before the view is created, onCreateView inflates the menu into the sheet's NavigationView, and
 * each tap dismisses the sheet and then hands the item to the listener.
 */
package de.garrodex.gw2workbench.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;

import de.garrodex.gw2workbench.R;

import java.util.HashMap;

public final class ApiKeyMenuFragment extends BottomSheetDialogFragment {
    private HashMap cachedViews;
    private int menuResId;
    private NavigationView.OnNavigationItemSelectedListener listener;

    /**
     * Static accessor the anonymous item listener uses to read the listener field at tap time, so
     * a listener set after the view exists still receives taps.
     */
    public static final NavigationView.OnNavigationItemSelectedListener getListener(ApiKeyMenuFragment fragment) {
        return fragment.listener;
    }

    public void clearCachedViews() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View root = inflater.inflate(R.layout.fragment_bottom_sheet_menu, container);
        NavigationView navigationView = (NavigationView) root.findViewById(R.id.bottom_sheet_navigation_view);
        // A menu id of 0 means none was set; the sheet then shows an empty navigation view with no
        // item listener attached.
        if (navigationView != null && this.menuResId != 0) {
            navigationView.inflateMenu(this.menuResId);
            NavigationView.OnNavigationItemSelectedListener itemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public final boolean onNavigationItemSelected(MenuItem item) {
                    ApiKeyMenuFragment.this.dismiss();
                    // Returns false, marking the item as not handled, when no listener is set.
                    return ApiKeyMenuFragment.getListener(ApiKeyMenuFragment.this) != null ? ApiKeyMenuFragment.getListener(ApiKeyMenuFragment.this).onNavigationItemSelected(item) : false;
                }
            };
            navigationView.setNavigationItemSelectedListener(itemSelectedListener);
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    public final void setMenuResId(int menuResId) {
        this.menuResId = menuResId;
    }

    public final void setListener(NavigationView.OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
