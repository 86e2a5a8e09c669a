/*
 * Builds request URLs as strings for two services: the Guild Wars 2 API under GW2_API_BASE_URL and
 * the app's own server under CUSTOM_API_BASE_URL. Both bases are fixed once when the class
 * initializes, and every constant and method appends a path and query to one of them. Most
 * builders concatenate their arguments verbatim; only mapSearchUrl and itemSearchUrl pass values
 * through Uri.Builder, which percent-encodes them. The private helpers at the end join list
 * arguments with commas, and map queries turn a bounding box into a coordinate ring.
 */
package de.garrodex.gw2workbench.model;

import android.net.Uri;
import android.text.TextUtils;

import org.osmdroid.util.BoundingBox;

import java.util.List;

public class ApiUrls {
    /**
     * The property is read once, when the class initializes, so setting it afterwards changes
     * neither base nor any URL constant built from them.
     */
    public static final String GW2_API_BASE_URL = host("https://api.guildwars2.com") + "/v2";
    public static final String CUSTOM_API_BASE_URL = host("https://appserver.example") + "/api";

    // The system property gw2workbench.server (e.g. "http://127.0.0.1:8080") replaces both hosts.
    private static String host(String realHost) {
        return System.getProperty("gw2workbench.server", realHost);
    }

    // ------------------------------------------
    // ----------GW2 API-Urls--------------------
    // ------------------------------------------


    public static final String tokeninfoUrl = GW2_API_BASE_URL + "/tokeninfo";

    public static final String walletUrl = GW2_API_BASE_URL + "/account/wallet";

    public static final String accountUrl = GW2_API_BASE_URL + "/account";

    /**
     * Only the first page, with a page size of 50, is requested; nothing here asks for later
     * pages.
     */
    public static final String charactersUrl = GW2_API_BASE_URL + "/characters?page=0&page_size=50";

    public static String characterUrl(String name) {
        // The name is concatenated as given, with no percent-encoding applied here; the same holds
        // for the path and query arguments of the other concatenating builders.
        return GW2_API_BASE_URL + "/characters/" + name;
    }

    public static final String bankUrl = GW2_API_BASE_URL + "/account/bank";

    public static final String accountMaterialsUrl = GW2_API_BASE_URL + "/account/materials";

    public static final String deliveryUrl = GW2_API_BASE_URL + "/commerce/delivery";

    public static String itemPriceUrl(int itemId) {
        return GW2_API_BASE_URL + "/commerce/prices/" + itemId;
    }

    public static final String accountInventoryUrl = GW2_API_BASE_URL + "/account/inventory";

    public static final String raidsUrl = GW2_API_BASE_URL + "/account/raids";

    public static final String accountAchievementsUrl = GW2_API_BASE_URL + "/account/achievements";


    public static final String achivementsUrl = GW2_API_BASE_URL + "/achievements";

    public static String achievementUrl(int id) {
        return GW2_API_BASE_URL + "/achievements/" + id;
    }

    public static final String achievementGroupsUrl = GW2_API_BASE_URL + "/achievements/groups";

    public static String achievementCategoryUrl(int id) {
        return GW2_API_BASE_URL + "/achievements/categories/" + id;
    }

    public static String achievementGroupUrl(String id) {
        return GW2_API_BASE_URL + "/achievements/groups/" + id;
    }

    public static final String dailyUrl = GW2_API_BASE_URL + "/achievements/daily";

    public static final String dailyTomorrowUrl = GW2_API_BASE_URL + "/achievements/daily/tomorrow";

    public static final String transactionUrl(boolean current, boolean buy) {
        // Both flags choose path segments: current=true, buy=false yields base +
        // "/commerce/transactions/current/sells", while false, true yields base +
        // "/commerce/transactions/history/buys".
        return GW2_API_BASE_URL + "/commerce/transactions/" + (current ? "current/" : "history/") + (buy ? "buys" : "sells");
    }

    /**
     * This icon URL is absolute and does not go through host(), so the server property does not
     * affect it.
     */
    public static final String defaultAchivementIconUrl = "https://render.guildwars2.com/file/483E3939D1A7010BDEA2970FB27703CAAD5FBB0F/42684.png";

    public static final String buildStorageUrl() {
        return GW2_API_BASE_URL + "/account/buildstorage?ids=all";
    }

    public static final String traitsUrl(List<Integer> ids, String lang) {
        // For ids [12, 34] and lang "en" the query becomes "?ids=12,34&lang=en"; an empty list
        // gives "?ids=&lang=en".
        return GW2_API_BASE_URL + "/traits?ids=" + joinIds(ids) + "&lang=" + lang;
    }

    public static final String traitUrl(int id, String lang) {
        return GW2_API_BASE_URL + "/traits/" + id + "?lang=" + lang;
    }

    public static final String skillUrl(int id, String lang) {
        return GW2_API_BASE_URL + "/skills/" + id + "?lang=" + lang;
    }

    public static final String skillsUrl(List<Integer> ids, String lang) {
        return GW2_API_BASE_URL + "/skills?ids=" + joinIds(ids) + "&lang=" + lang;
    }

    public static final String specializationUrl(int id, String lang) {
        return GW2_API_BASE_URL + "/specializations/" + id + "?lang=" + lang;
    }

    public static final String skinUrl(int id) {
        return GW2_API_BASE_URL + "/skins/" + id;
    }

    public static final String miniUrl(int id) {
        return GW2_API_BASE_URL + "/minis/" + id;
    }

    public static final String titleUrl(int id) {
        return GW2_API_BASE_URL + "/titles/" + id;
    }

    public static final String currenciesUrl(String lang) {
        return GW2_API_BASE_URL + "/currencies?ids=all" + "&lang=" + lang;
    }

