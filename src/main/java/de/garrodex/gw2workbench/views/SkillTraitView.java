/*
 * Shows a skill or trait: its name, description, a recharge line and one row per fact. setSkill or
 * setTrait first stores the character stats and fills the name and description, then calls
 * bindFacts. bindFacts clears the fact container and inflates a simple or a prefixed row for each
 * fact, loading icons with Glide and taking the text from each fact's describe call with those
 * stats. Recharge facts create no row; they fill the separate cooldown text and icon, which are
 * shown only when such a fact was found. Every view looked up by id is null-checked, since the
 * layout is inflated only when a context is available.
 */
package de.garrodex.gw2workbench.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.extensions.ViewUtilsKt;
import de.garrodex.gw2workbench.model.CharacterStats;
import de.garrodex.gw2workbench.model.Skill;
import de.garrodex.gw2workbench.model.Trait;
import de.garrodex.gw2workbench.i.skillfacts.BuffFact;
import de.garrodex.gw2workbench.i.skillfacts.PrefixedBuffFact;
import de.garrodex.gw2workbench.i.skillfacts.RechargeFact;
import de.garrodex.gw2workbench.i.skillfacts.SkillFact;
import de.garrodex.gw2workbench.i.skillfacts.SubSkillFact;

import java.util.ArrayList;
import java.util.List;

public final class SkillTraitView extends LinearLayout {
	private final TextView nameView;
	private final TextView descriptionView;
	private final TextView cooldownView;
	private final ImageView cooldownImageView;
	private final LinearLayout factContainer;
	private final RequestOptions requestOptions = (RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
	/**
	 * Initial stats, which each setSkill or setTrait call replaces before facts are bound.
	 */
	private CharacterStats stats = new CharacterStats(0, "Elementalist", 1, null);

	public SkillTraitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Context context2 = getContext();
		if (context2 != null) {
			// Attaching to this makes the layout's views children of this view, so the
			// findViewById calls below search them.
			LayoutInflater.from(context2).inflate(R.layout.skill_trait_view, (ViewGroup)this, true);
		}
		// Each of these can be null when the context was null or the layout lacks the id, and
		// every later use checks for that.
		this.nameView = findViewById(R.id.skill_trait_name);
		this.descriptionView = findViewById(R.id.skill_trait_description);
		this.cooldownView = findViewById(R.id.skill_trait_cooldown);
		this.cooldownImageView = findViewById(R.id.skill_trait_cooldown_image);
		this.factContainer = findViewById(R.id.skill_trait_fact_container);
	}

	private final PrefixedFactRow createPrefixedRow(int index, ViewGroup parent) {
		// inflate returns the parent, so ids are cleared after lookup to keep later rows findable
		View rowLayout =
				LayoutInflater.from(getContext()).inflate(R.layout.skill_trait_view_fact_prefixed_row, parent);
		ImageView image = rowLayout.findViewById(R.id.fact_image);
		ImageView image2 = rowLayout.findViewById(R.id.fact_image2);
		TextView amount = rowLayout.findViewById(R.id.fact_image_amount);
		TextView text = rowLayout.findViewById(R.id.fact_text);
		// Each view gets a tag built from the fact index, e.g. index 2 gives fact_icon_2, so views
		// from different rows stay distinct once their ids are gone.
		image.setTag(iconTag(index));
		image.setId(0);
		image2.setTag(icon2Tag(index));
		image2.setId(0);
		amount.setTag(amountTag(index));
		amount.setId(0);
		text.setTag(textTag(index));
		text.setId(0);
		return new PrefixedFactRow(image, image2, amount, text);
	}

	/**
	 * Uses the same lookup-then-clear-id steps as createPrefixedRow, without the second icon.
	 */
	private final SimpleFactRow createSimpleRow(int index, ViewGroup parent) {
		View rowLayout =
				LayoutInflater.from(getContext()).inflate(R.layout.skill_trait_view_fact_simple_row, parent);
		ImageView image = rowLayout.findViewById(R.id.fact_image);
		TextView amount = rowLayout.findViewById(R.id.fact_image_amount);
		TextView text = rowLayout.findViewById(R.id.fact_text);
		image.setTag(iconTag(index));
		image.setId(0);
		amount.setTag(amountTag(index));
		amount.setId(0);
		text.setTag(textTag(index));
		text.setId(0);
		return new SimpleFactRow(image, amount, text);
	}


