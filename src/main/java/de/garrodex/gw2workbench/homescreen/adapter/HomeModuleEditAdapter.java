/*
 * Backs the home screen editor, where a list of module keys holds two headers and the modules can
 * be reordered or moved between shown and hidden. items is the caller's list itself, not a copy,
 * so every reorder done here is the new order the caller reads back. Keys starting with "header"
 * get header rows and all other keys get module rows. On a module row, a press on the drag handle
 * or a long press starts a drag through the ItemTouchHelper from setItemTouchHelper. A plain tap
 * moves the module across "header1". Both binding and tapping compare a row's position with the
 * index of that key.
 */
package de.garrodex.gw2workbench.homescreen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.homescreen.HomeModuleManager;

import java.util.List;

public class HomeModuleEditAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<String> items;
  private ItemTouchHelper itemTouchHelper;

  public HomeModuleEditAdapter(Context context,
      List<String> currentOrder) {
    this.context = context;
    this.items = currentOrder;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  // view type 1 marks a section header, 0 a module entry
  @Override
  public int getItemViewType(int position) {
    // Any key with the "header" prefix counts as a header, so "header1" gets a header row while
    // module keys get 0.
    return items.get(position).startsWith("header") ? 1 : 0;
  }

  /**
   * Without a helper, touches on the handle and long presses are still consumed but start no drag.
   */
  public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
    this.itemTouchHelper = itemTouchHelper;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof EditItemViewHolder) {
      EditItemViewHolder vh = (EditItemViewHolder) holder;
      vh.title.setText(HomeModuleManager.getModuleName(context, items.get(position)));
      // The handlers are set again on each bind so their lambdas refer to this holder.
      vh.dragHandle.setOnTouchListener((view, event) -> onDragHandleTouch(vh, view, event));
      holder.itemView.setOnLongClickListener(view -> onItemLongClick(vh, view));
      holder.itemView.setOnClickListener(view -> onItemClick(vh, view));

      // modules above the second header are shown, those below it are hidden
      int headerPosition = items.indexOf("header1");
      // Example: with the order [first header, A, B, header1, C], header1 is at index 3, so A and
      // B get the visible icon and C gets the crossed-out one.
      vh.visibilityIcon.setImageResource(
          headerPosition > position ? R.drawable.ic_visibility_24dp
              : R.drawable.ic_visibility_off_24dp);
    }
    if (holder instanceof HeaderViewHolder) {
      HeaderViewHolder vh = (HeaderViewHolder) holder;
      vh.title
          .setText(
              context.getString(position == 0 ? R.string.edithome_header_title_active
                  : R.string.edithome_header_title_inactive));
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // getItemViewType returns 1 for header keys.
    if (viewType == 1) {
      View view = LayoutInflater
          .from(parent.getContext())
          .inflate(R.layout.home_module_header_item, parent, false);
      return new HeaderViewHolder(view);
    }
    View view = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.home_module_edit_item, parent, false);
    return new EditItemViewHolder(view);
  }

  private boolean onDragHandleTouch(EditItemViewHolder vh, View v, MotionEvent event) {
    // Only the initial press starts a drag. Returning true consumes every touch on the handle, so
    // none of them reach the row's click handlers.
    if (event.getAction() == MotionEvent.ACTION_DOWN && itemTouchHelper != null) {
      itemTouchHelper.startDrag(vh);
    }
    return true;
  }

  private boolean onItemLongClick(EditItemViewHolder vh, View v) {
    if (itemTouchHelper != null) {
      itemTouchHelper.startDrag(vh);
    }
    // Returning true marks the long press as handled, so no click follows it.
    return true;
  }

  // moves the module to the other side of the second header, toggling its visibility
  private void onItemClick(EditItemViewHolder vh, View v){
    // The icon reflects the side the module ends up on: a module below the header becomes shown,
    // and one above it becomes hidden.
    int adapterPosition = vh.getLayoutPosition();
    int headerPosition = items.indexOf("header1");
    vh.visibilityIcon.setImageResource(
        headerPosition < adapterPosition ? R.drawable.ic_visibility_24dp
            : R.drawable.ic_visibility_off_24dp);

    headerPosition = items.indexOf("header1");
    // Removing first shifts later entries up, which lets the same insert index work in both
    // directions. In [first header, A, B, header1, C], tapping C (index 4) removes it and inserts
    // it at 3, just before header1. Tapping A (index 1) leaves header1 at 2, so inserting at 3
    // puts A just after it.
    String moduleKey = items.remove(adapterPosition);
    items.add(headerPosition, moduleKey);
    // This call only reports a move, which is why the icon was set directly above instead of
    // through a rebind.
    notifyItemMoved(adapterPosition, headerPosition);
  }

  /**
   * Module row. Its views are looked up with findViewById instead of ButterKnife.
   */
  private static class EditItemViewHolder extends RecyclerView.ViewHolder {

    ImageView dragHandle;
    TextView title;
    ImageView visibilityIcon;

    EditItemViewHolder(@NonNull View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.home_module_item_title);
      dragHandle = itemView.findViewById(R.id.home_module_item_drag_view);
      visibilityIcon = itemView.findViewById(R.id.icon_visibility);
    }
  }

  /**
   * Header row. It reuses the same title id as the module rows.
   */
  public class HeaderViewHolder extends RecyclerView.ViewHolder {

    TextView title;

    HeaderViewHolder(@NonNull View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.home_module_item_title);
    }
  }

}
