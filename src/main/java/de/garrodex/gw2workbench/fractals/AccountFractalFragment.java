/*
 * Loads an account's fractal data on a background thread and shows it: the fractal level, two
 * wallet amounts, a list of characters and a name-sorted list of special items with their total
 * counts. loadData prepares the loading state on the UI thread and starts fetchAccountData on a
 * new thread. That method runs five requests, merges the item counts from bank, materials and
 * character bags, and resolves each item id with a further request. It then posts the result to
 * updateUi. The request callbacks write the account, wallet, inventories and materials fields, and
 * the character and item lists are shared with their adapters and refilled in place.
 * Pull-to-refresh and the retry action of the error snackbar start the same path again.
 */
package de.garrodex.gw2workbench.fractals;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.adapter.CharacterArAdapter;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.api.AccountMaterialsRequest;
import de.garrodex.gw2workbench.api.AccountRequest;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.BankRequest;
import de.garrodex.gw2workbench.api.CharactersRequest;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.api.WalletRequest;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.model.Account;
import de.garrodex.gw2workbench.model.AccountMaterial;
import de.garrodex.gw2workbench.model.Bank;
import de.garrodex.gw2workbench.model.Character;
import de.garrodex.gw2workbench.model.ItemCount;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.Wallet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Zeigt die wichtigsten Fraktal-Informationen des Accounts an.
 */
public class AccountFractalFragment extends Fragment {
    private RequestExecutor repository;

    private ProgressBar progressBar;
    private View contentContainer;
    /**
     * Holds the error snackbar only while it may be on screen, so refresh can dismiss it before
     * reloading.
     */
    private Snackbar snackbar = null;
    private SwipeRefreshLayout swipeRefresh;
    private Account account;
    private Wallet wallet;
    private String apiKey;
    private Bank inventories;
    private AccountMaterial materials;
    /**
     * The item adapter holds this exact list instance, so it must be refilled in place with clear
     * and addAll, never replaced by a new list.
     */
    private List<Pair<Item2, Integer>> itemCounts = new ArrayList<>();
    /**
     * The character adapter holds this exact list instance, so it is refilled in place just like
     * itemCounts.
     */
    private List<Character> characters = new ArrayList<>();
    private RecyclerView charactersRecycler;
    private CharacterArAdapter charactersAdapter;
    private RecyclerView itemRecycler;
    private FractalCountAdapter itemAdapter;
    private UserDataStore settings;
    private TextView fractalLevelText;
    private TextView relicsText;
    private TextView pristineRelicsText;

    /**
     * Aktualisiert das UI.
     *
     * @param characters   Liste der Charaktere.
     * @param itemCounts   Liste der Items mit ihrer Anzahl.
     * @param errorResults Auswertung der Ladevorgänge.
     */
    private void updateUi(List<Character> characters, List<Pair<Item2, Integer>> itemCounts, boolean[] errorResults) {
        // Copies the results into the adapter-owned lists instead of assigning new lists, because
        // the adapters keep references to these instances.
        this.characters.clear();
        this.characters.addAll(characters);
        charactersAdapter.notifyDataSetChanged();
        this.itemCounts.clear();
        this.itemCounts.addAll(itemCounts);
        itemAdapter.notifyDataSetChanged();
        // account and wallet are written by the request callbacks, and null means that request
        // failed; the text is then cleared instead of keeping the previous load's value.
        if (account != null) {
            fractalLevelText.setText(getString(R.string.fractals_account_fractal_level,
                    account.getFractalLevel()));
        } else {
            fractalLevelText.setText("");
        }
        if (wallet != null) {
            // The amounts stored under wallet ids 7 and 24 fill the two relic texts.
            relicsText.setText(getString(R.string.fractals_account_fractal_relics,
                    wallet.getAmountOf(7)));
            pristineRelicsText.setText(getString(R.string.fractals_account_pristine_fractal_relics,
                    wallet.getAmountOf(24)));
        } else {
            relicsText.setText("");
            pristineRelicsText.setText("");
        }
        // Ladeanzeige ausblenden und je nach Ergebnis Fehler oder Inhalt anzeigen.
        swipeRefresh.setRefreshing(false);
        // Re-enables pull-to-refresh, which onCreateView disables until the first load finishes;
        // showLoadingState uses this flag to tell a first load from a refresh.
        swipeRefresh.setEnabled(true);
        progressBar.setVisibility(View.INVISIBLE);
        // One failed request out of the five is enough to show the error snackbar instead of
        // fading in the content, although the lists and texts above are already filled with
        // whatever did load.
        if (errorResults[0]) {
            showLoadError(contentContainer);
        } else {
            fadeInContent();
        }
    }

