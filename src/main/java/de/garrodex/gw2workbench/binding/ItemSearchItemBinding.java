/*
 * Wraps one item cell: a rarity frame around the item icon plus an amount label, under a
 * FrameLayout root. inflate needs a parent and hands the new root to bind, which finds the three
 * children by ID and throws if one is missing.
 */
package de.garrodex.gw2workbench.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.garrodex.gw2workbench.R;

public final class ItemSearchItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemAmount;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final FrameLayout itemRarityFrame;

  private ItemSearchItemBinding(@NonNull FrameLayout rootView, @NonNull TextView itemAmount,
      @NonNull ImageView itemIcon, @NonNull FrameLayout itemRarityFrame) {
    this.rootView = rootView;
    this.itemAmount = itemAmount;
    this.itemIcon = itemIcon;
    this.itemRarityFrame = itemRarityFrame;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the layout's root is returned; it is added to parent
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.itemsearch_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the missing view's ID ready for the error
    // message.
    missingId: {
      id = R.id.item_amount;
      TextView itemAmount = rootView.findViewById(id);
      if (itemAmount == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = rootView.findViewById(id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_rarity_frame;
      FrameLayout itemRarityFrame = rootView.findViewById(id);
      if (itemRarityFrame == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout and is reached only after
      // every lookup succeeded.
      return new ItemSearchItemBinding((FrameLayout) rootView, itemAmount, itemIcon,
          itemRarityFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
