/*
 * Runs HomeModuleManager inside a bare AppCompatActivity, the way the main screen does, and checks
 * each home module against the local server: wallet, exchange, raids, favourite events, trading
 * post delivery, pinned items, crafting list and pinned achievements. setUp gives every test
 * FULL_KEY and an empty hidden list. show then stores the visible modules, builds a layout with an
 * empty view above the module container and creates the manager. Asynchronous loads are awaited by
 * polling; each round, await idles the main looper and lays the window out again, so new views are
 * measured before a condition reads them.
 */
package de.garrodex.gw2workbench.homescreen;

import static de.garrodex.gw2workbench.TestWaits.awaitDisk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.homescreen.settings.HomeSettings;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.model.ExchangeHistory;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;
import de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;
import de.garrodex.gw2workbench.service.RecipeResolveService;
import de.garrodex.gw2workbench.views.CurrencyView;
import de.garrodex.gw2workbench.wallet.WalletActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home modules as MainActivity shows them: HomeModuleManager in an activity, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class HomeModuleManagerTest {
    /**
     * Key strings sent to the local server: FULL_KEY gets the account data, while PROGRESS_KEY
     * lacks the wallet permission, as walletModuleNamesTheMissingPermission expects.
     */
    private static final String FULL_KEY = "C0FFEE11-2222-4A4A-B0B0-1234567890ABCDEF0123-4567-89AB-CDEF-0123456789AB";
    private static final String PROGRESS_KEY = "BADA55E5-0000-4C4C-9D9D-AAAABBBBCCCCDDDDEEEE-1111-2222-3333-444455556666";

    /**
     * The store is a singleton shared across tests, which is why setUp resets its key and hidden
     * list before each one.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final UserDataStore store = UserDataStore.getInstance();
    private AppCompatActivity activity;
    private LinearLayout container;
    private View emptyView;

    @Before
    public void setUp() {
        store.initialize(ctx);
        store.setApiKey(FULL_KEY);
        store.setHiddenModules(new ArrayList<>());
    }

    /** Shows the given modules as MainActivity does and waits until the views are laid out. */
    private void show(String... modules) {
        // The visible list must be stored before the manager is created below.
        store.setVisibleModules(new ArrayList<>(Arrays.asList(modules)));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        emptyView = new View(activity);
        root.addView(emptyView);
        root.addView(container);
        activity.setContentView(root);
        // The instance is not kept; the tests inspect only container, emptyView and the store.
        new HomeModuleManager(activity, activity.getSupportFragmentManager(), container, emptyView);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /** Polls (the module refresh takes at least 1.5 s) until the condition holds, 60 s at most. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            // Fails the test once 60 s pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
    }

    private <T extends View> T find(int id) {
        return container.findViewById(id);
    }

    private int rows() {
        RecyclerView list = find(R.id.recycler_view);
        // A list without an adapter counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts of the given view in every laid-out row of the module's list. */
    private List<String> rowTexts(int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = find(R.id.recycler_view);
        // Reads only the children currently laid out, not every adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private String noDataText() {
        TextView text = find(R.id.no_data_text);
        // Returns null when the no-data text is hidden, so callers can tell a hidden message from
        // an empty one.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void freshInstallHidesEveryModuleAndShowsTheTutorial() {
        show();
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(0, container.getChildCount());
        // With no visible modules, every key in MODULE_KEYS ends up in the hidden list, in that
        // order.
        assertEquals(Arrays.asList(HomeModuleManager.MODULE_KEYS), store.getHiddenModules());
    }

    @Test
    public void walletModuleShowsChosenCurrenciesAndOpensTheWallet() throws Exception {
        show("wallet");
        assertEquals(View.GONE, emptyView.getVisibility());
        LinearLayout currencies = find(R.id.currency_container);
        await(() -> currencies.getChildCount() == 2);
        // default choice: coins, karma / gems, laurels, two per row
        LinearLayout firstRow = (LinearLayout) currencies.getChildAt(0);
        // The first row holds the account's coins (1234567) and karma (250400).
        assertEquals(1234567, ((CurrencyView) firstRow.getChildAt(0)).getValue());
        assertEquals(250400, ((CurrencyView) firstRow.getChildAt(1)).getValue());
        // The loaded wallet is also cached in the store, where getWallet reads it back.
        assertEquals(800, store.getWallet().getAmountOf(4));

        ((TextView) find(R.id.home_module_title)).performClick();
        // Tapping the module title opens WalletActivity for a result.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WalletActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void walletModuleNamesTheMissingPermission() throws Exception {
        store.setApiKey(PROGRESS_KEY);
        store.cacheWallet(null);  // no wallet kept from an earlier load
        show("wallet");
        await(() -> noDataText() != null && noDataText().contains("Wallet"));
        // The message is the missing-permission string with the permission name "Wallet" filled
        // in.
        assertEquals(activity.getString(R.string.error_missing_api_key_permission, "Wallet"), noDataText());
    }

    @Test
    public void exchangeModuleShowsCoinsPer100GemsAndKeepsThem() throws Exception {
        show("exchange");
        CurrencyView coins = find(R.id.currency_coins_c2g);
        await(() -> coins.getValue() > 0);
        // The values the module displays are also kept in LastHomeValuesStore, and the asserts
        // compare against them.
        ExchangeHistory kept = LastHomeValuesStore.getInstance(ctx).getExchangeValues();
        // Values are shown per 100 gems: each coin value is the kept rate times 100, and the gem
        // side reads 100.
        assertEquals(kept.getCurrent().getExchangeC2g() * 100, coins.getValue());
        assertEquals(kept.getCurrent().getExchangeG2c() * 100, ((CurrencyView) find(R.id.currency_coins_g2c)).getValue());
        assertEquals(100, ((CurrencyView) find(R.id.currency_gems_c2g)).getValue());
    }

    @Test
    public void raidsModuleHighlightsThisWeeksEncounters() throws Exception {
        LivePatchManager patches = LivePatchManager.getOrCreate(ctx);
        // Live patch data must be loaded first, because the module lists every raid event from it.
        patches.updateLivePatchFiles(ctx, true);
        awaitDisk();
        show("personal_raids");
        // Rows with the done colour as background count as this week's encounters; the server's
        // account has two.
        await(() -> highlightedRows() == 2);
        assertEquals(Arrays.asList("stone_warden", "ember_twins"), LastHomeValuesStore.getInstance(ctx).getRaidsValues());
        assertEquals(patches.getRaidData().getAllEvents().size(), rows());
    }

    private int highlightedRows() {
        RecyclerView list = find(R.id.recycler_view);
        int done = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The cast assumes every laid-out row has a ColorDrawable background.
            if (((ColorDrawable) list.getChildAt(i).getBackground()).getColor() == activity.getColor(R.color.color_card_done)) done++;
        }
        return done;
    }

    @Test
    public void favoriteEventsModuleListsFavoritesAndDropsUnknownIds() throws Exception {
        LivePatchManager patches = LivePatchManager.getOrCreate(ctx);
        patches.updateLivePatchFiles(ctx, true);
        awaitDisk();
        // This id comes from the loaded catalog and is paired below with 987654, which the test
        // expects the catalog not to contain.
        int known = patches.getEventData().getGroups().get(0).getEvents().get(0).getId();
        HomeSettings settings = HomeSettings.getInstance(ctx);
        HomeSettings.FavoriteEvents favorites = settings.getFavoriteEvents();
        favorites.getEventIds().clear();
        favorites.getEventIds().addAll(Arrays.asList(987654, known));
        settings.saveFavoriteEvents(favorites);
        show("fav_events");
        assertEquals(1, rows());
        // Showing the module rewrites the saved favourites without the unknown id.
        assertEquals(Collections.singletonList(known), settings.getFavoriteEvents().getEventIds());
        assertEquals(View.GONE, ((TextView) find(R.id.no_data_text)).getVisibility());
    }

    @Test
    public void favoriteEventsModuleKeepsFavoritesWhileEventDataIsMissing() throws Exception {
        // The event file is not there yet, as before the first copy from the assets ends.
        LivePatchManager patches = LivePatchManager.getOrCreate(ctx);
        awaitDisk();
        // Reflection reaches the private eventsFile so it can be deleted; reset then reloads with
        // no event file present.
        Field eventsFile = LivePatchManager.class.getDeclaredField("eventsFile");
        eventsFile.setAccessible(true);
        ((File) eventsFile.get(patches)).delete();
        patches.reset(ctx);
        HomeSettings settings = HomeSettings.getInstance(ctx);
        HomeSettings.FavoriteEvents favorites = settings.getFavoriteEvents();
        favorites.getEventIds().clear();
        favorites.getEventIds().add(987654);
        settings.saveFavoriteEvents(favorites);
        show("fav_events");
        assertEquals(View.VISIBLE, ((TextView) find(R.id.no_data_text)).getVisibility());
        // Without event data no id can be judged unknown, so 987654 must stay saved.
        assertEquals(Collections.singletonList(987654), settings.getFavoriteEvents().getEventIds());
    }

    @Test
    public void deliveryModuleShowsCoinsAndItemCount() throws Exception {
        show("tp_delivery");
        TextView count = find(R.id.item_count);
        // Waits past both the empty text and "0", which the view shows before the load.
        await(() -> count.getText().length() > 0 && !"0".contentEquals(count.getText()));
        assertEquals("343", count.getText().toString());
        assertEquals(84250, ((CurrencyView) find(R.id.currency_view)).getValue());
    }

    @Test
    public void favoriteTpItemsModuleListsPinnedItems() throws Exception {
        // Two items are pinned, but only Mystic Coin is expected in the list and Copper Ore is
        // not.
        store.addPinnedItem(new FavTpItem(1005, true));
        store.addPinnedItem(new FavTpItem(1001, false));
        // awaitDisk lets the queued inserts finish before the module reads them.
        awaitDisk();
        show("fav_tp_items");
        await(() -> rowTexts(R.id.item_name).contains("Mystic Coin"));
        assertFalse(rowTexts(R.id.item_name).contains("Copper Ore"));
    }

    @Test
    public void itemRecipesModuleListsCraftingItemsAndStartsTheResolver() throws Exception {
        // The crafting entry is written to the store before the module is shown.
        store.addAlarm(new RecipeListItem(1006, "Glob of Ectoplasm", 80, 4, "", 42.5, true, 1, 1, 1000, 1000, "en", false, false, 0));
        awaitDisk();
        show("main_items");
        await(() -> rowTexts(R.id.item_name).contains("Glob of Ectoplasm"));
        // Showing the crafting list starts RecipeResolveService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(RecipeResolveService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void favoriteAchievementsModuleListsPinnedAchievements() throws Exception {
        // An achievement is pinned through addItemNote, and the module is expected to show it
        // under the server's name.
        store.addItemNote(new FavoriteAchievement(2001, "", true, 0));
        awaitDisk();
        show("fav_achievements");
        await(() -> rowTexts(R.id.achievement_name).contains("Highland Surveyor"));
    }
}
