/*
 * Shrinks, slides and re-centres an avatar view as its container moves, for a collapsing header.
 * The constructor reads the final avatar width, and each applyScroll call first captures the
 * layout metrics it still lacks. It then maps the container's current Y against its first recorded
 * Y to a collapse progress. That progress drives the avatar's padding, scale and horizontal shift.
 */
package de.garrodex.gw2workbench.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.garrodex.gw2workbench.R;

public class CollapsingAvatarHelper {
    private float startY;
    private int topY;
    private int halfHeight;
    private int groupHeight;
    private int centerX;
    private int paddingStart, paddingEnd;
    private int insetOffset;
    private float ratio;
    private Context context;
    private View container;

    private float avatarWidth;

    public CollapsingAvatarHelper(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        loadDimensions();
    }

    /**
     * Only avatarWidth is kept; it is the size the avatar shrinks to and feeds insetOffset, ratio
     * and the scale formula.
     */
    private void loadDimensions() {
        final float imageSize = context.getResources().getDimension(R.dimen.iteminfo_avatar_image_width);
        avatarWidth = context.getResources().getDimensionPixelSize(R.dimen.iteminfo_avatar_image_final_width);
        final float spacing = context.getResources().getDimension(R.dimen.spacing_normal);
    }

    /**
     * Each metric is captured lazily on the first call where it is still 0, so later calls keep
     * the first layout's values. A metric that really measures 0 is read again on every call.
     */
    private void updateMetrics(final ViewGroup avatar, final View group) {
        if (topY == 0) {
            topY = (int) group.getY();
        }
        if (halfHeight == 0) {
            halfHeight = (int) (group.getHeight() / 2);
        }
        if (groupHeight == 0) {
            groupHeight = avatar.getHeight();
        }
        if (centerX == 0) {
            centerX = (int) (avatar.getX() + (avatar.getWidth() / 2));
        }
        if (insetOffset == 0) {
            // Target centre for the collapsed avatar: the action bar's content inset plus half the
            // final avatar width.
            insetOffset = (int) context.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material) + ((int) avatarWidth / 2);
        }
        if (startY == 0) {
            startY = group.getY();
        }
        if (paddingStart == 0) {
            paddingStart = avatar.getPaddingStart();
        }
        // Skipped when topY equals halfHeight, which would divide by zero; ratio then stays 0, so
        // the collapse branch in applyScroll never runs.
        if (ratio == 0 && topY - halfHeight != 0) {
            ratio = (avatar.getHeight() - avatarWidth) / (((float) topY - (float) halfHeight) * 2f);
        }
    }

    // Scales and moves the avatar according to the container's current position
    public void applyScroll(final ViewGroup avatar) {
        if (container != null) {
            updateMetrics(avatar, container);
            // pos is 1 while the container sits at its starting Y and falls toward 0 as it moves
            // up.
            float pos = container.getY() / (int) startY;
            float translationX = 0;
            if (pos < ratio) {
                // progress climbs from 0 when pos equals ratio to 1 when pos reaches 0.
                float progress = (ratio - pos) / ratio;
                int new_padStart = (int) (paddingStart - ((paddingStart - paddingEnd) * progress));
                avatar.setPadding(new_padStart, new_padStart, new_padStart, new_padStart);
                // Scale reaches avatarWidth / groupHeight at full progress; with groupHeight 200,
                // avatarWidth 100 and progress 0.5, scale = 1 - 100 * 0.5 / 200 = 0.75.
                float scale = 1f - (groupHeight - avatarWidth) * progress / groupHeight;
                avatar.setScaleX(scale);
                avatar.setScaleY(scale);
                // Negative, so the avatar slides left toward insetOffset as it collapses.
                translationX = (centerX - insetOffset) * progress * (-1f);
            } else {
                avatar.setScaleX(1f);
                avatar.setScaleY(1f);
            }
            // Outside the collapse range translationX stays 0, which resets any earlier shift.
            avatar.setTranslationX(translationX);
            avatar.setY(topY - ((topY - halfHeight) * (1f - pos) + groupHeight / 2));
        }
    }
}
