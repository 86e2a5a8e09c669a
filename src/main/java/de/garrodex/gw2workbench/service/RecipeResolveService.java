/*
 * Computes crafting recipe trees with progress and prices in a foreground worker service, driven
 * by two intent actions that IntentFactory builds. RESOLVE_RECIPE resolves one item's tree,
 * fetches its nodes, applies inventory progress or resets it, prices it, and stores the tree with
 * a list entry. UPDATE_ALL_RECIPES reloads every stored tree, loads prices for all of them at
 * once, then refreshes each tree's progress and prices. That pass is throttled by the static
 * lastUpdateTime and padded to last three seconds. onCreate must run first, because it wires the
 * singletons and the five-minute inventory refresh policy that both paths use.
 */
package de.garrodex.gw2workbench.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.util.Pair;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.ItemRecipeCache;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.InventoryCounter;
import de.garrodex.gw2workbench.helper.ProgressCache;
import de.garrodex.gw2workbench.helper.ProgressCalculator;
import de.garrodex.gw2workbench.helper.RecipePriceCalculator;
import de.garrodex.gw2workbench.helper.RecipeResolver;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.helper.WorkerService;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model2.recipe.RecipeNode;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;

import java.util.ArrayList;
import java.util.List;

public class RecipeResolveService extends WorkerService {

    /**
     * Static, so the throttle holds across service instances. It is set when an update-all pass
     * ends.
     */
    private static long lastUpdateTime = 0;
    private ItemRecipeCache recipeStore;
    private RequestExecutor itemRepository;
    private UserDataStore userData;
    /**
     * Built in onCreate with a five-minute refresh interval over all inventory sources.
     */
    private InventoryCounter updatePolicy;
    private ProgressCache progressTracker = ProgressCache.getInstance();
    private RecipePriceCalculator recipeNotifier;

    public RecipeResolveService() {
        super("RecipeResolveService");
    }

    private void resolveRecipe(int itemId, int count) {
        // oldEntry.getIndex() is later called without a null check, so an entry for itemId must
        // exist when the write succeeds.
        RecipeListItem oldEntry = userData.getAlarm(itemId);
        String apiKey = WikiMapHelper.instance.contentLanguage(getApplicationContext());
        // One-element array so the callback can hand its result out of the lambda.
        final Item2[] item = new Item2[1];
        itemRepository.runRequest(new CustomizationRequest(itemId, apiKey, (result, fromCache, cacheUsed) -> {
            item[0] = result;
        }), true);
        // With no item details, the entry is still written, with this empty-named item.
        if (item[0] == null)
            item[0] = new Item2(itemId, "");

        RecipeResolver recipeResolver = new RecipeResolver(apiKey);
        recipeResolver.resolve(itemId, count);
        RecipeNode root = recipeResolver.getRoot();
        // No tree means the item has no recipe, so any stored recipe for it is removed.
        if (root == null) {
            recipeStore.deleteRecipe(itemId);
            return;
        }
        RecipeResolver.fetchTree(root, itemRepository, apiKey);

        // Short-circuit order: the two refresh calls run only if the stored api key is a GUID.
        // Progress is applied only if both refreshes succeed; otherwise the tree is reset.
        if (GameUtils.isGuid(userData.getApiKey()) && updatePolicy.refresh() && progressTracker.refreshSync())
            new ProgressCalculator(updatePolicy, progressTracker).update(root);
        else
            root.reset();
        recipeNotifier.calculate(root);
        // A failed write removes the recipe rather than leaving a stale entry. On success, the new
        // entry keeps the old list index.
        if (recipeStore.writeRecipe(root, itemId)) {
            RecipeListItem entry = new RecipeListItem(itemId, item[0].getName(),
                    item[0].getLevel(), item[0].getRarityLevel(), item[0].getIconURL(), root.getProgress(), false, count,
                    System.currentTimeMillis(), root.getPriceCraft(), root.getPriceCraftWithoutProgress(), apiKey,
                    false, false, oldEntry.getIndex());
            recipeStore.updateEntry(entry);
        } else
            recipeStore.deleteRecipe(itemId);
    }

