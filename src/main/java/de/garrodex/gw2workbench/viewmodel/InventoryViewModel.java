/*
 * Loads the account's bank, material storage, shared inventory and characters one after another on
 * a network thread. It then fetches details for all distinct item ids in parallel pages and posts
 * everything as one AccountInventory into result. The loading flag lets only one load run at a
 * time, and every failure path posts an error Resource instead. Search text and one-shot messages
 * are kept alongside for the screen.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;
import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.BankRequest;
import de.garrodex.gw2workbench.api.AccountMaterialsRequest;
import de.garrodex.gw2workbench.api.CharactersRequest;
import de.garrodex.gw2workbench.api.CustomItemRequest;
import de.garrodex.gw2workbench.api.InventoryRequest;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.SingleLiveEvent;
import de.garrodex.gw2workbench.model.AccountMaterial;
import de.garrodex.gw2workbench.model.Bank;
import de.garrodex.gw2workbench.model.Character;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.ItemCount;
import de.garrodex.gw2workbench.model2.AccountInventory;
import de.garrodex.gw2workbench.model2.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class InventoryViewModel extends BaseViewModel {

    /**
     * Set by refresh through compareAndSet and cleared at the end of load, so a second refresh
     * during a running load starts nothing.
     */
    private volatile AtomicBoolean loading = new AtomicBoolean(false);
    private MutableLiveData<Resource<AccountInventory>> result = new MutableLiveData<>();
    private SingleLiveEvent<String> messages = new SingleLiveEvent<>();
    /**
     * Search text of the items screen; the screen filters its grid by it.
     */
    private MutableLiveData<String> query = new MutableLiveData<>();

    /**
     * Runs synchronously inside load on the network thread and fills its fields step by step. Each
     * request listener sets done on failure so that run stops before the next request.
     */
    private class LoadTask implements Runnable {

        /**
         * Written from the listener callbacks and read after each executeSync returns.
         */
        private boolean done = false;
        private final SparseArray<Item2> itemsById = new SparseArray<>();
        private final List<Integer> itemIds = new ArrayList<>();
        private Bank bank;
        private AccountMaterial characterInventories;
        private List<ItemCount> sharedItems;
        private List<Character> characters;

        private void collectItemIds() {
            // Collects ids in first-seen order from bank, materials, shared inventory, then each
            // character's equipment and bag items. The contains check keeps every id once, at a
            // cost that grows with the square of the item count.
            itemIds.clear();
            // bank
            for (int j = 0; j < bank.size(); j++)
                if (!itemIds.contains(bank.get(j).getItemId()))
                    itemIds.add(bank.get(j).getItemId());
            for (int j = 0; j < characterInventories.size(); j++)
                if (!itemIds.contains(characterInventories.get(j).getItemId()))
                    itemIds.add(characterInventories.get(j).getItemId());
            // shared inventory
            for (int j = 0; j < sharedItems.size(); j++)
                if (!itemIds.contains(sharedItems.get(j).getItemId()))
                    itemIds.add(sharedItems.get(j).getItemId());
            // worn equipment
            for (int j = 0; j < characters.size(); j++) {
                List<ItemCount> equipment = characters.get(j).getEquipment().getItemStacks();
                for (int k = 0; k < equipment.size(); k++)
                    if (!itemIds.contains(equipment.get(k).getItemId()))
                        itemIds.add(equipment.get(k).getItemId());
                // character inventory
                List<ItemCount> charItems = characters.get(j).getItems();
                for (int k = 0; k < charItems.size(); k++)
                    if (!itemIds.contains(charItems.get(k).getItemId()))
                        itemIds.add(charItems.get(k).getItemId());
            }

            // item details are requested in pages of at most 200 ids
            List<List<Integer>> pages = new ArrayList<>();
            // Splits the id list into subList views. For example, 450 ids give the pages 0–199,
            // 200–399 and 400–449, so three loaders run. itemIds must stay unchanged while they
            // run, because the views share its storage.
            for (int j = 0; j < itemIds.size(); j += 200) {
                int last = Math.min(j + 200, itemIds.size());
                pages.add(itemIds.subList(j, last));
            }
            // One count per page; each PageLoader counts down once after its fetch returns.
            CountDownLatch latch = new CountDownLatch(pages.size());
            List<PageLoader> loaders = new ArrayList<>();
            for (int j = 0; j < pages.size(); j++) {
                PageLoader pl = new PageLoader(pages.get(j), latch);
                loaders.add(pl);
            }
            for (int j = 0; j < loaders.size(); j++)
                appExecutors.getNetworkIO().execute(loaders.get(j));
            try {
                // Blocks this network thread until every page loader has counted down, so all page
                // results are final before they are read.
                latch.await();
                for (int j = 0; j < loaders.size(); j++) {
                    // A page whose callback never delivered data keeps items null and is skipped,
                    // so its items are missing from itemsById rather than failing the whole load.
                    if (loaders.get(j).getItems() == null)
                        continue;
                    List<Item2> items = loaders.get(j).getItems();
                    for (int k = 0; k < items.size(); k++) {
                        if(items.get(k) == null)
                            continue;
                        // Keyed by item id, so the AccountInventory can look up details for any
                        // stack by its id.
                        itemsById.put(items.get(k).getId(), items.get(k));
                    }
                }
                result.postValue(Resource.success(new AccountInventory(itemsById, bank,
                        characterInventories, sharedItems, characters)));
            } catch (InterruptedException e) {
                // An interruption while waiting discards all page results and posts the generic
                // load error.
                e.printStackTrace();
                showLoadError();
            }
        }

        @Override
        public void run() {
            // Each of the four requests runs with executeSync so that run continues only after its
            // listener has been called.
            taskRunner.executeSync(new BankRequest(
                    new AuthenticatedListener<Bank>() {
                        @Override
                        public void onUnauthorized() {
                            showApiKeyError();
                            done = true;
                        }

                        @Override
                        public void onMissingScope() {
                            showMissingPermission("Inventories");
                            done = true;
                        }

                        @Override
                        public void onResult(Bank data, boolean certain, boolean last) {
                            bank = data;
                            // A result flagged last ends the chain with the final error, and a
                            // null result ends it with the general error. Only a non-null result
                            // that is not last returns before done is set, letting run go on to
                            // the next request.
                            if (last)
                                outerViewModel().showFinalLoadError();
                            else if (bank == null)
                                showLoadError();
                            else
                                return;
                            done = true;
                        }
                    }));
            if(done)
                return;
            taskRunner.executeSync(new AccountMaterialsRequest(
                    new AuthenticatedListener<AccountMaterial>() {
                        @Override
                        public void onUnauthorized() {
                            showApiKeyError();
                            done = true;
                        }

                        @Override
                        public void onMissingScope() {
                            showMissingPermission("Inventories");
                            done = true;
                        }

                        @Override
                        public void onResult(AccountMaterial data, boolean certain, boolean last) {
                            characterInventories = data;
                            if (last)
                                outerViewModel().showFinalLoadError();
                            else if (characterInventories == null)
                                showLoadError();
                            else
                                return;
                            done = true;
                        }
                    }));
            if (done)
                return;
            taskRunner.executeSync(new InventoryRequest(
                    new AuthenticatedListener<List<ItemCount>>() {
                        @Override
                        public void onUnauthorized() {
                            showApiKeyError();
                            done = true;
                        }

                        @Override
                        public void onMissingScope() {
                            showMissingPermission("Inventories");
                            done = true;
                        }

                        @Override
                        public void onResult(List<ItemCount> data, boolean certain, boolean last) {
                            sharedItems = data;
                            if (last)
                                outerViewModel().showFinalLoadError();
                            else if (sharedItems == null)
                                showLoadError();
                            else
                                return;
                            done = true;
                        }
                    }));
            if (done)
                return;
            taskRunner.executeSync(new CharactersRequest(new AuthenticatedListener<List<Character>>() {
                @Override
                public void onUnauthorized() {
                    showApiKeyError();
                    done = true;
                }

                @Override
                public void onMissingScope() {
                    // The character request reports the "Characters" permission, while the three
                    // earlier requests report "Inventories".
                    showMissingPermission("Characters");
                    done = true;
                }

                @Override
                public void onResult(List<Character> data, boolean certain, boolean last) {
                    characters = data;
                    if (last)
                        outerViewModel().showFinalLoadError();
                    else if (characters == null)
                        showLoadError();
                    else
                        return;
                    done = true;
                }
            }));
            if(done)
                return;

            collectItemIds();
        }

        /**
         * Loads one page of item details on the network executor and hands back what its callback
         * stored.
         */
        private class PageLoader implements Runnable {

            final List<Integer> itemIds;
            final CountDownLatch latch;
            private List<Item2> items;

            public PageLoader(List<Integer> itemIds, CountDownLatch latch) {
                this.itemIds = itemIds;
                this.latch = latch;
            }

            private void storeItems(List<Item2> data, boolean certain, boolean last) {
                items = data;
            }

            public List<Item2> getItems() {
                return items;
            }

            @Override
            public void run() {
                // storeItems keeps only the latest data given to the callback; the certain and
                // last flags are ignored.
                taskRunner.fetch(new CustomItemRequest(itemIds, locale, this::storeItems));
                // Counts down after fetch returns, so the latch counts finished requests, not
                // successful ones.
                latch.countDown();
            }
        }

        private InventoryViewModel outerViewModel(){
            return InventoryViewModel.this;
        }
    }

    public InventoryViewModel(Application application) {
        super(application);
        // Loading starts as soon as the view model is created, without waiting for a screen to
        // ask.
        refresh();
    }

    private void load() {
        // Keeps the previous inventory data inside the loading state, so the screen can go on
        // showing it during a reload.
        result.postValue(Resource.loading(result.getValue() != null ? result.getValue().getData() : null));
        LoadTask loadTask = new LoadTask();
        loadTask.run();
        // Reset only after the whole task has returned, so refreshes during the load are ignored.
        loading.set(false);
    }

    private void showLoadError() {
        result.postValue(Resource.error(getApplication().getString(R.string.error_loading_data)));
    }

    private void showFinalLoadError() {
        // Posts the same message as showLoadError; it is used when a request reports its last
        // result.
        result.postValue(Resource.error(getApplication().getString(R.string.error_loading_data)));
    }

    private void showApiKeyError() {
        result.postValue(Resource.error(getApplication().getString(R.string.error_api_key_not_valid)));
    }

    private void showMissingPermission(String missing) {
        result.postValue(Resource.error(getApplication().getString(R.string.error_missing_api_permission, missing)));
    }

    public LiveData<Resource<AccountInventory>> getResult() {
        return result;
    }

    public LiveData<String> getMessages() {
        return messages;
    }

    public void refresh() {
        // A key that fails the GUID format check gets the API key error without any network
        // request.
        if (!GameUtils.isGuid(accountStore.getApiKey()))
            result.postValue(Resource.error(getApplication().getString(R.string.error_api_key_not_valid)));
        else if (loading.compareAndSet(false, true))
            appExecutors.getNetworkIO().execute(this::load);
    }

    public LiveData<String> getQuery() {
        return query;
    }

    public void setQuery(String text) {
        // Uses setValue, so it must be called on the main thread, unlike the postValue calls used
        // by the loader.
        query.setValue(text);
    }

    public void setMessage(String message) {
        messages.postValue(message);
    }
}
