/*
 * Each method walks the reply's rows by index and builds one model per row into a new list,
 * keeping the server's order; an empty array gives an empty list. Fields read with get* are
 * required and throw JSONException when missing, so one bad row loses the whole list, while opt*
 * fields fall back to an empty string, 0 or the default given. Date-time strings go either through
 * Timestamp.valueOf, which needs yyyy-mm-dd hh:mm:ss and throws IllegalArgumentException
 * otherwise, or through parseDate, which yields null instead.
 */
package app.util;

import java.sql.Timestamp;
import java.util.ArrayList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.model.Reminder;
import app.model.Report;
import app.model.Poll;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ArticleAttachment;
import app.model.Attendance;
import app.model.EKeyInfo;
import app.model.Lesson;
import app.model.ItemEntry;
import app.model.LogItem;
import app.model.StudentInfo;
import app.model.Link2;
import app.model.SchoolInfo;
import app.model.WeeklyArticle;
import app.model.TemperatureRecord;
import app.model.Ticket;

/** Turns the lists of the server's replies into models. */
public final class JsonParser {
    public final int kind;

    public JsonParser(int kind) {
        this.kind = kind;
    }

    /** The school list's NewSchoolData rows carry the columns of school_info. */
    public static ArrayList parseSchoolList(JSONArray rows) throws JSONException {
        ArrayList schools = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // All six columns are required; a row without IntranetURL, for example, throws
            // JSONException and no schools are returned.
            schools.add(new SchoolInfo(row.getString("SchoolCode"), row.getString("SchoolEnglishName"), row.getString("SchoolChineseName"),
                    row.getString("SchoolType"), row.getString("Region"), row.getString("IntranetURL")));
        }
        return schools;
    }

    /** The weekly diary's HomeworkList rows, as WeeklyDiaryDao.replaceHomeworks stores them. */
    public static ArrayList parseHomeworkList(int appStudentId, JSONArray rows) throws JSONException {
        ArrayList homeworks = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // StartDate and DueDate must carry a time part for Timestamp.valueOf; a bare day
            // throws IllegalArgumentException, which is not a JSONException and so reaches the
            // caller unchecked.
            homeworks.add(new Attendance(appStudentId, row.getInt("HomeworkID"), row.getString("Title"), row.getString("Description"),
                    Timestamp.valueOf(row.getString("StartDate")), Timestamp.valueOf(row.getString("DueDate")), row.getString("Type")));
        }
        return homeworks;
    }

    /** The weekly diary's Article rows: index 0 holds the articles, index 1 their Attachment rows. */
    public static Object[] parseArticles(int appStudentId, JSONArray rows) throws JSONException {
        ArrayList articles = new ArrayList<>();
        ArrayList attachments = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            WeeklyArticle a = new WeeklyArticle();
            a.articleId = row.getInt("ArticleID");
            a.homeworkId = row.getInt("HomeworkID");
            a.title = row.getString("Title");
            a.content = row.getString("Content");
            a.wordCount = row.getInt("WordCount");
            a.teacherHasRead = row.getInt("TeacherHasRead");
            a.teacherComment = row.getString("TeacherComment");
            a.excellentArticle = row.getInt("ExcellentArticle");
            a.submitTime = row.getString("SubmitTime");
            a.type = row.getString("Type");
            a.appStudentId = appStudentId;
            JSONArray items = row.optJSONArray("Attachment");
            // optJSONArray gives null both when Attachment is missing and when it is not an array,
            // so such an article gets 0; only a non-empty array gives 1.
            a.hasAttachment = items != null && items.length() > 0 ? 1 : 0;
            // The null check sits in the loop condition, so an article without attachments just
            // skips the loop.
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                // The attachments of all articles go into one flat list, so each carries its
                // article's ArticleID and HomeworkID to be matched back; the last value is always
                // 0 here.
                attachments.add(new ArticleAttachment(appStudentId, item.getInt("AttachmentID"), a.articleId, a.homeworkId, item.getInt("Type"),
                        item.optString("Title"), item.optString("Url"), item.optString("Description"), item.optString("Image"),
                        item.optString("ImageSmall"), item.optString("DomainName"), item.optString("Ext"), item.getInt("ShowInList"), 0));
            }
            articles.add(a);
        }
        // Callers cast both entries back to ArrayList; they are parallel only through the ids, not
        // by index.
        return new Object[]{articles, attachments};
    }

    /** The eHomework list's rows (StartDate a day, as the lists compare it with date('now')), in the student_homework columns that StudentDatabase.saveHomeworks binds from a Lesson. */
    public static ArrayList parseStudentHomework(int appStudentId, JSONArray rows) {
        ArrayList homework = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // A row that is not an object gives null here and the next line throws
            // NullPointerException; nothing in this method throws JSONException.
            JSONObject row = rows.optJSONObject(i);
            // StartDate is kept as text and also turned into a midnight Timestamp by appending
            // 00:00:00, so a yyyy-MM-dd value becomes yyyy-MM-dd 00:00:00; a missing StartDate
            // leaves only the time part and Timestamp.valueOf throws IllegalArgumentException.
            // Workload falls back to 0 when absent.
            homework.add(new Lesson(row.optString("HandinStatus"), row.optString("Description"), row.optString("StartDate"),
                    row.optString("DueDate"), row.optString("ViewURL"), row.optInt("HomeworkID"), row.optString("Title"),
                    row.optString("FromModule"), appStudentId, Timestamp.valueOf(row.optString("StartDate") + " 00:00:00"),
                    row.optString("SubjectNameCh"), row.optString("SubjectNameEn"), (float) row.optDouble("Workload", 0), row.optInt("SubjectSequence")));
        }
        return homework;
    }

    /**
     * The body-temperature records reply (GetStudentBodyTemperatureRecords) as the student's
     * temperature_record rows; a feature the school has not turned on leaves its columns empty.
     */
    public static ArrayList parseMarkingList(JSONArray rows, int studentId, Boolean withHealthCode, Boolean withRapidTest,
                                             Boolean withTemperature) throws JSONException {
        ArrayList records = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // The three Boolean flags are unboxed here, so a null flag throws
            // NullPointerException. Only Date is required; a feature that is switched off gives an
            // empty value or 0 whatever the row holds.
            records.add(new TemperatureRecord(0, studentId, row.optInt("RecordID"), row.getString("Date"), row.optString("Time"),
                    withTemperature ? row.optString("TemperatureValue") : "", row.optInt("CanEdit"),
                    withHealthCode ? row.optInt("HealthCodeRecordID") : 0, row.optInt("HealthCodeCanEdit"),
                    withRapidTest ? row.optInt("RapidStatus") : 0));
        }
        return records;
    }

    /** The eKey list reply's Result: the PriorityEKey rows, then the NormalKey rows (priority 0) at the rear. */
    public static ArrayList<EKeyInfo> tagJsonObjectToListRear(JSONObject result) throws JSONException {
        ArrayList<EKeyInfo> keys = new ArrayList<>();
        // The tag order is what puts the priority keys ahead of the normal ones; both arrays are
        // required, and either missing throws JSONException.
        for (String tag : new String[]{"PriorityEKey", "NormalKey"}) {
            JSONArray rows = result.getJSONArray(tag);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String devType = row.getString("DevType");
                // An empty DevType becomes 0 and any other value is parsed, so "3" gives 3 and a
                // non-numeric value throws NumberFormatException. The ninth argument is always an
                // empty string.
                keys.add(new EKeyInfo(row.getString("DevSn"), row.getString("DevMac"), devType.equals("") ? 0 : Integer.parseInt(devType), row.getString("EKey"),
                        row.getString("Title"), row.getString("Time"), row.getInt("KeyStatus"), row.optInt("eKeyModel"), "", row.optInt("Priority")));
            }
        }
        return keys;
    }

    /** Announcement rows, as StudentDataDao.replaceAnnouncements stores them in school_annoucement. */
    public static ArrayList parseAnnouncements(int appStudentId, JSONArray rows) throws JSONException {
        ArrayList announcements = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // PostDate must be a full date-time for Timestamp.valueOf; TargetGroup, isRead and
            // OnTop are optional and default to an empty string or 0.
            announcements.add(new Ticket(row.getInt("AnnouncementID"), appStudentId, row.getString("Title"), row.getString("ContentURL"),
                    row.getString("PosterName"), row.optString("TargetGroup"), Timestamp.valueOf(row.getString("PostDate")), row.optInt("isRead"), row.optInt("OnTop")));
        }
        return announcements;
    }

    /** CommentMessages rows, as StudentDataDao.replaceTeacherComments stores them in teacher_comment_messages. */
    public static ArrayList parseComments(int appStudentId, JSONArray rows) throws JSONException {
        ArrayList comments = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // DateModified is passed twice, once as the raw text and once as a Timestamp.
            comments.add(new Link2(row.getString("Content"), row.getString("DateModified"), row.getString("PostUserDisplayName"), appStudentId,
                    row.optInt("isRead"), row.optInt("OnTop"), Timestamp.valueOf(row.getString("DateModified"))));
        }
        return comments;
    }

    /**
     * Returns null both when the key is absent or JSON null and when the text does not match the
     * pattern; the pattern uses kk, an hour of 1 to 24, with the default locale and time zone. A
     * new formatter per call means no SimpleDateFormat instance is shared between threads.
     */
    private static Date parseDate(JSONObject row, String key) throws JSONException {
        try {
            return row.isNull(key) ? null : new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(row.getString(key));
        } catch (ParseException e) {
            return null;
        }
    }

    /** eLibrary+ LoanBooks rows, with the columns of elibrary_plus_checked_out_info. */
    public static ArrayList parseLoanBooks(JSONArray rows, StudentInfo student) throws JSONException {
        ArrayList books = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Reminder book = new Reminder();
            // The Reminder fields are filled by the table's columns, not their names:
            // CheckedOutDate goes into dueAt, DueDate into remindAt, BookItemID into offsetMinutes
            // and BookID into active.
            book.dueAt = parseDate(row, "CheckedOutDate");
            book.remindAt = parseDate(row, "DueDate");
            book.repeatCount = row.getInt("RenewCount");
            book.message = row.getString("Status");
            book.offsetMinutes = row.getInt("BookItemID");
            book.active = row.getInt("BookID");
            book.recipient = row.getString("BookTitle");
            book.subject = row.getString("CoverImagePath");
            book.channel = student.appStudentId;
            books.add(book);
        }
        return books;
    }

    /** eLibrary+ ReservedBooks rows, with the columns of elibrary_plus_reserved_info. */
    public static ArrayList parseReservedBooks(JSONArray rows, StudentInfo student) throws JSONException {
        ArrayList books = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // The Poll fields hold the reserved-book columns: RequestedDate in endDate, Status in
            // title4, BookID in status, BookTitle in question, CoverImagePath in options and the
            // student id in voteCount.
            Poll book = new Poll();
            book.endDate = parseDate(row, "RequestedDate");
            book.title4 = row.getString("Status");
            book.status = row.getInt("BookID");
            book.question = row.getString("BookTitle");
            book.options = row.getString("CoverImagePath");
            book.voteCount = student.appStudentId;
            books.add(book);
        }
        return books;
    }

    /** eLibrary+ OutstandingPenalty rows, with the columns of elibrary_plus_outstanding_penalty_info. */
    public static ArrayList parsePenalties(JSONArray rows, StudentInfo student) throws JSONException {
        ArrayList penalties = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // The Report fields hold the penalty columns: DueDate in endDate, ReturnDate in
            // startDate, Reason in title3, BookID in status, BookTitle in reporter and
            // CoverImagePath in content.
            Report penalty = new Report();
            penalty.endDate = parseDate(row, "DueDate");
            penalty.startDate = parseDate(row, "ReturnDate");
            penalty.title3 = row.getString("Reason");
            // Both amounts are narrowed from double to float, so values needing more than about
            // seven significant digits are rounded.
            penalty.latitude = (float) row.getDouble("OutstandingPenalty");
            penalty.longitude = (float) row.getDouble("TotalPenalty");
            penalty.status = row.getInt("BookID");
            penalty.reporter = row.getString("BookTitle");
            penalty.content = row.getString("CoverImagePath");
            penalty.count = student.appStudentId;
            penalties.add(penalty);
        }
        return penalties;
    }

    /** The deleted push messages' reference ids (getUserRelatedDeletePushMessage), as MessageDao.markPushMessagesDeleted takes them. */
    public static ArrayList parseDeletedIds(int length, JSONArray rows) {
        ArrayList ids = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // Each entry is read as text and parsed, so a JSON number 12 and the string "12" both
            // give 12; an index past the array's end yields an empty string and Integer.valueOf
            // throws NumberFormatException.
            ids.add(Integer.valueOf(rows.optString(i)));
        }
        return ids;
    }

    /** MedicalCaring rows, in the medical_caring columns that GalleryDao.insertMedicalCaring binds. */
    public static ArrayList parseMedicalCaring(int appStudentId, JSONArray rows) throws JSONException {
        ArrayList records = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // RecordID, RecordDate and RecordTime are required; every other column is optional and
            // the first value is always 0.
            records.add(new LogItem(0, row.getInt("RecordID"), row.getString("RecordDate"), row.getString("RecordTime"), row.optString("StatusName"),
                    row.optString("Charactor"), row.optString("Color"), row.optString("BehaviourOne"), row.optString("BehaviourTwo"),
                    row.optString("MealSection"), row.optString("Duration"), row.optString("url"), appStudentId));
        }
        return records;
    }

    /**
     * pushNotificationAry rows (GetLatestPushNotificationDataByTs, the messages after the last
     * retrieve time), as MessageDao.insertPushMessages writes them; a flag is set only by the
     * string "1". Messages the caller's message DAO already holds for the student are left out.
     */
    public static ArrayList parseMessages(int appAccountId, int appStudentId, String schoolCode, JSONArray rows, Object messageDao) throws JSONException {
        ArrayList messages = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // One count query runs per row, so a message already stored for this student is
            // skipped and a repeated reply adds no duplicates; a messageDao of another type throws
            // ClassCastException.
            if (((app.accountdb.MessageDao) messageDao).countPushMessages(row.getInt("referenceId"), appStudentId) > 0) continue;
            // CategoryID falls back to -1 when absent, unlike the other optional numbers here,
            // which fall back to 0; responseNotedTime goes through parseDate and may be null.
            messages.add(new ItemEntry(appAccountId, appStudentId, schoolCode, row.getInt("referenceId"), row.getString("title"), row.getString("content"),
                    com.bumptech.glide.c_2.parseTimestamp(row.getString("notifyDateTime")), row.optString("fromModule"), row.optString("moduleRecordID"),
                    row.optString("attachmentUrl"), flag(row, "responseNoted"), parseDate(row, "responseNotedTime"), flag(row, "ImportantMessage"),
                    flag(row, "Pinned"), flag(row, "Starred"), row.optString("MeetingUrl"), row.optString("FileAttachmentUrl"),
                    row.optString("FileName"), row.optInt("CategoryID", -1)));
        }
        return messages;
    }

    private static int flag(JSONObject row, String key) {
        // Only the text "1" sets a flag: a JSON number 1 also reads as "1", while "true", "01" or
        // a missing key give 0.
        return row.optString(key).equals("1") ? 1 : 0;
    }
}
