// Stand-in for the movie-database web API (v3) and its image host image.tmdb.org (reached as an HTTP
// proxy), answering from the sample data stubs/data/tmdb.json (system property nmot.tmdb.data).
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TmdbStubServer {

    private static final int PAGE_SIZE = 20;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final JsonObject data;
    private final byte[] placeholder;
    private final HttpServer server;
    private final ExecutorService executor;

    private TmdbStubServer(File dataFile) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
        try {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        placeholder = Files.readAllBytes(new File(dataFile.getAbsoluteFile().getParentFile(), "placeholder.png").toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "tmdb-stub");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                TmdbStubServer.this.handle(exchange);
            }
        });
    }

    /** Starts on a free loopback port; the data file is nmot.tmdb.data or stubs/data/tmdb.json. */
    public static TmdbStubServer start() throws IOException {
        TmdbStubServer stub = new TmdbStubServer(new File(System.getProperty("nmot.tmdb.data", "stubs/data/tmdb.json")));
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address for nmot.tmdb.url. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/3/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (host != null && host.replaceFirst(":\\d+$", "").equalsIgnoreCase("image.tmdb.org")) {
                // Every image path of this shape gets the same placeholder bytes, labelled
                // image/png even for .jpg paths, whereas the real image host returns the requested
                // picture.
                if (path.matches("/t/p/\\w+/[\\w.-]+\\.(jpg|jpeg|png)")) {
                    send(exchange, 200, "image/png", placeholder);
                } else {
                    send(exchange, 404, "text/plain", "Not Found".getBytes("UTF-8"));
                }
                return;
            }
            JsonObject answer = path.startsWith("/3/") ? answer(path.substring(3).split("/"), query(uri.getRawQuery())) : null;
            if (answer == null) {
                answer = new JsonObject();
                answer.addProperty("status_code", 34);
                answer.addProperty("status_message", "The resource you requested could not be found.");
                send(exchange, 404, "application/json;charset=utf-8", GSON.toJson(answer).getBytes("UTF-8"));
            } else {
                send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String[] p, Map<String, String> q) {
        if (p.length == 2 && p[0].equals("movie") && p[1].equals("popular")) {
            return page(sorted(list("movies"), "popularity.desc"), q);
        }
        if (p.length == 2 && p[0].equals("search") && p[1].equals("movie")) {
            String text = q.containsKey("query") ? q.get("query").toLowerCase() : "";
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject movie : list("movies")) {
                if (!text.isEmpty() && string(movie, "title").toLowerCase().contains(text)) found.add(movie);
            }
            return page(sorted(found, "popularity.desc"), q);
        }
        if (p.length == 2 && p[0].equals("discover") && (p[1].equals("movie") || p[1].equals("tv"))) {
            return discover(p[1].equals("tv"), q);
        }
        if (p.length == 3 && (p[0].equals("movie") || p[0].equals("tv"))) {
            if (find(list(p[0].equals("tv") ? "tv" : "movies"), p[1]) == null) return null;
            if (p[2].equals("credits")) return credits(p[1]);
            if (p[2].equals("videos")) return videos(p[1]);
            return null;
        }
        if (p.length == 2 && p[0].equals("person")) {
            return person(p[1], q.get("append_to_response"));
        }
        return null;
    }

    private JsonObject discover(boolean tv, Map<String, String> q) {
        String gte = q.get(tv ? "first_air_date.gte" : "primary_release_date.gte");
        String lte = q.get(tv ? "first_air_date.lte" : "primary_release_date.lte");
        String genre = q.get("with_genres");
        double minVote = q.containsKey("vote_average.gte") ? Double.parseDouble(q.get("vote_average.gte")) : 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : list(tv ? "tv" : "movies")) {
            String date = string(item, tv ? "first_air_date" : "release_date");
            if (gte != null && (date.isEmpty() || date.compareTo(gte) < 0)) continue;
            if (lte != null && (date.isEmpty() || date.compareTo(lte) > 0)) continue;
            if (item.get("vote_average").getAsDouble() < minVote) continue;
            if (genre != null && !hasGenre(item, genre)) continue;
            found.add(item);
        }
        return page(sorted(found, q.containsKey("sort_by") ? q.get("sort_by") : "popularity.desc"), q);
    }

    private static boolean hasGenre(JsonObject item, String genre) {
        for (JsonElement id : item.getAsJsonArray("genre_ids")) {
            if (id.getAsString().equals(genre)) return true;
        }
        return false;
    }

    private static List<JsonObject> sorted(List<JsonObject> items, String sortBy) {
        int dot = sortBy.lastIndexOf('.');
        final String key = dot < 0 ? sortBy : sortBy.substring(0, dot);
        final boolean desc = sortBy.endsWith(".desc");
        List<JsonObject> copy = new ArrayList<>(items);
        Collections.sort(copy, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                JsonElement x = a.get(key), y = b.get(key);
                boolean xNull = x == null || x.isJsonNull(), yNull = y == null || y.isJsonNull();
                if (xNull || yNull) return xNull == yNull ? 0 : xNull ? 1 : -1;
                int c = x.getAsJsonPrimitive().isNumber() && y.getAsJsonPrimitive().isNumber()
                        ? Double.compare(x.getAsDouble(), y.getAsDouble())
                        : x.getAsString().compareToIgnoreCase(y.getAsString());
                return desc ? -c : c;
            }
        });
        return copy;
    }

    private static JsonObject page(List<JsonObject> items, Map<String, String> q) {
        int page = 1;
        try {
            // A missing or unparsable page gives page 1, a page below 1 is raised to 1 and there
            // is no upper limit, whereas the real API answers a page outside 1 to 500 with an
            // error.
            page = Math.max(1, Integer.parseInt(q.get("page")));
        } catch (NumberFormatException e) {
            // no or bad page: the first
        }
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) results.add(items.get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("page", page);
        answer.add("results", results);
        answer.addProperty("total_results", items.size());
        answer.addProperty("total_pages", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return answer;
    }

    private JsonObject credits(String id) {
        JsonArray cast = new JsonArray();
        JsonElement rows = data.getAsJsonObject("credits").get(id);
        if (rows != null) {
            for (JsonElement row : rows.getAsJsonArray()) {
                JsonArray r = row.getAsJsonArray();
                JsonObject person = find(list("persons"), r.get(0).getAsString());
                JsonObject entry = new JsonObject();
                entry.add("id", r.get(0));
                entry.addProperty("name", person == null ? "" : string(person, "name"));
                entry.add("character", r.get(1));
                entry.add("profile_path", person == null || !person.has("profile_path") ? JsonNull.INSTANCE : person.get("profile_path"));
                entry.addProperty("order", cast.size());
                cast.add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", Integer.parseInt(id));
        answer.add("cast", cast);
        // The crew array is always empty here, while the real API lists the crew.
        answer.add("crew", new JsonArray());
        return answer;
    }

    private JsonObject videos(String id) {
        JsonArray results = new JsonArray();
        JsonElement rows = data.getAsJsonObject("videos").get(id);
        if (rows != null) {
            for (JsonElement row : rows.getAsJsonArray()) {
                JsonObject video = new JsonObject();
                video.add("id", row.getAsJsonArray().get(0));
                // id and key are both the row's first value and site is always YouTube, whereas
                // the real API gives each video its own id apart from the site key and names the
                // actual site.
                video.add("key", row.getAsJsonArray().get(0));
                video.add("name", row.getAsJsonArray().get(1));
                video.addProperty("site", "YouTube");
                results.add(video);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", Integer.parseInt(id));
        answer.add("results", results);
        return answer;
    }

    private JsonObject person(String id, String append) {
        JsonObject person = find(list("persons"), id);
        if (person == null) return null;
        JsonObject answer = person.deepCopy();
        answer.remove("tagged_images");
        if (append != null && append.contains("tagged_images")) {
            JsonArray results = new JsonArray();
            if (person.has("tagged_images")) {
                for (JsonElement file : person.getAsJsonArray("tagged_images")) {
                    JsonObject image = new JsonObject();
                    image.add("file_path", file);
                    image.addProperty("media_type", "movie");
                    results.add(image);
                }
            }
            JsonObject tagged = new JsonObject();
            tagged.addProperty("page", 1);
            tagged.add("results", results);
            tagged.addProperty("total_results", results.size());
            tagged.addProperty("total_pages", 1);
            answer.add("tagged_images", tagged);
        }
        return answer;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray(name)) items.add(item.getAsJsonObject());
        return items;
    }

    private static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsString().equals(id)) return item;
        }
        return null;
    }

    private static String string(JsonObject item, String name) {
        JsonElement value = item.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
