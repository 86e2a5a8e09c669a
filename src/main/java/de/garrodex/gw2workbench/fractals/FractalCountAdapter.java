/*
 * Binds a list of item-and-count pairs to rows that show the item name, the count and an icon
 * loaded with Glide. The list is held by reference, so its owner can refill it in place and call
 * notifyDataSetChanged. Every row uses the same holder type.
 */
package de.garrodex.gw2workbench.fractals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.Item2;

import java.util.List;

/**
 * RecyclerView Adapter, der die Anzahl der besessenen Items einer bestimmten Art in einer
 * RecyclerView anzeigt.
 */
public class FractalCountAdapter extends RecyclerView.Adapter<FractalCountAdapter.ViewHolderBase> {

    private Fragment fragment;
    private RequestOptions requestOptions;
    private List<Pair<Item2, Integer>> items;

    /**
     * Eine Instanz auf Viewholderebene. Enthält alle UI-Elemente, auf die im Adapter direkt
     * zugegriffen wird.
     */
    private static class ItemViewHolder extends ViewHolderBase {
        TextView nameText;
        TextView countText;
        ImageView iconView;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_name);
            countText = (TextView) itemView.findViewById(R.id.item_count);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
        }
    }

    /**
     * Initialisiert den Adapter.
     *
     * @param items    Objekt mit der Auflistung des Itembestands
     * @param fragment Fragment, das die RecyclerView enthält
     */
    public FractalCountAdapter(List<Pair<Item2, Integer>> items, Fragment fragment) {
        // These options apply to every icon load: the fetched image data goes to Glide's disk
        // cache, and the placeholder drawable is shown until the icon arrives.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).
                placeholder(R.drawable.placeholder_quaggan);
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        ItemViewHolder viewHolder = ((ItemViewHolder) holder);
        viewHolder.nameText.setText(items.get(position).first.getName());
        viewHolder.countText.setText(String.valueOf(items.get(position).second));
        // Binding Glide to the fragment ties the icon loads to the fragment's lifecycle.
        Glide.with(fragment).
                load(items.get(position).first.getIconURL()).
                apply(requestOptions).
                into(viewHolder.iconView);
    }

    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fractals_item_count_view, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Grundlegender ViewHolder des Adapters.
     */
    static class ViewHolderBase extends RecyclerView.ViewHolder {
        public ViewHolderBase(View itemView) {
            super(itemView);
        }
    }
}
