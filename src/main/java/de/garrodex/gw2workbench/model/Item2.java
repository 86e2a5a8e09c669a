/*
 * Holds one item either as a stub made from an id and a name, or fully parsed from JSON.
 * loadFromJson fills the scalar fields with defaults, appends flags and game types, and builds the
 * recipe, the merchant entries and the raw details object when they are present. equals and
 * hashCode cover every field, including the load state and the details as JSON text.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import de.garrodex.gw2workbench.extensions.ExtensionsKt;
import de.garrodex.gw2workbench.helper.GameUtils;

/**
 * A class intended to store a representation of a single gw2 item in the app.
 */
public class Item2 {
	public static final String TYPE_UNKNOWN = null;
	public static final String TYPE_ARMOR = "Armor";
	public static final String TYPE_BACK = "Back";
	public static final String TYPE_BAG = "Bag";
	public static final String TYPE_CONSUMABLE = "Consumable";
	public static final String TYPE_CONTAINER = "Container";
	public static final String TYPE_CRAFTINGMATERIAL = "CraftingMaterial";
	public static final String TYPE_GATHERING = "Gathering";
	public static final String TYPE_GIZMO = "Gizmo";
	public static final String TYPE_MINIPET = "MiniPet";
	public static final String TYPE_TOOL = "Tool";
	public static final String TYPE_TRAIT = "Trait";
	public static final String TYPE_TRINKET = "Trinket";
	public static final String TYPE_TROPHY = "Trophy";
	public static final String TYPE_UPGRADECOMPONENT = "UpgradeComponent";
	public static final String TYPE_WEAPON = "Weapon";
	/**
	 * Rarity numbers from 0 to 7 that rise with the rarity.
	 */
	public static final int RARITY_JUNK = 0;
	public static final int RARITY_BASIC = 1;
	public static final int RARITY_FINE = 2;
	public static final int RARITY_MASTERWORK = 3;
	public static final int RARITY_RARE = 4;
	public static final int RARITY_EXOTIC = 5;
	public static final int RARITY_ASCENDED = 6;
	public static final int RARITY_LEGENDARY = 7;

	private int id;
	private String chatLink;
	private String name;
	private String description;
	private String iconURL;
	private String type;
	/**
	 * Kept as the raw string; getRarityLevel turns it into a number through GameUtils.parseRarity
	 * on each call.
	 */
	private String rarity;
	private int level;
	private int vendorValue;
	private List<String> flags = new ArrayList<>();
	/**
	 * Stays null unless the JSON has a "recipe" object.
	 */
	private Recipe recipe = null;
	private List<String> gameTypes = new ArrayList<>();

	/**
	 * May be null if no details were loaded.
	 */
	private JSONObject details;
	/**
	 * Stays null unless the JSON has a "merchants" array; the stub constructor leaves it null.
	 */
	private List<CraftingRecipe> merchants = null;
	/**
	 * False only for stubs, because loadFromJson sets it to true as its last step.
	 */
	private boolean fullyLoaded;
	
	/**
	 * Stub constructor: the remaining text fields become empty strings and the rarity becomes
	 * "Basic", while recipe, details and merchants stay null.
	 */
	public Item2(int id, String name) {
		this.id = id;
		this.chatLink = "";
		this.name = name;
		this.description = "";
		this.iconURL = "";
		this.type = "";
		this.rarity = "Basic";
		this.level = 0;
		this.vendorValue = 0;
		this.flags = new ArrayList<>();
		this.fullyLoaded = false;
	}

	/**
	 * The field initializers run first, so flags and gameTypes are empty lists before loadFromJson
	 * appends to them.
	 */
	public Item2(JSONObject json) {
		loadFromJson(json);
	}

