/*
 * Keeps a per-item total of what the account owns, summed across the sources chosen through the
 * Builder: account materials, bank, shared inventory, and each character's equipment and bags.
 * refresh fetches each included source in turn with synchronous requests on the shared
 * RequestExecutor. It stops early when a callback reports a failure, and it rebuilds the totals
 * only once every required source is present. getCount answers from those totals until the next
 * full rebuild. Callers poll refresh, while the Listener hears about unauthorized keys and missing
 * permissions.
 */
package de.garrodex.gw2workbench.helper;

import android.util.SparseIntArray;

import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.api.AccountMaterialsRequest;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.BankRequest;
import de.garrodex.gw2workbench.api.CharactersRequest;
import de.garrodex.gw2workbench.api.InventoryRequest;
import de.garrodex.gw2workbench.model.AccountMaterial;
import de.garrodex.gw2workbench.model.Bank;
import de.garrodex.gw2workbench.model.Character;
import de.garrodex.gw2workbench.model.ItemCount;

import java.util.ArrayList;
import java.util.List;

public class InventoryCounter {

    /**
     * Copies the Builder's choices and binds to the shared user data store, whose API key gates
     * reloads, and to the shared request executor.
     */
    private InventoryCounter(Builder builder) {
        this.includeMaterials = builder.materials;
        this.includeBank = builder.bank;
        this.includeCharacters = builder.characters;
        this.includeSharedInventory = builder.sharedInventory;
        this.refreshIntervalMs = builder.refreshIntervalMs;
        this.listener = builder.listener;
        this.session = UserDataStore.getInstance();
        this.api = RequestExecutor.Companion.getInstance();
    }

    private boolean includeMaterials;
    private boolean includeBank;
    private boolean includeCharacters;
    private boolean includeSharedInventory;
    private long refreshIntervalMs;
    private UserDataStore session;
    /**
     * Despite its name, this acts as an abort flag for the current refresh: a callback sets it to
     * true when a source failed, and refresh returns false right after the request that set it.
     */
    private boolean loading = false;
    private RequestExecutor api;
    /**
     * Time of the last refresh that got through every included request; starting at 0 makes the
     * first refresh run, since the current time minus 0 exceeds a normal interval.
     */
    private long lastUpdate = 0;
    /**
     * Summed count per item id, rebuilt from scratch on each complete refresh.
     */
    private final SparseIntArray counts = new SparseIntArray();
    private AccountMaterial materials;
    private Bank bank;
    private List<ItemCount> sharedInventory;
    private List<Character> characters;
    private Listener listener;

    /**
     * Shared inventory is not checked here, because its callback puts an empty list in place of a
     * null result. With no source included, the result is always true.
     */
    private boolean isAllLoaded() {
        return (!includeMaterials || materials != null) && (!includeBank || bank != null) && (!includeCharacters || characters != null);
    }

    public int getCount(int itemId) {
        // SparseIntArray.get returns 0 for an id that was never put, so unowned or not yet counted
        // items read as 0.
        return counts.get(itemId);
    }

