/*
 * Paged RecyclerView adapter that shows item search results as cards. A PagedListAdapter uses
 * ItemDiffCallback to compare pages, and Glide loads the icons with a shared set of request
 * options. Each row is filled in by ItemViewHolder.bind, which also handles a null item, as a
 * paged list gives for positions not loaded yet, by drawing placeholder blocks. A click on a card
 * is passed to the ItemClickListener through ItemCardClickListener, which is bound with that row's
 * item.
 */
package de.garrodex.gw2workbench.itemsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.adapter.SimpleViewHolder;
import de.garrodex.gw2workbench.diff.ItemDiffCallback;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.ItemFactory;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.item.card.ArmorCard;
import de.garrodex.gw2workbench.item.card.ItemCard;
import de.garrodex.gw2workbench.item.card.TrinketCard;

import org.json.JSONObject;

public final class ItemSearchAdapter extends PagedListAdapter<Item2, ItemSearchAdapter.ItemViewHolder> {

    private final RequestManager glide;
    private final RequestOptions requestOptions;
    private final ItemClickListener clickListener;

    public ItemSearchAdapter(RequestManager glide, ItemClickListener clickListener) {
        super(new ItemDiffCallback());

        this.glide = glide;
        this.clickListener = clickListener;

        // DATA caches the original downloaded image on disk, and the quaggan drawable is shown
        // while an icon loads.
        requestOptions = (RequestOptions)new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.placeholder_quaggan);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // getItem can return null for a position whose page is not loaded yet, and bind handles
        // that case.
        holder.bind(getItem(position), glide, requestOptions, clickListener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_item_view,
                parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * Receives the item of the card that was tapped.
     */
    public interface ItemClickListener {
        void onItemClick(Item2 item);
    }

    public static final class ItemViewHolder extends SimpleViewHolder {
        private final String placeholderText;

        private final TextView nameView;
        private final TextView levelView;
        private final FrameLayout rarityFrame;
        private final ImageView iconView;
        private final TextView typeView;
        private final View cardView;

        public ItemViewHolder(View v) {
            super(v);

            // Fifteen spaces give the level and type placeholder blocks a visible width while the
            // item is null.
            placeholderText = "               ";
            cardView = v.findViewById(R.id.item_card);
            nameView = v.findViewById(R.id.item_name);
            levelView = v.findViewById(R.id.item_level);
            rarityFrame = v.findViewById(R.id.item_rarity_frame);
            iconView = v.findViewById(R.id.item_icon);
            typeView = v.findViewById(R.id.item_type);
        }


        public final void bind(Item2 item, RequestManager glide,
                               RequestOptions glideRequestOptions,
                               ItemClickListener clickListener) {
            // Every view is null-checked because findViewById returns null when the inflated
            // layout has no view with that id.
            if (nameView != null) {
                // The placeholder background is set for a null item and cleared otherwise, because
                // a recycled holder may still show the state of its previous row.
                nameView.setBackground(item == null ? nameView.getContext()
                        .getDrawable(R.drawable.placeholder_background) : null);
                // A single line break makes the name placeholder two empty lines tall.
                nameView.setText(item == null ? "\n" : item.getName());
            }

            if (levelView != null) {
                levelView.setBackground(item == null ? levelView.getContext()
                        .getDrawable(R.drawable.placeholder_background) : null);
                levelView.setText(item == null ? placeholderText : levelView.getContext()
                        .getString(R.string.card_item_level_text, item.getLevel()));
            }
            if (rarityFrame != null) {
                Context ctx = rarityFrame.getContext();
                if (item == null) rarityFrame.setBackground(ctx.getDrawable(R.drawable
                        .placeholder_background));
                else rarityFrame.setBackgroundColor(GameUtils.getRarityColor(ctx, item.getRarityLevel()));
            }
            if (iconView != null) {
                // Clearing the image stops a recycled holder from showing the previous item's icon
                // while its row is a placeholder.
                if (item == null) iconView.setImageDrawable(null);
                else {
                    glide
                            .load(item.getIconURL())
                            .apply(glideRequestOptions)
                            .into(iconView);
                }
            }
            if (cardView != null) {
                // Placeholder rows lose their listener, so a tap cannot report an item the row no
                // longer shows.
                if (item == null) cardView.setOnClickListener(null);
                else cardView.setOnClickListener(new ItemCardClickListener(item, clickListener));
            }
            if (typeView != null) {
                String type;
                typeView.setBackground(item == null ? typeView.getContext()
                        .getDrawable(R.drawable.placeholder_background) : null);

                if (item == null) { type = placeholderText; }
                else {
                    JSONObject details = item.getDetails();
                    // The card built from the item's details and type decides the label. Armour
                    // adds its weight class in parentheses, trinkets add their own type name, and
                    // any other card shows only the item type name, each passed through the
                    // card_item_type_text format.
                    ItemCard card = ItemFactory.createItem(details, item.getType());
                    if ( card instanceof ArmorCard) {
                        ArmorCard nt = (ArmorCard)card;
                        Context context = typeView.getContext();
                        String weightClassName = nt.getWeightClassName(context);
                        type = typeView.getContext()
                                .getString(
                                        R.string.card_item_type_text,
                                        GameUtils.getItemTypeName(
                                                typeView.getContext(),
                                                item.getType()) + " ("+weightClassName+")"
                                );
                    } else if ( card instanceof TrinketCard) {
                        TrinketCard nt = (TrinketCard) card;
                        Context context = typeView.getContext();
                        String weightClassName = nt.getTypeName(context);
                        type = typeView.getContext()
                                .getString(
                                        R.string.card_item_type_text,
                                        GameUtils.getItemTypeName(
                                                typeView.getContext(),
                                                item.getType()) + " ("+weightClassName+")"
                                );
                        } else {
                        type = typeView.getContext()
                                .getString(
                                        R.string.card_item_type_text,
                                        GameUtils.getItemTypeName(
                                                typeView.getContext(),
                                                item.getType())
                                );
                    }
                }

                typeView.setText( type );
            }
        }


        /**
         * Captures the item at bind time, so a click reports the item that was shown when the row
         * was bound. A null clickListener makes the click do nothing.
         */
        static final class ItemCardClickListener implements View.OnClickListener {
            final Item2 item;
            final ItemClickListener clickListener;

            ItemCardClickListener(Item2 item, ItemClickListener clickListener) {
                this.item = item;
                this.clickListener = clickListener;
            }

            @Override
            public final void onClick(View it) {
                ItemClickListener listener = this.clickListener;
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        }
    }
}
