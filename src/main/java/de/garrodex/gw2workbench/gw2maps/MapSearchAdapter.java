/*
 * RecyclerView adapter that lists map search results. An AsyncListDiffer owns the current list,
 * and item counting, binding and clicks all read from that list. Binding picks an icon from the
 * feature's subtype and shows the feature's name. A click looks up the item at the holder's
 * current position and passes it to the listener set through setOnItemClick. Every row comes from
 * a single layout and is held by a SearchResultViewHolder.
 */
package de.garrodex.gw2workbench.gw2maps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.bottomsheet.SearchResultDiffCallback;
import de.garrodex.gw2workbench.api.map.MapFeature;
import de.garrodex.gw2workbench.api.map.MapHeart;
import de.garrodex.gw2workbench.api.map.MapLandmark;
import de.garrodex.gw2workbench.api.map.MapMap;
import de.garrodex.gw2workbench.api.map.RegionFeature;
import de.garrodex.gw2workbench.api.map.VistaFeature;
import de.garrodex.gw2workbench.api.map.WaypointFeature;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MapSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Works out the difference between submitted lists off the main thread, using
     * SearchResultDiffCallback, and sends the changes to this adapter.
     */
    private final AsyncListDiffer<MapFeature> differ = new AsyncListDiffer<>(this, new SearchResultDiffCallback());
    /**
     * Nullable; while it is null, clicking an item does nothing.
     */
    private Function1<? super MapFeature, Unit> onItemClick;

    public final Function1<MapFeature, Unit> getOnItemClick() {
        return (Function1<MapFeature, Unit>) this.onItemClick;
    }

    public final void setOnItemClick(Function1<? super MapFeature, Unit> listener) {
        this.onItemClick = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // onCreateViewHolder only creates SearchResultViewHolder, so no other holder type reaches
        // this point.
        if (holder instanceof SearchResultViewHolder) {
            // Binding reads the feature at the bind position; the click handler below reads the
            // item again when the click happens.
            MapFeature mapFeature = this.differ.getCurrentList().get(position);
            // Each branch sets the drawable for its subtype and shows the name. The icon and title
            // are null-checked because the holder's lookups may not have found them.
            if (mapFeature instanceof WaypointFeature) {
                SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
                ImageView icon = viewHolder.getIcon();
                if (icon != null) {
                    icon.setImageResource(R.drawable.map_waypoint);
                }
                TextView title = viewHolder.getTitle();
                if (title != null) {
                    title.setText(((WaypointFeature) mapFeature).getName());
                }
            } else if (mapFeature instanceof MapHeart) {
                SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
                ImageView icon = viewHolder.getIcon();
                if (icon != null) {
                    icon.setImageResource(R.drawable.map_heart_full);
                }
                TextView title = viewHolder.getTitle();
                if (title != null) {
                    title.setText(((MapHeart) mapFeature).getName());
                }
            } else if (mapFeature instanceof MapLandmark) {
                SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
                ImageView icon = viewHolder.getIcon();
                if (icon != null) {
                    icon.setImageResource(R.drawable.map_landmark);
                }
                TextView title = viewHolder.getTitle();
                if (title != null) {
                    title.setText(((MapLandmark) mapFeature).getName());
                }
            } else if (mapFeature instanceof VistaFeature) {
                SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
                ImageView icon = viewHolder.getIcon();
                if (icon != null) {
                    icon.setImageResource(R.drawable.map_vista);
                }
                TextView title = viewHolder.getTitle();
                if (title != null) {
                    title.setText(((VistaFeature) mapFeature).getName());
                }
            } else if (mapFeature instanceof MapMap) {
                SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
                ImageView icon = viewHolder.getIcon();
                if (icon != null) {
                    icon.setImageResource(R.drawable.ic_search_result_map_24dp);
                }
                TextView title = viewHolder.getTitle();
                if (title != null) {
                    title.setText(((MapMap) mapFeature).getName());
                }
            } else if (mapFeature instanceof RegionFeature) {
                SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
                ImageView icon = viewHolder.getIcon();
                if (icon != null) {
                    icon.setImageResource(R.drawable.ic_search_result_sector_24dp);
                }
                TextView title = viewHolder.getTitle();
                if (title != null) {
                    title.setText(((RegionFeature) mapFeature).getName());
                }
            }
            // A new listener is set on every bind and replaces the one left on the recycled item
            // view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The listener is read when the click happens, so a listener set after binding
                    // still takes effect.
                    Function1<MapFeature, Unit> onItemClick = MapSearchAdapter.this.getOnItemClick();
                    if (onItemClick != null) {
                        // The position is read when the click happens because items can move after
                        // binding. NO_POSITION means the holder no longer has a place in the
                        // adapter, and the click is then ignored.
                        int adapterPosition = ((SearchResultViewHolder) holder).getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        MapFeature mapFeature = (MapFeature) MapSearchAdapter.this.differ.getCurrentList().get(adapterPosition);
                        Intrinsics.checkNotNullExpressionValue(mapFeature, "mapObject");
                        onItemClick.invoke(mapFeature);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_search_result_item_view, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(pare…item_view, parent, false)");
        return new SearchResultViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        // Counts the differ's current list, not the most recently submitted one, which may still
        // be in the diffing stage.
        return this.differ.getCurrentList().size();
    }

    public final void submitList(List<? extends MapFeature> list) {
        // Clearing first makes the differ always take the new list
        this.differ.submitList(null);
        this.differ.submitList((List<MapFeature>) list);
    }

    /**
     * Holds the icon and title views of one result row. Both are found once, when the holder is
     * created.
     */
    public static final class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;

        public final ImageView getIcon() {
            return this.icon;
        }

        public final TextView getTitle() {
            return this.title;
        }

        public SearchResultViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            // These lookups return null when the layout lacks the id, which is why binding checks
            // both views.
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.title = (TextView) view.findViewById(R.id.title);
        }
    }
}
