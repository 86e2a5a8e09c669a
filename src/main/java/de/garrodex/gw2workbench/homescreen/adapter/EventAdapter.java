/*
 * Binds a list of events into home-screen rows, showing at most HomeSettings.MAX_EVENT_COUNT of
 * them. Each row gets a countdown or elapsed-time label, an icon and a divider. Each bind
 * recomputes the label from the current clock, so the text is only as fresh as the last bind. A
 * tap on a row's background view reads the holder's current layout position, looks the event up in
 * the same list and passes it to the click listener.
 */
package de.garrodex.gw2workbench.homescreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.homescreen.settings.HomeSettings;
import de.garrodex.gw2workbench.listeners.Event;
import de.garrodex.gw2workbench.listeners.EventClickListener;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Event> events;
    private EventClickListener clickListener;

    /**
     * Holds the row's child views, looked up once per inflated layout, so binding does not repeat
     * findViewById calls.
     */
    private static class EventViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView minutes;
        View divider;
        View background;

        public EventViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.item_divider);
            title = itemView.findViewById(R.id.event_title);
            minutes = itemView.findViewById(R.id.event_minutes);
            image = itemView.findViewById(R.id.event_image);
            background = itemView.findViewById(R.id.event_background_view);
        }
    }

    public EventAdapter(Context context, List<Event> events, EventClickListener clickListener) {
        this.context = context;
        this.events = events;
        this.clickListener = clickListener;
    }

    /**
     * getLayoutPosition gives -1 when the holder has no bound position, so that case and a missing
     * listener both drop the tap.
     */
    private void onItemClicked(EventViewHolder holder, View view) {
        int itemPos = holder.getLayoutPosition();

        if (itemPos > -1 && clickListener != null) {
            Event event = events.get(itemPos);
            if (event != null) {
                clickListener.onEventClick(event);
            }
        }
    }

    @Override
    public int getItemCount() { return Math.min(events.size(), HomeSettings.MAX_EVENT_COUNT); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventViewHolder eventHolder = (EventViewHolder) holder;
        Event event = events.get(position);

        eventHolder.title.setText(event.getName());

        long endTime = event.getNextEndMillis();
        long now = System.currentTimeMillis();
        // An end time still ahead shows the hours and minutes left; otherwise the label shows
        // minutes since the end. Example: 5,400,000 ms left gives toHours 1 and toMinutes 90 % 60
        // = 30, formatted as "01" and "30".
        if (endTime > now) {
            long diff = endTime - now;
            String hours = String.format(Locale.getDefault(), "%02d", TimeUnit.MILLISECONDS.toHours(diff));
            String minutes = String.format(Locale.getDefault(), "%02d", TimeUnit.MILLISECONDS.toMinutes(diff) % TimeUnit.HOURS.toMinutes(1));
            eventHolder.minutes.setText(context.getString(R.string.event_minutes_text_with_hour, hours, minutes));

            eventHolder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.color_transparent));
            TextViewCompat.setTextAppearance(eventHolder.minutes, R.style.AppTextAppearance_Body1);
        } else {
            // Elapsed minutes are not folded into hours, so 125 minutes after the end shows "125".
            long diff = now - endTime;
            String minutes = String.format(Locale.getDefault(), "%02d", TimeUnit.MILLISECONDS.toMinutes(diff));
            eventHolder.minutes.setText(context.getString(R.string.event_minutes_text_since, minutes));
            TextViewCompat.setTextAppearance(eventHolder.minutes, R.style.AppTextAppearance_Body1_Highlighted);
        }

        int imageId;
        // World bosses look up a drawable named by the event's image resource name, and other
        // events one named by their type. getIdentifier returns 0 when no drawable has that name,
        // and then the special-event icon is used instead.
        if ("world_boss".equals(event.getType())) {
            imageId = context.getResources().getIdentifier(event.getImageResName(), "drawable", context.getPackageName());
        } else {
            imageId = context.getResources().getIdentifier(event.getType(), "drawable", context.getPackageName());
        }
        if (imageId == 0) {
            imageId = R.drawable.event_special;
        }
        eventHolder.image.setImageResource(imageId);

        // The last shown row, at position getItemCount()-1, hides its divider; INVISIBLE keeps
        // that row the same height as the others. VISIBLE is set again otherwise, because a
        // recycled holder keeps its previous state.
        if (position >= getItemCount()-1) {
            eventHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            eventHolder.divider.setVisibility(View.VISIBLE);
        }

        // The listener is set on every bind and reads the position at tap time instead of
        // capturing the bind position.
        eventHolder.background.setOnClickListener(v -> EventAdapter.this.onItemClicked(eventHolder, v));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_module_event_item, parent, false);
        return new EventViewHolder(view);
    }
}
