/*
 * Drives a collapsing app bar header for item screens. Subclasses call bindViews after setting
 * their layout, then setItem or setItemWithCount to fill the title, rarity subtitle, icon and
 * rarity colour. Each app bar offset change becomes a collapse fraction from 0 to 1: the back
 * arrow fades out at 0.1, the title block at 0.3, and the small title fades in at 0.6. Boolean
 * flags remember each element's state, so a fade starts only when a threshold is crossed, and a
 * registered CollapseListener is told of each flip of the title state.
 */
package de.garrodex.gw2workbench;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;

import de.garrodex.gw2workbench.helper.CollapsingAvatarHelper;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.model.Item2;

public class CollapsingToolbarActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
    protected TextView titleView;
    protected TextView titleView2;
    protected TextView subtitleView;

    protected AppBarLayout appBar;
    protected ImageView avatarIcon;
    protected FrameLayout rarityFrame;
    /**
     * True while the title is shown, that is from a fraction of 0.6 upward; subclasses may read
     * it.
     */
    protected boolean collapsed = false;

    /**
     * Set when updateTitle flips state and cleared once the listener is told; it stays set while
     * no listener is registered.
     */
    private boolean stateChangePending = false;
    private CollapseListener collapseListener;

    private boolean titleVisible = false;
    private boolean titleLayoutVisible = true;

    private boolean backArrowVisible = true;

    private LinearLayout avatarAnchor;
    private CollapsingAvatarHelper avatarHelper;
    protected LinearLayout titleLayout;
    protected ImageView backArrow;

    private RequestOptions glideOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.placeholder_quaggan)
            .dontAnimate();

    /**
     * At 0.3 or more the title block fades out, and below that it fades back in; the flag keeps
     * repeated offset callbacks from restarting the same fade.
     */
    private void updateTitleLayout(float progress) {

        if (progress >= 0.3f) {
            if (titleLayoutVisible) {
                animateView(titleLayout, View.INVISIBLE);
                titleLayoutVisible = false;
            }
        } else {
            if (!titleLayoutVisible) {
                animateView(titleLayout, View.VISIBLE);
                titleLayoutVisible = true;
            }
        }
    }

    private void updateBackArrow(float progress) {

        if (progress >= 0.1f) {
            if (backArrowVisible) {
                animateView(backArrow, View.INVISIBLE);
                backArrowVisible = false;
            }
        } else {
            if (!backArrowVisible) {
                animateView(backArrow, View.VISIBLE);
                backArrowVisible = true;
            }
        }
    }

    /**
     * Unlike the other two updaters, this one also records collapsed and raises
     * stateChangePending. It returns early when nothing changed, so the pending flag is set only
     * on a real flip.
     */
    private void updateTitle(float progress) {

        if (progress >= 0.6f) {
            if (!titleVisible) {
                animateView(titleView, View.VISIBLE);
                titleVisible = true;
                collapsed = true;
            } else
                return;
        } else {
            if (titleVisible) {
                animateView(titleView, View.INVISIBLE);
                titleVisible = false;
                collapsed = false;
            } else
                return;
        }
        stateChangePending = true;
    }

    /**
     * fadeView animates only alpha, so the faded arrow stays clickable; clicks are ignored while
     * backArrowVisible is false.
     */
    private void onBackArrowClick(View v) {
        if (backArrowVisible) {
            onBackPressed();
        }
    }

    /**
     * Must run after setContentView with a layout holding all these ids, and before any offset
     * callback, because onOffsetChanged uses the avatarHelper created here.
     */
    protected void bindViews() {
        backArrow = findViewById(R.id.custom_arrow_back);
        backArrow.setOnClickListener(this::onBackArrowClick);
        titleView = findViewById(R.id.textview_title);
        titleView2 = findViewById(R.id.textview_title2);
        subtitleView = findViewById(R.id.textview_subtitle);
        avatarIcon = findViewById(R.id.item_avatar_icon);
        rarityFrame = findViewById(R.id.item_rarity_frame);
        titleLayout = findViewById(R.id.linearlayout_title);
        appBar = findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(this);
        // Removes the app bar's state-driven elevation on API 21 and above, and sets its target
        // elevation to 0 below that.
        if (Build.VERSION.SDK_INT >= 21) {
            appBar.setStateListAnimator(null);
        } else {
            appBar.setTargetElevation(0);
        }
        avatarAnchor = findViewById(R.id.avatar_anchor);
        avatarHelper = new CollapsingAvatarHelper(this, avatarAnchor);
        // A 10 ms fade hides the title at start, matching titleVisible being false.
        fadeView(titleView, 10, View.INVISIBLE);
    }

    public void setCollapseListener(CollapseListener listener) {
        collapseListener = listener;
    }

    protected void setItem(Item2 item) {
        setItemWithCount(item, -1);
    }


    /**
     * A count above 1 prefixes both titles, so 3 gives "3x " followed by the name; 1, 0 or the -1
     * from setItem shows the name alone. A null item leaves every view unchanged.
     */
    @SuppressLint("SetTextI18n")
    protected void setItemWithCount(Item2 item, int count) {
        if (item != null) {
            if (count > 1) {
                titleView.setText(count + "x " + item.getName());
                titleView2.setText(count + "x " + item.getName());
            } else {
                titleView.setText(item.getName());
                titleView2.setText(item.getName());
            }

            subtitleView.setText(GameUtils.getRarityName(getApplicationContext(), item.getRarityLevel()));
            // Glide refuses loads for a destroyed activity, so the icon is skipped if the item
            // arrives after destruction.
            if (!isDestroyed()) {
                Glide.with(this)
                        .load(item.getIconURL())
                        .apply(glideOptions)
                        .into(avatarIcon);
            }
            rarityFrame
                    .setBackgroundColor(GameUtils.getRarityColor(getApplicationContext(), item.getRarityLevel()));
        }
    }

    protected void animateView(View v, int type) {
        fadeView(v, 300, type);
    }

    protected void fadeView(View v, long duration, int type) {
        AlphaAnimation anim;
        if (type == View.VISIBLE)
            anim = new AlphaAnimation(0f, 1f);
        else
            anim = new AlphaAnimation(1f, 0f);

        anim.setDuration(duration);
        // Keeps the end alpha once the animation finishes; the view's own visibility is never
        // changed here.
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // Fraction of the scroll range used up; AppBarLayout offsets are 0 or negative, so the
        // absolute value is taken. Example: a range of 400 and an offset of -160 give 0.4, which
        // hides the arrow and the title block but does not yet show the title. A range of 0 makes
        // this NaN at offset 0, every threshold test is then false, and all elements stay in their
        // expanded state.
        float percentage = (float) Math.abs(i) / (float) maxScroll;
        updateTitleLayout(percentage);
        updateTitle(percentage);
        updateBackArrow(percentage);
        // Fires at most once per title flip, and only after updateTitle has run for this offset.
        if (collapseListener != null && stateChangePending) {
            if (collapsed) {
                collapseListener.onCollapsed();
            } else {
                collapseListener.onExpanded();
            }
            stateChangePending = false;
        }
        // Runs on every offset change, not only when a threshold is crossed.
        avatarHelper.applyScroll(rarityFrame);
    }


    public interface CollapseListener {
        void onCollapsed();

        void onExpanded();
    }
}
