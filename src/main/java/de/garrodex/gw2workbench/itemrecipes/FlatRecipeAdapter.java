/*
 * A RecyclerView adapter that shows a flat list of recipe ingredients and picks one of three row
 * layouts for each ingredient's kind. setItems replaces the adapter's own copy of the list and
 * rebinds every row. getItemViewType maps each ingredient to a type number, and onCreateViewHolder
 * inflates the layout for that number, so the casts in onBindViewHolder depend on the two methods
 * staying in step. An icon tap on any row goes to the item listener, and a text tap on an
 * achievement row goes to the achievement listener. Both are found by the holder's layout
 * position, and a listener that is not set ignores the tap.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.itemrecipes.viewholder.FlatListAchievementViewHolder;
import de.garrodex.gw2workbench.itemrecipes.viewholder.FlatListItemViewHolder;
import de.garrodex.gw2workbench.itemrecipes.viewholder.FlatListMerchantViewHolder;
import de.garrodex.gw2workbench.itemrecipes.viewholder.RecipeTreeViewHolder;
import de.garrodex.gw2workbench.listeners.AchievementClickListener;
import de.garrodex.gw2workbench.listeners.ItemClickListener;
import de.garrodex.gw2workbench.model2.recipe.AchievementIngredient;
import de.garrodex.gw2workbench.model2.recipe.Ingredient;
import de.garrodex.gw2workbench.model2.recipe.MerchantIngredient;
import de.garrodex.gw2workbench.model2.recipe.TradingPostIngredient;

import java.util.ArrayList;
import java.util.List;

public class FlatRecipeAdapter extends RecyclerView.Adapter<RecipeTreeViewHolder> {

    /**
     * The adapter's own copy of the rows, filled only by setItems. A later change to the caller's
     * list therefore does not reach the adapter until setItems is called again.
     */
    private final List<Ingredient> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private AchievementClickListener achievementListener;
    /**
     * These options are shared by every row's icon load. They keep the fetched source data in
     * Glide's disk cache and show the placeholder drawable while an image loads.
     */
    private final RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.placeholder_quaggan);
    private final RequestManager requestManager;
    private Context context;

    public FlatRecipeAdapter(RequestManager requestManager, Context context) {
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * The layout position indexes into items, so it must refer to the list that is currently
     * bound.
     */
    private void onTreeItemClick(RecipeTreeViewHolder viewHolder, View v) {
        dispatchItemClick(viewHolder.getLayoutPosition());
    }

    private void onAchievementClick(FlatListAchievementViewHolder viewHolder, View v) {
        dispatchAchievementClick(viewHolder.getLayoutPosition());
    }

    private void dispatchAchievementClick(int layoutPosition) {
        Ingredient i = items.get(layoutPosition);

        // A position that holds any other kind of ingredient is ignored, so a stray call cannot
        // reach the achievement listener.
        if (i instanceof AchievementIngredient) {
            int achievementId = ((AchievementIngredient) i).getAchievementId();
            if (this.achievementListener != null) {
                this.achievementListener.onAchievementClick(achievementId);
            }
        }
    }

    private void dispatchItemClick(int layoutPosition) {
        if (itemClickListener != null) {
            Ingredient x = items.get(layoutPosition);
            // Ingredients whose item has not been set produce no click, because the listener takes
            // an item and not an ingredient.
            if (x.getItem() != null) {
                this.itemClickListener.onItemClick(x.getItem());
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // These numbers must match the branches in onCreateViewHolder. For example, a
        // MerchantIngredient returns 2 and so gets the merchant layout and a
        // FlatListMerchantViewHolder. Any unmatched class falls back to 0.
        Ingredient item = items.get(position);
        if (item instanceof AchievementIngredient) {
            return 1;
        } else if (item instanceof MerchantIngredient) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecipeTreeViewHolder holder, int position) {
        Ingredient item = items.get(position);
        // The shared part of the binding runs for every row. The icon listener is set again on
        // each bind because recycled holders move between positions.
        holder.bind(item.getItem(), this.requestManager, this.requestOptions, this.context);
        holder.setOnIconClickListener((view) -> onTreeItemClick(holder, view));
        // Each cast relies on getItemViewType having chosen the holder class that matches this
        // ingredient's class.
        if(item instanceof TradingPostIngredient) {
            TradingPostIngredient tpi = (TradingPostIngredient) item;
            ((FlatListItemViewHolder)holder).bindItem(tpi, context);
        } else if (item instanceof AchievementIngredient) {
            AchievementIngredient ai = (AchievementIngredient) item;

            FlatListAchievementViewHolder viewModel = (FlatListAchievementViewHolder) holder;
            // Only achievement rows get a text listener, which routes through the holder's
            // position and not through the captured item.
            viewModel.setTextClickListener((view) -> onAchievementClick(viewModel, view));
            viewModel.bindAchievementText(ai.getAchievement(), context);
            viewModel.bindProgress(ai, context);
        } else if (item instanceof MerchantIngredient) {
            MerchantIngredient mi = (MerchantIngredient) item;
            ((FlatListMerchantViewHolder)holder).bindMerchantItem(mi, context);
        }
    }

    @NonNull
    @Override
    public RecipeTreeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the achievement row and type 2 is the merchant row. Every other value, 0
        // included, gets the plain item row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipelist_achievement_view, parent, false);
            return new FlatListAchievementViewHolder(view);

        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipelist_merchant_view, parent, false);
            return new FlatListMerchantViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipelist_item_view, parent, false);
            return new FlatListItemViewHolder(view);
        }
    }

    public void setAchievementListener(AchievementClickListener listener) {
        this.achievementListener = listener;
    }

    /**
     * A null argument leaves the list empty rather than failing. The whole data set is reported as
     * changed, so every visible row is rebound.
     */
    public void setItems(List<Ingredient> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
