/*
 * Stores and loads a student's profile in the student_info table of the database reached through
 * GenericWorker. The constructor hands an AppDatabaseHelper to GenericWorker.initialize. Each
 * method then takes a handle from GenericWorker.getInstance().openDatabase(), keeps it in db, and
 * calls release() before returning. saveStudent updates the row matched by user ID and school
 * code, and inserts only when no row matched. The two getters read rows back by account ID or by
 * student ID and build a StudentInfo from the last row the cursor visits.
 */
package app.accountdb;

import app.model.StudentInfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralravik.eclassstudent.includes.MyApplication;


import net.zetetic.database.sqlcipher.SQLiteDatabase;

import app.util.StringUtils;

public final class StudentInfoDao {
    /**
     * Reassigned at the start of every method with the handle from openDatabase, so it holds the
     * handle of the most recent call.
     */
    public SQLiteDatabase db;

    static {
        String str = MyApplication.appTag;
    }

    /**
     * Every instance passes a new AppDatabaseHelper built from the context to
     * GenericWorker.initialize. The methods below then get their connection only through
     * GenericWorker.getInstance().
     */
    public StudentInfoDao(Context context) {
        GenericWorker.initialize(new AppDatabaseHelper(context));
    }

    /**
     * Returns -1 when an existing row was updated, and otherwise the row id that replaceOrThrow
     * reports. For example, if userId 42 with schoolCode S is already stored, update matches one
     * row and returns 1, so the result is -1. For a new pair, update returns 0, the same values
     * are written by replaceOrThrow, and its row id, say 7, is returned. replaceOrThrow throws on
     * failure rather than returning -1.
     */
    public final int saveStudent(StudentInfo studentInfo) {
        this.db = GenericWorker.getInstance().openDatabase();
        ContentValues cv = new ContentValues();
        // Most text fields pass through c_2.Y before they are stored. ClassNumber, ClassLevel and
        // UserEmail are put exactly as given.
        cv.put("StudentChineseName", com.bumptech.glide.c_2.Y(studentInfo.chineseName));
        cv.put("StudentEnglishName", com.bumptech.glide.c_2.Y(studentInfo.englishName));
        cv.put("UserID", Integer.valueOf(studentInfo.userId));
        cv.put("AppAccountID", Integer.valueOf(studentInfo.appAccountId));
        cv.put("SchoolCode", com.bumptech.glide.c_2.Y(studentInfo.schoolCode));
        cv.put("ClassNumber", studentInfo.classNumber);
        cv.put("ClassLevel", studentInfo.classLevel);
        cv.put("ClassNameCh", com.bumptech.glide.c_2.Y(studentInfo.classNameCh));
        cv.put("ClassNameEn", com.bumptech.glide.c_2.Y(studentInfo.classNameEn));
        cv.put("UserEmail", studentInfo.userEmail);
        cv.put("OfficialPhotoPath", com.bumptech.glide.c_2.Y(studentInfo.officialPhotoPath));
        cv.put("WebSAMSRegNo", com.bumptech.glide.c_2.Y(studentInfo.webSamsRegNo));
        cv.put("IdentityCh", com.bumptech.glide.c_2.Y(studentInfo.identityCh));
        cv.put("IdentityEng", com.bumptech.glide.c_2.Y(studentInfo.identityEng));
        cv.put("eBookCentralSiteSecretKey", com.bumptech.glide.c_2.Y(studentInfo.eBookSecretKey));
        // The pair of user ID and school code identifies a row, so the same user ID under a
        // different school code is a separate row.
        String whereClause = "UserID = ? and SchoolCode = ?";
        // userId + "" turns the int into text, because the selection arguments array holds only
        // strings.
        int update = this.db.update("student_info", cv, whereClause, new String[]{studentInfo.userId + "", studentInfo.schoolCode});
        // The insert runs only when the update touched nothing, so a student already on file is
        // never written twice by one call.
        int index = update == 0 ? (int) this.db.replaceOrThrow("student_info", null, cv) : -1;
        String str = MyApplication.appTag;
        GenericWorker.getInstance().release();
        return index;
    }