	private final String iconTag(int i) {
		return "fact_icon_" + i;
	}

	private final String icon2Tag(int i) {
		return "fact_icon2_" + i;
	}

	private final String amountTag(int i) {
		return "fact_icon_amount_" + i;
	}

	private final String textTag(int i) {
		return "fact_text_" + i;
	}


	/**
	 * Rebuilds the fact rows from scratch. If the container is missing, nothing changes, not even
	 * the cooldown visibility.
	 */
	private final void bindFacts(List<? extends SkillFact> list) {
		LinearLayout factContainer = this.factContainer;
		if (factContainer  != null) {
			factContainer.removeAllViews();
			Iterable facts = list;
			int index = 0;
			boolean cooldownViewVisible = false;
			for (Object item : facts) {
				// The index advances for every fact, recharge facts included, so row tags can skip
				// numbers: facts [buff, recharge, buff] tag rows 0 and 2.
				int idx = index++;
				SkillFact fact = (SkillFact)item;
				if (fact instanceof RechargeFact) {
					// When several recharge facts appear, the last one's icon and value stay on
					// screen.
					cooldownViewVisible = true;
					{
						final ImageView cooldownImage = cooldownImageView;
						if (cooldownImage != null) {
							Glide.with(cooldownImage)
								.load(fact.getIconUrl())
								.apply(requestOptions)
								.into(cooldownImage);
						}
					}
					{
						TextView cooldown = cooldownView;
						if (cooldown != null) {
							cooldown.setText(String.valueOf(((RechargeFact)fact).getValue()));
						}
					}
				} else {
					SimpleFactRow row;
					TextView textField;
					// The prefixed-buff test runs before the BuffFact test, so a fact that matches
					// both gets the two-icon row.
					if (!(fact instanceof PrefixedBuffFact)) {
						if (fact instanceof BuffFact) {
							row = createSimpleRow(idx, factContainer);
							{
								final ImageView image = row.getImage();
								Glide.with(image)
									.load(fact.getIconUrl())
									.apply(requestOptions)
									.into(image);
							}
							{
								TextView amount = row.getAmount();
								amount.setText(String.valueOf(((BuffFact)fact).getApplyCount()));
								// The count is shown only when it is above zero, e.g. 3 shows '3'
								// while 0 hides it.
								ViewUtilsKt.setVisible$default(amount, ((BuffFact)fact).getApplyCount() > 0, 0, 2, null);
							}
							textField = row.getText();
						} else {
							if (fact instanceof SubSkillFact) {
								PrefixedFactRow prow = createPrefixedRow(idx, factContainer);
								{
									final ImageView image = prow.getImage();
									Glide.with(image)
										.load(((SubSkillFact)fact).getPrefixIconUrl())
										.apply(requestOptions)
										.into(image);
								}
								{
									final ImageView image2 = prow.getImage2();

									Glide.with(image2)
										.load(fact.getIconUrl())
										.apply(requestOptions)
										.into(image2);
								}
								// Sub-skill facts carry no count, so the amount view is taken out
								// of the layout.
								prow.getAmount().setVisibility(GONE);
								textField = prow.getText();
							} else {
								// Any other fact type gets a plain icon row, and its amount view
								// is left as inflated.
								row = createSimpleRow(idx, factContainer);
								{
									final ImageView image = row.getImage();

									Glide.with(image)
										.load(fact.getIconUrl())
										.apply(requestOptions)
										.into(image);
								}
								textField = row.getText();
							}
						}
					} else {
						PrefixedFactRow prow2 = createPrefixedRow(idx, factContainer);
						{
							final ImageView image = prow2.getImage();
							Glide.with(image)
								.load(((PrefixedBuffFact)fact).getPrefix().getIconUrl())
								.apply(requestOptions)
								.into(image);
						}
						{
							final ImageView image2 = prow2.getImage2();
							Glide.with(image2)
								.load(fact.getIconUrl())
								.apply(requestOptions)
								.into(image2);
						}
						{
							TextView amount = prow2.getAmount();
							amount.setText(String.valueOf(((PrefixedBuffFact)fact).getApplyCount()));
							ViewUtilsKt.setVisible$default(amount, ((PrefixedBuffFact)fact).getApplyCount() > 0, 0, 2, null);
						}
						textField = prow2.getText();
					}
					{
						Context context = factContainer.getContext();
						// The fact builds its own text from the stored stats, so the stats must be
						// set before bindFacts runs, as setSkill and setTrait do.
						textField.setText(fact.describe(context, stats));
					}
				}
			}
			{
				TextView cooldown = cooldownView;
				if (cooldown != null) {
					// Both cooldown views follow the flag, which starts false and only a recharge
					// fact sets.
					ViewUtilsKt.setVisible$default(cooldown, cooldownViewVisible, 0, 2, null);
				}
			}
			{
				ImageView cooldownImage = cooldownImageView;
				if (cooldownImage != null) {
					ViewUtilsKt.setVisible(cooldownImage, cooldownViewVisible, 4);
				}
			}
		}
	}

