/*
 * Shows a money amount as a horizontal row of child views, either as gold, silver and copper parts
 * with coin icons (currency type 1) or as one icon and one grouped number for any other wallet
 * currency. Setting the currency rebuilds the children from scratch; setting a value only stores
 * it and requests layout. The text itself is written in onMeasure, so a new value appears on the
 * next measure pass. Long.MIN_VALUE stands for no value and is shown as dashes.
 */
package de.garrodex.gw2workbench.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.os.ConfigurationCompat;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.StyleableIds;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.model.Category;
import de.garrodex.gw2workbench.model.Wallet;

import java.util.Locale;

public final class CurrencyView extends LinearLayout {
    /**
     * Sentinel for "no value"; chosen because a real negative amount is shown with a leading dash
     * while this one shows dashes in place of digits.
     */
    public static long EMPTY_VALUE = Long.MIN_VALUE;

    /**
     * Amount in the currency's smallest unit; for type 1 it is the copper total, split into parts
     * when measured.
     */
    private long value;
    private int iconHeight;
    private int textPadding;
    /**
     * When set, leading zero parts are hidden for type 1; see onMeasure.
     */
    private boolean compact;
    private TextView goldText;
    private TextView silverText;
    private TextView copperText;
    private TextView singleText;
    private TextView dashText;
    private ImageView goldIcon;
    private ImageView silverIcon;
    private ImageView copperIcon;
    private ImageView singleIcon;
    // currency type 1 is shown as gold, silver and copper coins
    private int currencyType = 1;
    /**
     * Caches fetched icon data on disk; used only for the icon of non-coin currencies.
     */
    private final RequestOptions requestOptions;

