/*
 * A list adapter for recipe list rows, built on DiffListAdapter with ItemDiffCallback2 so that
 * list updates go through that diff callback. Each bind fills in the name, price, count, rarity
 * colour, icon, progress and pin button. While an item is still calculating, its content is made
 * invisible, its taps are disabled and a loading indicator is shown. setMainItemCount holds a
 * count that decides whether unpinned rows offer the pin button, and it rebinds all rows only when
 * that count reaches or leaves HomeSettings.MAX_MAIN_ITEM_COUNT. Card taps, icon taps and pin taps
 * go to the one RecipeListItemListener, if one is set.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.adapter.DiffListAdapter;
import de.garrodex.gw2workbench.diff.ItemDiffCallback2;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.homescreen.settings.HomeSettings;
import de.garrodex.gw2workbench.listeners.ItemSelectionListener;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ItemRecipeListAdapter extends DiffListAdapter<RecipeListItem, RecyclerView.ViewHolder> {

    private RecipeListItemListener listener;
    private RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.placeholder_quaggan);
    private final RequestManager requestManager;
    private final Context context;
    /**
     * Supplied from outside through setMainItemCount and starting at 0. At or above
     * HomeSettings.MAX_MAIN_ITEM_COUNT, unpinned rows hide their pin button.
     */
    private int mainItemCount = 0;


    public ItemRecipeListAdapter(RequestManager requestManager, Context context) {
        // The items list and the diffing come from DiffListAdapter, driven by ItemDiffCallback2.
        super(new ItemDiffCallback2());
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * An icon tap passes only the item id, while a card tap passes the whole RecipeListItem.
     */
    private void onIconClick(RecipeItemViewHolder holder, View view) {
        if (listener != null){
            listener.onItemIdSelected(items.get(holder.getLayoutPosition()).getItemId());
        }
    }

    private void onItemClick(RecipeItemViewHolder holder, View view) {
        if (listener != null){
            listener.onItemSelected(items.get(holder.getLayoutPosition()));
        }
    }

    private void onPinClick(RecipeItemViewHolder holder, View view) {
        if (listener != null) {
            RecipeListItem item = items.get(holder.getLayoutPosition());
            // A null entry at this position makes no pin callback.
            if (item != null) {
                listener.onPinToggled(item);
            }
        }
    }

    public void setListener(RecipeListItemListener listener) {
        this.listener = listener;
    }

    public void setMainItemCount(int count) {
        int oldCount = mainItemCount;
        mainItemCount = count;
        // Pin visibility changes only when the count reaches or leaves the maximum, so only then
        // is a full rebind needed. For example, going from MAX-1 to MAX rebinds every row, while
        // going from MAX-3 to MAX-2 rebinds nothing.
        if (count != oldCount && (count == HomeSettings.MAX_MAIN_ITEM_COUNT || oldCount == HomeSettings.MAX_MAIN_ITEM_COUNT)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only RecipeItemViewHolder, so this check holds for every row
        // it builds.
        if (holder instanceof RecipeItemViewHolder) {
            RecipeListItem item = items.get(position);
            RecipeItemViewHolder viewHolder = (RecipeItemViewHolder) holder;
            viewHolder.itemName.setText(item.getItemName());
            // INVISIBLE rather than GONE keeps each view's space, so the row keeps its size while
            // it is calculating.
            viewHolder.itemName.setVisibility(item.isCalculating() ? View.INVISIBLE : View.VISIBLE);
            viewHolder.craftingPrice.setValue(item.getPrice());
            viewHolder.craftingPrice.setVisibility(item.isCalculating() ? View.INVISIBLE : View.VISIBLE);
            viewHolder.itemCount.setText(context.getString(R.string.card_item_count_text, item.getCount()));
            viewHolder.itemCount.setVisibility(item.isCalculating() ? View.INVISIBLE : View.VISIBLE);
            viewHolder.itemRarityFrame.setBackgroundColor(GameUtils.getRarityColor(context, item.getItemRarity()));
            viewHolder.itemRarityFrame.setVisibility(item.isCalculating() ? View.INVISIBLE : View.VISIBLE);
            // With an empty URL, clearing the holder's icon cancels any load still pending on this
            // recycled view, so another row's image cannot arrive after the placeholder is set.
            if (item.getItemIconUrl().length() > 0) {
                requestManager.load(item.getItemIconUrl())
                        .apply(requestOptions).into(viewHolder.icon);
            } else {
                requestManager.clear(viewHolder.icon);
                viewHolder.icon.setImageResource(R.drawable.placeholder_quaggan);
            }
            // While the item is calculating, both listeners are removed, so taps do nothing until
            // a later bind sets them again.
            if (!item.isCalculating()) {
                viewHolder.icon.setOnClickListener(v -> onIconClick(viewHolder, v));
                viewHolder.itemView.setOnClickListener(v -> onItemClick(viewHolder, v));
            } else {
                viewHolder.icon.setOnClickListener(null);
                viewHolder.itemView.setOnClickListener(null);
            }

            // The progress is a percentage. The bar shows it truncated to an int, so 99.7 fills
            // the bar to 99.
            double progress = item.getProgress();
            viewHolder.progressbar.setMax(100);
            viewHolder.progressbar.setProgress((int) progress);
            viewHolder.progressbar.setVisibility(item.isCalculating() ? View.INVISIBLE : View.VISIBLE);
            DecimalFormat f;
            // Values strictly between 0 and 100 show up to two decimals, and whole values are
            // shown otherwise. Because of RoundingMode.DOWN, 99.999 shows as "99.99" and never
            // rounds up to "100", and 42.567 shows as "42.56".
            if (progress < 100 && progress > 0) {
                f = new DecimalFormat("#.##");
            } else {
                f = new DecimalFormat("#");
            }
            f.setRoundingMode(RoundingMode.DOWN);
            String pString = f.format(progress);
            viewHolder.itemProgressPercent.setText(context.getString(R.string.card_item_progress_text, pString));
            viewHolder.itemProgressPercent.setVisibility(item.isCalculating() ? View.INVISIBLE : View.VISIBLE);

            // A pinned item always shows its pin, even while calculating, so it can be unpinned.
            // An unpinned item hides its pin once the limit is reached.
            if (item.isPinned()) {
                viewHolder.pinHomeButton.setImageResource(R.drawable.ic_pin_home_selected_24dp);
                viewHolder.pinHomeButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.pinHomeButton.setImageResource(R.drawable.ic_pin_home_unselected_24dp);
                if (mainItemCount >= HomeSettings.MAX_MAIN_ITEM_COUNT) {
                    viewHolder.pinHomeButton.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.pinHomeButton.setVisibility(item.isCalculating() ? View.INVISIBLE : View.VISIBLE);
                }
            }
            // The pin listener is cleared while calculating, matching the icon and card listeners.
            viewHolder.pinHomeButton.setOnClickListener(item.isCalculating() ? null : v -> onPinClick(viewHolder, v));
            viewHolder.textCraftingPrice.setVisibility(item.isCalculating() ? View.INVISIBLE : View.VISIBLE);
            // The indicator uses GONE rather than INVISIBLE, so it takes no space once calculation
            // is done.
            viewHolder.loadingIndicator.setVisibility(item.isCalculating() ? View.VISIBLE : View.GONE);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_list_item_view, parent, false);
        return new RecipeItemViewHolder(view);
    }

    /**
     * Its fields stay null until ButterKnife.bind runs in the constructor.
     */
    static class RecipeItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.main_item_name)
        TextView itemName;

        @BindView(R.id.crafting_price)
        CurrencyView craftingPrice;

        @BindView(R.id.main_item_count)
        TextView itemCount;

        @BindView(R.id.main_item_rarity_frame)
        FrameLayout itemRarityFrame;

        @BindView(R.id.main_item_icon)
        ImageView icon;

        @BindView(R.id.item_progress)
        ProgressBar progressbar;

        @BindView(R.id.item_progress_percent)
        TextView itemProgressPercent;

        @BindView(R.id.button_pin_home)
        ImageView pinHomeButton;

        @BindView(R.id.text_crafting_price)
        TextView textCraftingPrice;

        @BindView(R.id.progress_bar)
        ProgressBar loadingIndicator;

        RecipeItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onItemSelected fires for a tap on the card and onItemIdSelected for a tap on the icon.
     * onPinToggled comes from ItemSelectionListener, since it is not declared here.
     */
    public interface RecipeListItemListener extends ItemSelectionListener<RecipeListItem>{
        void onItemSelected(RecipeListItem item);
        void onItemIdSelected(int itemId);
    }
}