	public final void setSkill(Skill skill, CharacterStats stats, List<Integer> selectedTaits) {
		this.stats = stats;
		{
			TextView name = nameView;
			if (name != null) {
				name.setText(skill.getName());
			}
		}
		{
			TextView description = descriptionView;
			if (description != null) {
				description.setText(skill.getDescription());
			}
		}
		// An empty selection shows the skill's base facts; otherwise the skill picks the facts for
		// the selected trait ids.
		List facts = selectedTaits.isEmpty() ? skill.getFacts() : skill.factsForTraits(selectedTaits);
		bindFacts(facts);
	}

	// Uses an empty trait list when bit 4 of the mask is set.
	public static void setSkillDefault(SkillTraitView view, Skill skill, CharacterStats stats, List traits, int mask, Object marker) {
		if ((mask & 4) != 0) {
			traits = new ArrayList();
		}

		view.setSkill(skill, stats, traits);
	}

	/**
	 * Holds the three views of one simple fact row, so bindFacts can fill them after their ids are
	 * cleared.
	 */
	private static final class SimpleFactRow {
		private final ImageView image;
		private final TextView amount;
		private final TextView text;

		public SimpleFactRow(ImageView image, TextView amount, TextView text) {
			this.image = image;
			this.amount = amount;
			this.text = text;
		}

		public final ImageView getImage() {
			return this.image;
		}

		public final TextView getAmount() {
			return this.amount;
		}

		public final TextView getText() {
			return this.text;
		}
	}


	/**
	 * Like SimpleFactRow with a second icon: bindFacts loads the prefix icon into the first and
	 * the fact's own icon into the second.
	 */
	private static final class PrefixedFactRow {
		private final ImageView image;
		private final ImageView image2;
		private final TextView amount;
		private final TextView text;

		public PrefixedFactRow(ImageView image, ImageView image2, TextView amount, TextView text) {
			this.image = image;
			this.image2 = image2;
			this.amount = amount;
			this.text = text;
		}

		public final ImageView getImage() {
			return this.image;
		}

		public final ImageView getImage2() {
			return this.image2;
		}

		public final TextView getAmount() {
			return this.amount;
		}

		public final TextView getText() {
			return this.text;
		}
	}

	/**
	 * Unlike setSkill, there is no trait selection here; every fact the trait returns is bound.
	 */
	public final void setTrait(Trait trait, CharacterStats stats) {
		this.stats = stats;
		{
			TextView name = nameView;
			if (name != null) {
				name.setText(trait.getName());
			}
		}
		{
			TextView description = descriptionView;
			if (description != null) {
				description.setText(trait.getDescription());
			}
		}
		bindFacts(trait.getFacts());
	}
}
