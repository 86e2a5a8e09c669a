/*
 * Binds the views of the map object bottom sheet layout to typed fields. inflate builds the view
 * tree from R.layout.map_object_bottom_sheet, adds it to the parent only when asked, and then
 * hands the root to bind. bind looks up each required child by id and fails fast with a
 * NullPointerException naming the first id it cannot find. Callers therefore get either a fully
 * populated binding or an exception, never a binding with null fields. getRoot returns the
 * FrameLayout that was bound.
 */
package de.garrodex.gw2workbench.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;

import de.garrodex.gw2workbench.R;

public final class MapObjectBottomSheetBinding {
  /**
   * Root of the layout; bind casts it to FrameLayout, so the layout's top element must be one.
   */
  private final FrameLayout rootView;

  public final TextView chatCode;

  public final TextView chatCodeText;

  public final TextView floor;

  public final TextView floorText;

  public final TextView mapNameText;

  public final TextView mapObjectTitle;

  public final TextView regionNameText;

  public final MaterialButton searchWikiButton;

  /**
   * Only reached from bind after every lookup has succeeded, so none of these arguments is null
   * here.
   */
  private MapObjectBottomSheetBinding(FrameLayout rootView, TextView chatCode,
      TextView chatCodeText, TextView floor, TextView floorText,
      Guideline guideline, TextView mapName, TextView mapNameText,
      FrameLayout root, TextView mapObjectTitle, TextView regionName,
      TextView regionNameText, MaterialButton searchWikiButton,
      MaterialButton shareButton) {
    this.rootView = rootView;
    this.chatCode = chatCode;
    this.chatCodeText = chatCodeText;
    this.floor = floor;
    this.floorText = floorText;
    this.mapNameText = mapNameText;
    this.mapObjectTitle = mapObjectTitle;
    this.regionNameText = regionNameText;
    this.searchWikiButton = searchWikiButton;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static MapObjectBottomSheetBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view afterwards, so bind always receives the
    // inflated root rather than the parent. parent must be non-null when attachToParent is true,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.map_object_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MapObjectBottomSheetBinding bind(View rootView) {
    // Holds the id of the latest lookup, so after a break it still names the view that was
    // missing.
    int id;
    // Every failed lookup breaks out of this labeled block, and only the return at its end skips
    // the exception below. The twelve lookups run in a fixed order, so if both floor and guideline
    // are missing the error names floor.
    missingId: {
      id = R.id.chat_code;
      TextView chatCode = rootView.findViewById(id);
      if (chatCode == null) {
        break missingId;
      }

      id = R.id.chat_code_text;
      TextView chatCodeText = rootView.findViewById(id);
      if (chatCodeText == null) {
        break missingId;
      }

      id = R.id.floor;
      TextView floor = rootView.findViewById(id);
      if (floor == null) {
        break missingId;
      }

      id = R.id.floor_text;
      TextView floorText = rootView.findViewById(id);
      if (floorText == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.map_name;
      TextView mapName = rootView.findViewById(id);
      if (mapName == null) {
        break missingId;
      }

      id = R.id.map_name_text;
      TextView mapNameText = rootView.findViewById(id);
      if (mapNameText == null) {
        break missingId;
      }

      // The root itself fills the root slot. If the top view is not a FrameLayout, the cast throws
      // ClassCastException rather than the NullPointerException below.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.map_object_title;
      TextView mapObjectTitle = rootView.findViewById(id);
      if (mapObjectTitle == null) {
        break missingId;
      }

      id = R.id.region_name;
      TextView regionName = rootView.findViewById(id);
      if (regionName == null) {
        break missingId;
      }

      id = R.id.region_name_text;
      TextView regionNameText = rootView.findViewById(id);
      if (regionNameText == null) {
        break missingId;
      }

      id = R.id.search_wiki_button;
      MaterialButton searchWikiButton = rootView.findViewById(id);
      if (searchWikiButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      MaterialButton shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      return new MapObjectBottomSheetBinding((FrameLayout) rootView, chatCode, chatCodeText, floor,
          floorText, guideline, mapName, mapNameText, root, mapObjectTitle, regionName,
          regionNameText, searchWikiButton, shareButton);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
