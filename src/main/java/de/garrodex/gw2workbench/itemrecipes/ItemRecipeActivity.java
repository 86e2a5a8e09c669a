/*
 * Hosts a two-page screen for one item's recipe, with the tree page first and the flat list
 * second, and keeps the tabs in step with the pager. The item id from the launching intent goes to
 * a RecipeViewModel scoped to this activity. That view model's item info feeds the collapsing
 * toolbar through setItem. The flat page fragment reads the same instance through requireActivity.
 * A popup menu, shown only while the flat page is selected, shows the view model's current filter
 * as checkmarks and sends each tap back as a filter toggle.
 */
package de.garrodex.gw2workbench.itemrecipes;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.garrodex.gw2workbench.CollapsingToolbarActivity;
import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.viewmodel.RecipeViewModel;

/**
 * Shows panels for the recipe tree and flat recipe list of the selected item.
 */
public class ItemRecipeActivity extends CollapsingToolbarActivity implements
    PopupMenu.OnMenuItemClickListener {

  /**
   * Created in onCreate before the observers, the pager and the menu handler use it.
   */
  private RecipeViewModel viewModel;

  @BindView(R.id.view_pager)
  ViewPager2 viewPager;
  @BindView(R.id.pager_header)
  TabLayout tabLayout;
  @BindView(R.id.action_menu)
  ImageView actionMenuButton;
  @BindView(R.id.popup_anchor)
  View popupAnchorView;

  private void observeRecipe() {
    // The activity is the lifecycle owner, so updates stop once it is destroyed.
    viewModel.getItemInfo().observe(this, this::showRecipe);
  }

  /**
   * A null resource, or one whose data is still null (for example while loading), leaves the
   * toolbar unchanged. Otherwise the data is cast to Item2, so the item info stream must carry
   * Item2 payloads.
   */
  private void showRecipe(Resource recipeRecource) {
    if (recipeRecource != null && recipeRecource.getData() != null) {
      setItem((Item2) recipeRecource.getData());
    }
  }

  private void showActionMenu(View v) {
    // A new popup is built on every tap and anchored to popupAnchorView rather than the tapped
    // view v, so its checkmarks always match the filter at that moment.
    PopupMenu popup = new PopupMenu(this, popupAnchorView);
    popup.inflate(R.menu.activity_item_recipe_menu);
    popup.setOnMenuItemClickListener(this);

    RecipeFilter filter = viewModel.getFilter();
    popup.getMenu().findItem(R.id.action_show_items_buy).setChecked(filter.isBuyable());
    popup.getMenu().findItem(R.id.action_show_items_craft).setChecked(filter.isCraftable());
    popup.getMenu().findItem(R.id.action_show_items_achievement).setChecked(filter.isAchievements());
    popup.getMenu().findItem(R.id.action_show_items_merchant).setChecked(filter.isMerchants());
    popup.getMenu().findItem(R.id.action_show_items_other).setChecked(filter.isOtherMaterials());

    popup.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_item_recipe);
    // Binding must come before bindViews and before any use of viewPager or actionMenuButton,
    // which stay null until then.
    ButterKnife.bind(this);
    bindViews();

    viewModel = new ViewModelProvider(this).get(
        RecipeViewModel.class);

    if (getIntent() != null) {
      // Without an itemId extra the id defaults to 0 and is still passed to selectItem.
      int itemId = getIntent().getIntExtra("itemId", 0);
      viewModel.selectItem(itemId);
    }

    observeRecipe();

    viewPager.setAdapter(new RecipePagerAdapter(this));
    final TabLayout tabLayout = findViewById(R.id.pager_header);
    new TabLayoutMediator(tabLayout, viewPager,
        new TabLayoutMediator.TabConfigurationStrategy() {
          @Override
          public void onConfigureTab(TabLayout.Tab tab, int position) {
            // Position 0 gets the tree title and every other position gets the flat title,
            // matching the adapter's page order.
            int text = position == 0 ? R.string.itemrecipe_title_tab_tree
                : R.string.itemrecipe_title_tab_flat;
            tab.setText(text);
          }
        }).attach();

    viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

      @Override
      public void onPageSelected(int position) {
        // The filter button is visible only on the flat page (position 1).
        actionMenuButton.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
      }
    });

    actionMenuButton.setOnClickListener(this::showActionMenu);
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    // Sends the inverse of the current check state, so tapping a checked entry sets its filter to
    // false. Returning true marks the click as handled.
    viewModel.setFilter(menuItem.getItemId(), !menuItem.isChecked());
    return true;
  }


  /**
   * A fixed two-page adapter whose indices must agree with the tab titles and the button
   * visibility rule in onCreate.
   */
  public static class RecipePagerAdapter extends FragmentStateAdapter {

    public RecipePagerAdapter(
        FragmentActivity fragmentActivity) {
      super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {

      if (position == 0) {
        return ItemRecipeTreeFragment.newInstance();
      } else {
        return ItemRecipeFlatFragment.newInstance();
      }
    }

    @Override
    public int getItemCount() {
      return 2;
    }
  }
}
