/*
 * Caches a student's weekly diary data in local tables and reads it back: homework, articles and
 * their attachments, and lesson attendance, plus deletes for event and cycle-day rows. Each
 * replace method first deletes that student's existing rows, then inserts the new list as one
 * multi-row INSERT. Numeric values go straight into the SQL text and text values are bound as
 * arguments. Readers run a query, walk the cursor into model objects and close it. Every query or
 * write method takes db from GenericWorker's openDatabase and calls release before returning,
 * either directly or through closeDatabaseAfterRead or closeDatabaseAfterWrite, which are
 * identical.
 */
package app.accountdb;

import app.model.ArticleAttachment;
import app.model.Attendance;
import app.model.Feedback;
import app.model.LessonAttendance;
import app.model.WeeklyArticle;

import android.content.Context;
import android.database.Cursor;

import com.ralravik.eclassstudent.includes.MyApplication;


import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import app.util.StringUtils;

public final class WeeklyDiaryDao {

    /**
     * The Context constructor sets this to the same constant in both branches; the no-argument
     * constructor leaves it null.
     */
    public String key;
    /**
     * Reassigned by every method before use, so it holds the handle from the latest openDatabase
     * call.
     */
    public SQLiteDatabase db;

    /**
     * Both mode branches do the same work: set key and run GenericWorker.initialize with the given
     * context.
     */
    public WeeklyDiaryDao(Context context, int mode) {
        this.mode = mode;
        switch (mode) {
            case 2:
                String str = MyApplication.appTag;
                this.key = "AESKEY";
                GenericWorker.initialize(new AppDatabaseHelper(context));
                return;
            default:
                String str3 = MyApplication.appTag;
                this.key = "AESKEY";
                GenericWorker.initialize(new AppDatabaseHelper(context));
                return;
        }
    }

    /**
     * Both close helpers do the same thing, calling release() on the GenericWorker instance. The
     * replace methods call closeDatabaseAfterRead after writing, which has the same effect.
     */
    public static void closeDatabaseAfterWrite() {
        GenericWorker.getInstance().release();
    }

    public static void closeDatabaseAfterRead() {
        GenericWorker.getInstance().release();
    }

    public void deleteEvents(int studentId) {
        openDatabase();
        // studentId is written into the SQL as a quoted literal; for example, 12 gives WHERE
        // AppStudentID = '12';.
        String SQL = "DELETE FROM date_event WHERE AppStudentID = '" + studentId + "';";
        this.db.execSQL(SQL);
        closeDatabaseAfterWrite(); //to complete operation
    }

    public void deleteCycleDays(int studentId) {
        openDatabase();
        String SQL = "DELETE FROM date_cycleday WHERE AppStudentID = '" + studentId + "';";
        this.db.execSQL(SQL);
        closeDatabaseAfterWrite(); //to complete operation
    }

    /**
     * Deletes only the rows of firstStudentId, then appends one VALUES group per item. Each group
     * writes two numbers from the item into the text and binds five values in placeholder order:
     * name, room, checkIn, checkOut, note. Two items give 10 bind args and two groups joined by ",
     * ". Rows keyed to other student IDs in the list are not deleted first.
     */
    public void replaceHomeworks(int firstStudentId, ArrayList<Attendance> attendances) {
        openDatabase();
        this.db.execSQL("DELETE FROM weekly_diary_homework WHERE AppStudentID = " + firstStudentId);
        int i = 0;
        String insertSQL = "INSERT INTO weekly_diary_homework (HomeworkID, Title, Description, StartDate,  DueDate, Type, AppStudentID) VALUES ";
        ArrayList<Object> bindArgs = new ArrayList<>();

        for (Iterator it = attendances.iterator(); it.hasNext(); ) {
            i++;
            Attendance a = (Attendance) it.next();
            StringBuilder sb = new StringBuilder();
            sb.append(insertSQL);
            sb.append("(");
            sb.append(a.studentId);
            sb.append(", ");
            sb.append("?, ");
            sb.append("?, ");
            sb.append("?, ");
            sb.append("?, ");
            sb.append("?, ");
            sb.append(a.sessionId);
            sb.append(")");
            insertSQL = sb.toString();
            bindArgs.add(String.valueOf(a.name));
            bindArgs.add(String.valueOf(a.room));
            bindArgs.add(String.valueOf(a.checkIn));
            bindArgs.add(String.valueOf(a.checkOut));
            // note is added without String.valueOf, so a null note stays null rather than becoming
            // the text "null".
            bindArgs.add(a.note);
            if (i < attendances.size()) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(insertSQL);
                sb2.append(", ");

                insertSQL = sb2.toString();
            }
        }
        int size = attendances.size();
        String str2 = MyApplication.appTag;

