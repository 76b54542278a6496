// Stand-in for the school service's eLibrary+ requests (GetELibPlusLoanBookRecord,
// GetELibPlusReservedBookRecord, GetELibPlusOutstandingPenalty: the records of
// stubs/server/elib-data.json for the TargetUserID) and for the e-book service's book files
// (POST books/check, GET books/download/{id} with its part list, GET books/file/{id}?part=n: a third of the EPUB it
// holds, which the app's download task encrypts with cipher.FileCipher the way the reader's
// FileHelper.decryptFile reads it; POST books/downloads: the books of the token's user, from the
// file's "shelves" and what the user fetched).
// On the school stand-in's address (setting eclass.server): ELibServer.attach(server, "stubs/server/elib-data.json").
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves eLibrary+ records and e-book files from one JSON data object. The constructor seeds
 * fetched with each shelved book at time 0. It routes four book paths to books() and wraps
 * school.chat, so handle() answers only requests that earlier handlers return null for. books()
 * finds the user in one of two ways: from the eclass_user_id in the bearer token's first
 * dot-separated segment, or from an account whose eBookCentralSiteSecretKey equals the token. It
 * then answers a check, the fetched list, a three-part file list or one slice of the EPUB. books()
 * is synchronized, so fetched changes for one request at a time.
 */
public class ELibServer {
    /** The parts a book file is served in. */
    static final int PARTS = 3;
    public final SchoolServer school;
    public final JSONObject data;
    /** The token's eclass_user_id → book id → time of its last download. */
    public final Map<String, Map<Integer, Long>> fetched = new HashMap<>();

