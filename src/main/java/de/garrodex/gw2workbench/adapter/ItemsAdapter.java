/*
 * Turns an AccountInventory into a flat row list for a RecyclerView. setItems builds one Section
 * per storage place, and buildRows expands the sections into headers and matching tiles, which the
 * adapter then serves by position. The filter text and the set of folded section titles are shared
 * state kept across setItems calls, so a new inventory keeps the current query and folds. Any
 * change to the items, the filter or the folds rebuilds all rows and redraws the whole list. Tiles
 * look up their Item2 in the inventory's item index at bind time to get name, rarity and icon.
 */
package de.garrodex.gw2workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.binding.ItemSearchHeaderBinding;
import de.garrodex.gw2workbench.binding.ItemSearchItemBinding;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.model.Character;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.ItemCount;
import de.garrodex.gw2workbench.model2.AccountInventory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Grid of the account's items: one header row (view type 0) per storage place (bank, materials,
 * shared inventory, each character) followed by its item tiles (view type 1). A header tap folds
 * its section. The filter keeps the tiles whose item name contains the query; sections left
 * without tiles are hidden.
 */
public class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    /**
     * DATA caches the downloaded source on disk; the placeholder shows while a load runs.
     */
    private final RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.placeholder_quaggan);
    private final List<Section> sections = new ArrayList<>();
    /**
     * Folds are keyed by section title. Two sections with equal titles therefore fold together,
     * and setItems does not clear this set.
     */
    private final Set<String> collapsed = new HashSet<>();
    /**
     * Header rows hold their Section, tile rows their ItemCount.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Kept so that itemFor can reach the item index; it is null until setItems is called with an
     * inventory.
     */
    private AccountInventory inventory;
    private String filter = "";

    private static class Section {
        final String title;
        final int iconRes;
        final List<ItemCount> items = new ArrayList<>();

        Section(String title, int iconRes, List<ItemCount> items) {
            this.title = title;
            this.iconRes = iconRes;
            // A null list leaves the section empty, and buildRows then hides it.
            if (items != null)
                this.items.addAll(items);
        }
    }

    public ItemsAdapter(Context context) {
        this.context = context;
    }

    public void setItems(AccountInventory inventory) {
        this.inventory = inventory;
        sections.clear();
        if (inventory != null) {
            // Icon 0 means no profession icon; onBindViewHolder hides the icon view for these
            // three sections.
            sections.add(new Section(context.getString(R.string.my_items_bank), 0, inventory.getBank()));
            sections.add(new Section(context.getString(R.string.my_items_materials), 0, inventory.getMaterials()));
            sections.add(new Section(context.getString(R.string.my_items_shared), 0, inventory.getSharedInventory()));
            if (inventory.getCharacters() != null) {
                for (Character character : inventory.getCharacters()) {
                    // bag contents, then the equipped items
                    Section section = new Section(character.getName(), character.getProfessionGreyDrawableId(), character.getItems());
                    // Equipped stacks are appended after the bag items within the same section.
                    section.items.addAll(character.getEquipment().getItemStacks());
                    sections.add(section);
                }
            }
        }
        buildRows();
    }

    public void setFilter(String query) {
        // Normalised once here, so matches() only compares strings. Example: " Sword " becomes
        // "sword", and a null query becomes "", which matches everything.
        filter = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        buildRows();
    }

    private Item2 itemFor(ItemCount count) {
        // Returns null with no inventory or when the id is missing from the index; callers treat
        // null as an unknown item.
        return inventory == null ? null : inventory.getAllItemIndex().get(count.getItemId());
    }

    private boolean matches(ItemCount count) {
        if (filter.isEmpty())
            return true;
        Item2 item = itemFor(count);
        // With a non-empty filter, an item that is unknown or has no name never matches.
        return item != null && item.getName() != null
                && item.getName().toLowerCase(Locale.getDefault()).contains(filter);
    }

    private void buildRows() {
        rows.clear();
        for (Section section : sections) {
            List<ItemCount> shown = new ArrayList<>();
            for (ItemCount count : section.items)
                if (matches(count))
                    shown.add(count);
            // Sections with no matching tiles are skipped entirely, header included.
            if (shown.isEmpty())
                continue;
            rows.add(section);
            // A folded section still shows its header, so it can be unfolded again.
            if (!collapsed.contains(section.title))
                rows.addAll(shown);
        }
        notifyDataSetChanged();
    }

    private void toggleSection(Section section) {
        // remove() returns false when the title was not folded, and only then is it added. So each
        // call flips the fold state.
        if (!collapsed.remove(section.title))
            collapsed.add(section.title);
        buildRows();
    }

    @Override
    public int getItemViewType(int position) {
        // A row's type follows from what the rows list holds at that position, so it stays in step
        // with buildRows.
        return rows.get(position) instanceof Section ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER)
            return new HeaderHolder(ItemSearchHeaderBinding.inflate(inflater, parent, false));
        return new ItemHolder(ItemSearchItemBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof HeaderHolder) {
            Section section = (Section) row;
            ItemSearchHeaderBinding binding = ((HeaderHolder) holder).binding;
            binding.headerTitle.setText(section.title);
            // GONE rather than setting no image, so a recycled header does not keep a previous
            // character's icon.
            binding.professionIcon.setVisibility(section.iconRes == 0 ? View.GONE : View.VISIBLE);
            if (section.iconRes != 0)
                binding.professionIcon.setImageResource(section.iconRes);
            binding.arrowDropDown.setImageResource(collapsed.contains(section.title)
                    ? R.drawable.ic_arrow_drop_down_24dp : R.drawable.ic_arrow_drop_up_24dp);
            // The listener captures this section; the toggle rebuilds all rows, which also redraws
            // the arrow.
            binding.getRoot().setOnClickListener(v -> toggleSection(section));
        } else {
            ItemCount count = (ItemCount) row;
            ItemSearchItemBinding binding = ((ItemHolder) holder).binding;
            Item2 item = itemFor(count);
            binding.itemAmount.setText(context.getString(R.string.card_item_amount, String.valueOf(count.getCount())));
            // An unknown item is coloured as rarity level 1.
            binding.itemRarityFrame.setBackgroundColor(GameUtils.getRarityColor(context, item == null ? 1 : item.getRarityLevel()));
            if (item == null || item.getIconURL() == null) {
                // Clearing cancels any pending load into this view, so an older request cannot
                // replace the placeholder once a recycled tile gets a new item.
                Glide.with(context).clear(binding.itemIcon);
                binding.itemIcon.setImageResource(R.drawable.placeholder_quaggan);
            } else
                Glide.with(context).load(item.getIconURL()).apply(requestOptions).into(binding.itemIcon);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final ItemSearchHeaderBinding binding;

        HeaderHolder(ItemSearchHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ItemSearchItemBinding binding;

        ItemHolder(ItemSearchItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