    /**
     * Blendet eine ggfs. angezeigte Fehlermeldung aus und lädt die Daten neu.
     */
    private void refresh() {
        // Dismisses a visible error snackbar first so it does not stay on screen over the
        // refreshed content.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        loadData();
    }

    /**
     * Auslösen eines Nachladen der Daten nach einem Ladefehler.
     *
     * @param view angeklickte View.
     */
    private void onRetryClicked(View view) {
        // A Material snackbar dismisses itself when its action is clicked, so only the reload is
        // needed here.
        loadData();
    }

    /**
     * Blendet die Ladeanzeige aus und meldet einen ungültigen API-Key.
     */
    private void showInvalidApiKeyError() {
        progressBar.setVisibility(View.INVISIBLE);
        swipeRefresh.setRefreshing(false);
        Toast.makeText(getContext(), R.string.error_api_key_not_valid,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Blendet die Ladeanzeige aus und meldet eine fehlende Berechtigung.
     *
     * @param scope Berechtigung, die benötigt wird.
     */
    private void showMissingPermissionError(String scope) {
        progressBar.setVisibility(View.INVISIBLE);
        swipeRefresh.setRefreshing(false);
        Toast.makeText(getContext(), getString(R.string.error_missing_api_key_permission, scope),
                Toast.LENGTH_LONG).show();
    }

    /**
     * startet das Laden der Daten.
     */
    private void loadData() {
        // Ladebanner und ggfs. das UI vorbereiten und anschließend die Daten laden.
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached; the UI step is then skipped, but the
        // fetch still starts.
        if (activity != null) {
            activity.runOnUiThread(this::showLoadingState);
        }
        // The requests run on a new thread, and every UI change made from there is posted back
        // through runOnUiThread.
        new Thread(this::fetchAccountData).start();
    }

    /**
     * Erzeugt eine neue Instanz.
     */
    public static AccountFractalFragment newInstance() {
        return new AccountFractalFragment();
    }

    /**
     * Meldet einen ungültigen API-Key auf dem UI-Thread.
     */
    private void postInvalidApiKeyError() {
        // Called from the fetch thread; the null check skips the message when the fragment is no
        // longer attached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::showInvalidApiKeyError);
        }
    }

    /**
     * Meldet eine fehlende Berechtigung auf dem UI-Thread.
     *
     * @param scope Berechtigung, die benötigt wird.
     */
    private void postMissingPermissionError(String scope) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> showMissingPermissionError(scope));
        }
    }

    private void fadeInContent() {
        contentContainer.setVisibility(View.VISIBLE);
        // Fades the content from fully transparent to opaque over 1000 ms.
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(1000);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the finished animation and setting alpha to 1 leave the container fully
                // visible without depending on the animation's end state.
                contentContainer.clearAnimation();
                contentContainer.setAlpha(1f);
                swipeRefresh.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(fadeInAnimation);
    }

    /**
     * Bereitet das UI zum Laden vor.
     */
    private void showLoadingState() {
        // Pull-to-refresh is disabled only until the first load completes. A first load therefore
        // hides the content behind the progress bar, while a later refresh keeps the content
        // visible and shows the swipe spinner.
        if (!swipeRefresh.isEnabled()) {
            contentContainer.setVisibility(View.INVISIBLE);
        } else {
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * Lädt Account-, Wallet-, Charakter- und Itemdaten im Hintergrund.
     */
    private void fetchAccountData() {
        // Results are collected in local lists on this thread and handed over only in updateUi, so
        // the adapters' lists are never touched off the UI thread.
        final List<Character> characters = new ArrayList<>();
        final List<Pair<Item2, Integer>> itemCounts = new ArrayList<>();
        // A one-element array lets the anonymous listeners set the error flag, because captured
        // locals must be effectively final; any request that returns null sets it to true.
        final boolean[] errorResults = new boolean[1];
        errorResults[0] = false;

        // The stored key must look like a GUID before any request is sent. Otherwise an error is
        // shown and the method returns without calling updateUi, so the content is not faded in.
        if (!GameUtils.isGuid(settings.getApiKey())) {
            postInvalidApiKeyError();
            return;
        }

        // The fields written in these callbacks are read right after the calls, so this code
        // relies on executeSync delivering its result before it returns.
        repository.executeSync(new AccountRequest(new AuthenticatedListener<Account>() {
            @Override
            public void onUnauthorized() {
            }

            @Override
            public void onMissingScope() {
                // onMissingScope only posts a message and does not set the error flag itself.
                postMissingPermissionError("Account");
            }

            @Override
            public void onResult(Account result, boolean fromCache, boolean stale) {
                account = result;
                if (result == null) {
                    errorResults[0] = true;
                }
            }
        }));

        repository.executeSync(new WalletRequest(new AuthenticatedListener<Wallet>() {
            @Override
            public void onUnauthorized() {
            }

            @Override
            public void onMissingScope() {
                postMissingPermissionError("Wallet");
            }

            @Override
            public void onResult(Wallet result, boolean fromCache, boolean stale) {
                wallet = result;
                if (result == null) {
                    errorResults[0] = true;
                }
            }
        }));

        repository.executeSync(new CharactersRequest(new AuthenticatedListener<List<Character>>() {
            @Override
            public void onUnauthorized() {
            }

            @Override
            public void onMissingScope() {
                postMissingPermissionError("Characters");
            }

            @Override
            public void onResult(List<Character> result, boolean fromCache, boolean stale) {
                if (result != null) {
                    characters.addAll(result);
                } else {
                    errorResults[0] = true;
                }
            }
        }));

        repository.executeSync(new BankRequest(new AuthenticatedListener<Bank>() {
            @Override
            public void onUnauthorized() {
            }

            @Override
            public void onMissingScope() {
                postMissingPermissionError("Inventories");
            }

            @Override
            public void onResult(Bank result, boolean fromCache, boolean stale) {
                inventories = result;
                if (result == null) {
                    errorResults[0] = true;
                }
            }
        }));

        repository.executeSync(new AccountMaterialsRequest(new AuthenticatedListener<AccountMaterial>() {
            @Override
            public void onUnauthorized() {
            }

            // Unlike the four requests above, a missing scope for materials shows no message.
            @Override
            public void onMissingScope() {
            }

            @Override
            public void onResult(AccountMaterial result, boolean fromCache, boolean stale) {
                materials = result;
                if (result == null) {
                    errorResults[0] = true;
                }
            }
        }));

        // itemIds and itemCounti are parallel lists: index i of one belongs to index i of the
        // other, and each id appears only once, with its count summed over all sources.
        List<Integer> itemIds = new ArrayList<>();
        List<Integer> itemCounti = new ArrayList<>();
        List<Item2> items = new ArrayList<>();
        if (inventories != null) {
            for (int i = 0; i < inventories.size(); i++) {
                // Only ids that GameUtils.isSpecialItem accepts are counted.
                if (GameUtils.isSpecialItem(inventories.get(i).getItemId())) {
                    if (!itemIds.contains(inventories.get(i).getItemId())) {
                        itemIds.add(inventories.get(i).getItemId());
                        itemCounti.add(inventories.get(i).getCount());
                    } else {
                        // For example, an id with 3 in the bank is first stored as 3, and if
                        // materials later add 5 it becomes 8. Removing and re-adding at the same
                        // index replaces the count without shifting the two lists out of step.
                        int index = itemIds.indexOf(inventories.get(i).getItemId());
                        int itemCount = itemCounti.get(index) + inventories.get(i).getCount();
                        itemCounti.remove(index);
                        itemCounti.add(index, itemCount);
                    }
                }
            }
        }
        if (materials != null) {
            for (int i = 0; i < materials.size(); i++) {
                if (GameUtils.isSpecialItem(materials.get(i).getItemId())) {
                    if (!itemIds.contains(materials.get(i).getItemId())) {
                        itemIds.add(materials.get(i).getItemId());
                        itemCounti.add(materials.get(i).getCount());
                    } else {
                        int index = itemIds.indexOf(materials.get(i).getItemId());
                        int itemCount = itemCounti.get(index) + materials.get(i).getCount();
                        itemCounti.remove(index);
                        itemCounti.add(index, itemCount);
                    }
                }
            }
        }

        // Character bags add to the same totals, so an item held in the bank and on two characters
        // ends up as one entry.
        for (int i = 0; i < characters.size(); i++) {
            List<ItemCount> bags = characters.get(i).getItems();
            for (int n = 0; n < bags.size(); n++) {
                ItemCount itemCount = bags.get(n);
                if (GameUtils.isSpecialItem(itemCount.getItemId())) {
                    if (!itemIds.contains(itemCount.getItemId())) {
                        itemIds.add(itemCount.getItemId());
                        itemCounti.add(itemCount.getCount());
                    } else {
                        int index = itemIds.indexOf(itemCount.getItemId());
                        int itemCounts2 = itemCounti.get(index) + itemCount.getCount();
                        itemCounti.remove(index);
                        itemCounti.add(index, itemCounts2);
                    }
                }
            }
        }

        // Each collected id is resolved to an Item2 through a CustomizationRequest with apiKey,
        // and a null result is dropped, so items can end up shorter than itemIds.
        for (int i = 0; i < itemIds.size(); i++) {
            repository.runRequest(new CustomizationRequest(itemIds.get(i), apiKey, (result, fromCache, stale) -> {
                if (result != null) {
                    items.add(result);
                }
            }), true);
        }

        // Pairs are built only when every id resolved; otherwise itemCounts stays empty and the
        // item list is shown empty.
        if (items.size() == itemCounti.size()) {
            itemCounts.clear();
            for (int i = 0; i < items.size(); i++) {
                itemCounts.add(new Pair<>(items.get(i), itemCounti.get(i)));
            }
            // Orders the rows by item name through ItemNameComparator before they are displayed.
            Collections.sort(itemCounts, new ItemNameComparator());
        }

        Activity activity = getActivity();
        if (activity != null) {
            // Hands the local results to updateUi on the UI thread; if the fragment is detached by
            // now, nothing is shown.
            activity.runOnUiThread(() -> updateUi(characters, itemCounts, errorResults));
        }
    }

    /**
     * Blendet die Ladeanzeige aus und zeigt eine Fehlermeldung mit der Möglichkeit zum erneuten
     * Laden an.
     *
     * @param view View, an der die Meldung angezeigt wird.
     */
    protected void showLoadError(View view) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // LENGTH_INDEFINITE keeps the message on screen until the retry action or a refresh
        // dismisses it.
        snackbar = Snackbar
                .make(view, R.string.error_loading_data, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, AccountFractalFragment.this::onRetryClicked);
        snackbar.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // apiKey holds the value returned by WikiMapHelper.instance.contentLanguage and is passed
        // to every CustomizationRequest.
        apiKey = WikiMapHelper.instance.contentLanguage(getContext());
        // Both are shared instances; settings supplies the API key that fetchAccountData checks.
        repository = RequestExecutor.Companion.getInstance();
        settings = UserDataStore.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fractals_account_info, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        contentContainer = view.findViewById(R.id.fractal_content_container);

        charactersRecycler = (RecyclerView) view.findViewById(R.id.fractal_characters_ar_recyclerview);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        fractalLevelText = (TextView) view.findViewById(R.id.account_fractal_level);
        relicsText = (TextView) view.findViewById(R.id.account_fractal_relics);
        pristineRelicsText = (TextView) view.findViewById(R.id.account_pristine_fractal_relics);
        itemRecycler = (RecyclerView) view.findViewById(R.id.fractal_item_recyclerview);

        swipeRefresh = view.findViewById(R.id.fractals_activity_swipe_layout);

        LinearLayoutManager cLayoutManager = new LinearLayoutManager(getContext());
        charactersRecycler.setLayoutManager(cLayoutManager);
        charactersRecycler.setNestedScrollingEnabled(false);
        // Each adapter receives the fragment's own list instance, which updateUi later refills.
        charactersAdapter = new CharacterArAdapter(characters);
        charactersRecycler.setAdapter(charactersAdapter);

        LinearLayoutManager iLayoutManager = new LinearLayoutManager(getContext());
        itemRecycler.setLayoutManager(iLayoutManager);
        itemRecycler.setNestedScrollingEnabled(false);
        itemAdapter = new FractalCountAdapter(itemCounts, this);
        itemRecycler.setAdapter(itemAdapter);

        // Pull-to-refresh starts disabled, and updateUi enables it after the first load;
        // showLoadingState relies on this to choose the first-load display.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(R.color.colorSecondary);
            swipeRefresh.setOnRefreshListener(this::refresh);
            swipeRefresh.setEnabled(false);
        }
        // The first load starts as soon as the views are bound, before the view is returned.
        loadData();

        return view;
    }

    /**
     * Interner Comparator zur Sortierung nach dem Namen der Items
     */
    private class ItemNameComparator implements Comparator<Pair<Item2, Integer>> {
        @Override
        public int compare(Pair<Item2, Integer> o1, Pair<Item2, Integer> o2) {
            // String.compareTo makes the order case-sensitive, by UTF-16 code unit.
            return o1.first.getName().compareTo(o2.first.getName());
        }
    }
}
