// Routes of the local stand-in for the app's own server (/api/...), used by the tests and the
// start: app info, items with recipes and merchants, item search, map search, gem exchange
// rates, placeholder images and the live-patch files.
package gw2stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import gw2stub.StubServer.HttpError;
import gw2stub.StubServer.Req;
import gw2stub.StubServer.Resp;

final class AppRoutes {

    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9_.-]*");
    private static final int MAX_SEARCH_RESULTS = 200;

    private final StubData data;
    private final Path assets;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    AppRoutes(StubData data, Path assets) {
        this.data = data;
        this.assets = assets;
    }

    /** path = the segments after "api". */
    Resp handle(Req req, List<String> path) {
        if (path.isEmpty()) {
            throw StubServer.notFound();
        }
        String first = path.get(0);
        int size = path.size();
        if ("info".equals(first) && size == 1) {
            return info(req);
        } else if ("item".equals(first) && size == 1) {
            return Gw2Routes.serve(req, path.subList(1, size), data.appItems, false);
        } else if ("itemsearch".equals(first) && size == 1) {
            return itemSearch(req);
        } else if ("map".equals(first) && size == 2 && "q".equals(path.get(1))) {
            return mapQuery(req);
        } else if ("exchange".equals(first) && size == 1) {
            return exchange(req);
        } else if ("img".equals(first) && size == 2) {
            return image(path.get(1));
        } else if ("livepatch".equals(first) && size == 2) {
            return livePatch(path.get(1));
        }
        throw StubServer.notFound();
    }

    /**
     * The app info with the message in every language (the app picks its own) and, as
     * idsForRemoval, the items changed after ?last= (epoch millis).
     */
    private Resp info(Req req) {
        long last = req.longParam("last", 0);
        JsonObject answer = data.info.deepCopy();
        JsonArray removal = new JsonArray();
        data.itemUpdates.forEach((id, changed) -> {
            if (changed > last) {
                removal.add(id);
            }
        });
        answer.add("idsForRemoval", removal);
        return StubServer.json(200, StubServer.render(answer, null, req.base));
    }

    /**
     * Ids of the items whose name in ?lang= holds ?q= (case-insensitive), names starting with it
     * first; ?recipeonly=true keeps the craftable ones.
     */
    private Resp itemSearch(Req req) {
        String query = req.param("q") == null ? "" : req.param("q").trim().toLowerCase(Locale.ROOT);
        boolean recipeOnly = "true".equalsIgnoreCase(req.param("recipeonly"));
        String lang = req.lang();
        List<Object[]> hits = new ArrayList<>();
        if (!query.isEmpty()) {
            for (JsonObject item : data.appItems.items) {
                if (recipeOnly && !item.has("recipe")) {
                    continue;
                }
                String name = StubServer.text(item.get("name"), lang).toLowerCase(Locale.ROOT);
                if (name.contains(query)) {
                    hits.add(new Object[]{name.startsWith(query) ? 0 : 1, name, item.get("id")});
                }
            }
        }
        hits.sort(Comparator.<Object[]>comparingInt(hit -> (Integer) hit[0]).thenComparing(hit -> (String) hit[1]));
        JsonArray ids = new JsonArray();
        hits.stream().limit(MAX_SEARCH_RESULTS).forEach(hit -> ids.add((JsonElement) hit[2]));
        return StubServer.json(200, ids);
    }

    /**
     * Map features of the ?type= list (all when absent), either whose name in ?lang= holds
     * ?name=, or whose bounds meet the box spanned by the ring in ?bb= ([[lon,lat],...]): a point
     * inside it, a polygon or sector with its bounds overlapping it.
     */
    private Resp mapQuery(Req req) {
        Set<String> types = new HashSet<>();
        if (req.param("type") != null) {
            for (String type : req.param("type").split(",")) {
                if (!type.trim().isEmpty()) {
                    types.add(type.trim());
                }
            }
        }
        String name = req.param("name");
        double[] box = req.param("bb") == null ? null : box(req.param("bb"));
        if (name == null && box == null) {
            throw new HttpError(400, "name or bb required");
        }
        String lang = req.lang();
        String needle = name == null ? null : name.trim().toLowerCase(Locale.ROOT);
        JsonArray answer = new JsonArray();
        for (JsonObject feature : data.mapFeatures) {
            JsonObject properties = feature.getAsJsonObject("properties");
            if (!types.isEmpty() && !types.contains(properties.get("type").getAsString())) {
                continue;
            }
            if (needle != null) {
                JsonElement title = properties.has("name") ? properties.get("name") : properties.get("challangeId");
                if (title == null || needle.isEmpty()
                        || !StubServer.text(title, lang).toLowerCase(Locale.ROOT).contains(needle)) {
                    continue;
                }
            }
            if (box != null && !overlaps(bounds(feature), box)) {
                continue;
            }
            answer.add(feature);
        }
        return StubServer.ok(req, answer);
    }

    /** {minX, minY, maxX, maxY} of the ring's points. */
    private static double[] box(String ring) {
        try {
            double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
            JsonArray points = JsonParser.parseString(ring).getAsJsonArray();
            for (JsonElement point : points) {
                extend(box, point.getAsJsonArray());
            }
            if (points.size() == 0) {
                throw new IllegalArgumentException("empty ring");
            }
            return box;
        } catch (RuntimeException e) {
            throw new HttpError(400, "invalid bb");
        }
    }

    private static void extend(double[] box, JsonArray point) {
        double x = point.get(0).getAsDouble();
        double y = point.get(1).getAsDouble();
        box[0] = Math.min(box[0], x);
        box[1] = Math.min(box[1], y);
        box[2] = Math.max(box[2], x);
        box[3] = Math.max(box[3], y);
    }

    private static double[] bounds(JsonObject feature) {
        double[] bounds = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        JsonObject geometry = feature.getAsJsonObject("geometry");
        JsonArray coordinates = geometry.getAsJsonArray("coordinates");
        if ("Point".equals(geometry.get("type").getAsString())) {
            extend(bounds, coordinates);
        } else if (coordinates.size() > 0) {
            coordinates.get(0).getAsJsonArray().forEach(point -> extend(bounds, point.getAsJsonArray()));
        }
        JsonArray outline = feature.getAsJsonObject("properties").getAsJsonArray("polygon");
        if (outline != null) {
            outline.forEach(point -> extend(bounds, point.getAsJsonArray()));
        }
        return bounds;
    }

    private static boolean overlaps(double[] a, double[] b) {
        return a[0] <= b[2] && a[2] >= b[0] && a[1] <= b[3] && a[3] >= b[1];
    }

    /**
     * The stored series of coins per gem, one point per stepHours, the newest one at the start
     * of the current step; current is the newest point stamped now. Timestamps are epoch millis.
     */
    private Resp exchange(Req req) {
        JsonArray series = data.exchange.getAsJsonArray("series");
        long step = data.exchange.get("stepHours").getAsLong() * 3_600_000L;
        long now = System.currentTimeMillis();
        long newest = now - now % step;
        JsonArray history = new JsonArray();
        for (int i = 0; i < series.size(); i++) {
            history.add(rate(series.get(i).getAsJsonArray(), newest - (series.size() - 1 - i) * step));
        }
        JsonObject answer = new JsonObject();
        answer.add("current", rate(series.get(series.size() - 1).getAsJsonArray(), now));
        answer.add("history", history);
        return StubServer.json(200, answer);
    }

    private static JsonObject rate(JsonArray point, long timestamp) {
        JsonObject rate = new JsonObject();
        rate.add("c2g", point.get(0));
        rate.add("g2c", point.get(1));
        rate.addProperty("timestamp", timestamp);
        return rate;
    }

    /** A 32x32 placeholder in one colour picked from the name; JPEG for .jpg/.jpeg, else PNG. */
    private Resp image(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
        byte[] body = images.computeIfAbsent(name, key -> {
            BufferedImage image = new BufferedImage(32, 32, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
            int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
            for (int y = 0; y < 32; y++) {
                for (int x = 0; x < 32; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, jpeg ? "jpg" : "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        return new Resp(200, jpeg ? "image/jpeg" : "image/png", body);
    }

    /** The bundled live-patch file of that name, byte for byte; 404 when there is none. */
    private Resp livePatch(String fileName) {
        if (!FILE_NAME.matcher(fileName).matches()) {
            throw StubServer.notFound();
        }
        Path file = assets.resolve(fileName);
        if (!Files.isRegularFile(file)) {
            throw StubServer.notFound();
        }
        try {
            return new Resp(200, "text/plain; charset=utf-8", Files.readAllBytes(file));
        } catch (IOException e) {
            throw StubServer.notFound();
        }
    }
}