    /**
     * Returns null when no row has the given AppAccountID. If several rows share it, the loop
     * rebuilds student for each one and the last row read wins. The int is appended to the SQL
     * text, so no bind arguments are passed.
     */
    public final StudentInfo getStudentByAccountId(int appAccountId) {
        this.db = GenericWorker.getInstance().openDatabase();
        String sql = "SELECT * FROM student_info WHERE AppAccountID = ";
        Cursor cur = this.db.rawQuery(sql + appAccountId, null);
        StudentInfo student = null;
        if (cur.moveToFirst()) {
            do {
                int iAppStudentID = cur.getInt(cur.getColumnIndex("AppStudentID"));
                int iUserId = cur.getInt(cur.getColumnIndex("UserID"));
                String iStudentChineseName = StringUtils.getString(cur, "StudentChineseName");
                String iStudentEnglishName = StringUtils.getString(cur, "StudentEnglishName");
                int iAppAccountID = cur.getInt(cur.getColumnIndex("AppAccountID"));
                String iSchoolCode = StringUtils.getString(cur, "SchoolCode");
                String iClassNumber = StringUtils.getString(cur, "ClassNumber");
                String iClassLevel = StringUtils.getString(cur, "ClassLevel");
                String iClassNameCh = StringUtils.getString(cur, "ClassNameCh");
                String iClassNameEn = StringUtils.getString(cur, "ClassNameEn");
                String iUserEmail = StringUtils.getString(cur, "UserEmail");
                String iOfficialPhotoPath = StringUtils.getString(cur, "OfficialPhotoPath");
                String iWebSAMSRegNo = StringUtils.getString(cur, "WebSAMSRegNo");
                String iIdentityCh = StringUtils.getString(cur, "IdentityCh");
                String iIdentityEng = StringUtils.getString(cur, "IdentityEng");
                String iEbookCentralSiteSecretKey = StringUtils.getString(cur, "eBookCentralSiteSecretKey");
                // The StudentInfo constructor takes AppStudentID, then AppAccountID, then UserID,
                // which is not the order the columns are read above.
                student = new StudentInfo(iAppStudentID, iAppAccountID, iUserId, iStudentChineseName, iStudentEnglishName, iSchoolCode, iClassNumber, iClassLevel, iClassNameCh, iClassNameEn, iUserEmail, iOfficialPhotoPath, iWebSAMSRegNo, iIdentityCh, iIdentityEng, iEbookCentralSiteSecretKey);
            } while (cur.moveToNext());
        }
        // The cursor is closed before release(), so nothing reads it after the handle is handed
        // back.
        cur.close();
        GenericWorker.getInstance().release();
        return student;
    }

    /**
     * Same read path as getStudentByAccountId, but keyed on AppStudentID. It returns null when
     * nothing matches and the last matching row otherwise.
     */
    public final StudentInfo getStudentByStudentId(int appStudentId) {
        String str = MyApplication.appTag;
        this.db = GenericWorker.getInstance().openDatabase();
        String cmd = "SELECT * FROM student_info WHERE AppStudentID = ";
        String sql = cmd + appStudentId;
        Cursor cur = this.db.rawQuery(sql, null);
        StudentInfo student = null;
        if (cur.moveToFirst()) {
            do {
                String str2 = MyApplication.appTag;
                int iAppStudentID = cur.getInt(cur.getColumnIndex("AppStudentID"));
                int iUserId = cur.getInt(cur.getColumnIndex("UserID"));
                String iStudentChineseName = StringUtils.getString(cur, "StudentChineseName");
                String iStudentEnglishName = StringUtils.getString(cur, "StudentEnglishName");
                int iAppAccountID = cur.getInt(cur.getColumnIndex("AppAccountID"));
                String iSchoolCode = StringUtils.getString(cur, "SchoolCode");
                String iClassNumber = StringUtils.getString(cur, "ClassNumber");
                String iClassLevel = StringUtils.getString(cur, "ClassLevel");
                String iClassNameCh = StringUtils.getString(cur, "ClassNameCh");
                String iClassNameEn = StringUtils.getString(cur, "ClassNameEn");
                String iUserEmail = StringUtils.getString(cur, "UserEmail");
                String iOfficialPhotoPath = StringUtils.getString(cur, "OfficialPhotoPath");
                String iWebSAMSRegNo = StringUtils.getString(cur, "WebSAMSRegNo");
                String iIdentityCh = StringUtils.getString(cur, "IdentityCh");
                String iIdentityEng = StringUtils.getString(cur, "IdentityEng");
                String iEbookCentralSiteSecretKey = StringUtils.getString(cur, "eBookCentralSiteSecretKey");
                student = new StudentInfo(iAppStudentID, iAppAccountID, iUserId, iStudentChineseName, iStudentEnglishName, iSchoolCode, iClassNumber, iClassLevel, iClassNameCh, iClassNameEn, iUserEmail, iOfficialPhotoPath, iWebSAMSRegNo, iIdentityCh, iIdentityEng, iEbookCentralSiteSecretKey);
            } while (cur.moveToNext());
        }
        cur.close();
        GenericWorker.getInstance().release();
        return student;
    }
}
