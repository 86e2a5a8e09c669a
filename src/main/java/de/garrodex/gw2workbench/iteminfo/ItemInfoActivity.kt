/*
 * Shows one item's data from ItemInfoViewModel, which is built for the item id passed in the
 * launching intent's "itemId" extra. onCreate inflates the layout, wraps each card's binding in a
 * small holder class, then observes six LiveData streams from the ViewModel. Each stream has its
 * own bind method that shows or hides its card and fills it through the matching holder. The
 * floating button adds the item to the watchlist, asking for notification permission on newer
 * Android releases first, and is shown or hidden along with the recipe card. Tapping the item
 * image opens a web link built by ItemLinks.
 */
package de.garrodex.gw2workbench.iteminfo

import base.BaseActivity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import de.garrodex.gw2workbench.R
import de.garrodex.gw2workbench.api.Item
import de.garrodex.gw2workbench.api.Prices
import de.garrodex.gw2workbench.model.recipes.Ingredient
import de.garrodex.gw2workbench.model.recipes.ItemIngredient
import de.garrodex.gw2workbench.model.recipes.NamedIngredient

import databinding.ActivityItemInfoBinding
import databinding.IteminfoCardBasicBinding
import databinding.IteminfoCardDescriptionBinding
import databinding.IteminfoCardDetailsBinding
import databinding.IteminfoCardRecipeBinding
import databinding.IteminfoCardTpBinding
import databinding.IteminfoRecipeIngredientBinding

import details.ItemDetails

import helpers.getLanguage
import helpers.getRarityColor
import helpers.handleNotificationPermissionDenied
import helpers.setVisible

import resource.Resource
import resource.ResourceStatus

import util.ItemLinks
import util.Translations

import viewmodel.ItemInfoViewModel

/**
 * Activity that shows detailed info about an item, including recipes
 * and trading-post prices.
 */
class ItemInfoActivity : BaseActivity() {

    /**
     * Assigned in onCreate and read by every bind helper, so nothing may bind before onCreate has
     * inflated the layout.
     */
    private lateinit var viewBinding: ActivityItemInfoBinding

    /**
     * Each holder wraps one card's sub-binding of viewBinding; all are created in
     * initCardViewHolders, which must run after viewBinding is set and before observeViewModel.
     */
    private lateinit var basicCardViewHolder: BasicCardViewHolder
    private lateinit var tpCardViewHolder: TpCardViewHolder
    private lateinit var detailsCardViewHolder: DetailsCardViewHolder
    private lateinit var descriptionCardViewHolder: DescriptionCardViewHolder
    private lateinit var recipeCardViewHolder: RecipeCardViewHolder

    /**
     * Created lazily on first access by a factory that reads the "itemId" extra; a missing extra
     * yields id 0.
     */
    private val viewModel: ItemInfoViewModel by viewModels {
        InitializerViewModelFactoryBuilder().apply {
            addInitializer(ItemInfoViewModel::class) {
                ItemInfoViewModel(application, intent.getIntExtra("itemId", 0))
            }
        }.build()
    }

