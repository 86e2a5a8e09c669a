// Local stand-in for the game's public HTTP API (/v2/...) and the app's own server (/api/...),
// used by the tests and by the start. Plain JDK HttpServer on 127.0.0.1, JSON through gson; every
// answer is computed from the request and the made-up data set in stubs/data/.
package gw2stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Starts the stub server and holds the HTTP plumbing shared by {@link Gw2Routes} (/v2) and
 * {@link AppRoutes} (/api).
 */
public final class StubServer {

    /** JVM-wide marker holding the base URL of the running server, e.g. http://127.0.0.1:41234. */
    public static final String SERVER_PROPERTY = "gw2workbench.server";
    /** Overrides the data folder (default stubs/data under the working directory). */
    public static final String DATA_PROPERTY = "gw2stub.data";
    /** Overrides the folder the live-patch files are served from (default src/main/assets). */
    public static final String ASSETS_PROPERTY = "gw2stub.assets";

    /** Pretty printing gives the 2-space error bodies the app matches by prefix. */
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().disableHtmlEscaping().create();

    private static final Set<String> LANGUAGES = Set.of("en", "de", "fr", "es");

    private StubServer() {
    }

    /**
     * Starts the server on a free port unless one is already up in this JVM, and returns its base
     * URL. Tests load this class in several class loaders, so the system property is the marker
     * and the system properties object the lock they all share.
     */
    public static synchronized String ensureRunning() {
        synchronized (System.getProperties()) {
            String running = System.getProperty(SERVER_PROPERTY);
            if (running != null && !running.isEmpty()) {
                return running;
            }
            try {
                String url = start(0);
                System.setProperty(SERVER_PROPERTY, url);
                return url;
            } catch (IOException e) {
                throw new UncheckedIOException("stub server failed to start", e);
            }
        }
    }

    /** Starts on the port in args[0] (default 8080), prints the base URL and keeps running. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String url = start(port);
        System.setProperty(SERVER_PROPERTY, url);
        System.out.println(url);
        new CountDownLatch(1).await();
    }

    static String start(int port) throws IOException {
        StubData data = StubData.load(folder(DATA_PROPERTY, "stubs/data"));
        Path assets = folder(ASSETS_PROPERTY, "src/main/assets");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "gw2stub-worker");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", new Router(new Gw2Routes(data), new AppRoutes(data, assets)));
        // The dispatcher thread inherits the daemon flag of the thread that starts it, so a test
        // JVM can exit while the server is up.
        Thread starter = new Thread(server::start, "gw2stub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static Path folder(String property, String fallback) {
        String configured = System.getProperty(property);
        return Paths.get(configured != null && !configured.isEmpty() ? configured : fallback).toAbsolutePath();
    }

    // ------------------------------------------------------------------ requests and answers

    /** One parsed request: decoded path segments, decoded query values, headers, base URL. */
    static final class Req {
        final List<String> segments = new ArrayList<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final HttpExchange exchange;
        final String base;

        Req(HttpExchange exchange) {
            this.exchange = exchange;
            for (String part : exchange.getRequestURI().getRawPath().split("/")) {
                if (!part.isEmpty()) {
                    segments.add(URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
            // Values are decoded one by one, so the box query's bare brackets and commas pass too.
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    query.putIfAbsent(name, value);
                }
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null && !host.isEmpty() ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        }

        String param(String name) {
            return query.get(name);
        }

        long longParam(String name, long fallback) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new HttpError(400, "invalid " + name);
            }
        }

        String lang() {
            String lang = query.get("lang");
            return lang == null || lang.isEmpty() ? "en" : lang.toLowerCase(Locale.ROOT);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** An answer: status, content type, body bytes and extra headers. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Resp header(String name, Object value) {
            headers.put(name, String.valueOf(value));
            return this;
        }
    }

    /** Thrown anywhere in a route; becomes {"text": ...} with the status. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int status;

        HttpError(int status, String text) {
            super(text, null, false, false);
            this.status = status;
        }
    }

    static HttpError notFound() {
        return new HttpError(404, "not found");
    }

    static Resp json(int status, JsonElement element) {
        return new Resp(status, "application/json; charset=utf-8", GSON.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    static Resp error(int status, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        return json(status, body);
    }

    /** 200 with the element in the request's language and with {server} set to its base URL. */
    static Resp ok(Req req, JsonElement element) {
        return json(200, render(element, req.lang(), req.base));
    }

    /**
     * Deep copy for output. An object whose keys are all language codes, "en" among them, becomes
     * the text of the requested language (falling back to "en"); lang null keeps such objects.
     * "{server}" in strings becomes the base URL the client used.
     */
    static JsonElement render(JsonElement element, String lang, String base) {
        if (element == null || element.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isString() && primitive.getAsString().contains("{server}")) {
                return new JsonPrimitive(primitive.getAsString().replace("{server}", base));
            }
            return primitive;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement child : element.getAsJsonArray()) {
                copy.add(render(child, lang, base));
            }
            return copy;
        }
        JsonObject object = element.getAsJsonObject();
        if (lang != null && isLocalized(object)) {
            return render(object.has(lang) ? object.get(lang) : object.get("en"), lang, base);
        }
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            copy.add(entry.getKey(), render(entry.getValue(), lang, base));
        }
        return copy;
    }

    static boolean isLocalized(JsonObject object) {
        return object.has("en") && LANGUAGES.containsAll(object.keySet());
    }

    /** The text of a plain or localized value in the given language, "" when absent. */
    static String text(JsonElement element, String lang) {
        JsonElement rendered = render(element, lang, "");
        return rendered.isJsonPrimitive() ? rendered.getAsString() : "";
    }

    // ------------------------------------------------------------------ dispatch

    private static final class Router implements HttpHandler {
        private final Gw2Routes gw2;
        private final AppRoutes app;

        Router(Gw2Routes gw2, AppRoutes app) {
            this.gw2 = gw2;
            this.app = app;
        }

        @Override
        public void handle(HttpExchange exchange) {
            Resp resp;
            try {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    resp = error(405, "method not allowed");
                } else {
                    Req req = new Req(exchange);
                    List<String> segments = req.segments;
                    List<String> rest = segments.isEmpty() ? Collections.emptyList() : segments.subList(1, segments.size());
                    if (segments.isEmpty()) {
                        throw notFound();
                    } else if ("v2".equals(segments.get(0))) {
                        resp = gw2.handle(req, rest);
                    } else if ("api".equals(segments.get(0))) {
                        resp = app.handle(req, rest);
                    } else {
                        throw notFound();
                    }
                }
            } catch (HttpError e) {
                resp = error(e.status, e.getMessage());
            } catch (IllegalArgumentException e) {
                // a malformed %-escape in the path or query
                resp = error(400, "invalid request");
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = error(500, "ErrInternal");
            }
            send(exchange, resp);
        }

        private static void send(HttpExchange exchange, Resp resp) {
            try {
                exchange.getResponseHeaders().set("Content-Type", resp.type);
                if (resp.status >= 200 && resp.status < 300) {
                    exchange.getResponseHeaders().set("Cache-Control", "max-age=300");
                }
                resp.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
                exchange.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
                if (resp.body.length > 0) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(resp.body);
                    }
                }
            } catch (IOException e) {
                // the client went away; nothing to answer
            } finally {
                exchange.close();
            }
        }
    }
}
