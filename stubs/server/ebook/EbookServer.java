// Stand-in for the e-book service (GET books/info/{bookId}, books/cover-image/{bookId}: a plain
// cover with the title, covers/{bookId}.png) and the school server's e-book endpoints
// (POST api/eLibPlus/eBook/*.php) that the reader module calls: keeps in memory what the app sends
// and answers from it. Run: java -cp <gson jar> stubs/server/ebook/EbookServer.java [port] [books.json]
package ebook;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EbookServer {
    private final JsonObject books;
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    private final List<JsonObject> reviews = new ArrayList<>();
    private final Map<String, Set<Integer>> likes = new HashMap<>();
    private final Map<String, JsonObject> activity = new HashMap<>();
    private int nextId = 1;

    public EbookServer(JsonObject books) { this.books = books; }

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8091), 0);
        new EbookServer(load(args.length > 1 ? args[1] : "stubs/server/ebook/books.json")).mount(server, "/", "/");
        server.start();
    }

    /** The book info records the service holds, by book id (stubs/server/ebook/books.json). */
    public static JsonObject load(String path) throws IOException {
        return JsonParser.parseString(Files.readString(Path.of(path))).getAsJsonObject();
    }

    /** Serves the school's e-book endpoints under schoolPath and the e-book service under ebookPath. */
    public void mount(HttpServer server, String schoolPath, String ebookPath) {
        server.createContext(schoolPath + "api/eLibPlus/eBook/", this::handle);
        server.createContext(ebookPath + "books/info/", this::handle);
        server.createContext(ebookPath + "books/cover-image/", this::cover);
    }

    /** GET books/cover-image/{bookId}: the cover of a book the service holds (stubs/server/ebook/covers/{bookId}.png). */
    private void cover(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring(ex.getRequestURI().getPath().lastIndexOf('/') + 1);
        Path file = Path.of("stubs/server/ebook/covers", id + ".png");
        byte[] bytes = books.has(id) && Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject out = new JsonObject();
        int status = 200;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !auth.contains(".")) {
            status = 401;
            out.addProperty("success", false);
            out.addProperty("errorMsg", "Missing token");
        } else if (path.contains("/books/info/")) {
            JsonObject book = books.getAsJsonObject(path.substring(path.indexOf("/books/info/") + 12));
            if (book == null) status = 404;
            out.addProperty("success", book != null);
            if (book != null) out.add("data", book);
        } else {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
            out.addProperty("success", true);
            answer(name, body, user(auth), out);
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** The user the token names: its payload is base64("ebook|expiry|{json}"). */
    private static JsonObject user(String auth) {
        String payload = new String(Base64.getDecoder().decode(auth.substring(7, auth.indexOf('.'))), StandardCharsets.UTF_8);
        return JsonParser.parseString(payload.substring(payload.indexOf('{'))).getAsJsonObject();
    }

    private void answer(String name, JsonElement body, JsonObject user, JsonObject out) {
        String[] parts = name.split("_");
        String kind = parts[0];
        if (kind.equals("bookmarks") || kind.equals("highlights") || kind.equals("notes")) {
            JsonArray saved = new JsonArray();
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                List<JsonObject> list = records.computeIfAbsent(kind + key(item), k -> new ArrayList<>());
                if (!parts[1].equals("create") && !list.removeIf(o -> o.get("id").equals(item.get("id")))) {
                    out.addProperty("success", false);
                    out.addProperty("errorMsg", "No record " + item.get("id"));
                    continue;
                }
                if (parts[1].equals("delete")) continue;
                if (parts[1].equals("create")) item.addProperty("id", String.valueOf(nextId++));
                list.add(item);
                saved.add(item);
            }
            out.add(kind, saved);
        } else if (name.equals("records")) {
            JsonObject req = body.getAsJsonObject();
            for (String k : new String[] {"bookmarks", "highlights", "notes"}) out.add(k, array(records.get(k + key(req))));
            JsonObject progress = activity.get(key(req));
            if (progress != null) out.add("progress", progress.getAsJsonObject("progress"));
            JsonArray list = new JsonArray();
            for (JsonObject r : reviews(req)) {
                JsonObject o = review(r, req);
                o.addProperty("name_zh", r.get("chi_name").getAsString());
                o.addProperty("name_en", r.get("eng_name").getAsString());
                o.addProperty("likes", o.get("like_count").getAsInt());
                o.addProperty("date", r.get("date").getAsLong());
                list.add(o);
            }
            out.add("reviews", list);
        } else if (name.equals("reviews_create")) {
            JsonObject r = body.getAsJsonObject().deepCopy();
            r.addProperty("id", String.valueOf(nextId++));
            r.addProperty("chi_name", user.get("chi_name").getAsString());
            r.addProperty("eng_name", user.get("eng_name").getAsString());
            r.addProperty("date", System.currentTimeMillis());
            reviews.add(r);
            reviewList(body.getAsJsonObject(), out);
        } else if (name.equals("reviews_like")) {
            JsonObject last = null;
            for (JsonElement e : body.getAsJsonArray()) {
                last = e.getAsJsonObject();
                Set<Integer> users = likes.computeIfAbsent(last.get("id").getAsString(), k -> new HashSet<>());
                if (last.get("action").getAsBoolean()) users.add(last.get("user_id").getAsInt()); else users.remove(last.get("user_id").getAsInt());
            }
            if (last != null) reviewList(last, out);
        } else if (name.equals("reviews")) {
            reviewList(body.getAsJsonObject(), out);
        } else if (name.equals("books_progress")) {
            JsonObject req = body.getAsJsonObject();
            JsonObject a = activity.computeIfAbsent(key(req), k -> new JsonObject());
            int max = a.has("max_progress") ? a.get("max_progress").getAsInt() : 0;
            long seconds = (req.get("end_timestamp").getAsLong() - req.get("start_timestamp").getAsLong()) / 1000;
            a.addProperty("max_progress", Math.max(max, req.get("progress").getAsInt()));
            a.addProperty("total_reading_time", (a.has("total_reading_time") ? a.get("total_reading_time").getAsLong() : 0) + seconds);
            a.addProperty("total_views", (a.has("total_views") ? a.get("total_views").getAsInt() : 0) + 1);
            a.addProperty("last_accessed", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(req.get("end_timestamp").getAsLong())));
            a.add("progress", req);
        } else if (name.equals("books_activity_info")) {
            JsonObject a = activity.get(key(body.getAsJsonObject()));
            JsonObject data = a == null ? new JsonObject() : a.deepCopy();
            data.remove("progress");
            out.add("data", data);
        } else {
            out.addProperty("success", false);
            out.addProperty("errorMsg", "Unknown request " + name);
        }
    }

    private static String key(JsonObject o) { return "|" + o.get("user_id").getAsInt() + "|" + o.get("book_id").getAsInt(); }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        if (list != null) list.forEach(a::add);
        return a;
    }

    private List<JsonObject> reviews(JsonObject req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : reviews) if (r.get("book_id").getAsInt() == req.get("book_id").getAsInt()) list.add(r);
        return list;
    }

    private JsonObject review(JsonObject r, JsonObject req) {
        Set<Integer> users = likes.getOrDefault(r.get("id").getAsString(), new HashSet<>());
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "book_id", "user_id", "content", "stars"}) o.add(k, r.get(k));
        o.addProperty("like_count", users.size());
        o.addProperty("is_liked", users.contains(req.get("user_id").getAsInt()));
        return o;
    }

    /** reviews.php's answer: the book's reviews with the average and the count. */
    private void reviewList(JsonObject req, JsonObject out) {
        JsonArray list = new JsonArray();
        double sum = 0;
        for (JsonObject r : reviews(req)) {
            JsonObject o = review(r, req);
            o.add("chi_name", r.get("chi_name"));
            o.add("eng_name", r.get("eng_name"));
            o.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(r.get("date").getAsLong())));
            sum += r.get("stars").getAsInt();
            list.add(o);
        }
        out.add("reviews", list);
        out.addProperty("average_star_rating", list.size() == 0 ? 0 : sum / list.size());
        out.addProperty("total_reviews", list.size());
    }
}
