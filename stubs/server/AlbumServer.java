// Stand-in for the school service's digital-channel requests (GetDigitalChannelPhotoList,
// DigitalChannelPhotoLike, DigitalChannelPhotoView) and the album files they name. Holds the
// categories, albums and photos of stubs/server/album-data.json per school, keeps each user's likes
// and the like and view counts, answers from them, and serves the files of stubs/server/album/ under
// <school>/dc/ (paths in the replies are relative to the school's address, as the app joins them).
// Served on the school stand-in's address: AlbumServer.attach(server, "stubs/server/album-data.json").
import com.sun.net.httpserver.HttpExchange;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumServer {
    public final JSONObject data;
    public final String base;
    public final Path files;
    /** "school/UserID" → {PhotoID: 1} of the photos the user likes. */
    public final Map<String, JSONObject> likes = new HashMap<>();

    public static AlbumServer attach(SchoolServer school, String dataFile) throws Exception {
        AlbumServer albums = new AlbumServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)), school.base, Paths.get(dataFile).resolveSibling("album"));
        for (String code : albums.data.keySet()) school.http.createContext("/" + code + "/dc/", albums::file);
        BiFunction<String, JSONObject, JSONObject> others = school.chat;
        school.chat = (code, request) -> {
            JSONObject own = others.apply(code, request);
            try {
                return own != null || code == null ? own : albums.handle(code, request);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        return albums;
    }

    public AlbumServer(JSONObject data, String base, Path files) {
        this.data = data;
        this.base = base;
        this.files = files;
    }

    JSONObject photo(JSONObject school, int id) throws Exception {
        JSONArray photos = school.getJSONArray("photos");
        for (int i = 0; i < photos.length(); i++) {
            if (photos.getJSONObject(i).getInt("PhotoID") == id) return photos.getJSONObject(i);
        }
        return null;
    }

    /** Answers a digital-channel request of the school's user (UserID); null when not one of them. */
    JSONObject handle(String code, JSONObject request) throws Exception {
        JSONObject school = data.optJSONObject(code);
        if (school == null) return null;
        String key = code + "/" + request.getInt("UserID");
        JSONObject liked = likes.computeIfAbsent(key, k -> new JSONObject());
        switch (request.optString("RequestMethod")) {
            case "GetDigitalChannelPhotoList": {
                // Files as paths under the school's address; IsFavorite marks the photos this user likes.
                JSONArray albums = new JSONArray();
                for (int i = 0; i < school.getJSONArray("albums").length(); i++) {
                    JSONObject album = new JSONObject(school.getJSONArray("albums").getJSONObject(i).toString());
                    albums.put(album.put("CoverPhotoPath", "dc/" + album.remove("CoverPhoto")));
                }
                JSONArray photos = new JSONArray();
                for (int i = 0; i < school.getJSONArray("photos").length(); i++) {
                    JSONObject photo = new JSONObject(school.getJSONArray("photos").getJSONObject(i).toString());
                    String url = "dc/" + photo.remove("File");
                    photo.put("FilePath", url).put("OriginalFilePath", url).put("DownloadLink", url);
                    photos.put(photo.put("IsFavorite", liked.has(String.valueOf(photo.getInt("PhotoID"))) ? 1 : 0));
                }
                return SchoolServer.ok(new JSONObject().put("CategoryList", school.getJSONArray("categories")).put("AlbumList", albums).put("PhotoList", photos));
            }
            case "DigitalChannelPhotoLike": {
                // A like of a photo the user already likes takes it back (LikeResult 0).
                JSONObject photo = photo(school, request.getInt("PhotoID"));
                if (photo == null) return SchoolServer.error(404, "No such photo");
                String id = String.valueOf(photo.getInt("PhotoID"));
                boolean like = !liked.has(id);
                if (like) liked.put(id, 1); else liked.remove(id);
                photo.put("FavoriteTotal", photo.getInt("FavoriteTotal") + (like ? 1 : -1));
                JSONObject info = new JSONObject().put("FavoriteTotal", String.valueOf(photo.getInt("FavoriteTotal"))).put("CommentTotal", String.valueOf(photo.getInt("CommentTotal")));
                return SchoolServer.ok(new JSONObject().put("PhotoInfo", info).put("LikeResult", like ? 1 : 0));
            }
            case "DigitalChannelPhotoView": {
                JSONObject photo = photo(school, request.getInt("PhotoID"));
                if (photo == null) return SchoolServer.error(404, "No such photo");
                photo.put("ViewTotal", photo.getInt("ViewTotal") + 1);
                return SchoolServer.ok(new JSONObject().put("PhotoInfo", new JSONObject().put("ViewTotal", String.valueOf(photo.getInt("ViewTotal")))));
            }
            default:
                return null;
        }
    }

    /** GET <school>/dc/<name>: a file of the album folder. */
    void file(HttpExchange exchange) {
        try (OutputStream out = exchange.getResponseBody()) {
            String request = exchange.getRequestURI().getPath();
            Path path = files.resolve(request.substring(request.indexOf("/dc/") + 4)).normalize();
            boolean found = path.startsWith(files) && Files.isRegularFile(path);
            byte[] bytes = found ? Files.readAllBytes(path) : new byte[0];
            if (found) exchange.getResponseHeaders().set("Content-Type", Files.probeContentType(path) == null ? "application/octet-stream" : Files.probeContentType(path));
            exchange.sendResponseHeaders(found ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
