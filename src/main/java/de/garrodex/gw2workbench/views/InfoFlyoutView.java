/*
 * Provides a bottom-sheet panel with rounded top corners whose height can be capped, and which
 * reports its sheet state changes to one optional callback. The sheet behaviour is looked up once,
 * after the first layout, and the panel then starts hidden; expand, collapse and getState use that
 * behaviour and need that layout to have happened. Expand and collapse also report the state when
 * the sheet is already in it, so the callback hears every request.
 */
package de.garrodex.gw2workbench.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.StyleableIds;
import de.garrodex.gw2workbench.extensions.ViewUtilsKt;

public final class InfoFlyoutView extends FrameLayout {
    /**
     * Null until the first layout, so expand, collapse and getState throw if called earlier.
     */
    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Height cap in pixels; zero means no cap.
     */
    private int maxHeight;
    private InfoFlyoutView.Callback callback;
    private MaterialShapeDrawable shapeDrawable;

    public InfoFlyoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewUtilsKt.disableThroughClick(this);

        // The drawable tints itself by elevation and has only its top two corners rounded,
        // matching a sheet rising from the bottom edge.
        MaterialShapeDrawable drawable = MaterialShapeDrawable.createWithElevationOverlay(
            getContext(), getElevation());

        drawable.setShapeAppearanceModel(new ShapeAppearanceModel.Builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, getResources().getDimensionPixelSize(R.dimen.infoflyout_corner_radius))
            .setTopRightCorner(CornerFamily.ROUNDED, getResources().getDimensionPixelSize(R.dimen.infoflyout_corner_radius))
            .build());

        shapeDrawable = drawable;
        setBackground(shapeDrawable);
        addOnLayoutChangeListener(new InfoFlyoutView.InfoFlyoutViewLayoutListener());
        init(attrs);
    }

    public void expand() {
        // Setting a state the sheet already has triggers no state change, so the callback is
        // posted by hand to report it anyway.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            post(() -> {
                if (callback != null) {
                    callback.onStateChanged(InfoFlyoutView.this, BottomSheetBehavior.STATE_EXPANDED);
                }
            });
        }
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void collapse() {
        // Same reasoning as in expand, for the hidden state.
        if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            post(() -> {
                if (callback != null) {
                    callback.onStateChanged(InfoFlyoutView.this, BottomSheetBehavior.STATE_HIDDEN);
                }
            });
        }
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public InfoFlyoutView.Callback getCallback() {
        return callback;
    }

    public void setCallback(InfoFlyoutView.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        // may be called by the super constructor before the drawable exists
        if (shapeDrawable != null) {
            shapeDrawable.setElevation(elevation);
        }
    }

    public int getState() {
        return behavior.getState();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newMeasureSpec = heightMeasureSpec;
        if (maxHeight != 0) {
            // Any cap replaces the parent's height spec with AT_MOST the cap, so the panel may be
            // shorter but never taller.
            newMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, newMeasureSpec);
    }

    public interface Callback {
        void onStateChanged(InfoFlyoutView view, int state);
    }

    private class InfoFlyoutViewLayoutListener implements OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing itself first makes this run only once, after the first layout.
            v.removeOnLayoutChangeListener(this);
            // BottomSheetBehavior.from requires this view to be a CoordinatorLayout child with
            // that behaviour set, otherwise it throws.
            behavior = BottomSheetBehavior.from(InfoFlyoutView.this);
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    InfoFlyoutView.Callback stateCallback = getCallback();
                    if (stateCallback != null) {
                        stateCallback.onStateChanged(InfoFlyoutView.this, newState);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
            // The panel starts hidden once the behaviour exists, and the callback hears the hidden
            // state.
            collapse();
        }
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.layoutAttrs, 0, 0);
            try {
                // Index 0 is an absolute height, read as an int; when zero, index 1 gives a
                // fraction of the display height instead, e.g. 0.6 on a 2000 px tall display caps
                // at 1200 px.
                maxHeight = ta.getInt(0, 0);
                if (maxHeight == 0) {
                    float relativeMax = ta.getFloat(1, 0.0F);
                    if (relativeMax > 0) {
                        Resources resources = getContext().getResources();
                        maxHeight = (int) (resources.getDisplayMetrics().heightPixels * relativeMax);
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // Recycled in finally so the TypedArray is returned even when reading fails, which
                // leaves the cap as read so far.
                ta.recycle();
            }
        }
    }
}
