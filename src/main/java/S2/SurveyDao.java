/*
 * SurveyDao stores and reads one student's survey rows in the esurvey table. The constructor must
 * run first, because it initializes GenericWorker. Each method then takes the database from
 * GenericWorker, runs its SQL and releases it before returning. countUnread uses the student id
 * given to the constructor, while the other methods take the id as a parameter.
 */
package S2;

import android.content.Context;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.model.Survey;
import java.util.ArrayList;
import net.zetetic.database.sqlcipher.SQLiteDatabase;

/** Data access for the table esurvey: the surveys the school sent for each student. */
public final class SurveyDao {
    /**
     * Holds the connection opened by the most recent call, and each method overwrites it.
     */
    public SQLiteDatabase db;
    public final int appStudentId;

    public SurveyDao(Context context, int appStudentId) {
        this.appStudentId = appStudentId;
        GenericWorker.initialize(new AppDatabaseHelper(context));
    }

    /** The badge count: this student's surveys not yet answered and still open. */
    public int countUnread() {
        db = GenericWorker.getInstance().openDatabase();
        android.database.Cursor c = db.rawQuery("SELECT COUNT(*) FROM esurvey WHERE AppStudentID = ? AND RecordStatus = 0 AND IsExpired = 0", new Object[]{appStudentId});
        // A cursor with no row yields 0 rather than failing.
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        GenericWorker.getInstance().release();
        return count;
    }

    /** Replaces the student's stored surveys with the list. */
    public void replaceSurveys(int appStudentId, ArrayList<Survey> surveys) {
        db = GenericWorker.getInstance().openDatabase();
        // All of the student's rows are deleted before any insert, so an empty list leaves the
        // student with no stored surveys.
        db.execSQL("DELETE FROM esurvey WHERE AppStudentID = ?", new Object[]{appStudentId});
        long now = System.currentTimeMillis();
        for (Survey s : surveys) {
            // IsExpired is fixed at write time: an end date one hour before now stores 1, while a
            // null end date stores 0. The dates are written as String.valueOf text, so a null date
            // becomes "null".
            db.execSQL("INSERT INTO esurvey (AppStudentID, IntranetESurveyID, NotificationTitle, SurveyURL, RecordStatus, IsExpired, IsAllowLateSigning, IsAllowResign, IsAnonymous, DateStart, DateEnd) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{appStudentId, s.surveyId, s.title, s.url, s.recordStatus, s.endDate != null && s.endDate.getTime() < now ? 1 : 0,
                            s.allowLateSigning, s.allowReSign, s.anonymous, String.valueOf(s.startDate), String.valueOf(s.endDate)});
        }
        GenericWorker.getInstance().release();
    }

    /** The student's stored surveys (the list's first tab), newest start first. */
    public ArrayList<Survey> getAllRecords(int appStudentId) {
        return query("AppStudentID = ?", new Object[]{appStudentId});
    }

    /** The student's stored surveys with this RecordStatus (0 not answered, 1 answered). */
    public ArrayList<Survey> getRecordsByType(int appStudentId, int recordStatus) {
        return query("AppStudentID = ? AND RecordStatus = ?", new Object[]{appStudentId, recordStatus});
    }

    private ArrayList<Survey> query(String where, Object[] args) {
        db = GenericWorker.getInstance().openDatabase();
        // The where text comes only from the two fixed clauses above, and the values are bound
        // through args.
        android.database.Cursor c = db.rawQuery("SELECT * FROM esurvey WHERE " + where + " ORDER BY DateStart DESC", args);
        ArrayList<Survey> surveys = new ArrayList<>();
        while (c.moveToNext()) {
            surveys.add(new Survey(c.getInt(c.getColumnIndex("AppESurveyRecordID")), c.getInt(c.getColumnIndex("IntranetESurveyID")),
                    c.getString(c.getColumnIndex("NotificationTitle")), c.getInt(c.getColumnIndex("RecordStatus")), 0,
                    c.getInt(c.getColumnIndex("IsAllowLateSigning")), c.getInt(c.getColumnIndex("IsAllowResign")),
                    c.getInt(c.getColumnIndex("IsAnonymous")), timestamp(c.getString(c.getColumnIndex("DateStart"))),
                    timestamp(c.getString(c.getColumnIndex("DateEnd"))), c.getString(c.getColumnIndex("SurveyURL"))));
        }
        c.close();
        GenericWorker.getInstance().release();
        return surveys;
    }

    private static java.sql.Timestamp timestamp(String text) {
        // Reverses the "null" text written by replaceSurveys. Any other text must be in a form
        // Timestamp.valueOf accepts, or it throws IllegalArgumentException.
        return text == null || text.equals("null") ? null : java.sql.Timestamp.valueOf(text);
    }
}
