/*
 * Holds one selectable recipient in immutable fields that the single constructor fills once. Each
 * bilingual text is copied into several aliases, so list and search views can each read the same
 * text under the field names they use. Ids, the school code and the three ints are stored once
 * each. Nothing here validates or computes anything; the class only carries values.
 */
package app.model;

/**
 * A user a group message can be sent to (a row of group_target_user), shown under its class.
 * The lists and the search read its names under other names; each name holds the same value.
 */
public final class Category {
    public final int appUserInfoId;
    public final int intranetUserId;
    public final String schoolCode;
    public final String userNameEn;
    public final String englishName;
    public final String label;
    public final String itemTitle;
    public final String userNameCh;
    public final String chineseName;
    public final String localName;
    public final String altLabel;
    public final String itemNote;
    public final String classNameEn;
    public final String groupTitle;
    public final String displayName;
    public final String classNameCh;
    public final String groupAltTitle;
    public final String description;
    public final String relationEn;
    public final String englishDescription;
    public final String detail;
    public final String itemDetail;
    public final String relationCh;
    public final String chineseDescription;
    public final String altDetail;
    public final String itemSource;
    public final int userType;
    public final int targetType;
    public final int orderIndex;

    /**
     * Each language pair arrives English first, then Chinese (user name, class name, relation).
     * Swapping two same-typed arguments still compiles, but it puts a name under the wrong
     * language in every alias it fills.
     */
    public Category(int appUserInfoId, int intranetUserId, String schoolCode, String userNameEn, String userNameCh, String classNameEn, String classNameCh, String relationEn, String relationCh, int userType, int targetType, int orderIndex) {
        this.appUserInfoId = appUserInfoId;
        this.intranetUserId = intranetUserId;
        this.schoolCode = schoolCode;
        // A chained assignment evaluates right to left, so all four fields end up holding
        // userNameEn, and a null argument leaves all four null.
        this.userNameEn = this.englishName = this.label = this.itemTitle = userNameEn;
        this.userNameCh = this.chineseName = this.localName = this.altLabel = this.itemNote = userNameCh;
        this.classNameEn = this.groupTitle = this.displayName = classNameEn;
        this.classNameCh = this.groupAltTitle = this.description = classNameCh;
        this.relationEn = this.englishDescription = this.detail = this.itemDetail = relationEn;
        this.relationCh = this.chineseDescription = this.altDetail = this.itemSource = relationCh;
        this.userType = userType;
        this.targetType = targetType;
        this.orderIndex = orderIndex;
    }
}