    public static final String currencyUrl(int id, String lang) {
        return GW2_API_BASE_URL + "/currencies/" + id + "?lang=" + lang;
    }

    public static final String legendsUrl() {
        return GW2_API_BASE_URL + "/legends";
    }

    public static final String legendUrl(String id, String lang) {
        return GW2_API_BASE_URL + "/legends/" + id + "?lang=" + lang;
    }

    public static final String legendsByIdsUrl(List<String> ids, String lang) {
        // String ids are joined the same way as numeric ones, so ["a", "b"] becomes "a,b".
        String id = joinStrings(ids);
        return GW2_API_BASE_URL + "/legends?ids=" + id + "&lang=" + lang;
    }

    public static final String pricesUrl(List<Integer> itemIds) {
        // Joins with TextUtils.join instead of joinIds; the comma-separated output has the same
        // form, but this call needs the Android runtime, as does Uri below.
        return GW2_API_BASE_URL + "/commerce/prices?ids=" + TextUtils.join(",", itemIds);
    }

    public static final String listingUrl(int id) {
        return GW2_API_BASE_URL + "/commerce/listings/" + id;
    }

    public static final String professionUrl(String id, String lang) {
        return GW2_API_BASE_URL + "/professions/" + id + "?lang=" + lang;
    }

    public static final String petUrl(int id, String lang) {
        return GW2_API_BASE_URL + "/pets/" + id + "?lang=" + lang;
    }


    // ------------------------------------------
    // ----------Custom-Urls---------------------
    // ------------------------------------------

    public static final String infoUrl(long lastUpdate) {
        return CUSTOM_API_BASE_URL + "/info?last=" + lastUpdate;
    }

    public static final String itemsUrl(List<Integer> itemIds, String lang) {
        return CUSTOM_API_BASE_URL + "/item?ids=" + joinIds(itemIds) + "&lang=" + lang;
    }

    public static final String itemUrl(int itemId, String lang) {
        return CUSTOM_API_BASE_URL + "/item?id=" + itemId + "&lang=" + lang;
    }

    public static String jpgImageUrl(String name) {
        // Delegates with the extension ".jpg", so jpgImageUrl("map") ends in "/img/map.jpg".
        return imageUrl(name, ".jpg");
    }

    public static String imageUrl(String name, String extension) {
        // The extension is appended directly after the name, so it must carry its own leading dot.
        return CUSTOM_API_BASE_URL + "/img/" + name + extension;
    }

    public static final String mapSearchUrl(String query, List<String> mapIds, String lang) {
        // appendQueryParameter percent-encodes each value, so a query containing spaces or & stays
        // within the single name parameter, unlike the raw concatenation in mapQueryUrl.
        return Uri.parse(CUSTOM_API_BASE_URL + "/map/q").buildUpon()
                .appendQueryParameter("name", query)
                .appendQueryParameter("type", joinStrings(mapIds))
                .appendQueryParameter("lang", lang)
                .build().toString();
    }

    public static final String mapQueryUrl(BoundingBox box, List<String> mapIds, String lang) {
        // The bounding-box ring and the joined map ids go into the query unencoded, brackets and
        // commas included.
        return CUSTOM_API_BASE_URL + "/map/q?bb=" + boundingBoxPoints(box) + "&type=" + joinStrings(mapIds) + "&lang=" + lang;
    }

    public static final String itemSearchUrl(String query, boolean recipeOnly, String lang) {
        Uri.Builder builder = Uri.parse(CUSTOM_API_BASE_URL + "/itemsearch").buildUpon();

        builder.appendQueryParameter("q", query);

        // The recipeonly parameter is appended only when set; when false it is absent rather than
        // "false", and the parameter order stays q, recipeonly, lang.
        if (recipeOnly) {
            builder.appendQueryParameter("recipeonly", "true");
        }

        builder.appendQueryParameter("lang", lang);

        return builder.build().toString();
    }

    public static final String exchangeUrl = CUSTOM_API_BASE_URL + "/exchange";

    public static String livePatchFileUrl(String fileName) {
        return CUSTOM_API_BASE_URL + "/livepatch/" + fileName;
    }

    public static final String apiUrl(String endpoint) {
        // The endpoint is appended after one slash, so apiUrl("status") yields CUSTOM_API_BASE_URL
        // + "/status".
        return CUSTOM_API_BASE_URL + "/" + endpoint;
    }

    // ------------------------------------------
    // ----------Helper--------------------------
    // ------------------------------------------

    private static String joinIds(List<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            // A comma goes before every element except the first, detected by the builder still
            // being empty; an empty list returns "" and [7] returns "7".
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(ids.get(i));
        }
        return builder.toString();
    }

    private static String joinStrings(List<String> names) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            // Because the first-element test checks the builder's length, a leading empty string
            // leaves no separator: ["", "a"] joins to "a", while ["a", ""] gives "a,".
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(names.get(i));
        }
        return builder.toString();
    }

    /**
     * Emits a closed ring of five [lon,lat] pairs whose last pair repeats the first: west-north,
     * west-south, east-south, east-north, west-north.
     */
    private static String boundingBoxPoints(BoundingBox box) {
        // For a box with west 10, east 20, north 50 and south 40 the doubles render as
        // "[[10.0,50.0],[10.0,40.0],[20.0,40.0],[20.0,50.0],[10.0,50.0]]".
        return "[[" + box.getLonWest() + "," + box.getLatNorth() + "],[" + box.getLonWest() + "," + box.getLatSouth() + "],[" + box.getLonEast() + "," + box.getLatSouth() + "],[" + box.getLonEast() + "," + box.getLatNorth() + "],[" + box.getLonWest() + "," + box.getLatNorth() + "]]";
    }
}
