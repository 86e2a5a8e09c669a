/*
 * Gives typed access to the views of the build template details screen: inflate creates the layout
 * and hands its root to bind, which looks up each required child by ID and builds the holder. Only
 * the root and the info flyout are kept as fields. Bind still requires all nine child views to be
 * present, so removing any of them from the layout makes binding throw even though no field
 * exposes it. Instances come only from inflate or bind, since the constructor is private.
 */
package de.garrodex.gw2workbench.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.views.InfoFlyoutView;
import de.garrodex.gw2workbench.views.SkillTraitView;

public final class BuildTemplateDetailsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final InfoFlyoutView infoFlyout;

  private BuildTemplateDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Space bottomSheetSpace,
      @NonNull NestedScrollView buildtemplateDetailScrollView,
      @NonNull CollapsingToolbarLayout collapsing, @NonNull InfoFlyoutView infoFlyout,
      @NonNull SkillTraitView skillTraitView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull ImageView templateImage, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.infoFlyout = infoFlyout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuildTemplateDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree; the caller must place getRoot() into a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuildTemplateDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so LayoutInflater returns the layout's own root rather than the
    // parent, while a non-null parent still supplies layout parameters; the root is then added by
    // hand. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_buildtemplate_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuildTemplateDetailsBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so after a break it names the first
    // missing view in lookup order.
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_space;
      Space bottomSheetSpace = rootView.findViewById(id);
      if (bottomSheetSpace == null) {
        break missingId;
      }

      id = R.id.buildtemplate_detail_scroll_view;
      NestedScrollView buildtemplateDetailScrollView = rootView.findViewById(id);
      if (buildtemplateDetailScrollView == null) {
        break missingId;
      }

      id = R.id.collapsing;
      CollapsingToolbarLayout collapsing = rootView.findViewById(id);
      if (collapsing == null) {
        break missingId;
      }

      id = R.id.info_flyout;
      InfoFlyoutView infoFlyout = rootView.findViewById(id);
      if (infoFlyout == null) {
        break missingId;
      }

      id = R.id.skill_trait_view;
      SkillTraitView skillTraitView = rootView.findViewById(id);
      if (skillTraitView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.template_image;
      ImageView templateImage = rootView.findViewById(id);
      if (templateImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the layout's root element to
      // be a CoordinatorLayout.
      return new BuildTemplateDetailsBinding((CoordinatorLayout) rootView, appBar, bottomSheetSpace,
          buildtemplateDetailScrollView, collapsing, infoFlyout, skillTraitView, swipeRefreshLayout,
          templateImage, toolbar);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry, so a
    // missing toolbar produces a message ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
