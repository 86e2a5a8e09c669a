// Data of the local stand-in for the game's public HTTP API and the app's own server (used by the
// tests and the start): loads the made-up JSON files of stubs/data/ once and derives what the
// endpoints serve (trait objects, default icons, chat links, trading post prices and listings).
package gw2stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Read-only after {@link #load}; answers are rendered from deep copies. */
final class StubData {

    /** A list of objects with the id each one is asked for by. */
    static final class Coll {
        final List<JsonObject> items;
        final List<String> keys = new ArrayList<>();
        final List<JsonElement> ids = new ArrayList<>();

        private Coll(List<JsonObject> items) {
            this.items = items;
        }

        static Coll byField(List<JsonObject> items, String field) {
            Coll coll = new Coll(items);
            for (JsonObject item : items) {
                coll.ids.add(item.get(field));
                coll.keys.add(item.get(field).getAsString());
            }
            return coll;
        }

        /** Ids are the positions 0..n-1, as in the account's build storage. */
        static Coll byIndex(List<JsonObject> items) {
            Coll coll = new Coll(items);
            for (int i = 0; i < items.size(); i++) {
                coll.ids.add(new com.google.gson.JsonPrimitive(i));
                coll.keys.add(String.valueOf(i));
            }
            return coll;
        }

        JsonObject get(String key) {
            int index = keys.indexOf(key);
            return index < 0 ? null : items.get(index);
        }
    }

    /** One API key: its token name, account name and permissions. */
    static final class ApiKey {
        final String key;
        final String name;
        final String account;
        final Set<String> permissions;
        final JsonArray permissionList;

        ApiKey(JsonObject json) {
            key = json.get("key").getAsString();
            name = json.get("name").getAsString();
            account = json.get("account").getAsString();
            permissionList = json.getAsJsonArray("permissions");
            Set<String> set = new java.util.HashSet<>();
            permissionList.forEach(p -> set.add(p.getAsString()));
            permissions = set;
        }
    }

    /** Public /v2 collections by their path, e.g. "items", "skills", "achievements/groups". */
    final Map<String, Coll> collections = new HashMap<>();
    /** /api/item objects: the /v2 item plus recipe and merchants. */
    Coll appItems;
    /** Item id -> epoch millis of its last change, for idsForRemoval. */
    final Map<Integer, Long> itemUpdates = new LinkedHashMap<>();
    final Map<String, ApiKey> keys = new LinkedHashMap<>();
    final Map<String, JsonObject> accounts = new HashMap<>();
    JsonObject daily;
    JsonObject info;
    JsonObject exchange;
    List<JsonObject> mapFeatures;

    private StubData() {
    }

    static StubData load(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            throw new IOException("stub data folder not found: " + dir + " (set -D" + StubServer.DATA_PROPERTY + ")");
        }
        StubData data = new StubData();
        data.loadItems(read(dir.resolve("items.json")));
        data.loadBuilds(read(dir.resolve("builds.json")));
        data.loadAchievements(read(dir.resolve("achievements.json")));
        data.loadAccounts(read(dir.resolve("accounts.json")));
        data.loadApp(read(dir.resolve("app.json")));
        return data;
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private void loadItems(JsonObject json) {
        List<JsonObject> app = objects(json.getAsJsonArray("items"));
        List<JsonObject> v2 = new ArrayList<>();
        List<JsonObject> prices = new ArrayList<>();
        List<JsonObject> listings = new ArrayList<>();
        for (JsonObject item : app) {
            int id = item.get("id").getAsInt();
            defaultIcon(item, "item", id);
            if (!item.has("chat_link")) {
                item.addProperty("chat_link", chatLink(2, id));
            }
            if (item.has("updated")) {
                itemUpdates.put(id, item.remove("updated").getAsLong());
            }
            if (item.has("tp")) {
                JsonArray tp = item.remove("tp").getAsJsonArray();
                prices.add(price(id, tp));
                listings.add(listing(id, tp));
            }
            JsonObject plain = item.deepCopy();
            plain.remove("recipe");
            plain.remove("merchants");
            v2.add(plain);
        }
        appItems = Coll.byField(app, "id");
        collections.put("items", Coll.byField(v2, "id"));
        collections.put("commerce/prices", Coll.byField(prices, "id"));
        collections.put("commerce/listings", Coll.byField(listings, "id"));
        collections.put("currencies", iconified(json, "currencies", "currency"));
        collections.put("titles", Coll.byField(objects(json.getAsJsonArray("titles")), "id"));
        collections.put("minis", iconified(json, "minis", "mini"));
        collections.put("skins", iconified(json, "skins", "skin"));
    }

    private void loadBuilds(JsonObject json) {
        List<JsonObject> professions = objects(json.getAsJsonArray("professions"));
        for (JsonObject profession : professions) {
            String id = profession.get("id").getAsString().toLowerCase();
            defaultIcon(profession, "profession", id);
            if (!profession.has("icon_big")) {
                profession.addProperty("icon_big", "{server}/api/img/profession_big_" + id + ".png");
            }
        }
        collections.put("professions", Coll.byField(professions, "id"));

        // Traits are written inside their specialization as [id, en, de, description_en?]: the
        // three minor traits are tiers 1-3, the nine major traits come three per tier.
        List<JsonObject> specializations = objects(json.getAsJsonArray("specializations"));
        List<JsonObject> traits = new ArrayList<>();
        for (JsonObject spec : specializations) {
            int specId = spec.get("id").getAsInt();
            spec.add("minor_traits", traitIds(spec.remove("minor").getAsJsonArray(), specId, "Minor", 1, traits));
            spec.add("major_traits", traitIds(spec.remove("major").getAsJsonArray(), specId, "Major", 3, traits));
            defaultIcon(spec, "specialization", specId);
            if (!spec.has("background")) {
                spec.addProperty("background", "{server}/api/img/specialization_background_" + specId + ".png");
            }
        }
        collections.put("specializations", Coll.byField(specializations, "id"));
        collections.put("traits", Coll.byField(traits, "id"));

        List<JsonObject> skills = objects(json.getAsJsonArray("skills"));
        for (JsonObject skill : skills) {
            int id = skill.get("id").getAsInt();
            defaultIcon(skill, "skill", id);
            if (!skill.has("chat_link")) {
                skill.addProperty("chat_link", chatLink(6, id));
            }
        }
        collections.put("skills", Coll.byField(skills, "id"));
        collections.put("legends", Coll.byField(objects(json.getAsJsonArray("legends")), "id"));
        collections.put("pets", iconified(json, "pets", "pet"));
    }

    private static JsonArray traitIds(JsonArray rows, int specId, String slot, int perTier, List<JsonObject> traits) {
        JsonArray ids = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonArray row = rows.get(i).getAsJsonArray();
            int id = row.get(0).getAsInt();
            JsonObject name = new JsonObject();
            name.add("en", row.get(1));
            name.add("de", row.get(2));
            JsonObject trait = new JsonObject();
            trait.addProperty("id", id);
            trait.add("name", name);
            trait.addProperty("description", row.size() > 3 ? row.get(3).getAsString() : "");
            trait.addProperty("specialization", specId);
            trait.addProperty("tier", i / perTier + 1);
            trait.addProperty("slot", slot);
            trait.addProperty("order", i % perTier);
            trait.addProperty("icon", "{server}/api/img/trait_" + id + ".png");
            trait.addProperty("chat_link", chatLink(7, id));
            // Every generated trait gets an empty facts list, and an empty description when its
            // row has no fourth entry, whereas traits from the live API carry their facts.
            trait.add("facts", new JsonArray());
            traits.add(trait);
            ids.add(id);
        }
        return ids;
    }

    private void loadAchievements(JsonObject json) {
        collections.put("achievements", iconified(json, "achievements", "achievement"));
        collections.put("achievements/categories", iconified(json, "categories", "achievement_category"));
        collections.put("achievements/groups", Coll.byField(objects(json.getAsJsonArray("groups")), "id"));
        daily = json.getAsJsonObject("daily");
    }

    private void loadAccounts(JsonObject json) {
        for (JsonObject key : objects(json.getAsJsonArray("keys"))) {
            ApiKey apiKey = new ApiKey(key);
            keys.put(apiKey.key, apiKey);
        }
        for (JsonObject account : objects(json.getAsJsonArray("accounts"))) {
            accounts.put(account.getAsJsonObject("account").get("name").getAsString(), account);
        }
    }

    private void loadApp(JsonObject json) {
        info = json.getAsJsonObject("info");
        exchange = json.getAsJsonObject("exchange");
        mapFeatures = objects(json.getAsJsonArray("map"));
        for (JsonObject feature : mapFeatures) {
            JsonObject properties = feature.getAsJsonObject("properties");
            String type = properties.get("type").getAsString();
            boolean poi = type.equals("waypoint") || type.equals("landmark") || type.equals("vista");
            if (poi && !properties.has("chatLink")) {
                properties.addProperty("chatLink", chatLink(4, properties.get("id").getAsInt()));
            }
        }
    }

    private Coll iconified(JsonObject json, String member, String kind) {
        List<JsonObject> list = objects(json.getAsJsonArray(member));
        for (JsonObject object : list) {
            defaultIcon(object, kind, object.get("id").getAsString());
        }
        return Coll.byField(list, "id");
    }

    private static void defaultIcon(JsonObject object, String kind, Object id) {
        if (!object.has("icon")) {
            object.addProperty("icon", "{server}/api/img/" + kind + "_" + id + ".png");
        }
    }

    /** The game's chat code: "[&" + Base64(type byte, [count 1 for items], id as 4 bytes LE) + "]". */
    static String chatLink(int type, int id) {
        ByteBuffer buffer = ByteBuffer.allocate(type == 2 ? 6 : 5).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) type);
        if (type == 2) {
            buffer.put((byte) 1);
        }
        buffer.putInt(id);
        return "[&" + Base64.getEncoder().encodeToString(buffer.array()) + "]";
    }

    /** tp = [buy unit price, buy quantity, sell unit price, sell quantity]. */
    private static JsonObject price(int id, JsonArray tp) {
        JsonObject price = new JsonObject();
        price.addProperty("id", id);
        // Whitelisted is fixed to false for every item here, while the live API reports it item by
        // item.
        price.addProperty("whitelisted", false);
        price.add("buys", offer(tp.get(0).getAsLong(), tp.get(1).getAsLong()));
        price.add("sells", offer(tp.get(2).getAsLong(), tp.get(3).getAsLong()));
        return price;
    }

    private static JsonObject offer(long unitPrice, long quantity) {
        JsonObject offer = new JsonObject();
        offer.addProperty("quantity", quantity);
        offer.addProperty("unit_price", unitPrice);
        return offer;
    }

    /**
     * The order book behind a price: five levels per side, the best price first, moving away from
     * it in steps of 2.5% (at least 1 copper), holding 5/15, 4/15 ... 1/15 of the quantity.
     */
    private static JsonObject listing(int id, JsonArray tp) {
        JsonObject listing = new JsonObject();
        listing.addProperty("id", id);
        listing.add("buys", levels(tp.get(0).getAsLong(), tp.get(1).getAsLong(), -1));
        listing.add("sells", levels(tp.get(2).getAsLong(), tp.get(3).getAsLong(), 1));
        return listing;
    }

    /**
     * The live API returns the real order book, but here each side is made up from one best price
     * and one total. For example, sells with best 1000 and total 150 give a step of 25, so the
     * prices are 1000, 1025, 1050, 1075 and 1100. Their quantities are 50, 40, 30, 20 and the
     * remaining 10, and each level's listings count is quantity/250, at least 1.
     */
    private static JsonArray levels(long best, long total, int direction) {
        JsonArray levels = new JsonArray();
        long step = Math.max(1, best / 40);
        long left = total;
        for (int i = 0; i < 5; i++) {
            long unitPrice = best + direction * i * step;
            // A buy side stops early once its price would drop below 1 copper, so the quantity of
            // the levels it skips is left out. With best 1, only the first level is kept, holding
            // a third of the total.
            if (unitPrice < 1 || left <= 0) {
                break;
            }
            long quantity = i == 4 ? left : Math.max(1, total * (5 - i) / 15);
            quantity = Math.min(quantity, left);
            left -= quantity;
            JsonObject level = new JsonObject();
            level.addProperty("listings", Math.max(1, quantity / 250));
            level.addProperty("unit_price", unitPrice);
            level.addProperty("quantity", quantity);
            levels.add(level);
        }
        return levels;
    }
}