    private void updateAllRecipes() {
        long startTime = System.currentTimeMillis();

        // For example, if the last pass ended at 10000 and this call starts at 12000, the 2000 ms
        // gap is under 3000, so it returns without touching the loading flag.
        if (startTime - lastUpdateTime < 3000)
            return;
        recipeStore.setLoading(true);
        List<RecipeListItem> items = userData.getAlarms();
        if (items.size() > 0) {
            ProgressCalculator progressCalculator = null;
            // A calculator exists only if the inventory refresh succeeds. refreshSync is called
            // either way.
            if (updatePolicy.refresh())
                progressCalculator = new ProgressCalculator(updatePolicy, progressTracker);
            progressTracker.refreshSync();
            String apiKey = WikiMapHelper.instance.contentLanguage(getApplicationContext());
            List<RecipeNode> roots = new ArrayList<>();
            List<Pair<RecipeListItem, RecipeNode>> recipeItems = new ArrayList<>();
            // First pass: collect stored trees and skip items without one, so loadPricesForAll
            // receives every root before the per-tree loop.
            for (int i = 0; i < items.size(); i++) {
                RecipeListItem item = items.get(i);
                RecipeNode root = recipeStore.readRecipe(item.getItemId());
                if (root == null)
                    continue;
                roots.add(root);
                recipeItems.add(new Pair<>(item, root));
            }

            recipeNotifier.loadPricesForAll(roots);

            for (int i = 0; i < recipeItems.size(); i++) {
                RecipeNode root = recipeItems.get(i).second;
                RecipeListItem recipeItem = recipeItems.get(i).first;
                if (root == null || recipeItem == null)
                    continue;

                // Per tree: fetch nodes, apply or reset progress, refresh prices, then compute
                // sell totals. The price steps follow progress, so prices see the updated tree.
                RecipeResolver.fetchTree(root, itemRepository, apiKey);
                if (progressCalculator != null)
                    progressCalculator.update(root);
                else
                    root.reset();
                recipeNotifier.refreshPrices(root);
                recipeNotifier.calculateSellTotals(root);
                // Copies the existing entry and replaces only price, total price and progress.
                RecipeListItem.RecipeListItemBuilder builder = new RecipeListItem.RecipeListItemBuilder(recipeItem);
                builder.setPrice(root.getPriceCraft());
                builder.setTotalPrice(root.getPriceCraftWithoutProgress());
                builder.setProgress(root.getProgress());
                RecipeListItem updatedItem = builder.build();
                recipeStore.writeRecipe(root, updatedItem.getItemId());
                recipeStore.updateEntry(updatedItem);
            }
        }
        // For example, a pass of 800 ms sleeps 2200 ms, so the loading state lasts at least three
        // seconds.
        long endTime = System.currentTimeMillis() - startTime;
        if (endTime < 3000) {
            try {
                Thread.sleep(3000 - endTime);
            } catch (InterruptedException ignored) {
            }
        }
        // Set after the padding, so the throttle window counts from the end of the pass.
        lastUpdateTime = System.currentTimeMillis();
        recipeStore.setLoading(false);
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        String channelName = getApplication().getString(R.string.notification_channel_recipe);
        String channelDescription = getApplication().getString(R.string.notification_channel_recipe_description);
        NotificationChannel channel = new NotificationChannel("de.garrodex.gw2workbench.channels.recipe", channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelDescription);
        channel.enableLights(false);
        channel.setImportance(NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(false);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        if (notificationManager != null) notificationManager.createNotificationChannel(channel);
    }

    @Override
    protected Notification buildNotification(Intent intent) {
        String itemName = "";
        if (intent != null) {
            itemName = intent.getStringExtra("itemName");
        }
        NotificationCompat.Builder nb;
        // The update-all action gets the progress texts. Any other intent, or none, gets the
        // resolve texts with itemName, which is null if the extra is absent.
        if (intent != null && "de.garrodex.gw2workbench.UPDATE_ALL_RECIPES".equals(intent.getAction())) {
            nb = new NotificationCompat.Builder(getApplicationContext(), "de.garrodex.gw2workbench.channels.recipe");
            nb.setSmallIcon(R.drawable.ic_gw2toolkit_logo_white_24dp);
            nb.setContentTitle(getApplication().getString(R.string.recipe_notification_title_progress));
            nb.setContentText(getApplication().getString(R.string.recipe_notification_text_small_progress));
        } else {
            nb = new NotificationCompat.Builder(getApplicationContext(), "de.garrodex.gw2workbench.channels.recipe");
            nb.setSmallIcon(R.drawable.ic_gw2toolkit_logo_white_24dp);
            nb.setContentTitle(getApplication().getString(R.string.recipe_notification_title_resolve));
            nb.setContentText(getApplication().getString(R.string.recipe_notification_text_small_resolve, itemName));
        }
        // Groups this service's notifications under one key.
        nb.setGroup("gw2toolkitRecipeCalculation");
        nb.setPriority(Notification.PRIORITY_LOW);
        nb.setOnlyAlertOnce(true);
        nb.setOngoing(true);
        return nb.build();
    }

    @Override
    protected int getNotificationId() {
        return 36826;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            if ("de.garrodex.gw2workbench.RESOLVE_RECIPE".equals(intent.getAction())) {
                // 0 is the default for a missing extra, so an intent without itemId does nothing.
                // count is passed through as read, 0 included.
                int itemId = intent.getIntExtra("itemId", 0);
                int count = intent.getIntExtra("count", 0);
                if (itemId != 0) {
                    resolveRecipe(itemId, count);
                }
            } else if ("de.garrodex.gw2workbench.UPDATE_ALL_RECIPES".equals(intent.getAction())) {
                updateAllRecipes();
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        recipeStore = ItemRecipeCache.getInstance();
        itemRepository = RequestExecutor.Companion.getInstance();
        // Cache and user data are initialized here, before any work runs, because both paths read
        // them.
        itemRepository.initCache(getApplicationContext());
        userData = UserDataStore.getInstance();
        userData.initialize(getApplicationContext());
        recipeNotifier = new RecipePriceCalculator(itemRepository, getApplicationContext());
        InventoryCounter.Builder builder = new InventoryCounter.Builder();
        // 5 * 1 * 60 * 1000 = 300000 ms, five minutes.
        builder.setRefreshInterval(5 * 1 * 60 * 1000);
        builder.include(InventoryCounter.Source.ALL);
        updatePolicy = builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recipeStore = null;
    }

    /**
     * Builds intents whose actions and extras match exactly what onHandleWork reads.
     */
    public static class IntentFactory {
        private Context context;

        public IntentFactory(Context context) {
            this.context = context;
        }

        public Intent resolveIntent(int itemId, String itemName, int count) {
            Intent intent = new Intent(context, RecipeResolveService.class);
            intent.putExtra("itemId", itemId);
            intent.putExtra("itemName", itemName);
            intent.putExtra("count", count);
            intent.setAction("de.garrodex.gw2workbench.RESOLVE_RECIPE");
            return intent;
        }

        public Intent updateAllIntent() {
            Intent intent = new Intent(context, RecipeResolveService.class);
            intent.setAction("de.garrodex.gw2workbench.UPDATE_ALL_RECIPES");
            return intent;
        }
    }


}
