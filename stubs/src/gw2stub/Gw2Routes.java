// Routes of the local stand-in for the game's public HTTP API (/v2/...), used by the tests and the
// start: collections by id, ?id=, ?ids= and pages, the authenticated account endpoints with key
// and scope checks, token info, daily achievements and the trading post.
package gw2stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import gw2stub.StubData.ApiKey;
import gw2stub.StubData.Coll;
import gw2stub.StubServer.HttpError;
import gw2stub.StubServer.Req;
import gw2stub.StubServer.Resp;

final class Gw2Routes {

    private static final int MAX_PAGE_SIZE = 200;

    private final StubData data;

    Gw2Routes(StubData data) {
        this.data = data;
    }

    /** path = the segments after "v2". */
    Resp handle(Req req, List<String> path) {
        if (path.isEmpty()) {
            throw StubServer.notFound();
        }
        List<String> rest = path.subList(1, path.size());
        switch (path.get(0)) {
            case "tokeninfo":
                requireEnd(rest, 0);
                return tokenInfo(req);
            case "account":
                return account(req, rest);
            case "characters":
                return serve(req, rest, Coll.byField(list(auth(req, "characters"), "characters"), "name"), false);
            case "commerce":
                return commerce(req, rest);
            case "achievements":
                if (!rest.isEmpty() && "daily".equals(rest.get(0))) {
                    return daily(req, rest.subList(1, rest.size()));
                }
                if (!rest.isEmpty() && ("categories".equals(rest.get(0)) || "groups".equals(rest.get(0)))) {
                    return serve(req, rest.subList(1, rest.size()), data.collections.get("achievements/" + rest.get(0)), false);
                }
                return serve(req, rest, data.collections.get("achievements"), false);
            default:
                Coll coll = data.collections.get(path.get(0));
                if (coll == null) {
                    throw StubServer.notFound();
                }
                return serve(req, rest, coll, false);
        }
    }

    // ------------------------------------------------------------------ keys and scopes

    private static String presentedKey(Req req) {
        String authorization = req.header("Authorization");
        if (authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return authorization.substring(7).trim();
        }
        return req.param("access_token");
    }

    /**
     * The account of the presented key once it holds "account" and every scope given; otherwise
     * 401 (no key, unknown key) or 403 naming the first missing scope.
     */
    private JsonObject auth(Req req, String... scopes) {
        ApiKey apiKey = apiKey(req);
        if (!apiKey.permissions.contains("account")) {
            throw new HttpError(403, "requires scope account");
        }
        for (String scope : scopes) {
            if (!apiKey.permissions.contains(scope)) {
                throw new HttpError(403, "requires scope " + scope);
            }
        }
        return data.accounts.get(apiKey.account);
    }

    /** The presented key's entry; 401 when no key is presented or the key is unknown. */
    private ApiKey apiKey(Req req) {
        String key = presentedKey(req);
        if (key == null || key.isEmpty()) {
            throw new HttpError(401, "endpoint requires authentication");
        }
        ApiKey apiKey = data.keys.get(key);
        if (apiKey == null) {
            throw new HttpError(401, "invalid key");
        }
        return apiKey;
    }

    private Resp tokenInfo(Req req) {
        ApiKey apiKey = apiKey(req);
        JsonObject info = new JsonObject();
        // The token id is the key's first GUID, the part before the fifth group's last 8 digits.
        info.addProperty("id", apiKey.key.substring(0, 36));
        info.addProperty("name", apiKey.name);
        info.add("permissions", apiKey.permissionList.deepCopy());
        return StubServer.ok(req, info);
    }

    // ------------------------------------------------------------------ account

    private Resp account(Req req, List<String> rest) {
        if (rest.isEmpty()) {
            return StubServer.ok(req, auth(req).get("account"));
        }
        List<String> more = rest.subList(1, rest.size());
        switch (rest.get(0)) {
            case "wallet":
                requireEnd(more, 0);
                return StubServer.ok(req, auth(req, "wallet").get("wallet"));
            case "bank":
            case "inventory":
                requireEnd(more, 0);
                return StubServer.ok(req, auth(req, "inventories").get(rest.get(0)));
            case "materials":
                return serve(req, more, Coll.byField(list(auth(req, "inventories"), "materials"), "id"), true);
            case "achievements":
                return serve(req, more, Coll.byField(list(auth(req, "progression"), "achievements"), "id"), true);
            case "raids":
                requireEnd(more, 0);
                return StubServer.ok(req, auth(req, "progression").get("raids"));
            case "buildstorage":
                return serve(req, more, Coll.byIndex(list(auth(req, "builds"), "buildstorage")), false);
            default:
                throw StubServer.notFound();
        }
    }

    private static List<JsonObject> list(JsonObject account, String member) {
        return StubData.objects(account.getAsJsonArray(member));
    }

    // ------------------------------------------------------------------ trading post

