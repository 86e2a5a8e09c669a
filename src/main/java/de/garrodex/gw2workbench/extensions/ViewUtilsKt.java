/*
 * Small helpers for Android views: one makes a view swallow every touch event through a shared
 * listener, one reports whether any line of a TextView's current layout is cut off with an
 * ellipsis, and one maps a boolean to a visibility value, with a companion that fills omitted
 * arguments from a bit mask.
 */
package de.garrodex.gw2workbench.extensions;

import android.annotation.SuppressLint;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public final class ViewUtilsKt {
    /**
     * Every event goes to the shared listener, which returns true. Touches stop at this view and
     * never reach views behind it, and the view's own click handling no longer sees them either.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public static final void disableThroughClick(View disableThroughClick) {
        disableThroughClick.setOnTouchListener(ViewUtilsKt.ConsumeTouchListener.instance);
    }

    /**
     * Marquee text scrolls instead of being cut, so it counts as not ellipsized. Otherwise each
     * layout line is checked for a nonzero ellipsis count. getLayout() is null before the view is
     * laid out, so call this only after layout.
     */
    public static final boolean isTextEllipsized(TextView isTextEllipsized) {
        if (TextUtils.TruncateAt.MARQUEE == isTextEllipsized.getEllipsize()) {
            return false;
        } else {
            Layout layout = isTextEllipsized.getLayout();
            int lineCount = layout.getLineCount();
            for (int line = 0; line < lineCount; ++line) {
                if (isTextEllipsized.getLayout().getEllipsisCount(line) > 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final void setVisible(View setVisible, boolean visible, int whenFalseVisibility) {
        // 0 is View.VISIBLE. When visible is false, the caller's value is used instead, such as
        // View.GONE (8) or View.INVISIBLE (4).
        setVisible.setVisibility(visible ? 0 : whenFalseVisibility);
    }

    // default arguments: bit 1 -> visible = true, bit 2 -> whenFalseVisibility = GONE (8)
    public static void setVisible$default(View setVisible, boolean visible, int whenFalseVisibility, int mask, Object marker) {
        // For example, mask 2 keeps the passed visible flag and uses GONE, so
        // setVisible$default(v, false, 0, 2, null) sets visibility 8.
        if ((mask & 1) != 0) {
            visible = true;
        }

        if ((mask & 2) != 0) {
            whenFalseVisibility = 8;
        }

        setVisible(setVisible, visible, whenFalseVisibility);
    }

    // consumes every touch event so nothing passes through the view
    static final class ConsumeTouchListener implements View.OnTouchListener {
        /**
         * The listener holds no state, so one shared instance serves every view.
         */
        public static final ConsumeTouchListener instance = new ConsumeTouchListener();

        ConsumeTouchListener() {
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    }
}