    public static ELibServer attach(SchoolServer school, String dataFile) throws Exception {
        return new ELibServer(school, new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
    }

    public ELibServer(SchoolServer school, JSONObject data) throws Exception {
        this.school = school;
        this.data = data;
        JSONObject shelves = data.optJSONObject("shelves");
        for (java.util.Iterator<String> users = shelves == null ? java.util.Collections.emptyIterator() : shelves.keys(); users.hasNext(); ) {
            String user = users.next();
            for (int i = 0; i < shelves.getJSONArray(user).length(); i++) fetched.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(shelves.getJSONArray(user).getInt(i), 0L);
        }
        school.http.createContext("/api/v1/books/check", this::books);
        school.http.createContext("/api/v1/books/download/", this::books);
        school.http.createContext("/api/v1/books/file/", this::books);
        school.http.createContext("/api/v1/books/downloads", this::books);
        BiFunction<String, JSONObject, JSONObject> others = school.chat;
        school.chat = (code, request) -> {
            JSONObject own = others.apply(code, request);
            try {
                return own != null ? own : handle(request);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    /** The school-service requests of eLibrary+; null when not one of them. */
    JSONObject handle(JSONObject request) throws Exception {
        String list = Map.of("GetELibPlusLoanBookRecord", "LoanBooks", "GetELibPlusReservedBookRecord", "ReservedBooks",
                "GetELibPlusOutstandingPenalty", "OutstandingPenalty").get(request.optString("RequestMethod"));
        if (list == null) return null;
        JSONObject user = data.getJSONObject("records").optJSONObject(String.valueOf(request.optInt("TargetUserID", request.optInt("UserID"))));
        JSONArray rows = user == null ? new JSONArray() : user.optJSONArray(list) == null ? new JSONArray() : user.getJSONArray(list);
        JSONObject result = new JSONObject().put(list, rows);
        if (list.equals("OutstandingPenalty")) {
            double total = 0;
            for (int i = 0; i < rows.length(); i++) total += rows.getJSONObject(i).getDouble("OutstandingPenalty");
            result.put("OverallOutstandingPenalty", total);
        }
        return new JSONObject().put("ReturnResult", "Y").put("Result", result);
    }

    synchronized void books(HttpExchange exchange) {
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JSONObject ebooks = data.getJSONObject("ebooks");
            String id = path.substring(path.lastIndexOf('/') + 1);
            JSONObject out = new JSONObject().put("success", true);
            String user = null;
            if (auth != null && auth.startsWith("Bearer ") && auth.contains(".")) {
                String text = new String(java.util.Base64.getDecoder().decode(auth.substring(7).split("\\.")[0]), StandardCharsets.UTF_8);
                user = new JSONObject(text.substring(text.indexOf('{'))).getString("eclass_user_id");
            } else if (auth != null && auth.length() > 7) {
                // The download task sends the student's e-book key itself.
                for (int s = 0; s < school.data.getJSONArray("schools").length(); s++) {
                    JSONArray accounts = school.data.getJSONArray("schools").getJSONObject(s).getJSONArray("accounts");
                    for (int i = 0; i < accounts.length(); i++) {
                        if (auth.substring(7).equals(accounts.getJSONObject(i).optString("eBookCentralSiteSecretKey"))) user = String.valueOf(accounts.getJSONObject(i).getInt("UserID"));
                    }
                }
            }
            if (user == null) {
                status = 401;
                out.put("success", false);
            } else if (path.endsWith("/books/check")) {
                JSONArray ids = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("book_id");
                JSONObject held = new JSONObject();
                for (int i = 0; i < ids.length(); i++) held.put(ids.getString(i), ebooks.has(ids.getString(i)) ? 1 : 0);
                out.put("data", held);
            } else if (path.endsWith("/books/downloads")) {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, Long> e : fetched.getOrDefault(user, Map.of()).entrySet()) {
                    list.put(new JSONObject().put("book_id", e.getKey()).put("book_title", ebooks.getString(String.valueOf(e.getKey()))).put("last_open_timestamp", e.getValue()));
                }
                out.put("books", list);
            } else if (!ebooks.has(id)) {
                status = 404;
                out.put("success", false);
            } else if (path.contains("/books/download/")) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                JSONArray files = new JSONArray();
                int size = epub(id, ebooks.getString(id)).length;
                for (int part = 0; part < PARTS; part++) {
                    files.put(new JSONObject().put("file_name", id + ".part" + (part + 1)).put("file_size", (part + 1) * size / PARTS - part * size / PARTS)
                            .put("download_url", base + "/api/v1/books/file/" + id + "?part=" + part));
                }
                out.put("files", files);
            } else {
                fetched.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(Integer.valueOf(id), System.currentTimeMillis());
                type = "application/octet-stream";
                // The book served is a one-chapter EPUB generated from the data file's title, not
                // stored book content as the real e-book service holds. Every download of an id
                // therefore yields the same small book.
                reply = epub(id, ebooks.getString(id));
                int part = Integer.parseInt(exchange.getRequestURI().getQuery().substring("part=".length()));
                reply = java.util.Arrays.copyOfRange(reply, part * reply.length / PARTS, (part + 1) * reply.length / PARTS);
                send(exchange, status, type, reply);
                return;
            }
            reply = out.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 400;
            reply = new byte[0];
        }
        send(exchange, status, type, reply);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] reply) {
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            out.write(reply);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A one-chapter EPUB 3 with the book's title, and an NCX table of contents, which the reader needs. */
    static byte[] epub(String id, String title) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry first = new ZipEntry("mimetype");
            first.setMethod(ZipEntry.STORED);
            first.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            first.setCrc(crc.getValue());
            zip.putNextEntry(first);
            zip.write(mimetype);
            String[][] files = {
                {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">book-" + id + "</dc:identifier><dc:title>" + title + "</dc:title><dc:language>en</dc:language></metadata>"
                        + "<manifest><item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/><item id=\"ch1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"ch1\"/></spine></package>"},
                {"OEBPS/toc.ncx", "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap><navPoint id=\"n1\"><navLabel><text>Chapter 1</text></navLabel><content src=\"ch1.xhtml\"/></navPoint></navMap></ncx>"},
                {"OEBPS/nav.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><body><nav epub:type=\"toc\"><ol><li><a href=\"ch1.xhtml\">Chapter 1</a></li></ol></nav></body></html>"},
                {"OEBPS/ch1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title></head><body><h1>Chapter 1</h1><p>" + title + " begins here.</p></body></html>"}};
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }
}
