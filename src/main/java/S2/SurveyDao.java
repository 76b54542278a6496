package S2;

import android.content.Context;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.model.Survey;
import java.util.ArrayList;
import net.zetetic.database.sqlcipher.SQLiteDatabase;

/** Data access for the table esurvey: the surveys the school sent for each student. */
public final class SurveyDao {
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
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        GenericWorker.getInstance().release();
        return count;
    }

    /** Replaces the student's stored surveys with the list. */
    public void replaceSurveys(int appStudentId, ArrayList<Survey> surveys) {
        db = GenericWorker.getInstance().openDatabase();
        db.execSQL("DELETE FROM esurvey WHERE AppStudentID = ?", new Object[]{appStudentId});
        long now = System.currentTimeMillis();
        for (Survey s : surveys) {
            db.execSQL("INSERT INTO esurvey (AppStudentID, IntranetESurveyID, NotificationTitle, SurveyURL, RecordStatus, IsExpired, IsAllowLateSigning, IsAllowResign, IsAnonymous, DateStart, DateEnd) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{appStudentId, s.surveyId, s.title, s.url, s.recordStatus, s.endDate != null && s.endDate.getTime() < now ? 1 : 0,
                            s.allowLateSigning, s.allowReSign, s.anonymous, String.valueOf(s.startDate), String.valueOf(s.endDate)});
        }
        GenericWorker.getInstance().release();
    }
}
