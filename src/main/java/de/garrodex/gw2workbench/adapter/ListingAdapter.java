/*
 * Shows a copy of a MarketListing list, one row per listing with unit price, quantity and number
 * of listings. The row or rows whose unit price equals the selected price get a tinted background.
 * Both setters redraw the whole list.
 */
package de.garrodex.gw2workbench.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.MarketListing;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per trading post listing: unit price, quantity and number of listings. The row whose
 * unit price equals the selected price is highlighted.
 */
public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ListingViewHolder> {

    private final Context context;
    private final boolean buys;
    private final List<MarketListing> listings = new ArrayList<>();
    /**
     * Null means no price is selected and no row is tinted.
     */
    private Integer selectedPrice;

    public ListingAdapter(Context context, boolean buys) {
        this.context = context;
        this.buys = buys;
    }

    /**
     * A null list clears the rows.
     */
    public void setListings(List<MarketListing> listings) {
        // The entries are copied, so later changes to the caller's list do not reach the rows
        // until the next call.
        this.listings.clear();
        if (listings != null) {
            this.listings.addAll(listings);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPrice(Integer selectedPrice) {
        this.selectedPrice = selectedPrice;
        notifyDataSetChanged();
    }

    @Override
    public ListingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tp_listing_item, parent, false);
        return new ListingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListingViewHolder holder, int position) {
        MarketListing listing = listings.get(position);
        holder.priceView.setValue(listing.getUnitPrice());
        holder.quantityView.setText(String.valueOf(listing.getAmount()));
        holder.listingsView.setText(String.valueOf(listing.getListings()));
        // The null check comes first. Example: with 150 selected, every row with a unit price of
        // 150 is tinted.
        boolean selected = selectedPrice != null && selectedPrice == listing.getUnitPrice();
        // Transparent resets any tint a recycled row carried from an earlier bind.
        holder.itemView.setBackgroundColor(selected
                ? ContextCompat.getColor(context, R.color.tp_listing_selected_background)
                : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return listings.size();
    }

    static class ListingViewHolder extends RecyclerView.ViewHolder {

        CurrencyView priceView;
        TextView quantityView;
        TextView listingsView;

        ListingViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.listing_price);
            quantityView = itemView.findViewById(R.id.listing_quantity);
            listingsView = itemView.findViewById(R.id.listing_count);
        }
    }
}
