/*
 * Shows a merchant's price list as a wrapping row of amounts and icons, with an optional radio
 * button in front. setMerchantAndMultiplier stores the recipe and a multiplier, then calls
 * rebuildPrices. rebuildPrices clears every child and rebuilds the row from the price entries.
 * Coin is split into gold, silver and copper icons, and other entries get an icon loaded from a
 * URL. The radio button is recreated on each rebuild, so its checked state, visibility and click
 * listener are kept in fields and reapplied; the setters also push them to the current button if
 * one exists.
 */
package de.garrodex.gw2workbench.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.model.CraftingRecipe;
import de.garrodex.gw2workbench.model.WalletEntry;

import java.util.Arrays;
import java.util.Locale;

public final class MerchantPriceLayout extends FlexboxLayout {
	private int iconSize;
	private int padding;
	private CraftingRecipe merchant;
	/**
	 * Scales each price value; setMerchantAndMultiplier keeps it at zero or above.
	 */
	private int multiplier = 1;
	private boolean checked;
	private boolean checkBoxVisible;
	private RadioButton checkBox;
	/**
	 * Glide options shared by every icon load; DATA keeps the downloaded source image in the disk
	 * cache.
	 */
	private final RequestOptions requestOptions = (RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
	private View.OnClickListener clickListener;

	/**
	 * Prepends rather than appends: each addView uses index 0, so the views land in reverse call
	 * order. The row gets icon, then amount, then a '+' before whatever was already there, e.g.
	 * children [A] become [icon, amount, +, A]. With no children yet, no '+' is added.
	 */
	private final void addPriceItem(String iconUrl, long value, boolean withPadding) {
		if (getChildCount() > 0) {
			TextView plusText = createPlusText();
			addView((View) plusText, 0);
		}

		TextView goldAmountText = new TextView(getContext());
		goldAmountText.setLayoutParams(new FlexboxLayout.LayoutParams(-2, -2));
		if (withPadding) {
			goldAmountText.setPadding(this.padding, 0, 0, 0);
		}
		// 16 is Gravity.CENTER_VERTICAL, which lines the text up with the icons beside it.
		goldAmountText.setGravity(16);
		goldAmountText.setText(String.valueOf(value));
		addView((View)goldAmountText, 0);
		ImageView goldImage = new ImageView(getContext());
		int size;
		goldImage.setLayoutParams(new FlexboxLayout.LayoutParams(size = iconSize, size));
		addView((View) goldImage, 0);
		Glide.with((View)this)
			.load(iconUrl)
			.apply(requestOptions)
			.into(goldImage);
	}

	private final ImageView createIcon(int resId) {
		ImageView img = new ImageView(getContext());
		int size;
		img.setLayoutParams(new FlexboxLayout.LayoutParams(size = iconSize, size));
		img.setImageResource(resId);
		return img;
	}

	private final TextView createAmountText(long v) {
		TextView text = new TextView(getContext());
		text.setLayoutParams(new FlexboxLayout.LayoutParams(-2, -2));
		String format = "%02d";
		Object[] formatArgs = new Object[]{v};
		// %02d pads to at least two digits, so a part of 5 shows as 05 and a part of 123 stays
		// 123.
		String formatted = java.lang.String.format(Locale.getDefault(), format, Arrays.copyOf(formatArgs, formatArgs.length));
		text.setText((CharSequence)formatted);
		text.setGravity(16);
		return text;
	}

	private final TextView createMinusText() {
		TextView minusGoldText = new TextView(getContext());
		minusGoldText.setLayoutParams(new FlexboxLayout.LayoutParams(-2, -2));
		minusGoldText.setPadding(padding, 0, padding, 0);
		minusGoldText.setText((CharSequence)"-");
		minusGoldText.setGravity(16);
		return minusGoldText;
	}

	private final TextView createPlusText() {
		TextView plusText = new TextView(getContext());
		plusText.setLayoutParams(new FlexboxLayout.LayoutParams(-2, -2));
		plusText.setPadding(padding, 0, padding, 0);
		plusText.setText((CharSequence)"+");
		plusText.setGravity(16);
		return plusText;
	}

	private final RadioButton createCheckBox() {
		RadioButton checkBox = new RadioButton(getContext());
		checkBox.setLayoutParams(new FlexboxLayout.LayoutParams(-2, -2));
		checkBox.setOnClickListener(clickListener);
		return checkBox;
	}

	private final void initView() {
		iconSize =
				getResources().getDimensionPixelSize(R.dimen.merchant_icon_default_height);
		padding =
				getResources().getDimensionPixelSize(R.dimen.merchant_text_default_padding);
		if (getLayoutParams() == null) {
			setLayoutParams(new FlexboxLayout.LayoutParams(-2, -2));
		}
		// 1 is the flexbox wrap mode, so a long price list continues on the next line instead of
		// overflowing.
		setFlexWrap(1);
	}

	/**
	 * Runs on every setMerchantAndMultiplier call. With no merchant the row is only cleared and no
	 * radio button is created.
	 */
	private final void rebuildPrices() {
		removeAllViews();
		CraftingRecipe localMerchant = merchant;
		if (localMerchant != null) {

			Iterable priceList = localMerchant.getPriceList();

			for (Object entry : priceList) {
				WalletEntry price = (WalletEntry) entry;
				// For example, a value of 250 with multiplier 3 gives 750. Entries whose type is
				// neither currency nor item add nothing.
				long v = price.getValue() * multiplier;
				if (!"currency".equals(price.getType())) {
					if ("item".equals(price.getType())) {
						addPriceItem(price.getIconUrl(), v, true);
					}
				} else if (price.getId() == 1L) {
					// currency id 1 is coin, shown split into gold, silver and copper
					long gold = GameUtils.getGoldPart(v);
					long silver = GameUtils.getSilverPart(v);
					long copper = GameUtils.getCopperPart(v);

					// The sign is read from the unmultiplied value: a negative price gets a
					// leading '-', and a positive one after earlier children gets '+'. Coin
					// entries are appended, unlike addPriceItem, which prepends.
					if (price.getValue() < 0L) {
						addView((View) createMinusText());
					} else if (getChildCount() > 0) {
						addView((View) createPlusText());
					}

					if (gold != 0L) {
						addView((View) createAmountText(gold));
						addView((View) createIcon(R.drawable.gold));
					}

					// Silver appears when it is non-zero, or when it sits between non-zero gold
					// and non-zero copper. So gold 1, silver 0, copper 5 reads 01 gold, 00 silver,
					// 05 copper, while gold 1, silver 0, copper 0 shows no silver. Copper is
					// always shown, even at zero.
					if (silver != 0L || gold != 0L && copper != 0L) {
						addView((View) createAmountText(silver));
						addView((View) createIcon(R.drawable.silver));
					}

					addView((View) createAmountText(copper));
					addView((View) createIcon(R.drawable.chopper));
				} else {
					// Currencies other than coin use their own icon, without the left padding that
					// items get.
					addPriceItem(price.getIconUrl(), v, false);
				}
			}
			RadioButton cb = createCheckBox();
			cb.setChecked(checked);
			cb.setVisibility((checkBoxVisible ? View.VISIBLE : View.GONE));
			checkBox = cb;
			// Inserted at index 0 after all prices are added, so it ends up first in the row.
			addView((View)cb, 0);
		}
	}

	public final CraftingRecipe getMerchant() {
		return merchant;
	}

	public MerchantPriceLayout(Context context) {
		super(context);
		this.initView();
	}

	public final void setMerchantAndMultiplier(CraftingRecipe merchant, int amount) {
		this.merchant = merchant;
		// A zero or negative amount gives multiplier 0, which makes every shown amount 0.
		this.multiplier = amount <= 0 ? 0 : amount;
		this.rebuildPrices();
	}

	public final void setCheckBoxVisible(boolean visible) {
		this.checkBoxVisible = visible;
		RadioButton button = this.checkBox;
		if (button != null) {
			button.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
		RadioButton button = checkBox;
		if (button != null) {
			button.setChecked(checked);
		}
	}

	public final void setRadioOnCLickListener(View.OnClickListener l) {
		clickListener = l;
		RadioButton button = checkBox;
		if (button != null) {
			button.setOnClickListener(l);
		}
	}
}
