/*
 * Holds the recipe tree of one item and the filtered ingredient list built from it. Filter flags
 * are read from the "settingsRecipeFilter" preferences at start and written back on every change.
 * The recipe stored in ItemRecipeCache is bound into selectedRecipe once and triggers a first
 * RecipeTreeBuilder run. Later work (applying a chosen recipe, rebuilding after a filter change)
 * goes through one single-thread executor, so tree builds and price loads run one at a time in
 * submission order.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.ItemRecipeCache;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.helper.RecipePriceCalculator;
import de.garrodex.gw2workbench.helper.RecipeResolver;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.itemrecipes.RecipeFilter;
import de.garrodex.gw2workbench.itemrecipes.RecipeTreeBuilder;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.recipe.Ingredient;
import de.garrodex.gw2workbench.model2.recipe.MerchantNode;
import de.garrodex.gw2workbench.model2.recipe.RecipeNode;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecipeViewModel extends BaseViewModel {
  private ItemRecipeCache recipeRepository = ItemRecipeCache.getInstance();
  /**
   * One thread, so applyRecipe, reloadIngredients and the first tree build never overlap and run
   * in the order they were submitted.
   */
  private final Executor executor = Executors.newSingleThreadExecutor();
  private final MutableLiveData<Integer> selectedItemId = new MutableLiveData<>();
  private final LiveData<Resource<Item2>> itemInfo;
  private final MediatorLiveData<RecipeNode> selectedRecipe = new MediatorLiveData<>();
  private final MediatorLiveData<Boolean> noRecipeSelected = new MediatorLiveData<>();
  /**
   * Starts at 0 and is raised by one each time applyRecipe finds a selected recipe, e.g. 0 to 1 to
   * 2 over two applications.
   */
  private final MutableLiveData<Integer> refreshCount = new MutableLiveData<>(0);
  private final MediatorLiveData<Boolean> loadingIngredients = new MediatorLiveData<>();
  private final MediatorLiveData<List<Ingredient>> ingredients = new MediatorLiveData<>();
  private final RecipePriceCalculator priceCalculator = new RecipePriceCalculator(RequestExecutor.Companion.getInstance(), getApplication().getApplicationContext());
  private final SharedPreferences preferences;
  private RecipeFilter filter;

  public RecipeViewModel(Application application) {
    super(application);
    preferences = application.getSharedPreferences("settingsRecipeFilter", Context.MODE_PRIVATE);
    filter = new RecipeFilter();
    filter.setBuyable(preferences.getBoolean("showBuyable", true));
    filter.setCraftable(preferences.getBoolean("showCraftable", true));
    filter.setAchievements(preferences.getBoolean("showAchievements", true));
    filter.setMerchants(preferences.getBoolean("showMerchants", true));
    filter.setOtherMaterials(preferences.getBoolean("showOtherMaterials", true));
    itemInfo = Transformations.switchMap(selectedItemId, this::loadItemInfo);
    LiveData<RecipeNode> recipe = Transformations.switchMap(selectedItemId, this::loadRecipe);
    // bindRecipe detaches the source after its first non-null value, so later database emissions
    // do not replace selectedRecipe.
    selectedRecipe.addSource(recipe, item -> bindRecipe(recipe, item));
    // Starts true and turns false for good once selectedRecipe first gets a value.
    noRecipeSelected.postValue(true);
    noRecipeSelected.addSource(selectedRecipe, this::updateNoRecipeSelected);
    // Same one-shot pattern: only the first non-null recipe starts the initial ingredient build.
    ingredients.addSource(recipe, item -> loadIngredients(recipe, item));
  }

  private void postItemResult(MutableLiveData<Resource<Item2>> liveData, Item2 item, boolean isCached, boolean isFresh) {
    Resource<Item2> result;
    if (item != null) {
      result = Resource.success(item);
    } else {
      result = Resource.error(getApplication().getString(R.string.error_loading_data));
    }
    liveData.postValue(result);
  }

  /**
   * Runs on the executor thread. For a merchant node, its ingredients and the rest of its tree are
   * resolved in the content language before pricing. The pricing, saving and tree rebuild then act
   * on the current selectedRecipe value; recipeRoot is used only for the merchant step.
   */
  private void applyRecipe(RecipeNode recipeRoot) {
    if (recipeRoot instanceof MerchantNode) {
      String language = WikiMapHelper.instance.contentLanguage(getApplication());
      new RecipeResolver(language).loadMerchantIngredients((MerchantNode) recipeRoot);
      RecipeResolver.fetchTree(recipeRoot, RequestExecutor.Companion.getInstance(), language);
    }
    RecipeNode recipe = selectedRecipe.getValue();
    if (recipe != null) {
      priceCalculator.loadPrices(recipe);
      Integer current = refreshCount.getValue();
      int count = current == null ? 0 : current;
      // postValue is used because this runs off the main thread.
      refreshCount.postValue(count + 1);
      ItemRecipeCache repository = recipeRepository;
      if (repository != null) {
        repository.writeRecipe(recipe, recipe.getItemId());
        // Saves the recipe and records its craft price against the item id, skipped once onCleared
        // has nulled the repository.
        repository.updateTimestamp(recipe.getItemId(), recipe.getPriceCraft());
      }
      new RecipeTreeBuilder(recipe, ingredients, loadingIngredients, filter).run();
    }
  }

  private void reloadIngredients() {
    RecipeNode recipe = selectedRecipe.getValue();
    if (recipe != null) {
      new RecipeTreeBuilder(recipe, ingredients, loadingIngredients, filter).run();
    }
  }

  private LiveData<Resource<Item2>> loadItemInfo(Integer id) {
    MutableLiveData<Resource<Item2>> liveData = new MutableLiveData<>();
    liveData.postValue(Resource.loading(null));
    if (id != null) {
      taskRunner.enqueue(new CustomizationRequest(id, locale, (resp, isCached, isFresh) -> postItemResult(liveData, resp, isCached, isFresh)));
    }
    return liveData;
  }

  /**
   * A null id returns null, which leaves the switchMap without a source, so recipe emits nothing.
   */
  private LiveData<RecipeNode> loadRecipe(Integer selected) {
    LiveData<RecipeNode> recipeLive = null;
    if (selected != null) {
      recipeLive = recipeRepository.loadRecipeWithPrices(selected);
    }
    return recipeLive;
  }

  private void bindRecipe(LiveData recipeLive, RecipeNode recipe) {
    if (recipe != null) {
      selectedRecipe.removeSource(recipeLive);
      selectedRecipe.setValue(recipe);
    }
  }

  private void updateNoRecipeSelected(RecipeNode recipe) {
    if (recipe != null) {
      noRecipeSelected.removeSource(selectedRecipe);
      noRecipeSelected.setValue(false);
    }
  }

  private void loadIngredients(LiveData recipeLive, RecipeNode recipe) {
    if (recipe != null) {
      ingredients.removeSource(recipeLive);
      executor.execute(new RecipeTreeBuilder(recipe, ingredients, loadingIngredients, filter));
    }
  }

  public void selectRecipe(RecipeNode recipeRoot) {
    executor.execute(() -> applyRecipe(recipeRoot));
  }

  /**
   * Only the first id is taken; later calls keep the item already selected.
   */
  public void selectItem(int id) {
    if (selectedItemId.getValue() == null) {
      selectedItemId.setValue(id);
    }
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    ((ExecutorService) executor).shutdown();
    recipeRepository = null;
  }

  /**
   * An unknown menu id changes no flag, but all five flags are still saved and the ingredients
   * still rebuilt.
   */
  public void setFilter(int menuId, boolean isChecked) {
    switch (menuId) {
      case R.id.action_show_items_buy:
        filter.setBuyable(isChecked);
        break;
      case R.id.action_show_items_craft:
        filter.setCraftable(isChecked);
        break;
      case R.id.action_show_items_achievement:
        filter.setAchievements(isChecked);
        break;
      case R.id.action_show_items_merchant:
        filter.setMerchants(isChecked);
        break;
      case R.id.action_show_items_other:
        filter.setOtherMaterials(isChecked);
        break;
    }
    preferences.edit()
        .putBoolean("showBuyable", filter.isBuyable())
        .putBoolean("showCraftable", filter.isCraftable())
        .putBoolean("showAchievements", filter.isAchievements())
        .putBoolean("showMerchants", filter.isMerchants())
        .putBoolean("showOtherMaterials", filter.isOtherMaterials())
        .apply();
    // Queued behind any pending applyRecipe, so the rebuild uses the recipe as it stands after
    // earlier work.
    executor.execute(this::reloadIngredients);
  }

  public LiveData<List<Ingredient>> getIngredients() {
    return ingredients;
  }

  public RecipeFilter getFilter() {
    return filter;
  }

  public LiveData<Resource<Item2>> getItemInfo() {
    return itemInfo;
  }

  public LiveData<Boolean> getLoadingIngredients() {
    return loadingIngredients;
  }

  public LiveData<Boolean> getNoRecipeSelected() {
    return noRecipeSelected;
  }

  public LiveData<RecipeNode> getSelectedRecipe() {
    return selectedRecipe;
  }

  public LiveData<Integer> getRefreshCount() {
    return refreshCount;
  }
}
