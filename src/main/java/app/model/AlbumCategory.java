package app.model;

/**
 * A digital-channel album category (a row of dc2_category). The callers read some columns under
 * more than one name; each name holds the same value.
 */
public final class AlbumCategory {
    /** AppCategoryID, the local row id. */
    public final int appCategoryId;
    public final int id;
    /** CategoryID, the server's id. */
    public final String categoryId;
    public final String serverId;
    public final String descriptionCh;
    public final String chineseName;
    public final String localName;
    public final String descriptionEn;
    public final String englishName;
    public final boolean isGeneralCategory;
    public final int orderIndex;
    public final int appTeacherId;

    public AlbumCategory(int appCategoryId, String categoryId, String descriptionCh, String descriptionEn, boolean isGeneralCategory, int orderIndex, int appTeacherId) {
        this.appCategoryId = this.id = appCategoryId;
        this.categoryId = this.serverId = categoryId;
        this.descriptionCh = this.chineseName = this.localName = descriptionCh;
        this.descriptionEn = this.englishName = descriptionEn;
        this.isGeneralCategory = isGeneralCategory;
        this.orderIndex = orderIndex;
        this.appTeacherId = appTeacherId;
    }
}
