package parsing;

import app.model.Album;
import app.model.AlbumCategory;
import app.model.PhotoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Turns the lists of a GetDigitalChannelPhotoList reply into the rows GalleryDao stores for one
 * user (appTeacherId): categories, albums on their local category ids, and photos on their local
 * album ids; a photo the user likes (IsFavorite) or that is recommended (IsRecommended) is stored
 * once more in that special album.
 */
public final class AlbumResponseParser {
    private AlbumResponseParser() {
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; anything else (or none) gives null. */
    static Date date(JSONObject item, String key) {
        String text = item.optString(key, "");
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /** A missing list (null) gives no categories. */
    public static ArrayList<AlbumCategory> parseCategories(int appTeacherId, JSONArray list) throws JSONException {
        ArrayList<AlbumCategory> categories = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            categories.add(new AlbumCategory(0, item.getString("CategoryID"), item.optString("DescriptionCh"), item.optString("DescriptionEn"), item.optInt("IsGeneralCategory") == 1, item.optInt("OrderIndex"), appTeacherId));
        }
        return categories;
    }

    /** categoryIds maps the server's CategoryID to the local id; skipped or unknown gives 0. */
    public static ArrayList<Album> parseAlbums(int appTeacherId, JSONArray list, Map categoryIds, boolean skipCategories) throws JSONException {
        ArrayList<Album> albums = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            Object category = skipCategories || categoryIds == null ? null : categoryIds.get(item.optString("CategoryID"));
            albums.add(new Album(0, item.getInt("AlbumID"), item.optString("CoverPhotoPath"), date(item, "DateInput"), false, false, item.optInt("IsUserReadable", 1) == 1, item.optInt("OrderIndex"), item.optString("Title"), category == null ? 0 : (Integer) category, appTeacherId));
        }
        return albums;
    }

    /** albumIds maps the server's AlbumID to the local id; photoTypes, when given, names the Type codes. */
    public static ArrayList<PhotoItem> parsePhotos(int appTeacherId, JSONArray list, JSONObject photoTypes, Map albumIds, int favoriteAlbumId, int recommendedAlbumId) throws JSONException {
        ArrayList<PhotoItem> photos = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String type = item.optString("Type");
            if (photoTypes != null) type = photoTypes.optString(type, type);
            Object album = albumIds.get(item.optInt("AlbumID"));
            ArrayList<Integer> into = new ArrayList<>();
            into.add(album == null ? 0 : (Integer) album);
            if (item.optInt("IsFavorite") == 1) into.add(favoriteAlbumId);
            if (item.optInt("IsRecommended") == 1) into.add(recommendedAlbumId);
            for (int appAlbumId : into) {
                photos.add(new PhotoItem(item.getInt("PhotoID"), item.optInt("CanComment") == 1, item.optInt("CanFavorite") == 1, item.optInt("CommentTotal"), date(item, "DateInput"), item.optInt("FavoriteTotal"), item.optString("FilePath"), item.optInt("HideInAlbum") == 1, item.optInt("OrderIndex"), item.optString("OriginalFilePath"), item.optString("DownloadLink"), item.optString("PhotoDescription"), item.optString("Title"), type, item.optInt("ViewTotal"), appAlbumId, appTeacherId, date(item, "EventDate"), item.optString("EventTitle", null)));
            }
        }
        return photos;
    }
}
