/*
 * Holds the header of the item search view, with a title, a profession icon and a drop-down arrow,
 * all found by ID under a RelativeLayout root. Only the three-argument inflate exists, so a parent
 * is always required. bind can also wrap a header that is already inflated.
 */
package de.garrodex.gw2workbench.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.garrodex.gw2workbench.R;

public final class ItemSearchHeaderBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowDropDown;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final ImageView professionIcon;

  private ItemSearchHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowDropDown, @NonNull TextView headerTitle,
      @NonNull ImageView professionIcon) {
    this.rootView = rootView;
    this.arrowDropDown = arrowDropDown;
    this.headerTitle = headerTitle;
    this.professionIcon = professionIcon;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout parameters; the header is added to it only when
    // attachToParent is true, so a caller that adds child views itself passes false.
    View root = inflater.inflate(R.layout.itemsearch_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arrow_drop_down;
      ImageView arrowDropDown = rootView.findViewById(id);
      if (arrowDropDown == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.profession_icon;
      ImageView professionIcon = rootView.findViewById(id);
      if (professionIcon == null) {
        break missingId;
      }

      return new ItemSearchHeaderBinding((RelativeLayout) rootView, arrowDropDown, headerTitle,
          professionIcon);
    }
    // When a lookup fails, id still holds that view's ID, which is turned into its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
