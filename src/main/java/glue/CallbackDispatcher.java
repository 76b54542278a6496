/*
 * Volley reply and error listener whose behaviour is chosen by kind; host and target both hold the
 * one screen object passed in. onResponse handles kinds 6, 8 and 17 and ignores any other kind,
 * while onErrorResponse reacts only to kind 7. Replies of kinds 6 and 17 are first decrypted by a
 * helper of the screen and count as a success only when ReturnResult is "Y". Kind 8 reads the
 * plain reply and rewrites the school_info table.
 */
package glue;

import attendance.AttendanceCalendarFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.login.LoadingActivity;
import com.ralravik.eclassstudent.login.LoginActivity;

import android.content.SharedPreferences;

import java.util.ArrayList;

import app.accountdb.AccountDao;
import app.model.SchoolInfo;
import app.util.JsonParser;

import L2.BackgroundTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply and error listener in several roles, picked by kind; each part adds its own. Kind 6:
 * the lesson-attendance reply of AttendanceCalendarFragment, stored by L2 task 14. Kind 7: a
 * failed school-list request of LoadingActivity, which then goes on with the stored list. Kind
 * 8: the school-list reply of LoginActivity; a newer list replaces the stored one. Kind 17: the
 * e-wallet records reply of PaymentListFragment. The host is
 * reached as host or target.
 */
public final class CallbackDispatcher implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final int kind;
    public final Object host;
    public final Object target;

    public CallbackDispatcher(int kind, Object host) {
        this.kind = kind;
        this.host = this.target = host;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (kind) {
            case 6: {
                AttendanceCalendarFragment fragment = (AttendanceCalendarFragment) host;
                JSONObject reply = fragment.cache.decryptResponse(response);
                try {
                    if (reply.getString("ReturnResult").equals("Y")) {
                        // On success the Result array goes to BackgroundTask 14 together with this
                        // dispatcher, and the method returns with the refresh spinner still on. A
                        // non-"Y" result or a parse error falls through to the line that stops the
                        // spinner.
                        new BackgroundTask(14, this, reply.getJSONArray("Result")).execute();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.swipeRefresh.setRefreshing(false);
                break;
            }
            // GetPaymentDataForApp for the e-wallet records: balance and records stored, then shown
            // (PaymentLoadTask 1), the outstanding count on the badge
            case 17: {
                app.payment4.PaymentListFragment fragment = (app.payment4.PaymentListFragment) host;
                JSONObject reply = fragment.jsonHelper.decryptResponse(response);
                // The pull-to-refresh ends before anything is parsed, so it stops even when
                // ReturnResult is not "Y" or a key is missing.
                fragment.listView.onRefreshComplete();
                try {
                    if (reply.getString("ReturnResult").equals("Y")) {
                        JSONObject result = reply.getJSONObject("Result");
                        fragment.total = result.getString("Balance");
                        // History and outstanding items are both parsed for the fragment's
                        // studentId, and the outstanding list goes straight to updateBadge. A
                        // JSONException partway through keeps the fields already set, such as
                        // total, and skips PaymentLoadTask.
                        fragment.historyItems = fragment.cache.parseHistory(fragment.studentId, result.getJSONArray("TransactionRecords"));
                        app.payment4.PaymentListFragment.updateBadge(fragment, fragment.cache.parseItems(fragment.studentId, result.getJSONArray("OutstandingPaymentItems")));
                        new app.payment4.PaymentLoadTask(this, 1).execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 8: {
                LoginActivity activity = (LoginActivity) host;
                SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", 0);
                // When a key is missing, optInt and optJSONArray give 0 and null, so such a reply
                // fails the check below and the stored list stays as it is.
                int latest = response.optInt("SchoolListVersion");
                JSONArray rows = response.optJSONArray("NewSchoolData");
                // The list is replaced only when the reply's version is strictly newer than
                // SCHOOLVERSION (0 if never stored) and it has at least one row. For example,
                // stored 12 and reply 12 change nothing.
                if (latest > prefs.getInt("SCHOOLVERSION", 0) && rows != null && rows.length() > 0) {
                    try {
                        // Parsing runs before the delete, so a JSONException here leaves both the
                        // old table and the stored version untouched.
                        ArrayList schools = JsonParser.parseSchoolList(rows);
                        AccountDao dao = activity.schoolManager;
                        dao.openDatabase();
                        // Every stored school is deleted before the new rows are inserted, so the
                        // table ends up holding only the reply's list.
                        dao.database.execSQL("DELETE FROM school_info");
                        for (Object row : schools) {
                            SchoolInfo school = (SchoolInfo) row;
                            dao.database.execSQL("INSERT INTO school_info (SchoolCode, SchoolChineseName, SchoolEnglishName, SchoolType, Region, IntranetURL) VALUES (?, ?, ?, ?, ?, ?)",
                                    new Object[]{school.schoolCode, school.chineseName, school.englishName, school.schoolType, school.region, school.intranetUrl});
                        }
                        AccountDao.closeDatabase();
                        // The new version is written, with commit, only after all rows are
                        // inserted and the database is closed.
                        prefs.edit().putInt("SCHOOLVERSION", latest).commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (kind) {
            // Only kind 7 reacts to errors; errors of any other kind are dropped without effect.
            case 7:
                ((LoadingActivity) host).checkLoginState();
                break;
        }
    }
}