	/**
	 * Overrides any existing values with respectively new ones.
	 */
	private void loadFromJson(JSONObject o) {
		// A missing id becomes -1, unlike the 0 default used for the level and the vendor value.
		id = o.optInt("id", -1);
		chatLink = o.optString("chat_link", "");
		name = o.optString("name", "");
		// The description is stored only after withTagsRemoved has processed it.
		description = ExtensionsKt.withTagsRemoved(o.optString("description", ""));
		iconURL = o.optString("icon", "");
		type = o.optString("type", "");
		rarity = o.optString("rarity", "");
		level =  o.optInt("level", 0);
		vendorValue = o.optInt("vendor_value", 0);

		// non-critical attributes
		JSONArray flagA = o.optJSONArray("flags");
		if (flagA != null) {
			for (int n=0; n<flagA.length(); n++) {
				String f = flagA.optString(n);
				// optString(n) gives "" for a missing entry, so empty flags are dropped.
				if (f.length() > 0) {
					flags.add(f);
				}
			}
		}

		JSONObject recipeO = o.optJSONObject("recipe");
		if (recipeO != null) { recipe = new Recipe(recipeO); }

		JSONArray gameTags = o.optJSONArray("game_types");
		if (gameTags != null) {
			for (int n=0; n<gameTags.length(); n++) {
				String tag = gameTags.optString(n);
				// Unlike flags, empty tags are kept here.
				if (tag != null) {
					gameTypes.add(tag);
				}
			}
		}

		details = o.optJSONObject("details");
		
		JSONArray mA = o.optJSONArray("merchants");
		if (mA != null) {
			// The list is sized to the array length, but entries that are not objects are skipped,
			// so it can end up shorter.
			merchants = new ArrayList<>(mA.length());
			for (int n=0; n<mA.length(); n++) {
				JSONObject mO = mA.optJSONObject(n);
				if (mO != null) {
					merchants.add(new CraftingRecipe(mO));
				}
			} // foreach (item)
		}

		this.fullyLoaded = true;
	}

	public String getChatLink() {
		return this.chatLink;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * Returns null when the JSON had no "details" object.
	 */
	public JSONObject getDetails() {
		return this.details;
	}

	public List<String> getGameTypes() { return gameTypes; }

	public String getIconURL() {
		return this.iconURL;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Item2 item2 = (Item2) o;
		// Because fullyLoaded is compared too, a stub and a parsed item with the same id are never
		// equal. Details are compared by their JSON text.
		return fullyLoaded == item2.fullyLoaded &&
				id == item2.id &&
				level == item2.level &&
				vendorValue == item2.vendorValue &&
				Objects.equals(chatLink, item2.chatLink) &&
				Objects.equals(name, item2.name) &&
				Objects.equals(description, item2.description) &&
				Objects.equals(iconURL, item2.iconURL) &&
				Objects.equals(type, item2.type) &&
				Objects.equals(rarity, item2.rarity) &&
				Objects.equals(flags, item2.flags) &&
				Objects.equals(recipe, item2.recipe) &&
				Objects.equals(gameTypes, item2.gameTypes) &&
				Objects.equals(jsonText(details), jsonText(item2.details)) &&
				Objects.equals(merchants, item2.merchants);
	}

	public int getId(){
		return this.id;
	}

	public int getLevel() {
		return this.level;
	}

	public List<CraftingRecipe> getMerchants() { return merchants; }

	@Override
	public int hashCode() {

		// Uses the same fields and the same jsonText form of details as equals, so equal items
		// give equal hashes.
		return Objects.hash(fullyLoaded, id, chatLink, name, description, iconURL, type, rarity, level, vendorValue, flags, recipe, gameTypes, jsonText(details), merchants);
	}

	/**
	 * Maps a null object to null, so two items without details compare as equal.
	 */
	private static String jsonText(JSONObject json) {
		return json == null ? null : json.toString();
	}

	public String getName() {
		return this.name;
	}

	public int getRarityLevel(){
		return GameUtils.parseRarity(this.rarity);
	}

	public Recipe getRecipe() {
		return this.recipe;
	}

	/**
	 * Returns the item type.
	 *
	 * @return type The item type String.
	 */
	public String getType(){
		return this.type;
	}

	public int getVendorValue() {
		return this.vendorValue;
	}
}
