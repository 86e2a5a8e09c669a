/*
 * Lists the user's favorite events on the home screen, resolved from the live-patch event catalog
 * and kept sorted. onUpdate reads the favorite ids from moduleSettingsStore and turns each into an
 * Event. It drops ids that no longer resolve, saves the cleaned list and sorts the result. The
 * events list is the same object the EventAdapter displays. The lock semaphore guards it between
 * onUpdate and a repeating task that re-sorts it and refreshes the adapter every five seconds.
 * Tapping an event opens its detail screen; tapping the module opens the event timer.
 */
package de.garrodex.gw2workbench.homescreen.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.events.EventInfoActivity;
import de.garrodex.gw2workbench.events.EventTimerActivity;
import de.garrodex.gw2workbench.helper.RepeatingUiUpdateTask;
import de.garrodex.gw2workbench.homescreen.adapter.EventAdapter;
import de.garrodex.gw2workbench.homescreen.settings.HomeSettings;
import de.garrodex.gw2workbench.listeners.Event;
import de.garrodex.gw2workbench.listeners.EventClickListener;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.livepatch.events.EventCatalog;
import de.garrodex.gw2workbench.livepatch.events.EventGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

public class FavoriteEventsModule extends HomeModuleBaseFragment {

    private TextView noDataText;
    private View container;
    private RecyclerView recycler;
    private EventAdapter adapter;
    private List<EventGroup> eventItems = new ArrayList<>();
    /**
     * Handed by reference to the adapter in onCreateView, so clearing or filling it here changes
     * what the list shows once the adapter is notified.
     */
    private List<Event> events = new ArrayList<>();
    /**
     * One permit, so only one of onUpdate and sortEvents can change or sort events at a time.
     */
    private Semaphore lock = new Semaphore(1);

    private HomeSettings.FavoriteEvents favoriteIds;
    private EventCatalog eventsManager;

    private EventClickListener clickListener = (event) -> openEvent(event);

    private void openEvent(Event event) {
        Intent i = new Intent(getContext(), EventInfoActivity.class);
        i.putExtra("id", event.getId());
        Activity activity = getActivity();
        if (activity != null) {
            // Uses the same request code 34555 as openModule, so a result from either screen
            // arrives with that code.
            activity.startActivityForResult(i, 34555);
        }
    }

    /**
     * Runs on each tick of the repeating task, so the list order follows any change in the events'
     * natural ordering over time.
     */
    private void sortEvents() {
        try {
            lock.acquire();
        } catch (InterruptedException ignored) {
        }
        Collections.sort(events);
        lock.release();
    }

    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onReload() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LivePatchManager manager = LivePatchManager.getOrCreate(getContext());
        this.eventsManager = manager.getEventData();

        if (eventsManager != null)
            this.eventItems.addAll(eventsManager.getGroups());

        // Bound to the fragment's lifecycle; every 5000 ms it runs sortEvents as the tick and
        // notifyAdapter as the task.
        RepeatingUiUpdateTask.Builder builder =
                new RepeatingUiUpdateTask.Builder(getLifecycle());
        builder.setIntervalMs(5 * 1000);
        builder.setOnTick(this::sortEvents);
        builder.setTask(this::notifyAdapter);
        builder.build();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_module_fav_events, container, false);

        setupTitle(view, "fav_events");
        this.noDataText = view.findViewById(R.id.no_data_text);
        this.container = view.findViewById(R.id.event_container);

        this.recycler = view.findViewById(R.id.recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setNestedScrollingEnabled(false);

        adapter = new EventAdapter(getContext(), events, clickListener);
        recycler.setAdapter(adapter);

        return view;
    }

    @Override
    protected void onUpdate() {
        try {
            lock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Kept in a field because unresolved ids are removed from this object below before it is
        // saved back.
        favoriteIds = moduleSettingsStore.getFavoriteEvents();

        this.events.clear();

        final List<Integer> missingIds = new ArrayList<>();

        // Without event data no id resolves, and none is dropped.
        if (eventsManager != null) {
            for (Integer id : favoriteIds.getEventIds()) {
                Event e = eventsManager.findEvent(id);
                if (e != null) {
                    this.events.add(e);
                } else {
                    missingIds.add(id);
                }
            }
        }

        // Drop favorite ids that no longer resolve to an event and store the cleaned list
        if (missingIds.size() > 0) {
            // Calling indexOf and then removing by position removes the Integer value, rather than
            // treating the id as an index. A duplicate unresolved id appears in missingIds once
            // per copy, so every copy is removed, taking the first match each time.
            for (int i = 0; i < missingIds.size(); i ++) {
                int idx = favoriteIds.getEventIds().indexOf(missingIds.get(i));
                favoriteIds.getEventIds().remove(idx);
            }

            moduleSettingsStore.saveFavoriteEvents(favoriteIds);
        }

        Collections.sort(this.events);

        lock.release();

        // Visibility is chosen after the lock is released. The adapter is not notified here, so
        // the rows change on the next tick or onReload.
        if (events.size() > 0) {
            this.container.setVisibility(View.VISIBLE);
            this.noDataText.setVisibility(View.GONE);
        } else {
            this.noDataText.setVisibility(View.VISIBLE);
            this.container.setVisibility(View.GONE);
        }
    }

    @Override
    protected void openModule() {
        Activity activity = getActivity();

        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, EventTimerActivity.class), 34555);
        }
    }
}
