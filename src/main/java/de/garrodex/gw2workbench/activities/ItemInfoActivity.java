/*
 * Shows one game item as a stack of cards fed by an ItemDetailViewModel: basic info, trading-post
 * prices, details, description and recipe ingredients. onCreate inflates the layout, binds the
 * activity's views, builds one holder per card and passes the item id from the intent to the view
 * model. It then registers six LiveData observers, and each callback updates its card's content
 * and visibility. User actions flow back through the view model: the favourite button toggles
 * account ownership, and the floating button adds the recipe to the history. The wiki button opens
 * a browser page for the item's name.
 */
package de.garrodex.gw2workbench.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.garrodex.gw2workbench.CollapsingToolbarActivity;
import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.item.card.ItemCard;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.MarketPrice;
import de.garrodex.gw2workbench.model2.ItemCount;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.viewmodel.ItemDetailViewModel;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.List;

public class ItemInfoActivity extends CollapsingToolbarActivity {

    /**
     * Shared by every ingredient icon load: Glide keeps the original downloaded data on disk and
     * shows the placeholder until the image arrives.
     */
    private RequestOptions imageOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.placeholder_quaggan);
    private ItemDetailViewModel viewModel;

    /**
     * Card holders are created in bindCards after the content view is set. Observer callbacks use
     * them without null checks, so they must exist before observeViewModel runs.
     */
    BasicCardViewHolder basicCard;
    TpCardViewHolder tpCard;
    DetailsCardViewHolder detailsCard;
    DescriptionCardViewHolder descriptionCard;
    RecipeCardViewHolder recipeCard;

    @BindView(R.id.iteminfo_card_basic) View cardBasic;
    @BindView(R.id.iteminfo_card_tp) View cardTp;
    @BindView(R.id.iteminfo_card_details) View cardDetails;
    @BindView(R.id.iteminfo_card_description) View cardDescription;
    @BindView(R.id.iteminfo_card_recipe) View cardRecipe;
    @BindView(R.id.item_wiki_button) ImageView wikiButton;
    @BindView(R.id.fab_add_item) FloatingActionButton fabAdd;

    static class BasicCardViewHolder {

        @BindView(R.id.iteminfo_card_basic_name) TextView name;
        @BindView(R.id.iteminfo_card_basic_level) TextView level;
        @BindView(R.id.iteminfo_card_basic_rarity) TextView rarity;
        @BindView(R.id.iteminfo_card_basic_type) TextView type;
        @BindView(R.id.iteminfo_card_basic_chatlink) TextView chatLink;
        @BindView(R.id.currency_view) CurrencyView currencyView;
        @BindView(R.id.text_no_value) TextView textNoValue;
        @BindView(R.id.iteminfo_card_basic_gametypes) TextView gameTypes;

        /**
         * Fills the annotated fields from children of the given card view through the matching
         * ViewBinding class.
         */
        BasicCardViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(Item2 item, Context context) {
            name.setText(item.getName());
            type.setText(GameUtils.getItemTypeName(context, item.getType()));
            level.setText(String.valueOf(item.getLevel()));
            rarity.setText(GameUtils.getRarityName(context, item.getRarityLevel()));
            chatLink.setText(item.getChatLink());
            // A vendor value of zero or less hides the coin view and shows the no-value text
            // instead.
            if (item.getVendorValue() > 0) {
                currencyView.setValue(item.getVendorValue());
                currencyView.setVisibility(View.VISIBLE);
                textNoValue.setVisibility(View.GONE);
            } else {
                currencyView.setVisibility(View.GONE);
                textNoValue.setVisibility(View.VISIBLE);
            }
            // Game types are joined one localized name per line. For a list of two entries the
            // text is the first name, a newline, then the second. A null list leaves the view
            // empty.
            List<String> gameTypeList = item.getGameTypes();
            StringBuilder types = new StringBuilder();
            if (gameTypeList != null) {
                for (int i = 0; i < gameTypeList.size(); i++) {
                    if (i > 0 && i < gameTypeList.size()) {
                        types.append("\n");
                    }
                    types.append(GameUtils.getGameTypeName(context, gameTypeList.get(i)));
                }
            }
            gameTypes.setText(types.toString());
        }
    }

    static class DescriptionCardViewHolder {

        @BindView(R.id.description)
        TextView description;

        DescriptionCardViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(Item2 item) {
            description.setText(item.getDescription());
        }
    }

    static class TpCardViewHolder {

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.price_buys)
        CurrencyView priceBuy;
        @BindView(R.id.price_sells)
        CurrencyView priceSell;
        @BindView(R.id.prices_layout)
        View pricesLayout;
        @BindView(R.id.text_error)
        TextView textError;
        @BindView(R.id.tp_fav_button)
        ImageView favButton;

        TpCardViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Showing prices also hides any earlier error text and reveals the favourite button.
         */
        void bindPrices(MarketPrice price) {
            priceBuy.setValue(price.getBuyPrice());
            priceSell.setValue(price.getSellPrice());
            pricesLayout.setVisibility(View.VISIBLE);
            textError.setVisibility(View.GONE);
            favButton.setVisibility(View.VISIBLE);
        }

        void setFavorite(boolean favorite) {
            favButton.setImageResource(favorite ? R.drawable.ic_favorite_24dp:
                    R.drawable.ic_favorite_border_24dp);
        }

        void setLoading(boolean loading) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        /**
         * The error text appears and the spinner stops, but the price layout is left as it was, so
         * prices from an earlier update stay visible.
         */
        void showError(String err) {
            textError.setVisibility(View.VISIBLE);
            textError.setText(err);
            setLoading(false);
        }
    }

    static class DetailsCardViewHolder {

        @BindView(R.id.details_text) TextView text;

        DetailsCardViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(ItemCard itemCard, Context context) {
            text.setText(itemCard.getDetails(context));
        }
    }

    static class RecipeCardViewHolder {

        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.recipe_item_layout) LinearLayout recipeLayout;

        RecipeCardViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void setLoading(boolean loading) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The view model decides the new state. The icon changes only when getOwnedByAccount delivers
     * the new value to updateFavoriteIcon.
     */
    private void onFavoriteClicked(View view) {
        viewModel.toggleAccountItem();
    }

    /**
     * Each LiveData is bound to this activity's lifecycle, so callbacks run on the main thread
     * only while the activity is started. On becoming active, each observer also receives the
     * latest value already held.
     */
    private void observeViewModel() {
        viewModel.getInUserData().observe(this, this::updateFabState);
        viewModel.getItemInfo().observe(this, this::updateBasicCard);
        viewModel.getItemPrice().observe(this, this::updateTpCard);
        viewModel.getItemSummary().observe(this, this::updateDetailsCard);
        viewModel.getItemCards().observe(this, this::updateRecipeCard);
        viewModel.getOwnedByAccount().observe(this, this::updateFavoriteIcon);
    }

    /**
     * Each holder gets its card's root view, so its lookups stay inside that card. The recipe and
     * trading-post cards both contain an R.id.progress_bar, and this scoping keeps the two apart.
     */
    private void bindCards() {
        basicCard = new BasicCardViewHolder(findViewById(R.id.iteminfo_card_basic));
        tpCard = new TpCardViewHolder(findViewById(R.id.iteminfo_card_tp));
        detailsCard = new DetailsCardViewHolder(findViewById(R.id.iteminfo_card_details));
        descriptionCard = new DescriptionCardViewHolder(findViewById(R.id.iteminfo_card_description));
        recipeCard = new RecipeCardViewHolder(findViewById(R.id.iteminfo_card_recipe));
    }

    /**
     * A null value leaves the button unchanged. While the item is not in the user's data, the add
     * icon and click handler are set. Once it is, the check icon is shown and the listener is
     * removed, so the recipe cannot be added again from this button.
     */
    private void updateFabState(Boolean exists) {
        if (exists != null) {
            if (!exists) {
                fabAdd.setImageResource(R.drawable.ic_playlist_add_24dp);
                fabAdd.setOnClickListener(this::onAddRecipeClicked);
            } else {
                fabAdd.setImageResource(R.drawable.ic_playlist_add_check_24dp);
                fabAdd.setOnClickListener(null);
            }
        }
    }

    /**
     * A null resource hides the basic and description cards. A resource without data keeps the
     * basic card visible but leaves its contents unbound.
     */
    private void updateBasicCard(Resource<Item2> item) {
        cardBasic.setVisibility(item != null ? View.VISIBLE : View.GONE);
        if (item == null) cardDescription.setVisibility(View.GONE);
        if (item != null && item.getData() != null) {
            setItem(item.getData());
            wikiButton.setVisibility(View.VISIBLE);
            wikiButton.setOnClickListener(this::onWikiClicked);
            // The trading-post card is made visible here, even if updateTpCard hid it earlier for
            // a null price.
            cardTp.setVisibility(View.VISIBLE);
            basicCard.bind(item.getData(), getApplicationContext());
            // A null or empty description hides its card instead of showing a blank one.
            if (item.getData().getDescription() != null && item.getData().getDescription().length() > 0) {
                descriptionCard.bind(item.getData());
                cardDescription.setVisibility(View.VISIBLE);
            } else {
                cardDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null price hides the card. A non-error status updates the spinner, binds any data present
     * (data may already exist while loading) and wires the favourite button. An ERROR status shows
     * the message instead.
     */
    private void updateTpCard(Resource<MarketPrice> price) {
        cardTp.setVisibility(price != null ? View.VISIBLE : View.GONE);
        if (price != null && price.getStatus() != ResourceStatus.ERROR) {
            tpCard.setLoading(price.getStatus() == ResourceStatus.LOADING);
            if (price.getData() != null) {
                tpCard.bindPrices(price.getData());
            }
            // The click handler is set again on each non-error update; setOnClickListener replaces
            // the previous one, so this causes no duplicate calls.
            tpCard.favButton.setOnClickListener(this::onFavoriteClicked);
        } else if (price != null) {
            tpCard.showError(price.getMessage());
        }
    }

    private void updateDetailsCard(ItemCard item) {
        cardDetails.setVisibility(item != null ? View.VISIBLE : View.GONE);
        if (item != null) detailsCard.bind(item, getApplicationContext());
    }

    /**
     * The recipe card is shown only when at least one ingredient count exists; an empty or missing
     * list hides it.
     */
    private void updateRecipeCard(Resource<List<ItemCount>> itemCounts) {
        cardRecipe.setVisibility(itemCounts != null
                && itemCounts.getData() != null
                && itemCounts.getData().size() > 0 ? View.VISIBLE : View.GONE);
        // The add button copies the card's visibility, so adding to the history is offered only
        // for items with ingredients.
        fabAdd.setVisibility(cardRecipe.getVisibility());
        if (itemCounts != null) {
            recipeCard.setLoading(itemCounts.getStatus() == ResourceStatus.LOADING);
            if (itemCounts.getData() != null && itemCounts.getData().size() > 0) {
                recipeCard.recipeLayout.setVisibility(View.VISIBLE);
                // Old rows are removed before inflating; otherwise each new emission would append
                // another copy of the ingredient list.
                recipeCard.recipeLayout.removeAllViews();
                for (int i = 0; i < itemCounts.getData().size(); i++) {
                    Item2 item = itemCounts.getData().get(i).getItem();
                    // Entries whose item is not loaded are skipped, so fewer rows than counts may
                    // be shown.
                    if (item != null) {
                        // Inflated with attachToRoot false, so the parent's layout params apply
                        // while the row is added explicitly further down.
                        View v = LayoutInflater.from(this).inflate(
                                R.layout.iteminfo_card_recipe_ingredient, recipeCard.recipeLayout, false);
                        View frame = v.findViewById(R.id.item_rarity_frame);
                        // Each child view is null-checked, so the row layout may leave out any of
                        // these fields.
                        if (frame != null) frame.setBackgroundColor(
                                GameUtils.getRarityColor(getApplicationContext(), item.getRarityLevel()));
                        ImageView icon = v.findViewById(R.id.item_icon);
                        if (icon != null) Glide.with(this).load(item.getIconURL()).apply(imageOptions).into(icon);
                        TextView level = v.findViewById(R.id.item_level);
                        if (level != null) level.setText(getString(R.string.card_item_level_text, item.getLevel()));
                        TextView name = v.findViewById(R.id.item_name);
                        if (name != null) name.setText(item.getName());
                        TextView amount = v.findViewById(R.id.item_amount);
                        // The count is passed as a string into the amount format; for example, a
                        // count of 3 becomes the argument "3".
                        if (amount != null) amount.setText(getString(R.string.card_item_amount,
                                String.valueOf(itemCounts.getData().get(i).getCount())));
                        recipeCard.recipeLayout.addView(v);
                    }
                }
            }
        }
    }

    /**
     * Null ownership is shown as not owned.
     */
    private void updateFavoriteIcon(Boolean owned) {
        tpCard.setFavorite(owned != null && owned);
    }

    /**
     * The toast appears right after the request, without waiting for the view model to finish.
     */
    private void onAddRecipeClicked(View view) {
        viewModel.addToHistory();
        Toast.makeText(getApplicationContext(),
                R.string.iteminfo_added_recipe_toast_text,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Clicks are ignored while collapsed is false and before the item info holds data. If the view
     * model has a loaded item, that item's name and the fallback language build the page address.
     * Otherwise the displayed item's name and the activity's language are used.
     */
    private void onWikiClicked(View view) {
        if (!collapsed && viewModel.getItemInfo().getValue() != null
                && viewModel.getItemInfo().getValue().getData() != null) {
            Item2 item = viewModel.getItemInfo().getValue().getData();
            String url;
            if (viewModel.getLoadedItem() == null) {
                url = WikiMapHelper.instance.pageUrl(item.getName(), language);
            } else {
                url = WikiMapHelper.instance.pageUrl(viewModel.getLoadedItem().getName(),
                        viewModel.getFallbackLanguage());
            }
            // ACTION_VIEW with the page address lets the system choose a browser or other viewer.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider returns the same view model for this activity across configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(ItemDetailViewModel.class);
        setContentView(R.layout.activity_item_info);
        // Binding must follow setContentView, because it looks up views in the inflated layout.
        ButterKnife.bind(this);
        bindCards();
        bindViews();
        if (getIntent() != null) {
            // Without an itemId extra the id defaults to 0, and that value is still passed to
            // selectItem.
            int itemId = getIntent().getIntExtra("itemId", 0);
            viewModel.selectItem(itemId);
        }
        // The wiki button is animated to visible when the toolbar collapses and to invisible when
        // it expands, in step with the collapsed check in onWikiClicked.
        setCollapseListener(new CollapseListener() {
            @Override
            public void onCollapsed() {
                animateView(wikiButton, View.VISIBLE);
            }
            @Override
            public void onExpanded() {
                animateView(wikiButton, View.INVISIBLE);
            }
        });
        // Observers are registered last, so every card holder and bound view exists before the
        // first callback.
        observeViewModel();
    }
}
