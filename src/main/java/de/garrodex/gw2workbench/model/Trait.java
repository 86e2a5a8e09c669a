package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import de.garrodex.gw2workbench.extensions.ExtensionsKt;
import de.garrodex.gw2workbench.i.skillfacts.SkillFact;

/**
 * Builds an immutable-field trait from JSON, or from null. Text fields fall back to empty strings
 * and the numeric ids to 0 or -1, while the facts, traited facts and skills arrays are parsed in
 * order into lists that are never null. The description is passed through withTagsRemoved before
 * it is stored.
 */
public final class Trait {
	private final int id;
	private final String name;
	private final String iconUrl;
	private final String description;

	private final int specializationId;
	private final int tier;
	private final String slot;

	private final List<SkillFact> facts;
	private final List<SkillFact> traitedFacts;
	private final List<Skill> skills;

	public Trait(JSONObject json) {
		// With null JSON the id becomes 0, the text fields become "", the specialization and tier
		// become -1, and every list is empty.
		this.id = (json != null) ? json.optInt("id", 0) : 0;
		String name = (json != null) ? json.optString("name", "") : null;
		// Covers the null branch above, so name is never null.
		if (name == null) { name = ""; }
		this.name = name;

		String icon = (json != null) ? json.optString("icon", "") : null;
		if (icon == null) { icon = ""; }
		this.iconUrl = icon;

		String description = (json != null) ? json.optString("description", "") : null;
		// Tag removal runs only on a non-null value; the next check covers the null-JSON case.
		if (description != null) { description = ExtensionsKt.withTagsRemoved(description); }
		if (description == null) { description = ""; }
		this.description = description;

		// -1 marks a specialization or tier that is absent.
		this.specializationId = (json != null) ? json.optInt("specialization", -1) : -1;
		this.tier = (json != null) ? json.optInt("tier", -1) : -1;
		// Unlike the other text fields, null JSON gives "" here directly.
		String slot = (json != null) ? json.optString("slot", "") : "";
		if (slot == null) { slot = ""; }
		this.slot = slot;

		if (json != null) {
			JSONArray array = json.optJSONArray("facts");
			if (array != null) {
				this.facts = new ArrayList<>();
				int count = array.length();
				for (int n=0; n<count; ++n) {
					JSONObject o = array.optJSONObject(n);
					if (o != null) {
						// Entries that are not objects are skipped; each object is converted by
						// SkillFact.Companion.fromJson.
						SkillFact fact = SkillFact.Companion.fromJson(o);
						this.facts.add(fact);
					}
				}
			} else {
				this.facts = new ArrayList<>();
			}
		} else {
			this.facts = new ArrayList<>();
		}

		if (json != null) {
			JSONArray array = json.optJSONArray("traited_facts");
			if (array != null) {
				// Built the same way as facts, from the "traited_facts" array.
				this.traitedFacts = new ArrayList<>();
				int count = array.length();
				for (int n=0; n<count; ++n) {
					JSONObject o = array.optJSONObject(n);
					if (o != null) {
						SkillFact fact = SkillFact.Companion.fromJson(o);
						traitedFacts.add(fact);
					}
				}
			} else {
				this.traitedFacts = new ArrayList<>();
			}
		} else {
			this.traitedFacts = new ArrayList<>();
		}

		if (json != null) {
			JSONArray array = json.optJSONArray("skills");
			if (array != null) {
				this.skills = new ArrayList<>();
				int count = array.length();
				for (int n=0; n<count; ++n) {
					JSONObject o = array.optJSONObject(n);
					if (o != null) {
						// Each skill object becomes a Skill built from its JSON; entries that are
						// not objects are skipped.
						Skill skill = new Skill(o);
						this.skills.add(skill);
					}
				}
			} else {
				this.skills = new ArrayList<>();
			}
		} else {
			this.skills = new ArrayList<>();
		}
	}

	public final String getDescription() {
		return description;
	}

	/**
	 * Returns the internal list, so changes made by a caller show up in this trait even though the
	 * field is final.
	 */
	public final List<SkillFact> getFacts() {
		return facts;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}
}
