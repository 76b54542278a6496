package app.model;

import java.util.Date;

/**
 * A digital-channel album (a row of its album table). The callers read some columns under more
 * than one name; each name holds the same value.
 */
public final class Album {
    /** AppAlbumID, the local row id. */
    public final int appAlbumId;
    public final int id;
    public final int albumId;
    public final int serverId;
    public final String coverPhotoPath;
    public final String imagePath;
    public final Date dateInput;
    public final Date date;
    public final boolean isFavoriteAlbum;
    public final boolean isRecommendedAlbum;
    public final boolean isUserReadable;
    public final int orderIndex;
    public final String title;
    public final int appCategoryId;
    public final int appTeacherId;

    public Album(int appAlbumId, int albumId, String coverPhotoPath, Date dateInput, boolean isFavoriteAlbum, boolean isRecommendedAlbum, boolean isUserReadable, int orderIndex, String title, int appCategoryId, int appTeacherId) {
        this.appAlbumId = this.id = appAlbumId;
        this.albumId = this.serverId = albumId;
        this.coverPhotoPath = this.imagePath = coverPhotoPath;
        this.dateInput = this.date = dateInput;
        this.isFavoriteAlbum = isFavoriteAlbum;
        this.isRecommendedAlbum = isRecommendedAlbum;
        this.isUserReadable = isUserReadable;
        this.orderIndex = orderIndex;
        this.title = title;
        this.appCategoryId = appCategoryId;
        this.appTeacherId = appTeacherId;
    }
}
