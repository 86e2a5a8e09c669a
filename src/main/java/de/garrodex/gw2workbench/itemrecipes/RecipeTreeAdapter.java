/*
 * Shows a recipe tree as a flat, scrollable list whose rows can be expanded and collapsed in
 * place. Two parallel lists hold the visible rows and their indentation depths. setItems seeds
 * them with the root's direct children at depth 0, and toggleChildren splices a node's children in
 * or cuts its whole visible subtree out. Row clicks look up the holder's current adapter position
 * and either toggle the subtree or pass an item or achievement selection to the registered
 * listeners. Expand and merchant events raised inside a row are relayed to a RecipeTreeListener
 * when one is set.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.listeners.AchievementClickListener;
import de.garrodex.gw2workbench.listeners.ItemClickListener;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.itemrecipes.viewholder.RecipeTreeAchievementViewHolder;
import de.garrodex.gw2workbench.itemrecipes.viewholder.RecipeTreeItemViewHolder;
import de.garrodex.gw2workbench.itemrecipes.viewholder.RecipeTreeMerchantViewHolder;
import de.garrodex.gw2workbench.itemrecipes.viewholder.RecipeTreeViewHolder;
import de.garrodex.gw2workbench.model2.recipe.AchievementNode;
import de.garrodex.gw2workbench.model2.recipe.ItemNode;
import de.garrodex.gw2workbench.model2.recipe.MerchantNode;
import de.garrodex.gw2workbench.model2.recipe.RecipeNode;
import de.garrodex.gw2workbench.model2.recipe.SubEntryHolder;

import java.util.ArrayList;
import java.util.List;

public class RecipeTreeAdapter extends RecyclerView.Adapter<RecipeTreeViewHolder> {

    /**
     * Visible rows in display order; a row's children, when shown, directly follow it. Kept at the
     * same length as depths.
     */
    private final List<RecipeNode> nodes = new ArrayList<>();
    /**
     * Indentation level of the row at the same index in nodes. A row's visible descendants all
     * carry a greater depth than the row itself, which is how a collapse finds where the subtree
     * ends.
     */
    private final List<Integer> depths = new ArrayList<>();
    private final RequestManager requestManager;
    /**
     * Shared by every row's image load: caches the fetched source data on disk and shows the
     * placeholder drawable until the image arrives.
     */
    private final RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.placeholder_quaggan);
    private Context context;

    private AchievementClickListener achievementListener;
    private RecipeTreeListener recipeListener;
    private ItemClickListener itemSelectListener;

    public RecipeTreeAdapter(RequestManager requestManager, Context context) {
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * Handed to merchant rows. It only relays to recipeListener and does nothing while that
     * listener is unset.
     */
    private final MerchantClickListener merchantListener = new MerchantClickListener() {
        @Override
        public void onMerchantClick(MerchantNode merchant, int position) {
            if (recipeListener != null) {
                recipeListener.onMerchantExpandChanged(merchant, position);
            }
        }
    };

    /**
     * Handed to item rows. It relays expand changes to recipeListener and is ignored while that
     * listener is unset; the adapter's own row lists are not changed here.
     */
    private final ItemExpandListener expandListener = new ItemExpandListener() {
        @Override
        public void onItemExpanded(ItemNode item, boolean expand) {
            if (recipeListener != null) {
                recipeListener.onItemExpandChanged(item, expand);
            }
        }
    };

    /**
     * True when the row's children are not shown below it: either it is the final row, or the next
     * row is not deeper. For depths [0, 1, 0], position 0 gives false (expanded) and position 1
     * gives true. The first test short-circuits, so position + 1 is never read past the end. The
     * result drives both toggleChildren and the arrow direction.
     */
    private boolean isLastAtDepth(int position) {
        return position == nodes.size() - 1 // this is the last entry
                || depths.get(position) >= depths.get(position + 1); // the next entry is no child of this one
    }

    /**
     * Nodes that are not a SubEntryHolder never have children, and an empty sub-entry list also
     * counts as none.
     */
    private boolean hasChildren(RecipeNode node) {
        if (node instanceof SubEntryHolder) {
            return ((SubEntryHolder) node).getSubEntries().size() > 0;
        }
        return false;
    }

    /**
     * These handlers read getAdapterPosition at click time. Rows shift whenever children are
     * inserted or removed, so the position seen at bind time may no longer be current.
     */
    private void onRecipeItemClicked(RecipeTreeViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) notifyItemSelected(position);
    }

    private void onItemRowClicked(final RecipeTreeItemViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) toggleChildren(position);
    }

    private void onAchievementClicked(final RecipeTreeAchievementViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) toggleChildren(position);
    }

    private void onAchievementArrowClicked(final RecipeTreeAchievementViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) notifyAchievementSelected(position);
    }

    private void onMerchantClicked(final RecipeTreeMerchantViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) toggleChildren(position);
    }

    /**
     * Flips the row at adapterPosition between collapsed and expanded; nodes without sub-entries
     * are ignored.
     */
    private void toggleChildren(int adapterPosition) {
        RecipeNode node = this.nodes.get(adapterPosition);
        if (node instanceof SubEntryHolder) {
            List<? extends RecipeNode> children = ((SubEntryHolder)node).getSubEntries();
            // Collapsed, so the children are inserted right after the row, one level deeper.
            // Example: depths [0, 0] with two children at position 0 become [0, 1, 1, 0], and rows
            // 1 to 2 are announced as inserted. Only direct children are added; grandchildren stay
            // hidden until their own row is toggled.
            if (isLastAtDepth(adapterPosition)) {
                final int depth = depths.get(adapterPosition) + 1;
                for (int i = 0; i < children.size(); i++) {
                    nodes.add(adapterPosition + 1 + i, children.get(i));
                    depths.add(adapterPosition + 1 + i, depth);
                }
                notifyItemRangeInserted(adapterPosition + 1, children.size());
            } else {
                // Expanded, so the next row is the first child. Every following row at that depth
                // or deeper is counted, which also takes in expanded grandchildren. Example:
                // depths [0, 1, 2, 1, 0] at position 0 give depth 1 and size 3, leaving [0, 0].
                final int depth = depths.get(adapterPosition + 1); // first child depth
                int size = 0;
                while (adapterPosition + size + 1 < nodes.size() && depths.get(adapterPosition + size + 1) >= depth ) {
                    size++; // childcount
                }
                // Removing from the highest index down keeps the lower indices valid while both
                // lists shrink.
                for (int i = adapterPosition + size; i > adapterPosition; i--) {
                    nodes.remove(i);
                    depths.remove(i);
                }
                notifyItemRangeRemoved(adapterPosition + 1, size);
            }
            // The toggled row is rebound so its arrow follows the new isLastAtDepth result.
            notifyItemChanged(adapterPosition);
        }
    }

    /**
     * Only achievement rows report, and the listener gets the achievement id rather than the node.
     */
    private void notifyAchievementSelected(int adapterPosition) {
        RecipeNode node = this.nodes.get(adapterPosition);
        if (node instanceof AchievementNode) {
            int achId = ((AchievementNode) node).getAchievementId();
            if (achievementListener != null) {
                achievementListener.onAchievementClick(achId);
            }
        }
    }
    /**
     * Does nothing when no listener is set or the row has no item.
     */
    private void notifyItemSelected(int adapterPosition) {
        if (itemSelectListener != null) {
            RecipeNode node = this.nodes.get(adapterPosition);
            if (node.getItem() != null) {
                itemSelectListener.onItemClick(node.getItem());
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.nodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        RecipeNode node = this.nodes.get(position);
        if ("achievement".equals(node.getType())) {
            return 1;
        } else if ("merchant".equals(node.getType())) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecipeTreeViewHolder holder, int position) {
        RecipeNode node = this.nodes.get(position);
        Item2 item = node.getItem();
        // Every row gets indentation, the common item binding and an icon click handler, whatever
        // its kind.
        holder.setDepth(depths.get(position), context);
        holder.bind(item, requestManager, requestOptions, context);
        holder.setOnIconClickListener(v -> onRecipeItemClicked(holder, v));

        // The casts below rely on getItemViewType having chosen the matching layout: a node's
        // getType string must agree with its class, or the cast throws ClassCastException. A node
        // of none of the three classes keeps only the common binding.
        if (node instanceof ItemNode) {
            ItemNode itemNode = (ItemNode) node;
            RecipeTreeItemViewHolder viewHolder = (RecipeTreeItemViewHolder)holder;
            viewHolder.bindItem(itemNode, expandListener, context);
            viewHolder.updateDropDownArrow(hasChildren(itemNode), isLastAtDepth(position));
            // Holders are recycled, so the row click listener is cleared explicitly when the node
            // has no children; otherwise the listener from an earlier bound row would stay
            // attached.
            if (hasChildren(node)) {
                viewHolder.itemView.setOnClickListener(v -> onItemRowClicked(viewHolder, v));
            } else {
                viewHolder.itemView.setOnClickListener(null);
            }
        } else if (node instanceof AchievementNode) {
            AchievementNode achNode = (AchievementNode) node;
            RecipeTreeAchievementViewHolder viewHolder = (RecipeTreeAchievementViewHolder)holder;
            viewHolder.bindAchievementText(achNode.getAchievement(), context);
            viewHolder.bindProgress(achNode, context);
            viewHolder.updateDropDownArrow(hasChildren(achNode), isLastAtDepth(position));
            if (hasChildren(node)) {
                viewHolder.itemView.setOnClickListener(v -> onAchievementClicked(viewHolder, v));
            } else {
                viewHolder.itemView.setOnClickListener(null);
            }
            // Set on every achievement row, with or without children; it reports a selection
            // instead of toggling.
            viewHolder.setAchievementClickListener(v -> onAchievementArrowClicked(viewHolder, v));
        } else if (node instanceof MerchantNode){
            MerchantNode merchantNode = (MerchantNode) node;
            RecipeTreeMerchantViewHolder viewHolder = (RecipeTreeMerchantViewHolder)holder;
            viewHolder.bindMerchantItem(merchantNode, context);
            // Merchant clicks inside the row go through merchantListener to recipeListener, not
            // through toggleChildren.
            viewHolder.bindCurrencies(merchantNode.getMerchants(), merchantNode, merchantListener, context);
            viewHolder.updateDropDownArrow(hasChildren(merchantNode), isLastAtDepth(position));
            if (hasChildren(node)) {
                viewHolder.itemView.setOnClickListener(v -> onMerchantClicked(viewHolder, v));
            } else {
                viewHolder.itemView.setOnClickListener(null);
            }
        }
    }

    @Override
    public RecipeTreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recipetree_achievement_view, parent, false);
            return new RecipeTreeAchievementViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recipetree_merchant_view, parent, false);
            return new RecipeTreeMerchantViewHolder(view);
        } else { // viewType == 0
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recipetree_item_view, parent, false);
            return new RecipeTreeItemViewHolder(view);
        }
    }

    public void setAchievementListener(AchievementClickListener achievementListener) {
        this.achievementListener = achievementListener;
    }

    public void setRecipeListener(RecipeTreeListener recipeListener) {
        this.recipeListener = recipeListener;
    }

    public void setItemSelectListener(ItemClickListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * Replaces the whole list. The root itself is not shown: only its direct children appear, all
     * at depth 0 and collapsed. A null root, or one that is not a SubEntryHolder, leaves the list
     * empty.
     */
    public void setItems(RecipeNode node) {
        this.nodes.clear();
        this.depths.clear();

        if (node != null && node instanceof SubEntryHolder) { // only expand children
            List<? extends RecipeNode> children = ((SubEntryHolder)node).getSubEntries();

            for (int i = 0; i < children.size(); i++) {
                this.nodes.add(children.get(i));
                depths.add(0);
            }
        }

        // A full refresh, since the previous rows, including any expanded subtrees, were
        // discarded.
        notifyDataSetChanged();
    }

    public interface MerchantClickListener {
        void onMerchantClick(MerchantNode item, int position);
    }

    public interface ItemExpandListener {
        void onItemExpanded(ItemNode recipeNode, boolean isExpanded);
    }

    /**
     * Receives expand changes from item rows and merchant clicks from merchant rows, relayed
     * through the two listener fields above.
     */
    public interface RecipeTreeListener {
        void onItemExpandChanged(ItemNode node, boolean expansionChanged);
        void onMerchantExpandChanged(MerchantNode node, int index);
    }
}
