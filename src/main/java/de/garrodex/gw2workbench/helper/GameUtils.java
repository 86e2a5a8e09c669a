package de.garrodex.gw2workbench.helper;

import android.app.ActivityManager;
import android.content.Context;

import androidx.core.content.ContextCompat;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.ApiUrls;
import de.garrodex.gw2workbench.model.Attribute;
import de.garrodex.gw2workbench.model.Item2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Static helpers for game values: API keys, rarities, item and game type names, coin and time
 * values in the HHMM form, infusions.
 */
public final class GameUtils {

    // 8-4-4-4-20-4-4-4-12 upper-case hex groups, e.g. the 72 characters of a game API key
    private static final Pattern API_KEY_PATTERN = Pattern.compile(
            "[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{20}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}");

    private static final IdValueMapping INFUSIONS = new IdValueMapping();

    private GameUtils() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, e.g. the cache key of a request URL.
     */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the text has the format of a game API key.
     */
    public static boolean isGuid(String key) {
        return API_KEY_PATTERN.matcher(key).matches();
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Language code of the content language preference.
     */
    public static String getGameLanguage(Context context) {
        return WikiMapHelper.instance.contentLanguage(context);
    }

    /**
     * "Junk" .. "Legendary" to Item2.RARITY_JUNK .. RARITY_LEGENDARY; anything else is basic.
     */
    public static int parseRarity(String rarity) {
        switch (rarity == null ? "" : rarity) {
            case "Junk":
                return Item2.RARITY_JUNK;
            case "Fine":
                return Item2.RARITY_FINE;
            case "Masterwork":
                return Item2.RARITY_MASTERWORK;
            case "Rare":
                return Item2.RARITY_RARE;
            case "Exotic":
                return Item2.RARITY_EXOTIC;
            case "Ascended":
                return Item2.RARITY_ASCENDED;
            case "Legendary":
                return Item2.RARITY_LEGENDARY;
            default:
                return Item2.RARITY_BASIC;
        }
    }

    private static final int[] RARITY_COLORS = {R.color.rarity_junk, R.color.rarity_basic, R.color.rarity_fine,
            R.color.rarity_masterwork, R.color.rarity_rare, R.color.rarity_exotic, R.color.rarity_ascended,
            R.color.rarity_legendary};

    private static final int[] RARITY_NAMES = {R.string.rarity_junk, R.string.rarity_basic, R.string.rarity_fine,
            R.string.rarity_masterwork, R.string.rarity_rare, R.string.rarity_exotic, R.string.rarity_ascended,
            R.string.rarity_legendary};

    public static int getRarityColor(Context context, int rarityLevel) {
        return ContextCompat.getColor(context, RARITY_COLORS[rarityLevel >= 0 && rarityLevel < RARITY_COLORS.length ? rarityLevel : 1]);
    }

    public static String getRarityName(Context context, int rarityLevel) {
        return context.getString(RARITY_NAMES[rarityLevel >= 0 && rarityLevel < RARITY_NAMES.length ? rarityLevel : 1]);
    }

    /**
     * Localized name of an item type of the API; unknown types are shown as given.
     */
    public static String getItemTypeName(Context context, String type) {
        switch (type == null ? "" : type) {
            case "Armor":
                return context.getString(R.string.item_type_armor);
            case "Back":
                return context.getString(R.string.item_type_back);
            case "Bag":
                return context.getString(R.string.item_type_bag);
            case "Consumable":
                return context.getString(R.string.item_type_consumable);
            case "Container":
                return context.getString(R.string.item_type_container);
            case "CraftingMaterial":
                return context.getString(R.string.item_type_crafting_material);
            case "Gathering":
                return context.getString(R.string.item_type_gathering);
            case "Gizmo":
                return context.getString(R.string.item_type_gizmo);
            case "MiniPet":
                return context.getString(R.string.item_type_minipet);
            case "Tool":
                return context.getString(R.string.item_type_tool);
            case "Trinket":
                return context.getString(R.string.item_type_trinket);
            case "Trophy":
                return context.getString(R.string.item_type_trophy);
            case "UpgradeComponent":
                return context.getString(R.string.item_type_upgrade_component);
            case "Weapon":
                return context.getString(R.string.item_type_weapon);
            default:
                return type;
        }
    }

    /**
     * Localized name of a game mode of an item's game_types; unknown values are shown as given.
     */
    public static String getGameTypeName(Context context, String gameType) {
        switch (gameType == null ? "" : gameType) {
            case "Activity":
                return context.getString(R.string.game_type_activity);
            case "Dungeon":
                return context.getString(R.string.game_type_dungeon);
            case "Pve":
                return context.getString(R.string.game_type_pve);
            case "Pvp":
                return context.getString(R.string.game_type_pvp);
            case "PvpLobby":
                return context.getString(R.string.game_type_pvp_lobby);
            case "Wvw":
                return context.getString(R.string.game_type_wvw);
            default:
                return gameType;
        }
    }

    public static String getAttributeName(String attribute, Context context) {
        return Attribute.Companion.attributeLabel(attribute, context);
    }

    /**
     * Icon of an elementalist attunement (Fire, Water, Air, Earth), or null for any other value.
     */
    public static String getElementIconUrl(String attunement) {
        switch (attunement == null ? "" : attunement) {
            case "Fire":
            case "Water":
            case "Air":
            case "Earth":
                return ApiUrls.imageUrl("attunement_" + attunement.toLowerCase(Locale.US), ".png");
            default:
                return null;
        }
    }

    /**
     * Icon of a mastery region, 0 if the region is unknown.
     */
    public static int getMapIconRes(String region) {
        switch (region == null ? "" : region) {
            case "Tyria":
                return R.drawable.mastery_tyria;
            case "Maguuma":
                return R.drawable.mastery_maguuma;
            case "Desert":
                return R.drawable.mastery_desert;
            case "Tundra":
                return R.drawable.mastery_tundra;
            case "Jade":
                return R.drawable.mastery_jade;
            case "Sky":
                return R.drawable.mastery_sky;
            default:
                return 0;
        }
    }

    /**
     * True for the infusion ids that carry agony resistance.
     */
    public static boolean isSpecialItem(int itemId) {
        return INFUSIONS.isKnownId(itemId);
    }

    /**
     * Agony resistance of an infusion id, 0 if unknown.
     */
    public static int lookupId(int infusionId) {
        return INFUSIONS.valueForId(infusionId);
    }

    // ------------------------------------------
    // ----------Coins---------------------------
    // ------------------------------------------

    public static long getGoldPart(long copper) {
        return copper / 10000;
    }

    public static long getSilverPart(long copper) {
        return (copper % 10000) / 100;
    }

    public static long getCopperPart(long copper) {
        return copper % 100;
    }

    /**
     * The last two digits, e.g. the copper of a coin value or the minutes of a HHMM time.
     */
    public static int getCopperAmount(int value) {
        return value % 100;
    }

    /**
     * The two digits before the last two, e.g. the silver of a coin value or the hours of a HHMM
     * time.
     */
    public static int getSilverAmount(int value) {
        return (value / 100) % 100;
    }

    /**
     * Profit of selling quantity items bought at buyPrice for sellPrice, after the trading post's
     * 5 % listing fee and 10 % exchange fee on the sell price.
     */
    public static int calculateNetProfit(long buyPrice, long sellPrice, int quantity) {
        long fees = Math.round(sellPrice * 0.05) + Math.round(sellPrice * 0.1);
        return (int) ((sellPrice - fees - buyPrice) * quantity);
    }

    // ------------------------------------------
    // ----------Times in HHMM form--------------
    // ------------------------------------------

    /**
     * Offset of the device time zone to UTC now, as signed HHMM: UTC+2 gives 200, UTC-3:30 -330.
     */
    public static int getTimeOffset() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return (minutes / 60) * 100 + minutes % 60;
    }

    /**
     * Adds a signed HHMM offset or a number of minutes (minutes of 60 and more carry into hours)
     * to a HHMM time, wrapping at 2400: addTime(2330, 100) gives 30, addTime(1050, 20) 1110.
     */
    public static int addTime(int time, int delta) {
        int minutes = getHours(time) * 60 + getMinutes(time) + (delta / 100) * 60 + delta % 100;
        minutes = ((minutes % 1440) + 1440) % 1440;
        return (minutes / 60) * 100 + minutes % 60;
    }

    public static int getHours(int time) {
        return time / 100;
    }

    public static int getMinutes(int time) {
        return time % 100;
    }
}
