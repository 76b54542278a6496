package app.model;

/**
 * One attachment of a weekly diary article (a row of weekly_diary_article_attachment). attachmentId
 * -1 is a file not uploaded yet, -2 the editor's add button; type 1 is a photo whose imagePath is its
 * path, other types are links.
 */
public final class ArticleAttachment {
    public int appStudentId;
    public int attachmentId;
    public int articleId;
    public int homeworkId;
    public int type;
    public String title;
    public String url;
    public String description;
    public String imagePath;
    public String imageSmall;
    public String domainName;
    public String ext;
    public int showInList;
    public int isTemp;

    public ArticleAttachment(int appStudentId, int attachmentId, int articleId, int homeworkId, int type, String title,
                             String url, String description, String image, String imageSmall, String domainName,
                             String ext, int showInList, int isTemp) {
        this.appStudentId = appStudentId;
        this.attachmentId = attachmentId;
        this.articleId = articleId;
        this.homeworkId = homeworkId;
        this.type = type;
        this.title = title;
        this.url = url;
        this.description = description;
        this.imagePath = image;
        this.imageSmall = imageSmall;
        this.domainName = domainName;
        this.ext = ext;
        this.showInList = showInList;
        this.isTemp = isTemp;
    }
}
