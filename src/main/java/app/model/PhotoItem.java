/*
 * Carries one album media item. The constructor with appPhotoId delegates to the one without it
 * and then sets the local row id; the shorter form leaves appPhotoId at 0. Most fields are final
 * and filled once, often under two or three alias names. The three counters, hideInAlbum and
 * appPhotoId stay mutable and can change without rebuilding the object.
 */
package app.model;

import java.util.Date;

/**
 * A photo or video of a digital-channel album (a row of its photo table). The callers read some
 * columns under more than one name; each name holds the same value.
 */
public final class PhotoItem {
    /**
     * Local row id, separate from photoId; it is 0 unless the longer constructor supplies it.
     */
    public int appPhotoId;
    public final int photoId;
    public final int id;
    public final boolean canComment;
    public final boolean allowComment;
    public final boolean canFavorite;
    public final boolean allowLike;
    /**
     * commentTotal, favoriteTotal and viewTotal are mutable but have no aliases, so updating one
     * changes only that field.
     */
    public int commentTotal;
    public final Date dateInput;
    public final Date date;
    public int favoriteTotal;
    public final String filePath;
    public final String imagePath;
    public final String path;
    public boolean hideInAlbum;
    public final int orderIndex;
    public final String originalFilePath;
    public final String originalPath;
    public final String downloadLink;
    public final String downloadPath;
    public final String photoDescription;
    public final String title;
    public final String name;
    /** "Photo" or "Video". */
    public final String type;
    public final String mediaType;
    public int viewTotal;
    public final int appAlbumId;
    public final int appTeacherId;
    public final Date eventDate;
    public final String eventTitle;

    /**
     * Takes the same parameters as the next constructor with appPhotoId prepended. Delegation runs
     * first, so appPhotoId is the last field written.
     */
    public PhotoItem(int appPhotoId, int photoId, boolean canComment, boolean canFavorite, int commentTotal, Date dateInput, int favoriteTotal, String filePath, boolean hideInAlbum, int orderIndex, String originalFilePath, String downloadLink, String photoDescription, String title, String type, int viewTotal, int appAlbumId, int appTeacherId, Date eventDate, String eventTitle) {
        this(photoId, canComment, canFavorite, commentTotal, dateInput, favoriteTotal, filePath, hideInAlbum, orderIndex, originalFilePath, downloadLink, photoDescription, title, type, viewTotal, appAlbumId, appTeacherId, eventDate, eventTitle);
        this.appPhotoId = appPhotoId;
    }

    /** A photo not stored yet. */
    public PhotoItem(int photoId, boolean canComment, boolean canFavorite, int commentTotal, Date dateInput, int favoriteTotal, String filePath, boolean hideInAlbum, int orderIndex, String originalFilePath, String downloadLink, String photoDescription, String title, String type, int viewTotal, int appAlbumId, int appTeacherId, Date eventDate, String eventTitle) {
        this.photoId = this.id = photoId;
        this.canComment = this.allowComment = canComment;
        this.canFavorite = this.allowLike = canFavorite;
        this.commentTotal = commentTotal;
        this.dateInput = this.date = dateInput;
        this.favoriteTotal = favoriteTotal;
        // filePath feeds three aliases, while originalFilePath and downloadLink each feed their
        // own pair, so the three paths never overwrite one another.
        this.filePath = this.imagePath = this.path = filePath;
        this.hideInAlbum = hideInAlbum;
        this.orderIndex = orderIndex;
        this.originalFilePath = this.originalPath = originalFilePath;
        this.downloadLink = this.downloadPath = downloadLink;
        this.photoDescription = photoDescription;
        this.title = this.name = title;
        // type and mediaType hold the same string. Nothing here limits it to "Photo" or "Video",
        // so any other value is stored unchanged.
        this.type = this.mediaType = type;
        this.viewTotal = viewTotal;
        this.appAlbumId = appAlbumId;
        this.appTeacherId = appTeacherId;
        this.eventDate = eventDate;
        this.eventTitle = eventTitle;
    }
}
