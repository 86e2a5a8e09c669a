/*
 * Shows one selected item's details to the UI as LiveData chains that all start from
 * selectedItemId. Selecting an id runs loadItemInfo, and each of its emissions feeds three things:
 * the trading post price lookup, a summary card from ItemFactory, and a background load of every
 * recipe ingredient. Two mediators track whether the item is in the alarm list from accountStore
 * and whether it is among ItemRepository's pinned items. toggleAccountItem flips that pinned
 * state. When the wiki language differs from locale, a second copy of the item in that language is
 * kept in loadedItem.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.ItemRecipeCache;
import de.garrodex.gw2workbench.data.ItemRepository;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.api.ItemRequest;
import de.garrodex.gw2workbench.helper.ItemFactory;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.MarketPrice;
import de.garrodex.gw2workbench.item.card.ItemCard;
import de.garrodex.gw2workbench.model2.ItemCount;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailViewModel extends BaseViewModel {
  private final MutableLiveData<Integer> selectedItemId = new MutableLiveData<>();
  private final MediatorLiveData<Boolean> inUserData = new MediatorLiveData<>();
  private final MediatorLiveData<Boolean> ownedByAccount = new MediatorLiveData<>();
  private final LiveData<Resource<Item2>> itemInfo;
  private final LiveData<Resource<MarketPrice>> itemPrice;
  private final LiveData<ItemCard> itemSummary;
  private final LiveData<Resource<List<ItemCount>>> itemCards;
  /**
   * Computed once from the application when the view model is built, and compared with locale each
   * time an item is loaded.
   */
  private final String fallbackLanguage = WikiMapHelper.instance.wikiLinkLanguage(getApplication());

  private final LiveData<List<RecipeListItem>> userDataList = accountStore.observeAlarmsLive();
  private ItemRepository userDataCache = ItemRepository.getInstance();
  private final LiveData<List<FavTpItem>> accountItems = userDataCache.getPinnedItems();

  private ItemRecipeCache accountRepository = ItemRecipeCache.getInstance();

  /**
   * Written only from the second request in loadItemInfo, so it stays null while locale equals
   * fallbackLanguage.
   */
  private Item2 loadedItem;


  public ItemDetailViewModel(Application application) {
    super(application);
    // Only userDataList emissions recompute this flag, so a later selectItem does not re-run
    // updateInUserData by itself.
    inUserData.addSource(userDataList, this::updateInUserData);
    itemInfo = Transformations.switchMap(selectedItemId, this::loadItemInfo);
    // Runs for every itemInfo emission, including the initial loading one; loadItemPrice returns
    // an empty LiveData until the item data is present.
    itemPrice = Transformations.switchMap(itemInfo, this::loadItemPrice);
    // Both sources feed the same flag, so it is recomputed when either the selection or the pinned
    // list changes.
    ownedByAccount.addSource(selectedItemId, this::updateOwnedByAccount);
    ownedByAccount.addSource(accountItems, this::onAccountItemsChanged);
    // Yields null unless the item has details and ItemFactory maps them to a known card type, so
    // observers must handle a null summary.
    itemSummary = Transformations.map(itemInfo, resrc -> {
      if (resrc != null && resrc.getData() != null && resrc.getData().getDetails() != null) {
        ItemCard summary = ItemFactory.createItem(resrc.getData().getDetails(), resrc.getData().getType());
        if (summary.getType() != ItemCard.TYPE_UNKNOWN) {
          return summary;
        }
      }
      return null;
    });
    itemCards = Transformations.switchMap(itemInfo, this::loadItemCards);
  }

  /**
   * When the item has no recipe, the returned LiveData never receives a value; otherwise
   * ItemCardsLoader fills it from the disk IO executor.
   */
  private LiveData<Resource<List<ItemCount>>> loadItemCards(Resource<Item2> resrc) {
    MutableLiveData<Resource<List<ItemCount>>> liveData = new MutableLiveData<>();
    if (resrc != null && resrc.getData() != null && resrc.getData().getRecipe() != null) {
      appExecutors.getDiskIO().execute(new ItemCardsLoader(resrc.getData(), liveData));
    }
    return liveData;
  }

  /**
   * A null item becomes an error resource carrying the generic loading-failure string; postValue
   * lets the request callback call this from any thread.
   */
  private void postItemResult(MutableLiveData<Resource<Item2>> liveData, Item2 item, boolean isCached, boolean isFresh) {
    Resource<Item2> result;
    if (item != null) {
      result = Resource.success(item);
    } else {
      result = Resource.error(getApplication().getString(R.string.error_loading_data));
    }
    liveData.postValue(result);
  }

  private void setLoadedItem(Item2 item, boolean isCached, boolean isFresh) {
    loadedItem = item;
  }

  private void postPriceResult(MutableLiveData<Resource<MarketPrice>> liveData, MarketPrice price, boolean isCached, boolean isFresh) {
    Resource<MarketPrice> result;
    if (price != null) {
      result = Resource.success(price);
    } else {
      result = Resource.error(getApplication().getString(R.string.iteminfo_card_tp_not_available));
    }
    liveData.postValue(result);
  }


  /**
   * Posts a loading state first, so observers see progress before the request answers; a null id
   * leaves that loading state as the final value.
   */
  private LiveData<Resource<Item2>> loadItemInfo(Integer id) {
    MutableLiveData<Resource<Item2>> liveData = new MutableLiveData<>();
    liveData.postValue(Resource.loading(null));
    if (id != null) {
      taskRunner.enqueue(new CustomizationRequest(id, locale, (resp, isCached, isFresh) -> postItemResult(liveData, resp, isCached, isFresh)));

      // the item is loaded a second time in the wiki language when it differs from the app language
      if (!locale.equals(fallbackLanguage)) {
        // This answer only goes into loadedItem and never into the returned LiveData, so observers
        // of itemInfo see only the app-language item.
        taskRunner.enqueue(new CustomizationRequest(id, fallbackLanguage, (resp, isCached, isFresh) -> setLoadedItem(resp, isCached, isFresh)));
      }
    }
    return liveData;
  }

  /**
   * Sets true on the first entry whose item id matches the selection, and false when there is no
   * match, no list or no selection.
   */
  private void updateInUserData(List<RecipeListItem> entries) {
    if (entries != null && selectedItemId.getValue() != null) {
      for (int i = 0; i < entries.size(); i++) {
        RecipeListItem de = entries.get(i);
        if (de != null && de.getItemId() == selectedItemId.getValue()) {
          inUserData.setValue(true);
          return;
        }
      }
    }
    inUserData.setValue(false);
  }

  private LiveData<Resource<MarketPrice>> loadItemPrice(Resource<Item2> item) {
    MutableLiveData<Resource<MarketPrice>> liveData = new MutableLiveData<>();
    if (item != null && item.getData() != null) {
      liveData.postValue(Resource.loading(null));
      taskRunner.enqueue(new ItemRequest(item.getData().getId(), (resp, isCached, isFresh) -> postPriceResult(liveData, resp, isCached, isFresh)));
    }
    return liveData;
  }

  /**
   * Leaves the flag unchanged while the pinned list has not loaded yet, or when there is no
   * selection.
   */
  private void updateOwnedByAccount(Integer selected) {
    if (selected != null && accountItems.getValue() != null) {
      for (FavTpItem item : accountItems.getValue()) {
        if (item.getId() == selected) {
          ownedByAccount.setValue(true);
          return;
        }
      }
      ownedByAccount.setValue(false);
    }
  }

  private void onAccountItemsChanged(List<FavTpItem> items) {
    if (items != null && selectedItemId.getValue() != null) {
      for (FavTpItem item : items) {
        if (item.getId() == selectedItemId.getValue()) {
          ownedByAccount.setValue(true);
          return;
        }
      }
      ownedByAccount.setValue(false);
    }
  }

  /**
   * Re-selecting the current id is ignored, so the switchMap chains are not restarted; calling
   * selectItem(5) twice triggers only one load.
   */
  public void selectItem(int id) {
    if (selectedItemId.getValue() == null || selectedItemId.getValue() != id) {
      selectedItemId.setValue(id);
    }
  }

  /**
   * Removes the pin if the selected id is already pinned, otherwise pins it; does nothing until
   * both the pinned list and a selection exist. userDataCache is nulled in onCleared, so this must
   * not run after clearing.
   */
  public void toggleAccountItem() {
    if (accountItems.getValue() != null && selectedItemId.getValue() != null) {
      for (FavTpItem item : accountItems.getValue()) {
        if (item.getId() == selectedItemId.getValue()) {
          userDataCache.removePinned(selectedItemId.getValue());
          return;
        }
      }
      userDataCache.pinItem(selectedItemId.getValue());
    }
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    // Releases the shared ItemRepository instance taken in the field initializer.
    ItemRepository.release();
    userDataCache = null;
  }

  /**
   * Saves a recipe setting with amount 1, and only once the item data has loaded.
   */
  public void addToHistory() {
    Integer id = selectedItemId.getValue();
    Resource<Item2> item = itemInfo.getValue();
    if (id != null && item != null) {
      Item2 actual = item.getData();
      if (actual != null) {
        accountRepository.saveRecipeSettings(id, actual.getName(), 1);
      }
    }
  }

  public LiveData<Boolean> getInUserData() {
    return inUserData;
  }

  public LiveData<Boolean> getOwnedByAccount() {
    return ownedByAccount;
  }

  public LiveData<Resource<Item2>> getItemInfo() {
    return itemInfo;
  }

  public LiveData<ItemCard> getItemSummary() {
    return itemSummary;
  }

  public Item2 getLoadedItem() {
    return loadedItem;
  }

  public String getFallbackLanguage() {
    return fallbackLanguage;
  }

  public LiveData<Resource<MarketPrice>> getItemPrice() {
    return itemPrice;
  }

  public LiveData<Resource<List<ItemCount>>> getItemCards() {
    return itemCards;
  }

  /**
   * Loads the ingredient items one after another on the disk IO thread and posts the finished list
   * once. Ingredients whose request returns null are skipped, so the list can be shorter than the
   * recipe's ingredient list.
   */
  private class ItemCardsLoader implements Runnable {
    private final Item2 item;
    private final MutableLiveData<Resource<List<ItemCount>>> result;

    public ItemCardsLoader(Item2 item, MutableLiveData<Resource<List<ItemCount>>> result) {
      this.item = item;
      this.result = result;
    }

    private void addCard(List<ItemCount> list, int index, Item2 resp, boolean isCached, boolean isFresh) {
      if (resp != null) {
        // index ties the loaded item back to its recipe entry so the ingredient's count goes with
        // it.
        list.add(new ItemCount(resp, item.getRecipe().getIngredientList().get(index).getItemCount()));
      }
    }

    @Override
    public void run() {
      List<ItemCount> list = new ArrayList<>();
      if (item.getRecipe() != null) {
        for (int i = 0; i < item.getRecipe().getIngredientList().size(); i++) {
          int index = i;
          // executeSync finishes each callback before the next ingredient is loaded, so the list
          // is complete when it is posted below; i is copied to index because the lambda needs an
          // effectively final value.
          taskRunner.executeSync(new CustomizationRequest(item.getRecipe().getIngredientList().get(i).getItemId(), locale, (resp, isCached, isFresh) -> addCard(list, index, resp, isCached, isFresh)));
        }
      }
      result.postValue(Resource.success(list));
    }
  }
}