    public CurrencyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA);
        init(context, attrs);
    }

    public CurrencyView(Context context) {
        super(context);

        requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA);
        init(context, null);
    }

    /**
     * Children are built only when XML attributes are present; a view made from code alone stays
     * empty until setCurrency or setCurrencyType is called.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context != null) {
            iconHeight = getResources().getDimensionPixelSize(R.dimen.currency_icon_default_height);
            textPadding = getResources().getDimensionPixelSize(R.dimen.currency_text_default_padding);

            if (attrs != null) {
                // Index 0 of the styled attributes is the compact flag, 1 the currency type and 2
                // the icon height, each falling back to the default read just above.
                TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.themeAttrs, 0, 0);
                try {
                    currencyType = ta.getInt(1, 1);
                    iconHeight = ta.getDimensionPixelSize(2, iconHeight);
                    compact = ta.getBoolean(0, false);
                } catch (Exception e) {
                    // Do nothing
                } finally {
                    // Recycling in finally returns the TypedArray even when reading an attribute
                    // throws, in which case the values read so far are kept.
                    ta.recycle();
                }

                rebuildViews();
            }
        }
    }

    /**
     * Discards all children before adding new ones, so it can be called again whenever the
     * currency type changes.
     */
    private void rebuildViews() {
        removeAllViews();
        if (getLayoutParams() == null) {
            // Wrap-content size is set only when no parent has supplied layout params yet.
            setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        }
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams layoutImageParams = new LinearLayout.LayoutParams(
            iconHeight, iconHeight);
        LinearLayout.LayoutParams layoutTextParams = new LinearLayout.LayoutParams(
            -2, -2);

        // Coin layout order is dash, gold text, gold icon, silver text, silver icon, copper text,
        // copper icon; the dash is toggled later for negative amounts.
        if (currencyType == 1) {
            TextView dashText = new TextView(getContext());
            TextViewCompat.setTextAppearance(dashText, R.style.AppTextAppearance_Body1);
            dashText.setText("-");
            this.dashText = dashText;
            addView(dashText);

            TextView goldText = new TextView(getContext());
            goldText.setLayoutParams(layoutTextParams);
            TextViewCompat.setTextAppearance(goldText, R.style.AppTextAppearance_Body1);
            goldText.setText("--");
            this.goldText = goldText;
            addView(goldText);

            ImageView goldIcon = new ImageView(getContext());
            goldIcon.setImageResource(R.drawable.gold);
            goldIcon.setLayoutParams(layoutImageParams);
            this.goldIcon = goldIcon;
            addView(goldIcon);

            TextView silverText = new TextView(getContext());
            silverText.setLayoutParams(layoutTextParams);
            TextViewCompat.setTextAppearance(silverText, R.style.AppTextAppearance_Body1);
            silverText.setText("--");
            this.silverText = silverText;
            addView(silverText);

            ImageView silverIcon = new ImageView(getContext());
            silverIcon.setLayoutParams(layoutImageParams);
            silverIcon.setImageResource(R.drawable.silver);
            this.silverIcon = silverIcon;
            addView(silverIcon);

            TextView cooperText = new TextView(getContext());
            cooperText.setLayoutParams(layoutTextParams);
            TextViewCompat.setTextAppearance(cooperText, R.style.AppTextAppearance_Body1);
            cooperText.setText("--");
            this.copperText = cooperText;
            addView(cooperText);

            ImageView cooperIcon = new ImageView(getContext());
            cooperIcon.setLayoutParams(layoutImageParams);
            cooperIcon.setImageResource(R.drawable.chopper);
            this.copperIcon = cooperIcon;
            addView(cooperIcon);
        } else {
            ImageView icon = new ImageView(getContext());
            icon.setLayoutParams(layoutImageParams);
            icon.setImageResource(Wallet.getCurrencyIcon(currencyType));
            this.singleIcon = icon;
            addView(icon);

            TextView value = new TextView(getContext());
            value.setLayoutParams(layoutTextParams);
            TextViewCompat.setTextAppearance(value, R.style.AppTextAppearance_Body1);
            value.setPadding(textPadding, 0, 0, 0);
            value.setText("0");
            this.singleText = value;
            addView(value);
        }
    }

    public long getValue() {
        return value;
    }

    /**
     * Text is filled in here, not in setValue, so every measure pass rewrites it from the stored
     * value before the children are measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currencyType == 1) {
            if (dashText != null) {
                // Long.MIN_VALUE is also below zero and would show the dash here, so the empty
                // branch below hides it again.
                dashText.setVisibility(value < 0 ? VISIBLE : GONE);
            }

            long gold = 0;
            long silver = 0;
            if (value != EMPTY_VALUE) {
                // The sign is dropped before splitting, e.g. -250 shows the dash and passes 250 to
                // the part helpers; the empty check above keeps Long.MIN_VALUE, whose negation
                // overflows, out of this step.
                long cooper = value < 0 ? -1 * value : value;

                gold = GameUtils.getGoldPart(cooper);
                silver = GameUtils.getSilverPart(cooper);
                cooper = GameUtils.getCopperPart(cooper);

                if (goldText != null) {
                    // Each part is zero-padded to at least two digits, e.g. 5 becomes "05".
                    goldText.setText(String.format(Locale.getDefault(), "%02d", gold));
                }
                if (silverText != null) {
                    silverText.setText(String.format(Locale.getDefault(), "%02d", silver));
                }
                if (copperText != null) {
                    copperText.setText(String.format(Locale.getDefault(), "%02d", cooper));
                }
            } else {
                if (dashText != null) {
                    dashText.setVisibility(View.GONE);
                }
                if (goldText != null) {
                    goldText.setText("--");
                }
                if (silverText != null) {
                    silverText.setText("--");
                }
                if (copperText != null) {
                    copperText.setText("--");
                }
            }
            // Compact mode only ever hides gold and silver; copper stays visible. With the empty
            // value gold and silver stay 0, so both are hidden too.
            if (compact) {
                if (gold == 0) {
                    if (goldText != null) {
                        goldText.setVisibility(View.GONE);
                    }
                    if (goldIcon != null) {
                        goldIcon.setVisibility(View.GONE);
                    }
                    if (silverText != null) {
                        // Silver is hidden only when both gold and silver are zero, so an amount
                        // with gold keeps a "00" silver part.
                        silverText.setVisibility(silver == 0 ? GONE : VISIBLE);
                    }
                    if (silverIcon != null) {
                        silverIcon.setVisibility(silver == 0 ? GONE : VISIBLE);
                    }
                } else {
                    if (goldText != null) {
                        goldText.setVisibility(View.VISIBLE);
                    }
                    if (goldIcon != null) {
                        goldIcon.setVisibility(View.VISIBLE);
                    }
                    if (silverText != null) {
                        silverText.setVisibility(View.VISIBLE);
                    }
                    if (silverIcon != null) {
                        silverIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (value != EMPTY_VALUE) {
                if (singleText != null) {
                    // Digits are grouped by the first configured locale, e.g. 12345 becomes
                    // "12,345" in an English locale.
                    singleText.setText(String.format(ConfigurationCompat.getLocales(getContext().getResources().getConfiguration()).get(0), "%,d", value));
                }
            } else {
                if (dashText != null) {
                    dashText.setVisibility(View.GONE);
                }
                if (singleText != null) {
                    singleText.setText("--");
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass, since no layout is requested here.
     */
    public void setCompactMode(boolean compact) {
        this.compact = compact;
    }

    public void setCurrency(Category category) {
        if (category != null) {
            currencyType = category.getId();
            rebuildViews();

            // The coin currency keeps its bundled coin drawables; other currencies replace the
            // icon from Wallet with the category's remote icon.
            if (currencyType != 1 && singleIcon != null) {
                Glide.with(getContext())
                    .load(category.getIconUrl())
                    .apply(requestOptions)
                    .into(singleIcon);
            }
        }
    }

    public void setCurrencyType(int currencyType) {
        this.currencyType = currencyType;
        rebuildViews();
    }

    /**
     * Delegates to setValue, so it behaves the same.
     */
    public void setInitialValue(long value) {
        setValue(value);
    }

    public void setValue(long value) {
        this.value = value;
        // The layout request is what causes onMeasure to run and write the new digits.
        invalidate();
        this.requestLayout();
    }
}
