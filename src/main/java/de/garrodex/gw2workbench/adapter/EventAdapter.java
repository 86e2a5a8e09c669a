/*
 * Keeps the full event list passed to the constructor, plus a filtered and sorted copy that backs
 * the rows. Every filter change and every update() call rebuilds that copy and redraws all rows.
 * Binding fills in the texts and picks an image by resource name, with two fallbacks. It also
 * wires the alarm button and the row tap to optional listeners. Both listener fields are read when
 * the tap happens, so a listener set after binding still applies. Alarm state is read from
 * EventAlarmManager on every bind.
 */
package de.garrodex.gw2workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.events.EventAlarmManager;
import de.garrodex.gw2workbench.listeners.Event;
import de.garrodex.gw2workbench.listeners.EventClickListener;
import de.garrodex.gw2workbench.tip.EventRefTip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the event timer: name, place, time until the next start (or since the running one
 * started) and an alarm toggle. Rows are sorted by start; selected filters keep only events
 * carrying at least one of them, no selection shows all.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    public interface OnAlarmClickListener {
        void onAlarmClick(Event event);
    }

    private final Context context;
    /**
     * The caller's list is kept as passed, not copied. applyFilters reads it on each rebuild, so
     * changes made to that list only show after the next update().
     */
    private final List<Event> allEvents;
    private final List<Event> shownEvents = new ArrayList<>();
    /**
     * Insertion-ordered set, so adding the same filter twice keeps a single entry.
     */
    private final Set<String> selectedFilters = new LinkedHashSet<>();
    private final EventClickListener clickListener;
    private final EventAlarmManager alarmManager;
    private OnAlarmClickListener alarmClickListener;

    public EventAdapter(Context context, List<Event> events, EventClickListener clickListener) {
        this.context = context;
        this.allEvents = events;
        this.clickListener = clickListener;
        this.alarmManager = EventAlarmManager.get(context);
        // Fills shownEvents before the first getItemCount call. No notify is needed here, because
        // nothing can observe the adapter while it is still being constructed.
        applyFilters();
    }

    public void setOnAlarmClickListener(OnAlarmClickListener listener) {
        alarmClickListener = listener;
    }

    public Collection<String> getSelectedFilters() {
        // Returns the live set. Changes made through it skip update() and only take effect at the
        // next rebuild.
        return selectedFilters;
    }

    public void addFilters(Collection<String> filters) {
        selectedFilters.addAll(filters);
        update();
    }

    public void addFilter(String filter) {
        selectedFilters.add(filter);
        update();
    }

    public void removeFilter(String filter) {
        // Removing a filter that is not selected still triggers a full rebuild and redraw.
        selectedFilters.remove(filter);
        update();
    }

    /**
     * Filters and sorts again (start times move on) and redraws every row.
     */
    public void update() {
        applyFilters();
        notifyDataSetChanged();
    }

    private void applyFilters() {
        shownEvents.clear();
        for (Event event : allEvents) {
            // An event is kept when no filter is selected or when it shares at least one filter
            // with the selection. Example: with {a, b} selected, an event with filters {b, c} is
            // kept and one with only {c} is dropped.
            if (selectedFilters.isEmpty() || !Collections.disjoint(selectedFilters, event.getFilters())) {
                shownEvents.add(event);
            }
        }
        // Requires Event to be Comparable; rows appear in its compareTo order, recomputed on every
        // rebuild.
        Collections.sort(shownEvents);
    }

    @Override
    public int getItemCount() {
        return shownEvents.size();
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        Event event = shownEvents.get(position);
        holder.title.setText(event.getName());
        holder.location.setText(context.getString(R.string.event_location_level, event.getLocationName(), event.getLevel()));

        // Counts from the start of the running occurrence, or of the next one when none runs.
        EventRefTip.setTimeText(holder.minutes, event.getNextEndMillis(), context);

        // The image named by the event, else one named by its type, else the placeholder.
        int imageId = context.getResources().getIdentifier(event.getImageResName(), "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, and that 0 is what triggers each
        // fallback.
        if (imageId == 0) {
            imageId = context.getResources().getIdentifier(event.getType(), "drawable", context.getPackageName());
        }
        holder.image.setImageResource(imageId != 0 ? imageId : R.drawable.placeholder_quaggan);

        boolean hasAlarm = alarmManager.hasAlarm(event.getId());
        holder.alarmButton.setImageResource(hasAlarm ? R.drawable.ic_alarm_on_24dp : R.drawable.ic_alarm_off_24dp);
        // The lambda captures the event of this bind, so a recycled holder always reports the
        // event of its latest bind.
        holder.alarmButton.setOnClickListener(v -> {
            if (alarmClickListener != null) {
                alarmClickListener.onAlarmClick(event);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onEventClick(event);
            }
        });
        // Color 0 is fully transparent, which clears a tint left over from an earlier bind of this
        // holder.
        holder.itemView.setBackgroundColor(holder.highlighted
                ? ContextCompat.getColor(context, R.color.event_highlight_background)
                : 0);
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView location;
        final TextView minutes;
        final ImageButton alarmButton;
        /**
         * Stored per holder, not per event, so the flag stays with the view when the holder is
         * recycled to another position.
         */
        private boolean highlighted;

        EventViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.event_image);
            title = itemView.findViewById(R.id.event_title);
            location = itemView.findViewById(R.id.event_location);
            minutes = itemView.findViewById(R.id.event_minutes);
            alarmButton = itemView.findViewById(R.id.event_alarm_button);
        }

        public boolean getHighlighted() {
            return highlighted;
        }

        /**
         * A highlighted row gets a tinted background on its next bind.
         */
        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }
}
