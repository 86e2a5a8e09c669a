/*
 * Builds the pager from the live patch event catalog. The group list is read once in onCreate and
 * drives both the page count and the tab titles, and each page is created from its position.
 * Without a catalog the list is empty and the pager shows no pages.
 */
package de.garrodex.gw2workbench.events;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.livepatch.events.EventCatalog;
import de.garrodex.gw2workbench.livepatch.events.EventGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Event timers: one EventFragment page per event group, with the group names as tabs. A favourite
 * changed in an event's info screen (request 34554) is passed on as this activity's result, so the
 * home screen reloads its event module.
 */
public class EventTimerActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_timer);
        setupToolbar(true);
        setTitle(R.string.nav_event_timers);

        EventCatalog catalog = LivePatchManager.getOrCreate(getApplicationContext()).getEventData();
        // Pages and tabs both read this same list, so their counts and names stay in step.
        final List<EventGroup> groups = catalog != null ? catalog.getGroups() : new ArrayList<>();
        ViewPager2 pager = findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Each page receives only its position, which is the same index used for its tab
                // title.
                return EventFragment.Factory.newInstance(position);
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        });
        // attach() links the tabs to the pager; the title callback indexes groups by that same
        // position.
        new TabLayoutMediator((TabLayout) findViewById(R.id.pager_header), pager,
                (tab, position) -> tab.setText(groups.get(position).getName())).attach();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave this activity's result unset.
        if (requestCode == 34554 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }
}
