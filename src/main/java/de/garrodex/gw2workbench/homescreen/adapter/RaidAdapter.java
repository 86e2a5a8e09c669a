/*
 * Shows raid events from an EventCatalog as rows with a name, a type icon and a background that
 * marks completed ones. The event list and the completed-id list are set separately, in any order.
 * Each setter that accepts its input calls notifyDataSetChanged, and binding matches each event's
 * id against the completed ids.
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
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.events2.Event;
import de.garrodex.gw2workbench.events2.EventCatalog;

import java.util.ArrayList;
import java.util.List;

public class RaidAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> completedIds = new ArrayList<>();
    private List<Event> raids = new ArrayList<>();
    private Context context;

    public RaidAdapter(Context context) {
        super();
        this.context = context;
    }

    private class RaidViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        RaidViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_name);
            icon = itemView.findViewById(R.id.item_icon);
        }
    }

    /**
     * A null catalog leaves the current rows untouched; otherwise the adapter keeps the list
     * returned by getAllEvents rather than copying it.
     */
    public void setRaids(EventCatalog catalog) {
        if (catalog == null) { return; }

        // The rows are refreshed right away.
        raids = catalog.getAllEvents();
        notifyDataSetChanged();
    }

    /**
     * The ids are copied into the adapter's own list, so later changes to the caller's list are
     * not seen; null input is ignored.
     */
    public void setCompletedIds(List<String> completedIds) {
        if (completedIds == null) { return; }
        this.completedIds.clear();
        this.completedIds.addAll(completedIds);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return raids.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RaidViewHolder raidHolder = (RaidViewHolder) holder;

        Event raid = raids.get(position);
        if (raid == null) {
            return;
        }

        raidHolder.name.setText(raid.getName());

        // The type is compared without case, so "Boss" and "BOSS" both get the boss icon. Any
        // other type clears the image, so a recycled row does not keep an earlier icon.
        if ("boss".equalsIgnoreCase(raid.getType())) {
            raidHolder.icon.setImageResource(R.drawable.event_boss);
        } else if ("checkpoint".equalsIgnoreCase(raid.getType())) {
            raidHolder.icon.setImageResource(R.drawable.event_swords);
        } else {
            raidHolder.icon.setImageDrawable(null);
        }

        // contains scans the completed ids one by one for each bound row; a matching id selects
        // the done color, anything else the transparent one.
        boolean done = completedIds.contains(raid.getId());
        raidHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, done ? R.color.color_card_done : R.color.color_transparent));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_module_raid_item, parent, false);
        return new RaidViewHolder(view);
    }
}