    private Resp commerce(Req req, List<String> rest) {
        if (rest.isEmpty()) {
            throw StubServer.notFound();
        }
        List<String> more = rest.subList(1, rest.size());
        switch (rest.get(0)) {
            case "delivery":
                requireEnd(more, 0);
                return StubServer.ok(req, auth(req, "tradingpost").get("delivery"));
            case "transactions": {
                JsonObject transactions = auth(req, "tradingpost").getAsJsonObject("transactions");
                if (more.isEmpty()) {
                    return StubServer.ok(req, names("current", "history"));
                }
                JsonObject age = transactions.getAsJsonObject(more.get(0));
                if (age == null || more.size() > 2) {
                    throw StubServer.notFound();
                }
                if (more.size() == 1) {
                    return StubServer.ok(req, names("buys", "sells"));
                }
                JsonArray orders = age.getAsJsonArray(more.get(1));
                if (orders == null) {
                    throw StubServer.notFound();
                }
                return serve(req, Collections.emptyList(), Coll.byField(StubData.objects(orders), "id"), true);
            }
            case "prices":
            case "listings":
                return serve(req, more, data.collections.get("commerce/" + rest.get(0)), false);
            default:
                throw StubServer.notFound();
        }
    }

    private static JsonArray names(String... names) {
        JsonArray array = new JsonArray();
        for (String name : names) {
            array.add(name);
        }
        return array;
    }

    // ------------------------------------------------------------------ daily achievements

    /**
     * Each mode answers "count" entries of its pool, starting at day * count, so the choice moves
     * on every UTC day; "tomorrow" is the next day's choice.
     */
    private Resp daily(Req req, List<String> rest) {
        boolean tomorrow = rest.size() == 1 && "tomorrow".equals(rest.get(0));
        if (!rest.isEmpty() && !tomorrow) {
            throw StubServer.notFound();
        }
        // Unlike the game API, which answers the game's actual dailies, this stub only rotates
        // through a fixed pool per UTC day. With count 3 and a pool of 10, day 19000 picks entries
        // 0, 1, 2 (57000 to 57002 mod 10), and day 19001 picks 3, 4, 5.
        long day = LocalDate.now(ZoneOffset.UTC).toEpochDay() + (tomorrow ? 1 : 0);
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> mode : data.daily.entrySet()) {
            JsonObject config = mode.getValue().getAsJsonObject();
            JsonArray pool = config.getAsJsonArray("pool");
            int count = Math.min(config.get("count").getAsInt(), pool.size());
            JsonArray picked = new JsonArray();
            for (int k = 0; k < count; k++) {
                picked.add(pool.get((int) ((day * count + k) % pool.size())));
            }
            answer.add(mode.getKey(), picked);
        }
        return StubServer.ok(req, answer);
    }

    // ------------------------------------------------------------------ collections

    private static void requireEnd(List<String> rest, int size) {
        if (rest.size() != size) {
            throw StubServer.notFound();
        }
    }

    /**
     * The game API's collection rules: /{id} and ?id= answer one object (404 "no such id"),
     * ?ids=a,b or ?ids=all the known ones in the asked order (206 when some are unknown, 404 when
     * none is), ?page=&page_size= one page with X-Page-* headers, and the bare path the id list
     * (or every object, where the game API does that).
     */
    static Resp serve(Req req, List<String> rest, Coll coll, boolean bareAnswersObjects) {
        if (rest.size() > 1) {
            throw StubServer.notFound();
        }
        String id = rest.size() == 1 ? rest.get(0) : req.param("id");
        if (id != null) {
            JsonObject item = coll.get(id.trim());
            if (item == null) {
                throw new HttpError(404, "no such id");
            }
            return StubServer.ok(req, item);
        }
        String ids = req.param("ids");
        if (ids != null) {
            return bulk(req, coll, ids);
        }
        if (req.param("page") != null || req.param("page_size") != null) {
            return page(req, coll);
        }
        JsonArray answer = new JsonArray();
        if (bareAnswersObjects) {
            coll.items.forEach(answer::add);
        } else {
            coll.ids.forEach(answer::add);
        }
        return StubServer.ok(req, answer).header("X-Result-Total", coll.items.size()).header("X-Result-Count", coll.items.size());
    }

    private static Resp bulk(Req req, Coll coll, String ids) {
        List<JsonObject> found = new ArrayList<>();
        boolean missing = false;
        if ("all".equals(ids.trim())) {
            found.addAll(coll.items);
        } else {
            for (String id : ids.split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JsonObject item = coll.get(id.trim());
                if (item == null) {
                    missing = true;
                } else if (!found.contains(item)) {
                    found.add(item);
                }
            }
        }
        if (found.isEmpty()) {
            throw new HttpError(404, "all ids provided are invalid");
        }
        JsonArray answer = new JsonArray();
        found.forEach(answer::add);
        Resp resp = StubServer.json(missing ? 206 : 200, StubServer.render(answer, req.lang(), req.base));
        return resp.header("X-Result-Total", coll.items.size()).header("X-Result-Count", found.size());
    }

    private static Resp page(Req req, Coll coll) {
        long size = req.longParam("page_size", 50);
        if (size < 1 || size > MAX_PAGE_SIZE) {
            throw new HttpError(400, "page_size must be between 1 and " + MAX_PAGE_SIZE);
        }
        int total = coll.items.size();
        long pages = Math.max(1, (total + size - 1) / size);
        long page = req.longParam("page", 0);
        if (page < 0 || page >= pages) {
            throw new HttpError(400, "page out of range. Use page values 0 - " + (pages - 1) + ".");
        }
        JsonArray answer = new JsonArray();
        int from = (int) (page * size);
        int to = (int) Math.min(total, from + size);
        for (int i = from; i < to; i++) {
            answer.add(coll.items.get(i));
        }
        return StubServer.ok(req, answer)
                .header("X-Page-Total", pages)
                .header("X-Page-Size", size)
                .header("X-Result-Total", total)
                .header("X-Result-Count", to - from);
    }
}
