/*
 * Fetching and showing are split: doInBackground posts the AES-encrypted request, decrypts the
 * reply and stores it one month at a time, counting back from year and month. onPostExecute then
 * reloads the pages from the table. The two share only that table, so the result handed between
 * them is always null. Any exception stops the fetch quietly, and the pages still redisplay
 * whatever is stored.
 */
package app.attendance;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import app.accountdb.AccountDao;
import app.accountdb.MessageDao;
import app.accountdb.StudentInfoDao;
import app.api.ApiClient;
import app.core3.ApiRequests;
import app.model.EAttendance;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the school for the student's attendance of the given number of months up to year and month
 * (GetAttendanceDetailsForApp), keeps each month asked in table eattendance and shows the pages'
 * months from there; without an answer the pages show what was kept.
 */
public final class AttendanceLoadTask extends AsyncTask<Void, Void, Object> {
    /**
     * The page that started the load; used only to check it is still attached and to reach its
     * sibling pages.
     */
    public final MonthFragment fragment;
    public final MyApplication app;
    public final int months;
    public final int studentId;
    public final int year;
    /**
     * Zero-based, compared with the reply's Month minus one.
     */
    public final int month;
    public final String sessionKey;

    public AttendanceLoadTask(MonthFragment fragment, MyApplication app, int months, int studentId, int year, int month, String sessionKey) {
        this.fragment = fragment;
        this.app = app;
        this.months = months;
        this.studentId = studentId;
        this.year = year;
        this.month = month;
        this.sessionKey = sessionKey;
    }

    @Override
    protected Object doInBackground(Void... params) {
        MessageDao store = new MessageDao(app);
        try {
            StudentInfo student = new StudentInfoDao(app).getStudentByStudentId(studentId);
            SchoolInfo school = new AccountDao(app).getSchoolByCode(student.schoolCode);
            ApiClient client = new ApiClient(app.getAesKey());
            JSONObject request = client.encryptRequest(ApiRequests.buildAttendanceDetailsRequest(student, year, month, sessionKey, months).toString());
            JSONArray days = client.decryptResponse(com.bumptech.glide.c_2.postJson(school.serverUrl + "eclassappapi/index.php", request)).getJSONObject("Result").getJSONArray("Attendance");
            // Month by month, back from the one asked; the reply's months count from 1.
            for (int i = 0, y = year, m = month; i < months; i++, y = m == 0 ? y - 1 : y, m = m == 0 ? 11 : m - 1) {
                // The loop header updates y before m, so y sees the old m: with month 1 and months
                // 3 the passes are (year, 1), (year, 0), (year-1, 11).
                ArrayList records = new ArrayList();
                // Every reply day is scanned once per month asked, so the work grows as days times
                // months.
                for (int j = 0; j < days.length(); j++) {
                    JSONObject day = days.getJSONObject(j);
                    if (day.getInt("Year") != y || day.getInt("Month") != m + 1) continue;
                    EAttendance record = new EAttendance();
                    record.studentId = studentId;
                    record.year = y;
                    record.month = m;
                    record.day = day.getInt("Day");
                    record.amStatus = day.getInt("AMStatus");
                    record.pmStatus = day.getInt("PMStatus");
                    record.leaveStatus = day.getInt("LeaveStatus");
                    record.amTime = day.getString("AMTimeString");
                    record.pmTime = day.getString("PMTimeString");
                    record.amLateMinutes = day.getInt("AMLateMinutes");
                    record.pmLateMinutes = day.getInt("PMLateMinutes");
                    record.lateCount = (float) day.getDouble("LateCount");
                    record.outingCount = (float) day.getDouble("OutingCount");
                    record.earlyLeaveCount = (float) day.getDouble("EarlyLeaveCount");
                    record.absentCount = (float) day.getDouble("AbsentCount");
                    record.presentCount = (float) day.getDouble("PresentCount");
                    records.add(record);
                }
                // Called for every month asked, with an empty list when the reply has no day of
                // that month.
                store.replaceEAttendance(records, y, m, studentId);
            }
        } catch (Exception e) {
            // Months replaced before the exception stay stored, later ones are not touched, and
            // onPostExecute still runs.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object records) {
        // The answer may come after the pages beside this one were made: every live month page
        // shows what is stored now.
        if (!fragment.isAdded()) {
            return;
        }
        for (Fragment page : fragment.getParentFragmentManager().getFragments()) {
            // Every fragment in the parent manager is cast, so only month pages may live there; a
            // page whose view isn't made yet has no adapter and is skipped.
            MonthFragment month = (MonthFragment) page;
            if (month.adapter == null) {
                continue;
            }
            month.records.clear();
            // MonthPagerAdapter puts the student id in appAccountId and the year in appStudentId,
            // so this reads one stored month.
            month.records.addAll(new MessageDao(app).listEAttendance(month.appAccountId, month.appStudentId, month.month));
            month.adapter.notifyDataSetChanged();
            // Ends the pull indicator, also on pages that were not pulled.
            month.listView.onRefreshComplete();
        }
    }
}
