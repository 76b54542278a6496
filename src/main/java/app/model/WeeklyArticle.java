package app.model;

/** One weekly diary article, as WeeklyDiaryDao stores it in weekly_diary_article. */
public final class WeeklyArticle {
    public int articleId;
    public int homeworkId;
    public String title;
    public String content;
    public int wordCount;
    public int hasAttachment;
    public int teacherHasRead;
    public String teacherComment;
    public int excellentArticle;
    public String submitTime;
    public String type;
    public int appStudentId;
}
