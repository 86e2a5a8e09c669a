/*
 * Lists recipe entries on the home screen, each with a name, a frame colored by rarity, an icon,
 * the crafting progress and the crafting price. setRecipes copies the given list and redraws it.
 * onBindViewHolder hands each entry to the holder's bind, which fills the views using the shared
 * Glide RequestManager and options, and then sets the divider and the tap handlers. Taps on the
 * icon and on the rest of the row both find the entry from the holder's current position. They
 * reach the listener through two different methods: the icon passes only the item id, and the row
 * passes the whole entry.
 */
package de.garrodex.gw2workbench.homescreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.repository.userdata.RecipeListItem;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeModuleItemRecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * The adapter owns this list and setRecipes refills it, so the caller's list is never kept.
   */
  private final List<RecipeListItem> recipes = new ArrayList<>();
  /**
   * The caller supplies it, so image loads follow whatever lifecycle the caller's manager is tied
   * to.
   */
  private final RequestManager requestManager;

  /**
   * The placeholder shows while an icon loads, and DATA keeps the fetched image bytes in Glide's
   * disk cache.
   */
  private final RequestOptions requestOptions = new RequestOptions()
      .diskCacheStrategy(DiskCacheStrategy.DATA)
      .placeholder(R.drawable.placeholder_quaggan);

  private RecipeClickListener listener;

  private final Context context;

  public HomeModuleItemRecipeAdapter(RequestManager requestManager, Context context) {
    this.requestManager = requestManager;
    this.context = context;
  }

  @Override
  public int getItemCount() {
    return recipes.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    RecipeListItem data = recipes.get(position);
    ItemRecipeViewHolder vh = (ItemRecipeViewHolder) holder;
    vh.bind(data, requestManager, requestOptions, context);
    // Only the last row hides its divider. With 4 rows, position 3 fails 3 < 3.
    vh.setDividerVisible(position < this.getItemCount() - 1);

    // The icon has its own handler, so taps on it go to onIconClick and not to the row's handler.
    vh.icon.setOnClickListener(view -> onIconClick(vh, view));

    holder.itemView.setOnClickListener(view -> onItemClick(vh, view));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.home_module_recipe_item_view, parent, false);

    return new ItemRecipeViewHolder(view);
  }

  private void onIconClick(ItemRecipeViewHolder vh, View view) {
    if (this.listener == null) {
      return;
    }
    // The position is read when the tap happens, so the entry matches what the row currently
    // shows.
    int pos = vh.getLayoutPosition();
    RecipeListItem data = recipes.get(pos);
    // Only the entry's item id is passed here, not the entry itself.
    listener.onRecipeIconClick(data.getItemId());
  }

  private void onItemClick(ItemRecipeViewHolder vh, View view) {
    if (this.listener == null) {
      return;
    }

    int pos = vh.getLayoutPosition();
    RecipeListItem data = recipes.get(pos);
    listener.onRecipeClick(data);
  }

  public void setListener(
      RecipeClickListener listener) {
    this.listener = listener;
  }

  public void setRecipes(List<RecipeListItem> recipeList) {
    recipes.clear();
    // A null argument leaves the list empty, the same as an empty list.
    if (recipeList != null) {
      recipes.addAll(recipeList);
    }
    notifyDataSetChanged();
  }

  static class ItemRecipeViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_name)
    TextView itemName;

    @BindView(R.id.rarity_frame)
    FrameLayout itemRarityFrame;

    @BindView(R.id.item_icon)
    ImageView icon;

    @BindView(R.id.item_progress)
    ProgressBar progressbar;

    @BindView(R.id.item_progress_percent)
    TextView itemProgressPercent;

    @BindView(R.id.item_divider)
    ImageView divider;

    @BindView(R.id.crafting_price)
    CurrencyView craftingPrice;

    ItemRecipeViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    void bind(RecipeListItem data, RequestManager requestManager,
        RequestOptions requestOptions,
        Context context) {
      itemName.setText(data.getItemName());
      itemRarityFrame
          .setBackgroundColor(GameUtils.getRarityColor(context, data.getItemRarity()));
      // An empty URL clears any pending request and the image, so a recycled row doesn't keep the
      // icon of the entry it showed before.
      if (data.getItemIconUrl().length() > 0) {
        requestManager
            .load(data.getItemIconUrl())
            .apply(requestOptions)
            .into(icon);
      } else {
        requestManager.clear(icon);
        icon.setImageDrawable(null);
      }

      // progress is a percentage; the bar works in hundredths of a percent
      this.progressbar.setMax(10000);

      double progress = data.getProgress();

      // Example: 37.46 percent becomes 3746 of 10000. The cast truncates, so anything finer than a
      // hundredth of a percent is dropped.
      this.progressbar.setProgress((int) (progress * 100));

      // Values strictly between 0 and 100 get one decimal, so 37.46 shows as "37.5". Exactly 0 and
      // 100 show as "0" and "100", and values outside that range also lose the decimal.
      String progressText =
          progress < 100. && progress > 0. ? String.format(Locale.getDefault(), "%.1f", progress)
              : String.format(Locale.getDefault(), "%.0f", progress);

      // The formatted number is inserted into the card_item_progress_text string.
      this.itemProgressPercent
          .setText(context.getString(R.string.card_item_progress_text, progressText));

      craftingPrice.setValue(data.getPrice());
    }

    /**
     * INVISIBLE keeps the divider's space, so the last row has the same height as the others.
     */
    void setDividerVisible(boolean visible) {
      divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Both methods are called only after setListener has supplied an implementation. Taps without a
   * listener are ignored.
   */
  public interface RecipeClickListener {

    void onRecipeIconClick(int recipeId);

    void onRecipeClick(RecipeListItem data);
  }
}
