/*
 * Keeps a selected view visible above an info flyout by sizing a Space to the flyout and scrolling
 * the NestedScrollView. selectView marks one view as selected and clears the previous one. The
 * callback set in the constructor reacts to two flyout states: on state 3 it sets the Space to the
 * flyout's height and, after the next layout pass, scrolls the selection out from under the
 * flyout; on state 5 it clears the selection and sets the Space height to zero.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.core.widget.NestedScrollView;

import de.garrodex.gw2workbench.views.InfoFlyoutView;

public final class FlyoutLayoutController {
    private final Space flyoutSpace;
    /**
     * These three rectangles are reused buffers, refilled by getGlobalVisibleRect on each scroll
     * check.
     */
    private final Rect flyoutRect = new Rect();
    private final Rect selectedRect = new Rect();
    private final Rect viewportRect = new Rect();
    private final NestedScrollView scrollView;
    /**
     * Null when nothing is selected; set by selectView and cleared on state 5.
     */
    private View selectedView;

    public FlyoutLayoutController(NestedScrollView scrollView, InfoFlyoutView flyoutView, Space flyoutSpace) {
        this.scrollView = scrollView;
        this.flyoutSpace = flyoutSpace;
        flyoutView.setCallback(new InfoFlyoutView.Callback() {
            @Override
            public void onStateChanged(final InfoFlyoutView flyout, int newState) {
                if (newState == 3) {
                    FlyoutLayoutController.this.setSpaceHeight(flyout.getHeight());
                    flyout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Removed on its first call, so the scroll check runs once per state 3
                            // change, after the flyout has been laid out again.
                            view.removeOnLayoutChangeListener(this);
                            View selected = FlyoutLayoutController.this.selectedView;
                            if (selected != null) {
                                flyout.getGlobalVisibleRect(FlyoutLayoutController.this.flyoutRect);
                                selected.getGlobalVisibleRect(FlyoutLayoutController.this.selectedRect);
                                // scroll the selected view into the area above the flyout
                                if (FlyoutLayoutController.this.flyoutRect.top < FlyoutLayoutController.this.selectedRect.bottom) {
                                    FlyoutLayoutController.this.scrollView.getGlobalVisibleRect(FlyoutLayoutController.this.viewportRect);
                                    // Example: viewport height 1600 and flyout height 600 leave
                                    // 1000 free; with selected top 900, flyout top 800 and
                                    // selected height 100 the scroll is 100 + 500 + 50 = 650,
                                    // centring the view in the free area.
                                    int freeSpace = FlyoutLayoutController.this.viewportRect.height() - flyout.getHeight();
                                    FlyoutLayoutController.this.scrollView.smoothScrollBy(0, (FlyoutLayoutController.this.selectedRect.top - FlyoutLayoutController.this.flyoutRect.top) + (freeSpace / 2) + (selected.getHeight() / 2));
                                }
                            }
                        }
                    });
                } else if (newState == 5) {
                    View view = FlyoutLayoutController.this.selectedView;
                    if (view != null) {
                        view.setSelected(false);
                    }
                    FlyoutLayoutController.this.selectedView = null;
                    FlyoutLayoutController.this.setSpaceHeight(0);
                }
            }
        });
    }

    public final void selectView(View view) {
        View previous = this.selectedView;
        if (previous != null) {
            previous.setSelected(false);
        }
        view.setSelected(true);
        this.selectedView = view;
    }

    private void setSpaceHeight(int height) {
        Space space = this.flyoutSpace;
        ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
        // The changed height only takes effect once the params are set again with setLayoutParams,
        // which requests a new layout.
        layoutParams.height = height;
        space.setLayoutParams(layoutParams);
    }
}