    /**
     * Registered in a field initializer because an activity result launcher must be registered
     * before the activity is started; the result is handed to onPermissionResult.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            onPermissionResult(isGranted)
        }

    /**
     * Shared by every recipe icon load: the fetched source data is cached on disk, and ic_no_image
     * is shown until the icon arrives.
     */
    private val imageRequestOptions =
        RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.ic_no_image)

    companion object {
        // Stores the id under "itemId", the same key the ViewModel factory reads; a different key
        // would leave the ViewModel with id 0.
        fun start(context: Context, itemId: Int) {
            val intent = Intent(context, ItemInfoActivity::class.java)
            intent.putExtra("itemId", itemId)
            context.startActivity(intent)
        }

        // Forwards all arguments, with null as the third, to
        // TransitionActivity.startWithTransition, naming ItemInfoActivity as the target class.
        fun startWithSharedTransition(
            activity: Activity,
            sharedItemImageView: View,
            iconUrl: String,
            sharedItemRarityFrameView: View,
            itemId: Int,
            rarityColor: Int
        ) {
            de.garrodex.gw2workbench.activities.TransitionActivity.startWithTransition(
                activity,
                ItemInfoActivity::class.java,
                null,
                sharedItemImageView,
                iconUrl,
                sharedItemRarityFrameView,
                itemId,
                rarityColor
            )
        }
    }

    // --- Permission handling --------------------------------------------------------------

    private fun onPermissionResult(isGranted: Boolean) {
        // A denied request leaves the item off the watchlist and passes control to
        // handleNotificationPermissionDenied.
        if (isGranted) {
            addToWatchlist()
        } else {
            handleNotificationPermissionDenied(this)
        }
    }

    /**
     * The toast is shown right after the ViewModel call without waiting for any result; the button
     * icon changes only once isOnWatchlist emits again.
     */
    private fun addToWatchlist() {
        viewModel.addToWatchlist()
        Toast.makeText(applicationContext, R.string.toast_item_added_to_watchlist, Toast.LENGTH_LONG).show()
    }

    private fun requestNotificationPermission(
        view: View,
    ) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu); on older
        // releases the item is added directly without a prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            addToWatchlist()
        }
    }

    // --- Bind helpers --------------------------------------------------------------------

    private fun bindNotificationState(hasNotification: Boolean?) {
        // A null value keeps the button's current icon and listener unchanged.
        if (hasNotification == null) return
        // When the item is not on the watchlist, a tap starts the permission flow. When it is on
        // the watchlist, the listener is cleared, so a tap does nothing.
        if (!hasNotification) {
            viewBinding.iteminfoFab.setImageResource(R.drawable.ic_alert_add)
            viewBinding.iteminfoFab.setOnClickListener {
                requestNotificationPermission(it)
            }
        } else {
            viewBinding.iteminfoFab.setImageResource(R.drawable.ic_alert_remove)
            viewBinding.iteminfoFab.setOnClickListener(null)
        }
    }

    private fun bindItemState(state: Resource<Item>?) {
        // The basic card tracks only whether any state exists; a null state also hides the
        // description card.
        viewBinding.iteminfoCardBasic.root.setVisible(state != null)
        if (state == null)
            viewBinding.iteminfoCardDescription.root.isGone = true
        if (state != null) {
            // Cards are filled only when the resource carries data. A state with no data leaves
            // the cards as earlier emissions set them, apart from the basic card's visibility.
            state.data()?.let { item ->
                val image = viewBinding.iteminfoImage
                bindItemImage(item)
                image.setVisible()

                image.setOnClickListener {
                    openItemLink(image, it)
                }

                // The TP card root is shown as soon as item data arrives, even before any price
                // state; bindTpState changes its visibility again on each price emission.
                viewBinding.iteminfoCardTp.root.isVisible = true

                basicCardViewHolder.bind(item, applicationContext)

                // The description card appears only for a non-empty description.
                if (item.description.isNotEmpty()) {
                    descriptionCardViewHolder.bind(item)
                    viewBinding.iteminfoCardDescription.root.isVisible = true
                } else {
                    viewBinding.iteminfoCardDescription.root.isGone = true
                }
            }
        }
    }

    private fun openItemLink(
        imageView: ImageView,
        view: View
    ) {
        // Returns early while isNetworkBusy() is true, or when the item LiveData holds no data
        // yet.
        if (isNetworkBusy()) return
        val item = viewModel.item().value?.data() ?: return
        // Without a separate link item the link is built from the shown item and the device language
        val link = if(viewModel.linkItem() == null){
            ItemLinks.buildUrl(item.name, getLanguage(imageView.context))
        }
        else ItemLinks.buildUrl(viewModel.linkItem()?.name, viewModel.linkLanguage())
        // buildUrl returns a nullable link; for null, no activity is started.
        link?.let {
            startActivity(
                Intent(Intent.ACTION_VIEW, it.toUri())
            )
        }
    }

    private fun bindTpState(state: Resource<Prices>?) {
        // The TP card's visibility follows whether a price state exists.
        viewBinding.iteminfoCardTp.root.setVisible(state != null)
        if (state != null) {
            // On loading or success, the spinner shows only while LOADING, and prices are bound
            // whenever data is present, including cached data during LOADING. The favorite click
            // listener is set again on each emission. On ERROR, only the message is shown and the
            // spinner hidden, so a prices panel shown earlier stays visible.
            if (state.status() != ResourceStatus.ERROR) {
                tpCardViewHolder.setLoadingVisible(state.status() == ResourceStatus.LOADING)
                state.data()?.let { prices ->
                    tpCardViewHolder.bindPrices(prices)
                }
                tpCardViewHolder.viewBinding.tpFavorite.setOnClickListener { refreshTpPrices(it) }
            } else {
                tpCardViewHolder.showError(state.message())
            }
        }
    }

    /**
     * Reached from the favorite button; the ViewModel toggles the favorite state, and the next
     * isFavorite emission updates the star through bindFavorite.
     */
    private fun refreshTpPrices(view: View) {
        viewModel.toggleFavorite()
    }

    private fun bindDetails(details: ItemDetails?) {
        // The details card is shown only for non-null details.
        viewBinding.iteminfoCardDetails.root.isVisible = details != null
        if (details != null)
            detailsCardViewHolder.bind(details, applicationContext)
    }

    private fun bindRecipes(recipeData: Resource<List<Ingredient>>?) {
        // True only for a non-null resource whose data list exists and is non-empty.
        val hasRecipes = recipeData != null && recipeData.data() != null && recipeData.data()!!.isNotEmpty()
        viewBinding.iteminfoCardRecipe.root.setVisible(hasRecipes)
        // The watchlist button is only shown together with the recipe card
        viewBinding.iteminfoFab.visibility = viewBinding.iteminfoCardRecipe.root.visibility
        // The recipe spinner tracks LOADING even when the card itself is hidden because there are
        // no recipes yet.
        recipeData?.let { resource ->
            recipeCardViewHolder.setVisible(resource.status() == ResourceStatus.LOADING)
            val recipes = resource.data()
            if (recipes != null && recipes.isNotEmpty()) {
                val recipesView = recipeCardViewHolder.viewBinding.recipeIngredients
                recipesView.isVisible = true
                // Old rows are cleared first so that each emission rebuilds the list rather than
                // appending duplicate rows.
                recipesView.removeAllViews()
                recipes.forEach { recipe ->
                    val layoutInflater = LayoutInflater.from(this)
                    // Inflating with attachToParent true adds the row to the list immediately,
                    // before its type is checked. A row whose branch fills nothing keeps its
                    // layout defaults.
                    val itemRecipeView = IteminfoRecipeIngredientBinding.inflate(layoutInflater, recipeCardViewHolder.viewBinding.recipeIngredients, true)
                    // NamedIngredient rows get a transparent frame and no level. ItemIngredient
                    // rows get the item's rarity color as the frame and a level line. Any other
                    // Ingredient type leaves the row unfilled.
                    when (recipe) {
                        is NamedIngredient -> {
                            itemRecipeView.rarityFrame.setBackgroundColor(Color.TRANSPARENT)
                            Glide.with(this)
                                .load(recipe.iconUrl)
                                .apply(imageRequestOptions)
                                .into(itemRecipeView.itemIcon)
                            itemRecipeView.itemLevel.setVisible(false)
                            itemRecipeView.itemName.text = recipe.name
                            // The count is formatted as a string argument; for example, count 3
                            // passes "3" into item_recipe_output_count.
                            itemRecipeView.itemCount.text = getString(
                                R.string.item_recipe_output_count,
                                recipe.count.toString()
                            )
                            return@forEach
                        }
                        is ItemIngredient -> {
                            // When the ingredient's item is null, the attached row stays as
                            // inflated.
                            recipe.item?.let { item ->
                                itemRecipeView.rarityFrame.setBackgroundColor(getRarityColor(applicationContext, item))
                                Glide.with(this)
                                    .load(item.iconUrl)
                                    .apply(imageRequestOptions)
                                    .into(itemRecipeView.itemIcon)
                                // The level is passed as an Int argument to the
                                // item_recipe_component_prefix format string.
                                itemRecipeView.itemLevel.text = getString(R.string.item_recipe_component_prefix, item.level)
                                itemRecipeView.itemLevel.setVisible()
                                itemRecipeView.itemName.text = item.name
                                itemRecipeView.itemCount.text = getString(
                                    R.string.item_recipe_output_count,
                                    recipe.count.toString()
                                )
                            }
                            return@forEach
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    private fun bindFavorite(isFavorite: Boolean?) {
        // Null counts as not favorite. A favorite item gets the ic_star_off drawable; any other
        // item gets ic_star.
        tpCardViewHolder.setFavoriteIcon(isFavorite == true)
    }

    private fun observeViewModel() {
        // Every observer is bound to this activity's lifecycle, so LiveData delivers the latest
        // value once the activity starts and stops delivering after it is destroyed.
        viewModel.isOnWatchlist().observe(this@ItemInfoActivity) { hasNotification ->
            bindNotificationState(hasNotification)
        }

        viewModel.item().observe(this@ItemInfoActivity) { state ->
            bindItemState(state)
        }

        viewModel.tpPrices().observe(this@ItemInfoActivity) { state ->
            bindTpState(state)
        }

        viewModel.itemDetails().observe(this@ItemInfoActivity) { details ->
            bindDetails(details)
        }

        viewModel.recipes().observe(this@ItemInfoActivity) { recipeData ->
            bindRecipes(recipeData)
        }

        viewModel.isFavorite().observe(this@ItemInfoActivity) { isFavorite ->
            bindFavorite(isFavorite)
        }
    }

    /**
     * Needs viewBinding to be assigned, since each holder takes one of its card sub-bindings.
     */
    private fun initCardViewHolders(){
        basicCardViewHolder = BasicCardViewHolder(viewBinding.iteminfoCardBasic)
        tpCardViewHolder = TpCardViewHolder(viewBinding.iteminfoCardTp)
        detailsCardViewHolder = DetailsCardViewHolder(viewBinding.iteminfoCardDetails)
        descriptionCardViewHolder = DescriptionCardViewHolder(viewBinding.iteminfoCardDescription)
        recipeCardViewHolder = RecipeCardViewHolder(viewBinding.iteminfoCardRecipe)
    }

    /**
     * The order matters: layout, then holders, then the BaseActivity setup and image listener,
     * then the observers, so that every bind helper finds its views and holders ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityItemInfoBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        initCardViewHolders()

        setupActivity()
        // Switches the item image between VISIBLE and INVISIBLE. INVISIBLE keeps the image's
        // layout space, unlike GONE.
        setImageListener(object : BaseActivity.ImageListener {
            override fun onShowImage() {
                setImageVisibility(viewBinding.iteminfoImage, View.VISIBLE)
            }

            override fun onHideImage() {
                setImageVisibility(viewBinding.iteminfoImage, View.INVISIBLE)
            }
        })

        observeViewModel()
    }

    /**
     * Fills the basic card with the item's name, its rarity and type translated for the given
     * context, its level, chat link, vendor value and flags.
     */
    class BasicCardViewHolder (private val viewBinding: IteminfoCardBasicBinding){
        fun bind(item: Item, context: Context) {
            viewBinding.itemName.text = item.name
            viewBinding.itemRarity.text = Translations.translateRarity(context, item.rarity)
            viewBinding.itemLevel.text = item.level.toString()
            viewBinding.itemType.text = Translations.translateType(context, item.type)
            viewBinding.itemChatLink.text = item.chatLink
            // A positive vendor value shows the value view; zero or a negative value shows the
            // no-value view instead.
            if (item.vendorValue > 0) {
                viewBinding.itemVendorValue.value = item.vendorValue
                viewBinding.itemVendorValue.isVisible = true
                viewBinding.itemNoVendorValue.isGone = true
            } else {
                viewBinding.itemVendorValue.isGone = true
                viewBinding.itemNoVendorValue.isVisible = true
            }
            // Flags are joined with newlines and no trailing separator; for example, two flags
            // give "A\nB", and an empty flag list gives empty text.
            val flagsBuilder = StringBuilder()
            val flags = item.flags
            for (i in flags.indices) {
                if (i > 0) flagsBuilder.append("\n")
                flagsBuilder.append(Translations.translateFlag(context, flags[i]))
            }
            viewBinding.itemFlags.text = flagsBuilder.toString()
        }
    }

    /**
     * The binding is public because the activity sets the favorite button's click listener on it
     * directly.
     */
    class TpCardViewHolder (val viewBinding: IteminfoCardTpBinding){
        fun setLoadingVisible(isVisible: Boolean) {
            viewBinding.tpLoading.isVisible = isVisible
        }

        /**
         * Showing prices also shows the favorite button and hides any earlier message.
         */
        fun bindPrices(prices: Prices) {
            viewBinding.tpBuyPrice.value = prices.buyPrice
            viewBinding.tpSellPrice.value = prices.sellPrice
            viewBinding.tpPrices.isVisible = true
            viewBinding.tpMessage.isGone = true
            viewBinding.tpFavorite.isVisible = true
        }

        /**
         * Leaves the prices panel and favorite button as they were; a null message leaves the
         * message view empty.
         */
        fun showError(message: String?) {
            viewBinding.tpMessage.isVisible = true
            viewBinding.tpMessage.text = message
            setLoadingVisible(false)
        }

        fun setFavoriteIcon(favorite: Boolean) {
            viewBinding.tpFavorite.setImageResource(if (favorite) R.drawable.ic_star_off else R.drawable.ic_star)
        }
    }

    class DetailsCardViewHolder (private val viewBinding: IteminfoCardDetailsBinding){
        fun bind(itemDetails: ItemDetails, context: Context) {
            viewBinding.itemDetails.text = itemDetails.format(context)
        }
    }

    class DescriptionCardViewHolder (private val viewBinding: IteminfoCardDescriptionBinding){

        fun bind(item: Item) {
            viewBinding.itemDescription.text = item.description
        }
    }

    /**
     * setVisible toggles only the recipe loading indicator, not the card. The binding is public
     * because bindRecipes inflates ingredient rows into recipeIngredients.
     */
    class RecipeCardViewHolder (val viewBinding: IteminfoCardRecipeBinding){
        fun setVisible(isVisible: Boolean) {
            viewBinding.recipeLoading.isVisible = isVisible
        }
    }
}