        // i counts the items. An empty list skips the INSERT and leaves the student with no
        // homework rows after the delete.
        if (i > 0) {
            this.db.execSQL(insertSQL, bindArgs.toArray());
        }
        closeDatabaseAfterRead();
    }

    /**
     * Lists the student's homework of the given type, sorted by DueDate ascending. A homework row
     * is kept only if it has no article row or its article row has ArticleID -1. The left join can
     * repeat a homework row once per joined article, and DISTINCT h.* collapses those identical
     * rows.
     */
    public ArrayList<Attendance> getHomeworks(int studentId, String type) {
        openDatabase();
        ArrayList<Attendance> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder("SELECT DISTINCT h.* FROM weekly_diary_homework as h left join weekly_diary_article as a on h.HomeworkID = a.HomeworkID WHERE h.AppStudentID = ").append(studentId);
        sb.append(" AND h.Type=?");
        sb.append(" AND (a.HomeworkID is Null or a.ArticleID = -1)");

        sb.append(" ORDER BY h.DueDate ASC");
        String sql = sb.toString();

        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(type)});

        if (cur.moveToFirst()) {
            do {
                int homeworkId = cur.getInt(cur.getColumnIndex("HomeworkID"));
                int ID = cur.getInt(cur.getColumnIndex("AppStudentID"));

                String title = StringUtils.getString(cur, "Title");
                String description = StringUtils.getString(cur, "Description");
                // Timestamp.valueOf throws IllegalArgumentException unless the string from c_2.M
                // is in yyyy-mm-dd hh:mm:ss[.f...] form. One malformed StartDate or DueDate
                // therefore aborts the whole read.
                Timestamp startDate = Timestamp.valueOf(com.bumptech.glide.c_2.M(cur.getString(cur.getColumnIndex("StartDate"))));
                Timestamp dueDate = Timestamp.valueOf(com.bumptech.glide.c_2.M(cur.getString(cur.getColumnIndex("DueDate"))));
                String itemType = StringUtils.getString(cur, "Type");

                // The Attendance constructor takes AppStudentID first and HomeworkID second.
                list.add(new Attendance(ID, homeworkId, title, description, startDate, dueDate, itemType));
            } while (cur.moveToNext());
        }
        cur.close();
        closeDatabaseAfterRead();

        return list;
    }

    /**
     * Deletes the student's article rows whose IsTemp is not 1. Rows with IsTemp 1 or NULL
     * survive, because NULL != 1 is not true in SQL. Every given article is then inserted with
     * IsTemp fixed at 0. Each VALUES group writes ArticleID, HomeworkID, WordCount, HasAttachment,
     * TeacherHasRead, ExcellentArticle and AppStudentID into the SQL text. It binds five strings:
     * title, content, teacher comment, submit time and type. Three articles give 15 bind args.
     */
    public void replaceArticles(int firstStudentId, ArrayList<WeeklyArticle> weeklyArticles) {
        openDatabase();

        // DeleteDB previous article
        db.execSQL("DELETE FROM weekly_diary_article WHERE IsTemp!= 1 AND AppStudentID = " + firstStudentId);

        int i = 0;
        String insertSQL = "INSERT INTO weekly_diary_article (ArticleID, HomeworkID, Title, Content, WordCount, HasAttachment,TeacherHasRead,TeacherComment,ExcellentArticle,SubmitTime,Type ,IsTemp ,AppStudentID) VALUES ";
        ArrayList<Object> bindArgs = new ArrayList<>();
        for (WeeklyArticle a : weeklyArticles) {
            i++;
            {
                StringBuilder sb = new StringBuilder();
                sb.append(insertSQL);
                sb.append("(");
                sb.append(a.articleId);
                sb.append(", ");
                sb.append(a.homeworkId);
                sb.append(", ");
                sb.append("?, ");
                sb.append("?, ");
                sb.append(a.wordCount);
                sb.append(", ");
                sb.append(a.hasAttachment);
                sb.append(", ");
                sb.append(a.teacherHasRead);
                sb.append(", ");
                sb.append("?, ");
                sb.append(a.excellentArticle);
                sb.append(", ");
                sb.append("?, ");
                sb.append("?, ");
                sb.append(0);
                sb.append(", ");
                sb.append(a.appStudentId);
                sb.append(")");
                insertSQL = sb.toString();
                bindArgs.add(String.valueOf(a.title));
                bindArgs.add(String.valueOf(a.content));
                bindArgs.add(String.valueOf(a.teacherComment));
                bindArgs.add(String.valueOf(a.submitTime));
                bindArgs.add(String.valueOf(a.type));
            }
            // A separator follows every group except the last, so the statement never ends in a
            // dangling comma.
            if (i < weeklyArticles.size()) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(insertSQL);
                sb2.append(", ");

                insertSQL = sb2.toString();
            }
        }
        int size = weeklyArticles.size();
        String str2 = MyApplication.appTag;

        if (i > 0) {
            this.db.execSQL(insertSQL, bindArgs.toArray());
        }
        closeDatabaseAfterRead();
    }

    /**
     * Returns one Feedback per row of the article-attachment join, newest SubmitTime first. Only
     * attachments with ShowInList = 1 join. An article with two such attachments therefore yields
     * two entries, and an article with none yields one entry whose attachment columns are NULL.
     */
    public ArrayList<Feedback> getArticles(int studentId, String type) {
        openDatabase();

        ArrayList<Feedback> articles = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT DISTINCT a.*,");
        // Attachment Type and Title are aliased because a.* already supplies Type and Title
        // columns. The aliases keep getColumnIndex from seeing two columns with the same name.
        sb.append("b.AttachmentID");
        sb.append(", b.Type as AttachmentType");
        sb.append(", b.Title as AttachmentTitle");
        sb.append(", b.Url ");
        sb.append(", b.Description ");
        sb.append(", b.Image ");
        sb.append(",b.ImageSmall ");
        sb.append(",b.DomainName ");
        sb.append(",b.Ext");
        sb.append(" FROM weekly_diary_article as a");
        sb.append(" left join weekly_diary_article_attachment as b");
        sb.append(" on a.ArticleID = b.ArticleID and b.ShowInList = 1");
        sb.append(" WHERE a.AppStudentID = " + studentId + " AND a.Type=?");

        sb.append(" ORDER BY a.SubmitTime DESC");
        String sql = sb.toString();

        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(type)});

        if (cur.moveToFirst()) {
            do {

                int articleId = cur.getInt(cur.getColumnIndex("ArticleID"));
                int homeworkId = cur.getInt(cur.getColumnIndex("HomeworkID"));
                int appStudentId = cur.getInt(cur.getColumnIndex("AppStudentID"));
                String title = com.bumptech.glide.c_2.M(cur.getString(cur.getColumnIndex("Title")));
                String content = com.bumptech.glide.c_2.M(cur.getString(cur.getColumnIndex("Content")));
                int wordCount = cur.getInt(cur.getColumnIndex("WordCount"));
                int hasAttachment = cur.getInt(cur.getColumnIndex("HasAttachment"));
                int teacherHasRead = cur.getInt(cur.getColumnIndex("TeacherHasRead"));
                String teacherComment = StringUtils.getString(cur, "TeacherComment");
                int excellentArticle = cur.getInt(cur.getColumnIndex("ExcellentArticle"));
                Timestamp submitTime = Timestamp.valueOf(com.bumptech.glide.c_2.M(cur.getString(cur.getColumnIndex("SubmitTime"))));
                String iType = com.bumptech.glide.c_2.M(cur.getString(cur.getColumnIndex("Type")));

                int iAttachmentID = cur.getInt(cur.getColumnIndex("AttachmentID"));
                int iAttachmentType = cur.getInt(cur.getColumnIndex("AttachmentType"));
                String iTitle = StringUtils.getString(cur, "AttachmentTitle");
                String iUrl = StringUtils.getString(cur, "Url");
                String iDescription = StringUtils.getString(cur, "Description");
                String iImage_link = StringUtils.getString(cur, "Image");
                String iImageSmall_link = StringUtils.getString(cur, "ImageSmall");
                String iDomainName = com.bumptech.glide.c_2.M(cur.getString(cur.getColumnIndex("DomainName")));
                String iExt = com.bumptech.glide.c_2.M(cur.getString(cur.getColumnIndex("Ext")));

                // Values are copied into Feedback fields as the names stand. The article title
                // fills both title and comment, and submitTime fills both createdAt and
                // createdAt2.
                Feedback feedback = new Feedback(9);
                feedback.kind = 9;
                feedback.title = title;
                feedback.rating = articleId;
                feedback.count = homeworkId;
                feedback.comment = title;
                feedback.likes = teacherHasRead;
                feedback.reviewer = teacherComment;
                feedback.createdAt2 = submitTime;
                feedback.createdAt = submitTime;
                feedback.status = iAttachmentType;
                feedback.subject = iTitle;
                feedback.reply = iUrl;
                feedback.body = iDescription;
                feedback.email = iImage_link;
                feedback.phone = iImageSmall_link;
                articles.add(feedback);

            } while (cur.moveToNext());
        }
        cur.close();
        closeDatabaseAfterRead();

        return articles;
    }

    /**
     * Same delete-then-batch-insert pattern as replaceArticles, but IsTemp comes from each
     * attachment instead of being fixed at 0. Each group writes AttachmentID, ArticleID,
     * HomeworkID, Type, ShowInList, IsTemp and AppStudentID into the SQL. It binds seven strings,
     * and String.valueOf turns any null among them into the text "null". Two attachments give 14
     * bind args.
     */
    public void replaceAttachments(int firstStudentId, ArrayList<ArticleAttachment> attachments) {
        openDatabase();
        db.execSQL("DELETE FROM weekly_diary_article_attachment WHERE IsTemp!= 1 AND AppStudentID = " + firstStudentId);
        int i = 0;
        String insertSQL = "INSERT INTO weekly_diary_article_attachment (AttachmentID, ArticleID, HomeworkID, Type, Title, Url, Description, Image ,ImageSmall ,DomainName ,Ext ,ShowInList ,IsTemp ,AppStudentID) VALUES ";
        ArrayList<Object> bindArgs = new ArrayList<>();
        for (ArticleAttachment a : attachments) {
            i++;
            {
                StringBuilder sb = new StringBuilder();
                sb.append(insertSQL);
                sb.append("(");
                sb.append(a.attachmentId);
                sb.append(", ");
                sb.append(a.articleId);
                sb.append(", ");
                sb.append(a.homeworkId);
                sb.append(", ");
                sb.append(a.type);
                sb.append(", ");
                sb.append("?, ");
                sb.append("?, ");
                sb.append("?, ");
                sb.append("?, ");
                sb.append("?, ");
                sb.append("?, ");
                sb.append("?, ");
                sb.append(a.showInList);
                sb.append(", ");
                sb.append(a.isTemp);
                sb.append(", ");
                sb.append(a.appStudentId);
                sb.append(")");
                insertSQL = sb.toString();
                bindArgs.add(String.valueOf(a.title));
                bindArgs.add(String.valueOf(a.url));
                bindArgs.add(String.valueOf(a.description));
                bindArgs.add(String.valueOf(a.imagePath));
                bindArgs.add(String.valueOf(a.imageSmall));
                bindArgs.add(String.valueOf(a.domainName));
                bindArgs.add(String.valueOf(a.ext));
            }
            if (i < attachments.size()) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(insertSQL);
                sb2.append(", ");

                insertSQL = sb2.toString();
            }
        }
        int size = attachments.size();
        String str2 = MyApplication.appTag;

        if (i > 0) {
            this.db.execSQL(insertSQL, bindArgs.toArray());
        }
        closeDatabaseAfterRead();

    }

    /**
     * Returns the student's lessons whose LessonDate text equals date exactly, ordered by
     * LessonNum, or an empty list when none match. It takes db from GenericWorker directly instead
     * of through openDatabase, which assigns the same handle.
     */
    public ArrayList<LessonAttendance> getLessonAttendance(int studentId, String date) {
        db = GenericWorker.getInstance().openDatabase();

        ArrayList<LessonAttendance> attendance = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM lesson_attendance");
        sb.append(" WHERE AppStudentID = " + studentId + " AND LessonDate = ?");
        sb.append(" ORDER BY LessonNum ASC");
        String sql = sb.toString();

        String str = MyApplication.appTag;

        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(date)});

        if (cur.moveToFirst()) {
            do {
                int number = cur.getInt(cur.getColumnIndex("LessonNum"));
                String eSubjectName = cur.getString(cur.getColumnIndex("SubjectNameEng"));
                String cSubjectName = cur.getString(cur.getColumnIndex("SubjectNameCh"));
                String lessonDate = cur.getString(cur.getColumnIndex("LessonDate"));
                String lessonTime = cur.getString(cur.getColumnIndex("LessonTime"));
                String cLocation = cur.getString(cur.getColumnIndex("LocationCh"));
                String eLocation = cur.getString(cur.getColumnIndex("LocationEng"));
                // DutyStatus becomes the second constructor argument, StatusName the third, and
                // the Reason column the last one, as note.
                int reason = cur.getInt(cur.getColumnIndex("DutyStatus"));
                String reasonText = cur.getString(cur.getColumnIndex("StatusName"));
                String note = cur.getString(cur.getColumnIndex("Reason"));

                attendance.add(new LessonAttendance(number, reason, reasonText, eSubjectName, cSubjectName, lessonDate, lessonTime, cLocation, eLocation, note));

            } while (cur.moveToNext());
        }
        cur.close();
        GenericWorker.getInstance().release();

        return attendance;
    }

    /**
     * Both branches assign the same handle, so mode does not change which database is opened.
     */
    public void openDatabase() {
        switch (this.mode) {
            case 0:
                this.db = GenericWorker.getInstance().openDatabase();
                break;
            default:
                this.db = GenericWorker.getInstance().openDatabase();
                break;
        }
    }

    /**
     * Fixed at construction: the given value in the Context constructor, 1 in the no-argument one.
     * Within this class only openDatabase reads it.
     */
    public final int mode;

    /**
     * Sets mode to 1 and, unlike the Context constructor, does not call GenericWorker.initialize.
     */
    public WeeklyDiaryDao() {
        this.mode = 1;
    }

    /**
     * Returns IsTemp of the last row matching the homework and student, or 0 when none matches.
     * SQLite matches column names regardless of case, so appStudentID refers to AppStudentID.
     */
    public int getArticleTempFlag(int homeworkId, int studentId) {
        openDatabase();
        int isTemp = 0;
        String sql = "select * from weekly_diary_article WHERE  HomeworkID= " + homeworkId + "  and appStudentID = " + studentId;
        Cursor cur = db.rawQuery(sql, null);
        if (cur.moveToFirst()) {
            do {
                isTemp = cur.getInt(cur.getColumnIndex("IsTemp"));
            } while (cur.moveToNext());
        }
        closeDatabaseAfterRead();
        cur.close();
        return isTemp;
    }

    /**
     * Returns the Title of the last matching homework row, or an empty string when none exists. As
     * above, appStudentID matches the AppStudentID column because SQLite ignores case in column
     * names.
     */
    public String getHomeworkTitle(int homeworkId, int studentId) {
        openDatabase();
        String homeworkTitle = "";
        String sql = "select * from weekly_diary_homework WHERE  HomeworkID= " + homeworkId + " and appStudentID = " + studentId;
        Cursor cur = db.rawQuery(sql, null);
        if (cur.moveToFirst()) {
            do {
                homeworkTitle = StringUtils.getString(cur, "Title");
            } while (cur.moveToNext());
        }
        closeDatabaseAfterRead();
        cur.close();
        return homeworkTitle;
    }
}