    public boolean refresh() {
        // Because && binds tighter than ||, a reload runs when the key has GUID form and some
        // included source is still missing, or whenever more than refreshIntervalMs has passed
        // since lastUpdate. With the default of 60000 ms, a call 61 seconds after the last full
        // pass reloads.
        if (GameUtils.isGuid(session.getApiKey()) && !isAllLoaded() || System.currentTimeMillis() - lastUpdate > refreshIntervalMs) {
            // Cleared at the start of each pass, so a failure from an earlier call does not abort
            // this one.
            loading = false;

            if (includeMaterials) {
                // The check after this call reads loading right after executeSync, so it relies on
                // these callbacks having run during that call.
                api.executeSync(new AccountMaterialsRequest(new AuthenticatedListener<AccountMaterial>() {

                    @Override
                    public void onResult(AccountMaterial accountMaterial, boolean fromCache, boolean isComplete) {
                        materials = accountMaterial;
                        if (accountMaterial == null) {
                            loading = true;
                        }
                    }

                    @Override
                    public void onUnauthorized() {
                        // An unauthorized key stops the pass and reports onLoaded, not onError, to
                        // the listener.
                        loading = true;
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void onMissingScope() {
                        // A missing permission stops the pass and hands onError a label for the
                        // data area, here Inventories; the characters request passes Characters
                        // instead.
                        loading = true;
                        if (listener != null) {
                            listener.onError("Inventories");
                        }
                    }
                }));
                if (loading) {
                    return false;
                }
            } else {
                // Dropping the data of an excluded source keeps it out of the totals.
                materials = null;
            }

            if (includeBank) {
                api.executeSync(new BankRequest(new AuthenticatedListener<Bank>() {

                    @Override
                    public void onResult(Bank result, boolean fromCache, boolean isComplete) {
                        bank = result;
                        if (result == null) {
                            loading = true;
                        }
                    }

                    @Override
                    public void onUnauthorized() {
                        loading = true;
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void onMissingScope() {
                        loading = true;
                        if (listener != null) {
                            listener.onError("Inventories");
                        }
                    }
                }));
                if (loading) {
                    return false;
                }
            } else {
                bank = null;
            }

            if (includeCharacters) {
                api.executeSync(new CharactersRequest(new AuthenticatedListener<List<Character>>() {

                    @Override
                    public void onResult(List<Character> result, boolean fromCache, boolean isComplete) {
                        characters = result;
                        if (result == null) {
                            loading = true;
                        }
                    }

                    @Override
                    public void onUnauthorized() {
                        loading = true;
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void onMissingScope() {
                        loading = true;
                        if (listener != null) {
                            listener.onError("Characters");
                        }
                    }
                }));
                if (loading) {
                    return false;
                }
            } else {
                characters = null;
            }

            if (includeSharedInventory) {
                api.executeSync(new InventoryRequest(new AuthenticatedListener<List<ItemCount>>() {
                    @Override
                    public void onResult(List<ItemCount> result, boolean fromCache, boolean isComplete) {
                        // A null shared inventory becomes an empty list, so unlike the other
                        // sources it never aborts the pass.
                        sharedInventory = result;
                        if (result == null) {
                            sharedInventory = new ArrayList<>();
                        }
                    }

                    @Override
                    public void onUnauthorized() {
                        loading = true;
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void onMissingScope() {
                        loading = true;
                        if (listener != null) {
                            listener.onError("Inventories");
                        }
                    }
                }));
                if (loading) {
                    return false;
                }
            } else {
                this.sharedInventory = null;
            }

            // Set only when no request aborted, so a failed pass leaves lastUpdate unchanged and
            // the next call retries.
            lastUpdate = System.currentTimeMillis();

            if (isAllLoaded()) {
                // Totals are rebuilt from zero, because adding onto old values would count items
                // twice. Every source adds onto the same id, so owning 5 of item 100 in materials
                // and 3 in the bank gives getCount(100) == 8.
                counts.clear();
                if (materials != null) {
                    for (int m = 0; m < materials.size(); m++) {
                        int id = materials.get(m).getItemId();
                        int count = counts.get(id, 0) + materials.get(m).getCount();
                        counts.put(id, count);
                    }
                }

                if (bank != null) {
                    for (int m = 0; m < bank.size(); m++) {
                        int id = bank.get(m).getItemId();
                        int count = counts.get(id, 0) + bank.get(m).getCount();
                        counts.put(id, count);
                    }
                }

                if (sharedInventory != null) {
                    for (int m = 0; m < sharedInventory.size(); m++) {
                        int id = sharedInventory.get(m).getItemId();
                        int count = counts.get(id, 0) + sharedInventory.get(m).getCount();
                        counts.put(id, count);
                    }
                }

                if (characters != null) {
                    for (int c = 0; c < characters.size(); c++) {
                        // Equipment stacks are cast to ItemCount to read their id and count; the
                        // character's bag items are added after them.
                        for (int t = 0; t < characters.get(c).getEquipment().getItemStacks().size(); t++) {
                            int id = ((ItemCount) characters.get(c).getEquipment().getItemStacks().get(t)).getItemId();
                            int count = counts.get(id, 0) + ((ItemCount) characters.get(c).getEquipment().getItemStacks().get(t)).getCount();
                            counts.put(id, count);
                        }
                        List<ItemCount> bags = characters.get(c).getItems();
                        for (int t = 0; t < bags.size(); t++) {
                            int id = bags.get(t).getItemId();
                            int count = counts.get(id, 0) + bags.get(t).getCount();
                            counts.put(id, count);
                        }
                    }
                }
            }
        } else if (!GameUtils.isGuid(session.getApiKey())) {
            // Without a GUID-form key and with the interval not yet over, old totals are dropped
            // so that every count reads 0.
            counts.clear();
        }
        // True means the totals cover every included source.
        return isAllLoaded();
    }


    /**
     * Starts with no source included and a one-minute refresh interval; include can be called
     * several times to add sources.
     */
    public static class Builder {
        private boolean materials = false;
        private boolean bank = false;
        private boolean characters = false;
        private boolean sharedInventory = false;
        private long refreshIntervalMs = 60000;
        private Listener listener;


        public InventoryCounter build() {
            return new InventoryCounter(this);
        }

        public Builder setRefreshInterval(long refreshIntervalMs) {
            this.refreshIntervalMs = refreshIntervalMs;
            return this;
        }

        public Builder include(Source source) {
            switch (source) {
                case MATERIALS:
                    this.materials = true;
                    break;
                case BANK:
                    this.bank = true;
                    break;
                case CHARACTERS:
                    this.characters = true;
                    break;
                case ALL:
                    this.materials = true;
                    this.bank = true;
                    this.characters = true;
                    // ALL also includes the shared inventory
                case SHARED_INVENTORY:
                    this.sharedInventory = true;
                    break;
                default:
                    break;
            }
            return this;
        }

    }

    /**
     * ALL selects every other constant, as include shows.
     */
    public enum Source {
        MATERIALS, BANK, CHARACTERS, SHARED_INVENTORY, ALL
    }

    /**
     * Told about failed requests; these methods are called from inside the request callbacks
     * during refresh.
     */
    public interface Listener {

        void onLoaded();

        void onError(String message);

    }

}
