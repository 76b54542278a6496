/*
 * Runs a set of unrelated background jobs on one AsyncTask, chosen by taskType: storing library
 * loans, reservations and penalties, notices, announcements, surveys, lesson attendance,
 * group-message target users and payment records; handling the two login steps; searching message
 * groups; and reporting audio playback progress. doInBackground does the parsing and database work
 * off the main thread. onPostExecute switches on the same taskType and updates the fragment,
 * adapter or callback held in target. target and argument are the shared state: target is cast to
 * a different host type per task, and argument carries the input, which tasks 15, 16, 18 and the
 * default case fill or replace with the result that onPostExecute reads.
 */
package L2;




import com.ralravik.eclassstudent.R;
import loader.SurveyDataLoader;

import app.api.ApiClient;

import app.model.BusRoute;
import app.model.CustFlag;
import app.model.UserInfo;
import app.model.Category;
import app.model.LessonAttendance;
import app.model.Reminder;
import app.model.MessageGroup;
import app.model.Notice;
import app.model.Report;
import app.model.Poll;
import app.model.Banner2;
import app.model.BusRoute;
import app.holder.ObjectHolder;
import app.model.ServiceStatus;
import app.model.Survey;
import app.model.SchoolInfo;
import app.model.StudentInfo;



import M8.TargetUserCallback;


import app.ebook.LoaderResponseListener;
import app.ebook.NoticeFragment;
import app.ebook.PenaltyFragment;
import app.ebook.ReservedBooksFragment;


import app.search.ItemListFragment;

import app.groupmessage.BaseItemViewHolder;
import app.groupmessage.GroupMessageFragment;
import app.groupmessage.GroupMessageManager;
import app.groupmessage.GroupMessageSocketClient;
import app.groupmessage.ApiCallback;
import app.groupmessage.MessageListFragment;
import app.groupmessage.MediaViewHolder;
import app.groupmessage.MessageViewHolder2;
import S2.SurveyDao;

import app.dispatch2.TaggedHandler;


import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.widget.ProgressBar;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.pushservices.huawei.HuaweiPushService;

import cz.msebera.android.httpclient.client.ClientProtocolException;

import app.core3.ApiRequests;

import app.media.MediaTask;

import app.util.JsonParser;

import auth.LoginRequest;
import auth.LoginErrorListener;
import auth.LoginResponseListener;

import app.accountdb.AccountDao;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.accountdb.MessageDao;
import app.accountdb.WeeklyDiaryDao;
import app.accountdb.GalleryDao;
import app.accountdb.StudentDataDao;
import app.accountdb.UserCustFlagDao;

import app.MultiTypeCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import glue.CallbackDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core4.TaggedWorker;


import com.android.volley.DefaultRetryPolicy;

import app.util.StringUtils;

import app.request.JsonRequest;

import attendance.AttendanceCalendarFragment;

import announcement.NewsPagerFragment;
import announcement.SchoolNewsListFragment;
import app.survey.SurveyListFragment;

import app.payment5.PaymentFragment;
import app.payment5.PaymentRecordsFragment;
import app.payment5.PaymentTabsFragment;

public final class BackgroundTask extends AsyncTask {
    // selects which job doInBackground/onPostExecute run
    public final int taskType;
    /**
     * The object a task works on and reports back to; its class depends on taskType, for example
     * LoginResponseListener for 11 and 12 or a view holder for 10, and a mismatched type fails
     * with ClassCastException at the task's first cast.
     */
    public final Object target;
    /**
     * Task input: an encrypted JSON reply, a JSONArray, a keyword, a MediaPlayer, an Exception or
     * a list. It is not final because task 16 and the default case overwrite it with reloaded
     * records, and tasks 15 and 18 fill it in place, so onPostExecute reads their results from
     * here rather than from its parameter.
     */
    public Object argument;

    /**
     * General constructor used by the callers that pass their own task code; the constructors at
     * the end fix taskType and argument for the payment and playback jobs.
     */
    public BackgroundTask(int taskType, Object target, Object object) {
        this.taskType = taskType;
        this.target = target;
        this.argument = object;
    }

    /**
     * Task 11's background step. It decrypts the EncryptedAESKey field with the login request's
     * keyDecryptor and stores the result on loginRequest.aesKey, which onPostExecute then checks.
     * When the field is missing, the JSONException branch reads only ReturnResult and the
     * app-enabled flags and prints traces; aesKey is not assigned, so if it was null onPostExecute
     * ends the login with code 3.
     */
    private final Object fetchAesKey(Object[] params) {
        JSONObject jsonObject = (JSONObject) argument;
        LoginResponseListener loginHolder = (LoginResponseListener) target;
        String str = MyApplication.TAG;
        try {
            Object responseParser = loginHolder.loginRequest.responseParser;
            String sealedKey = jsonObject.getString("EncryptedAESKey");
            LoginRequest loginRequest = loginHolder.loginRequest;
            loginRequest.aesKey = loginRequest.keyDecryptor.decryptKey(sealedKey);
        } catch (JSONException e) {
            try {
                // When the student-app flag is absent, the general app flag is read in its place.
                if (jsonObject.getString("ReturnResult").equals("Y")) {
                    JSONObject jSONObject = jsonObject.getJSONObject("Result");
                    try {
                        jSONObject.getInt("eClassStudentAppEnabled");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        jSONObject.getInt("eClassAppEnabled");
                    }
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Task 13's background step, which holds all of the task's work because onPostExecute does
     * nothing for 13. It decrypts the reply, returns early unless ReturnResult is "Y", and then
     * stores each section of Result in turn: notices, S and C announcements, teacher comments,
     * surveys and push notifications. Each section has its own try, so a missing or malformed
     * section is skipped without stopping the rest. finishSync runs only when ReturnResult is "Y"
     * and Result could be read.
     */
    private final Object syncNoticesAndComments(Object[] params) {
        SurveyDataLoader dataLoader = (SurveyDataLoader) target;
        ApiClient apiClient = (ApiClient) dataLoader.apiClientOrLoanFragment;
        BusRoute account = (BusRoute) dataLoader.accountOrApplication;
        MyApplication myApplication = (MyApplication) dataLoader.application;
        StudentDataDao recordDao = (StudentDataDao) dataLoader.announcementDaoOrPenaltyFragment;
        StudentInfo userInfo = (StudentInfo) dataLoader.currentStudent;
        JSONObject a = apiClient.decryptResponse((JSONObject) argument);
        JSONObject jsonObject;
        try {
            a.toString();
            String str = MyApplication.TAG;
            // Any other ReturnResult leaves every table untouched and skips finishSync as well.
            if (!a.getString("ReturnResult").equals("Y")) {
                return null;
            }
            jsonObject = a.getJSONObject("Result");
            try {
                JSONArray jSONArray = jsonObject.getJSONObject("GetNoticeListForApp").getJSONArray("Notice");
                // The NoticeBilingualDisplay flag is read once per sync and passed, with the
                // student id, into every Notice built in the loop.
                String c = new UserCustFlagDao(myApplication).getCustFlagUrl(userInfo.appStudentId, "NoticeBilingualDisplay");
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    int i2 = userInfo.appStudentId;
                    arrayList.add(new Notice(jSONObject, c, i2));
                }
                ((GalleryDao) dataLoader.noticeDaoOrApiClient).insertNotices(userInfo.appStudentId, arrayList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray jSONArray2 = jsonObject.getJSONObject("GetAnnouncementListForApp###S").getJSONArray("Announcement");
                int i3 = userInfo.appStudentId;
                ArrayList s = JsonParser.parseAnnouncements(i3, jSONArray2);
                // An empty S list skips the call, so stored school announcements stay as they
                // were; syncAnnouncements, by contrast, deletes them on an empty reply.
                if (!s.isEmpty()) {
                    recordDao.replaceAnnouncements(s, userInfo.appStudentId, "S");
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
                String str2 = MyApplication.TAG;
            }
            try {
                JSONArray jSONArray3 = jsonObject.getJSONObject("GetAnnouncementListForApp###C").getJSONArray("Announcement");
                int i4 = userInfo.appStudentId;
                ArrayList s2 = JsonParser.parseAnnouncements(i4, jSONArray3);
                if (!s2.isEmpty()) {
                    // Same rule for the "C" announcements: they are replaced only when at least
                    // one parses.
                    recordDao.replaceAnnouncements(s2, userInfo.appStudentId, "C");
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
                String str3 = MyApplication.TAG;
            }
            try {
                JSONArray jSONArray4 = jsonObject.getJSONObject("GetUserCommentForApp").getJSONArray("CommentMessages");
                int i5 = userInfo.appStudentId;
                ArrayList t = JsonParser.parseComments(i5, jSONArray4);
                // Teacher comments are also replaced only for a non-empty list, so an empty reply
                // keeps the old comments.
                if (!t.isEmpty()) {
                    recordDao.replaceTeacherComments(userInfo.appStudentId, t);
                }
            } catch (JSONException e4) {
                e4.printStackTrace();
                String str4 = MyApplication.TAG;
            }
        } catch (JSONException e5) {
            e5.printStackTrace();
            return null;
        }
        // This block sits after the outer try, so it is only reached once Result was read. It
        // catches any Exception rather than only JSONException, so a failure while building a
        // Survey or in replaceSurveys is printed and the sync continues.
        try {
            JSONArray jSONArray5 = jsonObject.getJSONObject("GetSurveyListForApp").getJSONArray("eSurvey");
            ArrayList arrayList2 = new ArrayList();
            for (int i6 = 0; i6 < jSONArray5.length(); i6++) {
                JSONObject jSONObject = jSONArray5.getJSONObject(i6);
                int appStudentId = userInfo.appStudentId;
                arrayList2.add(new Survey(jSONObject));
            }
            ((SurveyDao) dataLoader.surveyDao).replaceSurveys(userInfo.appStudentId, arrayList2);
        } catch (Exception e6) {
            e6.printStackTrace();
        }
        try {
            JSONArray jSONArray6 = jsonObject.getJSONObject("GetLatestPushNotificationDataByTs").getJSONArray("pushNotificationAry");
            // The key joins user login and school code. Login "s123" and school "ABC" give
            // "PushMessageLatestRetrieveTimes123ABC", the same key parseLoginResult seeds.
            String str5 = "PushMessageLatestRetrieveTime" + account.routeNumber + account.destination;
            // An empty push array skips savePushNotifications entirely.
            if (jSONArray6.length() > 0) {
                SurveyDataLoader.savePushNotifications(dataLoader, jSONArray6, str5);
            }
        } catch (JSONException e7) {
            e7.printStackTrace();
        }
        // finishSync is reached even when single sections failed, because each failure was caught
        // on its own above.
        dataLoader.finishSync();
        return null;
    }

    /**
     * Task 14's background step. It empties lesson_attendance, parses the JSONArray in argument
     * into LessonAttendance records and inserts them with the fragment's studentId. The delete
     * runs before parsing and has no WHERE clause, so all rows in the table go, and a reply with
     * no parsable record leaves the table empty. onPostExecute then clears the fragment's lessons
     * and reloads them for currentDay.
     */
    private final Object saveLessonAttendance(Object[] params) {
        int i;
        CallbackDispatcher callbackDispatcher = (CallbackDispatcher) target;
        AttendanceCalendarFragment attendanceFragment = (AttendanceCalendarFragment) callbackDispatcher.host;
        int i2 = attendanceFragment.studentId;
        WeeklyDiaryDao attendanceDao = attendanceFragment.lessonStore;
        String str2 = attendanceDao.key;
        // Each openDatabase is paired with a release on GenericWorker; the database is opened once
        // for the delete and again for the whole insert loop.
        attendanceDao.db = GenericWorker.getInstance().openDatabase();
        attendanceDao.db.execSQL("DELETE FROM lesson_attendance");
        GenericWorker.getInstance().release();
        JSONArray jSONArray = (JSONArray) argument;
        int length = jSONArray.length();
        String str3 = MyApplication.TAG;
        ArrayList arrayList = new ArrayList();
        // Records are read in order and the catch below breaks out, so a bad record at index 2 of
        // 5 keeps records 0 and 1 and drops 2, 3 and 4.
        for (int i3 = 0; i3 < length; i3++) {
            try {
                JSONObject jSONObject = jSONArray.getJSONObject(i3);
                int i4 = jSONObject.getInt("LessonNum");
                String string = jSONObject.getString("SubjectNameEng");
                String string2 = jSONObject.getString("SubjectNameCh");
                String string3 = jSONObject.getString("LessonDate");
                String string4 = jSONObject.getString("LessonTime");
                String string5;
                // Only the two location fields are optional and default to an empty string; a
                // missing required field throws into the outer catch and ends parsing.
                try {
                    string5 = jSONObject.getString("LocationEng");
                } catch (JSONException e) {
                    e.printStackTrace();
                    string5 = "";
                }
                String string6;
                try {
                    string6 = jSONObject.getString("LocationCh");
                } catch (JSONException e) {
                    e.printStackTrace();
                    string6 = "";
                }
                int i5 = jSONObject.getInt("Status");
                String string7 = jSONObject.getString("StatusNameHK");
                // StatusNameTW must be present even though only StatusNameHK is stored, because a
                // missing key throws and stops parsing at this record.
                jSONObject.getString("StatusNameTW");
                String str5 = MyApplication.TAG;
                // The Chinese location is passed before the English one, the reverse of the read
                // order, matching the LocationCh, LocationEng column order of the insert.
                arrayList.add(new LessonAttendance(i4, i5, string7, string, string2, string3, string4, string6, string5, jSONObject.getString("Reason")));
            } catch (JSONException e2) {
                // stop at the first malformed record
                e2.printStackTrace();
                break;
            }
        }
        WeeklyDiaryDao attendanceDao2 = attendanceFragment.lessonStore;
        String str6 = attendanceDao2.key;
        attendanceDao2.db = GenericWorker.getInstance().openDatabase();
        int size = arrayList.size();
        // Placeholder order matches the bind array below: AppStudentID first, then the record
        // fields, with the record's status going into the DutyStatus column.
        String str7 = "INSERT INTO lesson_attendance (AppStudentID, LessonNum, SubjectNameEng, SubjectNameCh, LessonDate, LessonTime, LocationCh, LocationEng, DutyStatus, StatusName ,Reason) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        String str8 = MyApplication.TAG;
        // Rows go in one execSQL call each while the database stays open, so the count inserted
        // equals the number of records parsed before any break.
        for (i = 0; i < size; i++) {
            LessonAttendance lessonAttendance = (LessonAttendance) arrayList.get(i);
            attendanceDao2.db.execSQL(str7, new Object[]{
                    i2,
                    lessonAttendance.lessonNum,
                    lessonAttendance.subjectNameEng,
                    lessonAttendance.subjectNameCh,
                    lessonAttendance.lessonDate,
                    lessonAttendance.lessonTime,
                    lessonAttendance.locationCh,
                    lessonAttendance.locationEng,
                    lessonAttendance.status,
                    lessonAttendance.statusName,
                    lessonAttendance.reason});
        }
        GenericWorker.getInstance().release();
        return null;
    }

    /**
     * Task 17's background step. argument chooses the data: "M" fetches teacher comments, and any
     * other value is an announcement type whose list is fetched. Both paths build a request with
     * the account's session id, send it to the school's API path, decrypt the reply and replace
     * the stored rows, deleting them when the list is empty. It returns FALSE only on
     * ClientProtocolException or IOException; a JSON error still returns TRUE. The badge broadcast
     * at the end runs in every case.
     */
    private final Object syncAnnouncements(Object[] params) {
        Boolean bool = Boolean.TRUE;
        String str = (String) argument;
        boolean equals = str.equals("M");
        SchoolNewsListFragment fragment = (SchoolNewsListFragment) target;
        if (equals) {
            String sessionId = MyApplication.getSessionId(fragment.account.serviceType, fragment.app);
            JSONObject request = ApiRequests.buildUserCommentRequest(fragment.imageCache, fragment.student, sessionId);
            try {
                JSONObject reply = com.bumptech.glide.c_2.postJson(fragment.school.serverUrl + "eclassappapi/index.php", request);
                new JSONArray();
                JSONArray jSONArray2 = fragment.imageCache.decryptResponse(reply).getJSONObject("Result").getJSONArray("CommentMessages");
                new ArrayList();
                ArrayList t = JsonParser.parseComments(fragment.studentId, jSONArray2);
                // A non-empty list replaces the comments and an empty one deletes them, so the
                // store follows the server even when it has nothing to send.
                if (!t.isEmpty()) {
                    fragment.newsStore.replaceTeacherComments(fragment.studentId, t);
                    fragment.newsStore.getTeacherComments(fragment.studentId, -1).size();
                } else {
                    fragment.newsStore.deleteTeacherComments(fragment.studentId);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                bool = Boolean.FALSE;
            } catch (IOException e2) {
                e2.printStackTrace();
                bool = Boolean.FALSE;
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        } else {
            String sessionId = MyApplication.getSessionId(fragment.account.serviceType, fragment.app);
            JSONObject request = ApiRequests.buildAnnouncementListRequest(fragment.student, fragment.imageCache, sessionId, str);
            try {
                JSONObject reply = com.bumptech.glide.c_2.postJson(fragment.school.serverUrl + "eclassappapi/index.php", request);
                new JSONArray();
                JSONObject response = fragment.imageCache.decryptResponse(reply);
                response.toString();
                JSONArray jSONArray4 = response.getJSONObject("Result").getJSONArray("Announcement");
                jSONArray4.toString();
                new ArrayList();
                ArrayList s = JsonParser.parseAnnouncements(fragment.studentId, jSONArray4);
                // Announcements of type str are replaced or, for an empty list, deleted for this
                // student, leaving other types as they are.
                if (!s.isEmpty()) {
                    fragment.newsStore.replaceAnnouncements(s, fragment.studentId, str);
                } else {
                    fragment.newsStore.deleteAnnouncements(fragment.studentId, str);
                }
            } catch (ClientProtocolException e4) {
                e4.printStackTrace();
                bool = Boolean.FALSE;
            } catch (IOException e5) {
                e5.printStackTrace();
                bool = Boolean.FALSE;
            } catch (JSONException e6) {
                e6.printStackTrace();
            }
        }
        // The badge count is read from the store after the update, so a failed request still
        // broadcasts the count of what was already stored.
        Intent intent = new Intent("ReloadBadge");
        intent.putExtra("Announcement", fragment.newsStore.getAnnouncementsByReadState(fragment.studentId, 0, false).size());
        LocalBroadcastManager.getInstance(fragment.app).sendBroadcast(intent);
        // onPostExecute uses this flag to decide whether to refresh the parent NewsPagerFragment's
        // pager.
        return bool;
    }

    /**
     * Task 18 appends the student's outstanding fees to the list created by the PaymentFragment
     * constructor. onPostExecute copies that list into the fragment.
     */
    private final Object loadPaymentItems(Object[] params) {
        ArrayList arrayList = (ArrayList) argument;
        PaymentFragment paymentTabsFragment = (PaymentFragment) target;
        // The method returns null, so onPostExecute for task 18 works only from argument.
        arrayList.addAll(paymentTabsFragment.settingsStore.getOutstandingPayments(paymentTabsFragment.studentId));
        return null;
    }

    /**
     * Task 12's background step; returns a result code that onPostExecute turns into success or
     * onLoginFailed. Codes used here: 1 for a student login, 7 for any other user type, 8 when the
     * student app is disabled, 2 and 4 for server errors 401 and 402, and 3 for any other error or
     * malformed reply. Only code 1 goes on to save the account, student, session id, module
     * rights, flags, group-message user and push retrieve time, and to mark every other account
     * with status 5.
     */
    public Integer parseLoginResult() {
        LoginResponseListener listener = (LoginResponseListener) target;
        JSONObject a = LoginRequest.getApiClient(listener.loginRequest).decryptResponse((JSONObject) argument);
        a.toString();
        com.bumptech.glide.c_2.i0();
        String string;
        JSONObject jSONObject;
        boolean equals;
        try {
            // A reply without ReturnResult or Result returns 3 at once, before anything is stored.
            string = a.getString("ReturnResult");
            jSONObject = a.getJSONObject("Result");
            equals = string.equals("Y");
        } catch (JSONException e) {
            e.printStackTrace();
            return 3;
        }
        LoginRequest loginRequest = listener.loginRequest;
        String sessionId;
        int num;
        JSONObject jSONObject2;
        if (equals) {
            // The flag defaults to "1", so a reply that omits it counts as enabled; any value
            // other than "1" gives code 8.
            String studentAppEnabled = "1";
            try {
                studentAppEnabled = jSONObject.getString("eClassStudentAppEnabled");
            } catch (JSONException unused) {
            }
            try {
                if (studentAppEnabled.equals("1")) {
                    jSONObject2 = jSONObject.getJSONObject("LoginResult");
                    String userType = jSONObject2.getString("UserType");
                    sessionId = jSONObject2.getString("SessionID");
                    String userLogin = jSONObject2.getString("UserLogin");
                    // The user login is written into the account's routeNumber; together with
                    // destination it later forms the push retrieve-time key.
                    LoginRequest.getAccount(loginRequest).setRouteNumber(userLogin);
                    // Only UserType "S" yields 1; any other type, say "T", yields 7, which skips
                    // all saving below and makes onPostExecute report failure with 7.
                    num = userType.equals("S") ? 1 : 7;
                } else {
                    num = 8;
                    sessionId = "";
                    jSONObject2 = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return 3;
            }
        } else {
            try {
                if (string.equals("N")) {
                    // ErrorCode 401 maps to 2 and 402 to 4; a reply with ReturnResult "N" and
                    // ErrorCode 500 gives 3, as does any ReturnResult other than "Y" or "N".
                    int i = jSONObject.getJSONObject("Error").getInt("ErrorCode");
                    if (i == 401) {
                        num = 2;
                    } else if (i == 402) {
                        num = 4;
                    } else {
                        num = 3;
                    }
                    sessionId = "";
                } else {
                    sessionId = "";
                    num = 3;
                }
                jSONObject2 = null;
            } catch (JSONException e) {
                e.printStackTrace();
                return 3;
            }
        }
        try {
            // Only a successful student login reaches the storage steps; every other code skips
            // straight to return num.
            if (num == 1) {
                // accountAction 1 inserts the account and keeps its new row id, 2 updates the
                // existing row, and any other value leaves the account row alone while still
                // saving student data.
                int accountAction = loginRequest.accountAction;
                if (accountAction == 1) {
                    LoginRequest.getAccount(loginRequest).type = num;
                    LoginRequest.setAccountRowId(loginRequest, loginRequest.accountDao.insertAccount(LoginRequest.getAccount(loginRequest)));
                } else if (accountAction == 2) {
                    LoginRequest.getAccount(loginRequest).type = num;
                    loginRequest.accountDao.updateAccount(LoginRequest.getAccount(loginRequest));
                }
                // Student details come from the first entry of GetStudentInfo.Student; an empty
                // array throws JSONException, which ends the login with 3 even though the account
                // row may already be written.
                JSONObject jSONObject4 = (JSONObject) jSONObject.getJSONObject("GetStudentInfo").getJSONArray("Student").get(0);
                String string4 = jSONObject2.getString("ChineseName");
                String string5 = jSONObject2.getString("EnglishName");
                int i5 = jSONObject2.getInt("UserID");
                // Optional class fields default to empty, and ClassNameCh and ClassNameEn fall
                // back to ClassName, so a reply with only ClassName "3A" stores "3A" in both.
                String string6 = jSONObject2.has("ClassNumber") ? jSONObject2.getString("ClassNumber") : "";
                String string7 = jSONObject2.has("ClassLevel") ? jSONObject2.getString("ClassLevel") : "";
                String string8 = jSONObject2.has("ClassName") ? jSONObject2.getString("ClassName") : "";
                String string9 = jSONObject2.has("ClassNameCh") ? jSONObject2.getString("ClassNameCh") : string8;
                String string10 = jSONObject2.has("ClassNameEn") ? jSONObject2.getString("ClassNameEn") : string8;
                String string11 = jSONObject2.has("UserEmail") ? jSONObject2.getString("UserEmail") : "";
                String string12 = jSONObject4.has("OfficalPhotoPath") ? jSONObject4.getString("OfficalPhotoPath") : "";
                String string13 = jSONObject4.has("WebSAMSRegNo") ? jSONObject4.getString("WebSAMSRegNo") : "";
                String string14 = jSONObject4.has("identityChiName") ? jSONObject4.getString("identityChiName") : "";
                String string15 = jSONObject4.has("identityEngName") ? jSONObject4.getString("identityEngName") : "";
                String string16 = jSONObject2.has("eBookCentralSiteSecretKey") ? jSONObject2.getString("eBookCentralSiteSecretKey") : "";
                int i6 = loginRequest.appAccountId;
                String b = LoginRequest.getSchool(loginRequest).getSchoolCode();
                StudentInfo userInfo = new StudentInfo(i6, i5, string4, string5, b, string6, string7, string9, string10, string11, string12, string13, string14, string15, string16);
                loginRequest.appStudentId = LoginRequest.getStudentInfoDao(loginRequest).saveStudent(userInfo);
                int studentId = LoginRequest.getStudentId(loginRequest);
                // seq stays -1 when SQLITE_SEQUENCE has no student_info row, so appStudentId is
                // then set to -1.
                int seq = -1;
                if (studentId == -1) {
                    // insert was skipped, read the last generated row id instead
                    MyApplication application = LoginRequest.getApplication(loginRequest);
                    String str3 = MyApplication.TAG;
                    GenericWorker.initialize(new AppDatabaseHelper(application));
                    Cursor rawQuery = GenericWorker.getInstance().openDatabase().rawQuery("SELECT seq FROM SQLITE_SEQUENCE WHERE name = 'student_info'", null);
                    if (rawQuery.moveToFirst()) {
                        // If several rows came back, the loop keeps the seq of the last one.
                        do {
                            seq = rawQuery.getInt(rawQuery.getColumnIndex("seq"));
                        } while (rawQuery.moveToNext());
                    }
                    rawQuery.close();
                    GenericWorker.getInstance().release();
                    loginRequest.appStudentId = seq;
                }
                // The session id is stored per account under "SessionID" plus appAccountId, for
                // example "SessionID3"; commit blocks until written, which this background thread
                // can afford.
                if (!sessionId.equals("")) {
                    Context context = LoginRequest.getApplication(loginRequest);
                    String str4 = MyApplication.TAG;
                    context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("SessionID" + loginRequest.appAccountId, sessionId).commit();
                }
                // ModuleAccessRight itself is required, and its absence ends the login with 3.
                // Each module's RecordStatus is then read in its own try, defaulting to 0 when the
                // module or its RecordStatus is missing.
                JSONObject jSONObject5 = jSONObject.getJSONObject("ModuleAccessRight");
                jSONObject5.toString();
                com.bumptech.glide.c_2.i0();
                int schoolNews;
                try {
                    schoolNews = jSONObject5.getJSONObject("schoolNews").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    schoolNews = 0;
                }
                int eNotice;
                try {
                    eNotice = jSONObject5.getJSONObject("eNotice").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    eNotice = 0;
                }
                int bodyTemperature;
                try {
                    bodyTemperature = jSONObject5.getJSONObject("bodyTemperature").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    bodyTemperature = 0;
                }
                int eHW;
                try {
                    eHW = jSONObject5.getJSONObject("eHW").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    eHW = 0;
                }
                int weeklyDiary;
                try {
                    weeklyDiary = jSONObject5.getJSONObject("weeklyDiary").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    weeklyDiary = 0;
                }
                int timetable;
                try {
                    timetable = jSONObject5.getJSONObject("timetable").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    timetable = 0;
                }
                int schoolInfo;
                try {
                    schoolInfo = jSONObject5.getJSONObject("schoolInfo").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    schoolInfo = 0;
                }
                int eLibPlus;
                try {
                    eLibPlus = jSONObject5.getJSONObject("eLibPlus").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    eLibPlus = 0;
                }
                int schoolCal;
                try {
                    schoolCal = jSONObject5.getJSONObject("schoolCal").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    schoolCal = 0;
                }
                int classroom;
                try {
                    classroom = jSONObject5.getJSONObject("classroom").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    classroom = 0;
                }
                int iPf;
                try {
                    iPf = jSONObject5.getJSONObject("iPf").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    iPf = 0;
                }
                int groupMessage;
                try {
                    groupMessage = jSONObject5.getJSONObject("groupMessage").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    groupMessage = 0;
                }
                int digitalChannels;
                try {
                    digitalChannels = jSONObject5.getJSONObject("digitalChannels").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    digitalChannels = 0;
                }
                int iMail;
                try {
                    iMail = jSONObject5.getJSONObject("iMail").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    iMail = 0;
                }
                int eEnrolmentStudentView;
                try {
                    eEnrolmentStudentView = jSONObject5.getJSONObject("eEnrolmentStudentView").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    eEnrolmentStudentView = 0;
                }
                int ePOS;
                try {
                    ePOS = jSONObject5.getJSONObject("ePOS").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ePOS = 0;
                }
                int eLearningTimetable;
                try {
                    eLearningTimetable = jSONObject5.getJSONObject("eLearningTimetable").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    eLearningTimetable = 0;
                }
                int incentiveSchemeGeneral;
                try {
                    incentiveSchemeGeneral = jSONObject5.getJSONObject("incentiveSchemeGeneral").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    incentiveSchemeGeneral = 0;
                }
                int lessonAttendance;
                try {
                    lessonAttendance = jSONObject5.getJSONObject("lessonAttendance").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    lessonAttendance = 0;
                }
                int eKey;
                try {
                    eKey = jSONObject5.getJSONObject("eKey").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    eKey = 0;
                }
                int dailyChallenge;
                try {
                    dailyChallenge = jSONObject5.getJSONObject("dailyChallenge").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dailyChallenge = 0;
                }
                int iCalendar;
                try {
                    iCalendar = jSONObject5.getJSONObject("iCalendar").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    iCalendar = 0;
                }
                int ePayment;
                try {
                    ePayment = jSONObject5.getJSONObject("ePayment").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ePayment = 0;
                }
                int ePaymentMultipleTopUp;
                try {
                    ePaymentMultipleTopUp = jSONObject5.getJSONObject("ePaymentMultipleTopUp").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ePaymentMultipleTopUp = 0;
                }
                int ePaymentTng;
                try {
                    ePaymentTng = jSONObject5.getJSONObject("ePaymentTng").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ePaymentTng = 0;
                }
                int ePaymentAlipay;
                try {
                    ePaymentAlipay = jSONObject5.getJSONObject("ePaymentAlipay").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ePaymentAlipay = 0;
                }
                int ePaymentTapAndGo;
                try {
                    ePaymentTapAndGo = jSONObject5.getJSONObject("ePaymentTapAndGo").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ePaymentTapAndGo = 0;
                }
                int ePaymentFps;
                try {
                    ePaymentFps = jSONObject5.getJSONObject("ePaymentFps").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ePaymentFps = 0;
                }
                int ePaymentVisaMaster;
                try {
                    ePaymentVisaMaster = jSONObject5.getJSONObject("ePaymentVisaMaster").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ePaymentVisaMaster = 0;
                }
                int ePaymentWeChat;
                try {
                    ePaymentWeChat = jSONObject5.getJSONObject("ePaymentWeChat").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ePaymentWeChat = 0;
                }
                int ePaymentMultiple;
                try {
                    ePaymentMultiple = jSONObject5.getJSONObject("ePaymentMultiple").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ePaymentMultiple = 0;
                }
                int ePaymentSIS;
                try {
                    ePaymentSIS = jSONObject5.getJSONObject("ePaymentSIS").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ePaymentSIS = 0;
                }
                int eAtt;
                try {
                    eAtt = jSONObject5.getJSONObject("eAtt").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    eAtt = 0;
                }
                int eEnrolmentStudentHelper;
                try {
                    eEnrolmentStudentHelper = jSONObject5.getJSONObject("eEnrolmentStudentHelper").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    eEnrolmentStudentHelper = 0;
                }
                int eSports;
                try {
                    eSports = jSONObject5.getJSONObject("eSports").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    eSports = 0;
                }
                int lanraTro;
                try {
                    lanraTro = jSONObject5.getJSONObject("lanraTro").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    lanraTro = 0;
                }
                int busRealTimeArrivalInfo;
                try {
                    busRealTimeArrivalInfo = jSONObject5.getJSONObject("busRealTimeArrivalInfo").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    busRealTimeArrivalInfo = 0;
                }
                int medicalCaring;
                try {
                    medicalCaring = jSONObject5.getJSONObject("medicalCaring").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    medicalCaring = 0;
                }
                int seldaToKG;
                try {
                    seldaToKG = jSONObject5.getJSONObject("seldaToKG").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    seldaToKG = 0;
                }
                int eSurvey;
                try {
                    eSurvey = jSONObject5.getJSONObject("eSurvey").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    eSurvey = 0;
                }
                int physicalFitness;
                try {
                    physicalFitness = jSONObject5.getJSONObject("physical_fitness").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    physicalFitness = 0;
                }
                int zenroDex;
                try {
                    zenroDex = jSONObject5.getJSONObject("ZenroDex").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    zenroDex = 0;
                }
                int piaChat;
                try {
                    piaChat = jSONObject5.getJSONObject("PIAChat").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    piaChat = 0;
                }
                int piaAssignment;
                try {
                    piaAssignment = jSONObject5.getJSONObject("PIAAssignment").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    piaAssignment = 0;
                }
                int piaTutor;
                try {
                    piaTutor = jSONObject5.getJSONObject("PIATutor").getInt("RecordStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                    piaTutor = 0;
                }
                // Every module gets a row, including those that defaulted to 0. Stored names equal
                // the JSON keys exactly, including "physical_fitness" and the mixed-case "ZenroDex"
                // and "PIA…" keys.
                ArrayList arrayList = new ArrayList();
                arrayList.add(new ServiceStatus("schoolNews", schoolNews, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("eNotice", eNotice, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("bodyTemperature", bodyTemperature, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("eHW", eHW, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("weeklyDiary", weeklyDiary, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("timetable", timetable, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("schoolInfo", schoolInfo, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("eLibPlus", eLibPlus, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("schoolCal", schoolCal, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("classroom", classroom, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("iPf", iPf, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("groupMessage", groupMessage, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("digitalChannels", digitalChannels, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("iMail", iMail, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("eEnrolmentStudentView", eEnrolmentStudentView, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ePOS", ePOS, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("eLearningTimetable", eLearningTimetable, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("incentiveSchemeGeneral", incentiveSchemeGeneral, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("lessonAttendance", lessonAttendance, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("eKey", eKey, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("dailyChallenge", dailyChallenge, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("iCalendar", iCalendar, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ePayment", ePayment, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ePaymentMultipleTopUp", ePaymentMultipleTopUp, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ePaymentTng", ePaymentTng, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ePaymentAlipay", ePaymentAlipay, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ePaymentTapAndGo", ePaymentTapAndGo, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ePaymentFps", ePaymentFps, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ePaymentVisaMaster", ePaymentVisaMaster, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ePaymentWeChat", ePaymentWeChat, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ePaymentMultiple", ePaymentMultiple, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ePaymentSIS", ePaymentSIS, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("eAtt", eAtt, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("eEnrolmentStudentHelper", eEnrolmentStudentHelper, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("eSports", eSports, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("lanraTro", lanraTro, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("busRealTimeArrivalInfo", busRealTimeArrivalInfo, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("medicalCaring", medicalCaring, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("seldaToKG", seldaToKG, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("eSurvey", eSurvey, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("physical_fitness", physicalFitness, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("ZenroDex", zenroDex, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("PIAChat", piaChat, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("PIAAssignment", piaAssignment, LoginRequest.getStudentId(loginRequest)));
                arrayList.add(new ServiceStatus("PIATutor", piaTutor, LoginRequest.getStudentId(loginRequest)));
                // Unlike the modules above, MacauHealthCode and RapidAntigenTests get a row only
                // when present in the reply; a missing one is left out rather than stored as 0.
                try {
                    int i34 = jSONObject5.getJSONObject("MacauHealthCode").getInt("RecordStatus");
                    arrayList.add(new ServiceStatus("MacauHealthCode", i34, LoginRequest.getStudentId(loginRequest)));
                } catch (JSONException e46) {
                    e46.printStackTrace();
                }
                try {
                    int i35 = jSONObject5.getJSONObject("RapidAntigenTests").getInt("RecordStatus");
                    arrayList.add(new ServiceStatus("RapidAntigenTests", i35, LoginRequest.getStudentId(loginRequest)));
                } catch (JSONException e47) {
                    e47.printStackTrace();
                }
                MyApplication d3 = LoginRequest.getApplication(loginRequest);
                // Rights for this student are removed before the new list goes in, so the two
                // optional modules above drop out when the server stops sending them.
                StudentDataDao recordDao = new StudentDataDao(d3, 1);
                recordDao.deleteModuleAccessRights(LoginRequest.getStudentId(loginRequest));
                recordDao.insertModuleAccessRights(arrayList);
                new JSONArray();
                // userCustFlagAry is required; a missing array ends the login with 3 after module
                // rights were already replaced.
                JSONArray jSONArray2 = jSONObject.getJSONArray("userCustFlagAry");
                ArrayList arrayList2 = new ArrayList();
                for (int i53 = 0; i53 < jSONArray2.length(); i53++) {
                    JSONObject jSONObject6 = jSONArray2.getJSONObject(i53);
                    String string17 = jSONObject6.getString("key");
                    String string18 = jSONObject6.getString("value");
                    int b2 = LoginRequest.getStudentId(loginRequest);
                    CustFlag custFlag = new CustFlag(b2, string17, string18);
                    com.bumptech.glide.c_2.i0();
                    // Two flags are also copied into preferences keyed by school code, for example
                    // school "ABC" stores ldapClient under "ABC_ldapClient"; apply writes them
                    // without waiting.
                    if (string17.equals("ldapClient")) {
                        Context context = LoginRequest.getApplication(loginRequest);
                        String str5 = MyApplication.TAG;
                        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                        String str6 = LoginRequest.getSchool(loginRequest).getSchoolCode() + "_ldapClient";
                        sharedPreferences.edit().putString(str6, string18).apply();
                    }
                    if (string17.equals("HideForgetPassword")) {
                        com.bumptech.glide.c_2.i0();
                        Context context = LoginRequest.getApplication(loginRequest);
                        String str7 = MyApplication.TAG;
                        SharedPreferences sharedPreferences2 = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                        String str8 = LoginRequest.getSchool(loginRequest).getSchoolCode() + "_hideForgetPassword";
                        sharedPreferences2.edit().putString(str8, string18).apply();
                    }
                    arrayList2.add(custFlag);
                }
                // optString returns the default instead of throwing, so a missing UserBarcode adds
                // nothing, while a non-empty one is stored as an extra custom flag for this
                // student.
                String optString = jSONObject2.optString("UserBarcode", "");
                if (optString != null && !optString.isEmpty()) {
                    arrayList2.add(new CustFlag(LoginRequest.getStudentId(loginRequest), "UserBarcode", optString));
                }
                // deleteAllCustFlags takes no student id; the stored user flags are cleared
                // through it before this login's list is inserted.
                loginRequest.userCustFlagDao.deleteAllCustFlags();
                loginRequest.userCustFlagDao.insertCustFlags(arrayList2);
                com.bumptech.glide.c_2.i0();
                new JSONArray();
                // School flags are built with the school code from StudentInfo and replaced for
                // the login's school.
                JSONArray jSONArray3 = jSONObject.getJSONArray("schoolCustFlagAry");
                ArrayList arrayList3 = new ArrayList();
                for (int i54 = 0; i54 < jSONArray3.length(); i54++) {
                    JSONObject jSONObject7 = jSONArray3.getJSONObject(i54);
                    String string19 = jSONObject7.getString("key");
                    String string20 = jSONObject7.getString("value");
                    com.bumptech.glide.c_2.i0();
                    arrayList3.add(new Banner2(userInfo.schoolCode, string19, string20));
                }
                loginRequest.schoolCustFlagDao.deleteSchoolFlags(LoginRequest.getSchool(loginRequest).getSchoolCode());
                loginRequest.schoolCustFlagDao.saveSchoolFlags(arrayList3);
                arrayList3.toString();
                com.bumptech.glide.c_2.i0();
                MyApplication application1 = LoginRequest.getApplication(loginRequest);
                MessageDao groupMessageDao = new MessageDao(application1, 2);
                // The group-message user row for this student is created when none exists and
                // otherwise updated with the current names, user id, student type, student id and
                // school code.
                UserInfo user = groupMessageDao.getGroupUserInfoByStudent(LoginRequest.getStudentId(loginRequest));
                if (user == null) {
                    int appStudentId = LoginRequest.getStudentId(loginRequest);
                    String schoolCode = LoginRequest.getSchool(loginRequest).getSchoolCode();
                    UserInfo newUser = new UserInfo(string4, i5, string5, "S", schoolCode, appStudentId);
                    ArrayList arrayList4 = new ArrayList();
                    arrayList4.add(newUser);
                    groupMessageDao.insertGroupUserInfos(arrayList4);
                } else {
                    user.setChineseName(string4);
                    user.setEnglishName(string5);
                    user.setUserId(i5);
                    user.setStudentType();
                    user.setAppStudentId(LoginRequest.getStudentId(loginRequest));
                    user.setSchoolCode(LoginRequest.getSchool(loginRequest).getSchoolCode());
                    groupMessageDao.replaceGroupUserInfo(user);
                }
                Context context = LoginRequest.getApplication(loginRequest);
                String str9 = MyApplication.TAG;
                SharedPreferences sharedPreferences3 = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                // The push retrieve time is seeded only when absent, under the same key form
                // syncNoticesAndComments reads, so later logins keep a time already stored.
                String str10 = "PushMessageLatestRetrieveTime" + LoginRequest.getAccount(loginRequest).getRouteNumber() + LoginRequest.getAccount(loginRequest).getDestination();
                if (sharedPreferences3.getString(str10, null) == null) {
                    sharedPreferences3.edit().putString(str10, "0000-00-00 00:00:00").commit();
                }
                // Every other account is set to status 5, both in memory and in the database, and
                // its device registration is refreshed.
                ArrayList accounts = loginRequest.accountDao.getAccountsExcluding(loginRequest.appAccountId);
                accounts.toString();
                com.bumptech.glide.c_2.i0();
                for (BusRoute account : (ArrayList<BusRoute>) accounts) {
                    account.type = 5;
                    loginRequest.accountDao.updateAccountStatus(account, 5);
                    LoginRequest.save(account, LoginRequest.getApplication(loginRequest));
                }
                return num;
            }
            return num;
        } catch (JSONException e48) {
            e48.printStackTrace();
        }
        return 3;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (taskType) {
            case 0: {
                // Task 0 replaces the surveys for the fragment's student with the list in
                // argument; onPostExecute then refreshes the list and the badge.
                SurveyListFragment surveyListFragment = (SurveyListFragment) ((ObjectHolder) target).extra;
                surveyListFragment.surveyDao.replaceSurveys(surveyListFragment.studentId, (ArrayList) argument);
                return null;
            }
            // Loaned books: on ReturnResult "Y" the student's rows in
            // elibrary_plus_checked_out_info are deleted and each parsed book is inserted. Any
            // other result, or a JSON error before the delete, returns FALSE and leaves the table
            // as it was.
            case 2: {
                Boolean valueOf = Boolean.TRUE;
                SurveyDataLoader dataLoader = ((LoaderResponseListener) target).dataLoader;
                JSONObject a = ((ApiClient) dataLoader.noticeDaoOrApiClient).decryptResponse((JSONObject) argument);
                a.toString();
                String str = MyApplication.TAG;
                try {
                    if (a.getString("ReturnResult").equals("Y")) {
                        JSONArray jSONArray = a.getJSONObject("Result").getJSONArray("LoanBooks");
                        StudentInfo userInfo = (StudentInfo) dataLoader.studentInfo;
                        ArrayList arrayList = JsonParser.parseLoanBooks(jSONArray, userInfo);
                        TaggedWorker libraryDao = (TaggedWorker) dataLoader.parserOrLibraryDao;
                        String[] strArr4 = new String[1];
                        int i = ((StudentInfo) dataLoader.studentInfo).appStudentId;
                        // The delete runs on libraryDao.primary between reloadState and the static
                        // reloadConfig; cases 3 and 4 repeat this sequence for their own tables.
                        libraryDao.reloadState();
                        SQLiteDatabase database = (SQLiteDatabase) libraryDao.primary;
                        strArr4[0] = String.valueOf(i);
                        database.delete("elibrary_plus_checked_out_info", "AppStudentID = ?", strArr4);
                        TaggedWorker.reloadConfig();
                        for (Reminder loanBook : (ArrayList<Reminder>) arrayList) {
                            ((TaggedWorker) dataLoader.parserOrLibraryDao).insertCheckedOutBook(loanBook);
                        }
                    } else {
                        valueOf = Boolean.FALSE;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    valueOf = Boolean.FALSE;
                }
                return valueOf;
            }
            // Same flow as case 2 for reserved books, whose rows live in
            // elibrary_plus_reserved_info.
            case 3: {
                Boolean valueOf2 = Boolean.TRUE;
                SurveyDataLoader dataLoader = (SurveyDataLoader) ((LoaderResponseListener) target).dataLoader;
                JSONObject a2 = ((ApiClient) dataLoader.noticeDaoOrApiClient).decryptResponse((JSONObject) argument);
                a2.toString();
                String str2 = MyApplication.TAG;
                try {
                    if (a2.getString("ReturnResult").equals("Y")) {
                        JSONArray jSONArray2 = a2.getJSONObject("Result").getJSONArray("ReservedBooks");
                        StudentInfo userInfo = (StudentInfo) dataLoader.studentInfo;
                        ArrayList arrayList = JsonParser.parseReservedBooks(jSONArray2, userInfo);
                        TaggedWorker libraryDao = (TaggedWorker) dataLoader.parserOrLibraryDao;
                        String[] strArr6 = new String[1];
                        int i2 = ((StudentInfo) dataLoader.studentInfo).appStudentId;
                        libraryDao.reloadState();
                        SQLiteDatabase database = (SQLiteDatabase) libraryDao.primary;
                        strArr6[0] = String.valueOf(i2);
                        database.delete("elibrary_plus_reserved_info", "AppStudentID = ?", strArr6);
                        TaggedWorker.reloadConfig();
                        for (Poll reservedBook : (ArrayList<Poll>) arrayList) {
                            ((TaggedWorker) dataLoader.parserOrLibraryDao).insertReservedBook(reservedBook);
                        }
                    } else {
                        valueOf2 = Boolean.FALSE;
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    valueOf2 = Boolean.FALSE;
                }
                return valueOf2;
            }
            // Penalties: the overall total is saved as a float preference keyed by student id, for
            // example student 12 stores it under "12_OverallOutstandingPenalty", before the
            // per-item rows in elibrary_plus_outstanding_penalty_info are replaced.
            case 4: {
                Boolean valueOf3 = Boolean.TRUE;
                SurveyDataLoader dataLoader = ((LoaderResponseListener) target).dataLoader;
                JSONObject a3 = ((ApiClient) dataLoader.noticeDaoOrApiClient).decryptResponse((JSONObject) argument);
                a3.toString();
                String str3 = MyApplication.TAG;
                try {
                    if (a3.getString("ReturnResult").equals("Y")) {
                        JSONObject jSONObject = a3.getJSONObject("Result");
                        // OverallOutstandingPenalty is required; it is read as a double and
                        // narrowed to float before it is stored.
                        float overallPenalty = (float) jSONObject.getDouble("OverallOutstandingPenalty");
                        JSONArray jSONArray3 = jSONObject.getJSONArray("OutstandingPenalty");
                        SharedPreferences.Editor edit = ((MyApplication) dataLoader.accountOrApplication)
                                .getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                        edit.putFloat(((StudentInfo) dataLoader.studentInfo).appStudentId + "_OverallOutstandingPenalty", overallPenalty);
                        edit.apply();
                        StudentInfo userInfo = (StudentInfo) dataLoader.studentInfo;
                        ArrayList arrayList = JsonParser.parsePenalties(jSONArray3, userInfo);
                        TaggedWorker libraryDao = (TaggedWorker) dataLoader.parserOrLibraryDao;
                        String[] strArr8 = new String[1];
                        int i3 = ((StudentInfo) dataLoader.studentInfo).appStudentId;
                        libraryDao.reloadState();
                        SQLiteDatabase database = (SQLiteDatabase) libraryDao.primary;
                        strArr8[0] = String.valueOf(i3);
                        database.delete("elibrary_plus_outstanding_penalty_info", "AppStudentID = ?", strArr8);
                        TaggedWorker.reloadConfig();
                        for (Report penalty : (ArrayList<Report>) arrayList) {
                            ((TaggedWorker) dataLoader.parserOrLibraryDao).insertOutstandingPenalty(penalty);
                        }
                    } else {
                        valueOf3 = Boolean.FALSE;
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    valueOf3 = Boolean.FALSE;
                }
                return valueOf3;
            }
            // Notices from argument are inserted, then the size of the list returned by
            // getNotices(studentId, 0, -1, 1) is broadcast as the Notice badge.
            case 5: {
                TaggedHandler noticeCallback = (TaggedHandler) target;
                ItemListFragment noticeListFragment = (ItemListFragment) noticeCallback.payload;
                noticeListFragment.dataStore.insertNotices(noticeListFragment.studentId, (ArrayList) argument);
                ItemListFragment noticeListFragment2 = (ItemListFragment) noticeCallback.payload;
                Intent intent = new Intent("ReloadBadge");
                intent.putExtra("Notice", noticeListFragment2.dataStore.getNotices(noticeListFragment2.studentId, 0, -1, 1).size());
                LocalBroadcastManager.getInstance(noticeListFragment2.app).sendBroadcast(intent);
                return null;
            }
            case 6: {
                // Searches the local message groups for the keyword in argument. When j contains
                // "en", group and member names are matched in English, otherwise in Chinese. A
                // GroupType 0 group matches on its own name, and a GroupType 1 group matches
                // through a member's name. Results are grouped per group and ordered by IsArchive
                // ascending, then latest message first, then by name.
                MessageListFragment searchFragment = (MessageListFragment) target;
                if (searchFragment.pageIndex == 0) {
                    String str4 = MyApplication.TAG;
                } else if (searchFragment.pageIndex == 1) {
                    String str5 = MyApplication.TAG;
                }
                MessageDao groupMessageDao = searchFragment.db;
                UserInfo currentUser = searchFragment.userInfo;
                String str6 = currentUser.schoolCode;
                int i4 = currentUser.appUserInfoId;
                String j = com.bumptech.glide.c_2.V();
                String str7 = groupMessageDao.keyAlias;
                groupMessageDao.openDatabase();
                ArrayList arrayList3 = new ArrayList();
                String str8 = j.contains("en") ? "t1.GroupEnglishName" : "t1.GroupChineseName";
                String f = j.contains("en") ? StringUtils.wrap(i4, " AND ((t3.EnglishName LIKE ? AND t1.GroupType = 1 AND t2.AppUserInfoID != '", "') OR (t1.GroupEnglishName LIKE ? AND t1.GroupType = 0))") : StringUtils.wrap(i4, " AND ((t3.ChineseName LIKE ? AND t1.GroupType = 1 AND t2.AppUserInfoID != '", "') OR (t1.GroupChineseName LIKE ? AND t1.GroupType = 0))");
                StringBuilder sb = new StringBuilder("SELECT * FROM message_group as t1 INNER JOIN group_member as t2 On t1.AppMessageGroupID = t2.AppMessageGroupID INNER JOIN group_message_user_info as t3 On t2.AppUserInfoID = t3.AppUserInfoID WHERE t1.AppUserInfoID = '");
                sb.append(i4);
                sb.append("'");
                sb.append(f);
                sb.append(" GROUP BY t1.AppMessageGroupID ORDER BY t1.IsArchive ASC, strftime('%s', t1.LatestMessageDate) DESC, ");
                String sb2 = StringUtils.appendAll(sb, str8, " ASC");
                String str = MyApplication.TAG;
                String keyword = (String) argument;
                // Both placeholders hold the keyword wrapped in %, so "ann" becomes "%ann%" and
                // matching is by substring; the keyword is bound, while the user id is written
                // into the SQL text.
                String[] selectionArgs = new String[2];
                selectionArgs[0] = StringUtils.appendAll(new StringBuilder("%"), keyword, "%");
                selectionArgs[1] = StringUtils.join("%", keyword, "%");
                Cursor rawQuery = groupMessageDao.database.rawQuery(sb2, selectionArgs);
                // Each row becomes a MessageGroup that carries the current user's id and school
                // code rather than values from the row.
                if (rawQuery.moveToFirst()) {
                    while (true) {
                        arrayList3.add(new MessageGroup(rawQuery.getInt(rawQuery.getColumnIndex("AppMessageGroupID")), rawQuery.getString(rawQuery.getColumnIndex("GroupChineseName")), rawQuery.getString(rawQuery.getColumnIndex("GroupEnglishName")), rawQuery.getInt(rawQuery.getColumnIndex("GroupID")), MessageDao.parseDate(rawQuery.getString(rawQuery.getColumnIndex("LatestMessageDate"))), i4, str6, rawQuery.getInt(rawQuery.getColumnIndex("CommunicationMode")), rawQuery.getInt(rawQuery.getColumnIndex("GroupType")), rawQuery.getInt(rawQuery.getColumnIndex("GroupApiVersion")), rawQuery.getInt(rawQuery.getColumnIndex("GroupUserType")), rawQuery.getInt(rawQuery.getColumnIndex("IsAllowMemberReply")), rawQuery.getInt(rawQuery.getColumnIndex("IsArchive")), rawQuery.getInt(rawQuery.getColumnIndex("AllowReplyTime"))));
                        if (!rawQuery.moveToNext()) {
                            break;
                        }
                    }
                }
                rawQuery.close();
                // releaseDatabase is static and pairs with the openDatabase call above.
                MessageDao.releaseDatabase();
                return arrayList3;
            }
            // Rebuilds group_target_user from a decrypted list of users. For each user the local
            // group-message user row is found by UserID and school, inserted if missing and
            // updated if its id, school or names changed. Each class entry and each relation entry
            // gives one Category row with target type 4, and the last argument records the user's
            // position in the reply. The table is cleared and refilled only after every user
            // parsed, so a JSON error returns FALSE with the old target rows intact, though user
            // rows already written stay.
            case 7: {
                Boolean valueOf4 = Boolean.FALSE;
                TargetUserCallback callback = (TargetUserCallback) target;
                ApiClient apiClient = (ApiClient) callback.apiClient;
                UserInfo currentUser = (UserInfo) callback.currentUser;
                JSONObject a4 = apiClient.decryptResponse((JSONObject) argument);
                ArrayList arrayList4 = new ArrayList();
                try {
                    if (!a4.getString("ReturnResult").equals("Y")) {
                        return valueOf4;
                    }
                    JSONArray jSONArray4 = a4.getJSONArray("Result");
                    Objects.toString(jSONArray4);
                    String str9 = MyApplication.TAG;
                    for (int i5 = 0; i5 < jSONArray4.length(); i5++) {
                        GroupMessageManager manager = (GroupMessageManager) callback.groupMessageManager;
                        JSONObject jSONObject2 = jSONArray4.getJSONObject(i5);
                        int i6 = jSONObject2.getInt("UserID");
                        String string3 = jSONObject2.getString("UsernameEn");
                        String string4 = jSONObject2.getString("UsernameCh");
                        String string5 = jSONObject2.getString("UserType");
                        JSONArray jSONArray5 = jSONObject2.getJSONArray("ClassNameAndNumberEn");
                        JSONArray jSONArray6 = jSONObject2.getJSONArray("ClassNameAndNumberCh");
                        JSONArray jSONArray7 = jSONObject2.getJSONArray("RelationEn");
                        JSONArray jSONArray8 = jSONObject2.getJSONArray("RelationCh");
                        // UserType maps "T" to 1, "P" to 2 and anything else to 3, so "S" gives 3.
                        int i7 = string5.equals("T") ? 1 : string5.equals("P") ? 2 : 3;
                        UserInfo user = manager.database.findGroupUserInfo(i6, currentUser.schoolCode);
                        if (user == null) {
                            UserInfo newUser = new UserInfo(string4, i6, string3, "", currentUser.schoolCode, 0);
                            manager.database.insertGroupUserInfo(newUser);
                            user = manager.database.findGroupUserInfo(i6, currentUser.schoolCode);
                            int appUserInfoId = user.appUserInfoId;
                            String str10 = MyApplication.TAG;
                        } else {
                            if (user.intranetUserId != i6 || !user.schoolCode.equals(currentUser.schoolCode) || !user.chineseName.equals(string4) || !user.englishName.equals(string3)) {
                                user.intranetUserId = i6;
                                user.schoolCode = currentUser.schoolCode;
                                user.chineseName = string4;
                                user.englishName = string3;
                                manager.database.replaceGroupUserInfo(user);
                            }
                            String str11 = MyApplication.TAG;
                        }
                        int length = jSONArray6.length();
                        // Class entries are counted by the Chinese array and read from the English
                        // array at the same index, so the two must line up; a shorter English
                        // array throws JSONException and the task returns FALSE. Relations below
                        // are counted by the English array instead.
                        for (int i8 = 0; i8 < length; i8++) {
                            SchoolInfo targetGroup = (SchoolInfo) callback.targetGroup;
                            String str12 = (String) jSONArray5.get(i8);
                            String str13 = (String) jSONArray6.get(i8);
                            arrayList4.add(new Category(user.appUserInfoId, i6, targetGroup.schoolCode, string3, string4, str12, str13, "", "", i7, 4, i5));
                        }
                        SchoolInfo targetGroup = (SchoolInfo) callback.targetGroup;
                        for (int i9 = 0; i9 < jSONArray7.length(); i9++) {
                            String str14 = (String) jSONArray7.get(i9);
                            String str15 = (String) jSONArray8.get(i9);
                            arrayList4.add(new Category(user.appUserInfoId, i6, targetGroup.schoolCode, string3, string4, "", "", str14, str15, i7, 4, i5));
                        }
                        // A user with no English class entry and no English relation still gets
                        // one row with empty class and relation fields.
                        if (jSONArray7.length() == 0 && jSONArray5.length() == 0) {
                            arrayList4.add(new Category(user.appUserInfoId, i6, targetGroup.schoolCode, string3, string4, "", "", "", "", i7, 4, i5));
                        }
                    }
                    GroupMessageManager manager = (GroupMessageManager) callback.groupMessageManager;
                    MessageDao groupMessageDao = manager.database;
                    String str = groupMessageDao.keyAlias;
                    groupMessageDao.openDatabase();
                    // The whole table is cleared here, whereas case 8 removes only rows of target
                    // type 5.
                    groupMessageDao.database.execSQL("DELETE FROM group_target_user");
                    MessageDao.releaseDatabase();
                    manager.database.insertTargetUsers(arrayList4);
                    return Boolean.TRUE;
                } catch (JSONException e4) {
                    e4.printStackTrace();
                    String str = MyApplication.TAG;
                    return Boolean.FALSE;
                }
            }
            // Same flow as case 7 for target type 5, with three differences: the user row is
            // rewritten every time rather than only when something changed, a user without classes
            // or relations gets no row, and only type 5 rows are deleted before the insert.
            case 8: {
                Boolean valueOf5 = Boolean.FALSE;
                MediaTask mediaTask = (MediaTask) target;
                JSONObject a5 = ((ApiClient) mediaTask.source).decryptResponse((JSONObject) argument);
                a5.toString();
                String str16 = MyApplication.TAG;
                ArrayList arrayList5 = new ArrayList();
                ArrayList arrayList6 = new ArrayList();
                try {
                    if (!a5.getString("ReturnResult").equals("Y")) {
                        return valueOf5;
                    }
                    JSONArray jSONArray9 = a5.getJSONArray("Result");
                    Objects.toString(jSONArray9);
                    for (int i10 = 0; i10 < jSONArray9.length(); i10++) {
                        GroupMessageManager manager = (GroupMessageManager) mediaTask.extra;
                        JSONObject jSONObject3 = jSONArray9.getJSONObject(i10);
                        int i11 = jSONObject3.getInt("UserID");
                        String string6 = jSONObject3.getString("UsernameEn");
                        String string7 = jSONObject3.getString("UsernameCh");
                        String string8 = jSONObject3.getString("UserType");
                        JSONArray jSONArray10 = jSONObject3.getJSONArray("ClassNameAndNumberEn");
                        JSONArray jSONArray11 = jSONObject3.getJSONArray("ClassNameAndNumberCh");
                        JSONArray jSONArray12 = jSONObject3.getJSONArray("RelationEn");
                        JSONArray jSONArray13 = jSONObject3.getJSONArray("RelationCh");
                        arrayList6.add(Integer.valueOf(i11));
                        int i12 = string8.equals("T") ? 1 : string8.equals("P") ? 2 : 3;
                        UserInfo user = manager.database.findGroupUserInfo(i11, manager.userInfo.schoolCode);
                        if (user == null) {
                            UserInfo newUser = new UserInfo(string7, i11, string6, "", manager.userInfo.schoolCode, 0);
                            manager.database.insertGroupUserInfo(newUser);
                            user = manager.database.findGroupUserInfo(i11, manager.userInfo.schoolCode);
                            int appUserInfoId = user.appUserInfoId;
                            String str17 = MyApplication.TAG;
                        } else {
                            user.intranetUserId = i11;
                            user.schoolCode = manager.userInfo.schoolCode;
                            user.chineseName = string7;
                            user.englishName = string6;
                            String str18 = MyApplication.TAG;
                            manager.database.replaceGroupUserInfo(user);
                        }
                        int length2 = jSONArray11.length();
                        for (int i13 = 0; i13 < length2; i13++) {
                            SchoolInfo targetGroup = (SchoolInfo) mediaTask.target;
                            String str19 = (String) jSONArray10.get(i13);
                            String str20 = (String) jSONArray11.get(i13);
                            arrayList5.add(new Category(user.appUserInfoId, i11, targetGroup.schoolCode, string6, string7, str19, str20, "", "", i12, 5, i10));
                        }
                        SchoolInfo targetGroup = (SchoolInfo) mediaTask.target;
                        for (int i14 = 0; i14 < jSONArray12.length(); i14++) {
                            String str21 = (String) jSONArray12.get(i14);
                            String str22 = (String) jSONArray13.get(i14);
                            arrayList5.add(new Category(user.appUserInfoId, i11, targetGroup.schoolCode, string6, string7, "", "", str21, str22, i12, 5, i10));
                        }
                    }
                    GroupMessageManager manager = (GroupMessageManager) mediaTask.extra;
                    MessageDao groupMessageDao = manager.database;
                    String str = groupMessageDao.keyAlias;
                    groupMessageDao.openDatabase();
                    String deleteSql = new StringBuilder("DELETE FROM group_target_user WHERE TargetType = ").append(5).toString();
                    groupMessageDao.database.execSQL(deleteSql);
                    MessageDao.releaseDatabase();
                    manager.database.insertTargetUsers(arrayList5);
                    return Boolean.TRUE;
                } catch (JSONException e5) {
                    e5.printStackTrace();
                    String str = MyApplication.TAG;
                    return Boolean.FALSE;
                }
            }
            // Task 9 has no background work; its onPostExecute hands the Exception in argument to
            // the listener's onError on the main thread.
            case 9:
                return null;
            case 10:
                // report playback position until the player stops
                while (true) {
                    MediaPlayer mediaPlayer = (MediaPlayer) argument;
                    if (mediaPlayer == null) {
                        return null;
                    }
                    // The loop keeps publishing the position while the player plays and returns
                    // once it stops, is null, or throws IllegalStateException, as MediaPlayer does
                    // after it has been released.
                    try {
                        if (mediaPlayer.isPlaying()) {
                            publishProgress(new Integer[]{Integer.valueOf(mediaPlayer.getCurrentPosition())});
                            continue;
                        }
                    } catch (IllegalStateException e6) {
                        e6.printStackTrace();
                    }
                    return null;
                }
            case 11:
                return fetchAesKey(params);
            case 12:
                return parseLoginResult();
            case 13:
                return syncNoticesAndComments(params);
            case 14:
                return saveLessonAttendance(params);
            // Task 15 does the same as task 18 for the e-wallet's outstanding list.
            case 15: {
                ArrayList arrayList7 = (ArrayList) argument;
                app.payment4.PaymentRecordFragment tabsFragment = (app.payment4.PaymentRecordFragment) target;
                // The list in argument starts empty from the task 15 constructor and ends up
                // holding exactly the outstanding payments for studentId.
                arrayList7.addAll(tabsFragment.paymentDao.getOutstandingPayments(tabsFragment.studentId));
                return null;
            }
            // Task 16 deletes the student's records, inserts the fetched ones (historyItems), and reloads. The
            // reloaded list goes into argument, not into the return value, and onPostExecute reads
            // it from there.
            case 16: {
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) target;
                app.payment4.PaymentListFragment recordsFragment = (app.payment4.PaymentListFragment) callbackDispatcher.host;
                recordsFragment.paymentDao.deleteTransactionRecords(recordsFragment.studentId);
                app.payment4.PaymentListFragment recordsFragment2 = (app.payment4.PaymentListFragment) callbackDispatcher.host;
                recordsFragment2.paymentDao.saveTransactionRecords(recordsFragment2.historyItems);
                // historyItems must already hold the fetched records when the task runs; this line
                // replaces the empty list the task 16 constructor put in argument.
                argument = recordsFragment2.paymentDao.getTransactionRecords(recordsFragment2.studentId);
                return null;
            }
            case 17:
                return syncAnnouncements(params);
            case 18:
                return loadPaymentItems(params);
            // Covers task 19 from the MultiTypeCallback constructor and any unlisted code such as
            // 1, doing the same delete, save and reload as task 16 for PaymentRecordsFragment with
            // its filteredRecords.
            default: {
                MultiTypeCallback multiTypeCallback2 = (MultiTypeCallback) target;
                PaymentRecordsFragment recordsFragment = (PaymentRecordsFragment) multiTypeCallback2.owner;
                recordsFragment.database.deleteTransactionRecords(recordsFragment.studentId);
                PaymentRecordsFragment recordsFragment2 = (PaymentRecordsFragment) multiTypeCallback2.owner;
                recordsFragment2.database.saveTransactionRecords(recordsFragment2.filteredRecords);
                argument = recordsFragment2.database.getTransactionRecords(recordsFragment2.studentId);
                return null;
            }
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (taskType) {
            // Refreshes the parent list, then broadcasts the unread survey count as the eSurvey
            // badge.
            case 0: {
                super.onPostExecute(obj);
                ObjectHolder requestManager = (ObjectHolder) target;
                SurveyListFragment.refreshParentList((SurveyListFragment) requestManager.extra);
                SurveyListFragment surveyListFragment = (SurveyListFragment) requestManager.extra;
                Intent intent = new Intent("ReloadBadge");
                intent.putExtra("eSurvey", surveyListFragment.surveyBadge.countUnread());
                LocalBroadcastManager.getInstance(surveyListFragment.context).sendBroadcast(intent);
                return;
            }
            // Both outcomes do the same: if the loan fragment is still set, an
            // app.background.BackgroundTask with code 7 is started for it and the refresh spinner
            // stops. That code belongs to the other BackgroundTask class, not to this class's task
            // 7.
            case 2: {
                Boolean bool3 = (Boolean) obj;
                super.onPostExecute(bool3);
                boolean booleanValue = bool3.booleanValue();
                LoaderResponseListener callback = (LoaderResponseListener) target;
                if (booleanValue) {
                    NoticeFragment loanBooksFragment = (NoticeFragment) callback.dataLoader.apiClientOrLoanFragment;
                    if (loanBooksFragment != null) {
                        new app.background.BackgroundTask(7, loanBooksFragment).execute(new Void[0]);
                        loanBooksFragment.swipeRefresh.setRefreshing(false);
                    }
                } else {
                    NoticeFragment loanBooksFragment2 = (NoticeFragment) callback.dataLoader.apiClientOrLoanFragment;
                    if (loanBooksFragment2 != null) {
                        new app.background.BackgroundTask(7, loanBooksFragment2).execute(new Void[0]);
                        loanBooksFragment2.swipeRefresh.setRefreshing(false);
                    }
                }
                return;
            }
            // Same pattern for reserved books, starting the other class's task 9 whatever the
            // result.
            case 3: {
                Boolean bool = (Boolean) obj;
                super.onPostExecute(bool);
                boolean booleanValue2 = bool.booleanValue();
                LoaderResponseListener libraryCallback = (LoaderResponseListener) target;
                if (booleanValue2) {
                    ReservedBooksFragment reservedBooksFragment = (ReservedBooksFragment) ((SurveyDataLoader) libraryCallback.dataLoader).reservedFragment;
                    if (reservedBooksFragment != null) {
                        new app.background.BackgroundTask(9, reservedBooksFragment).execute(new Void[0]);
                        reservedBooksFragment.swipeRefresh.setRefreshing(false);
                    }
                } else {
                    ReservedBooksFragment reservedBooksFragment2 = (ReservedBooksFragment) ((SurveyDataLoader) libraryCallback.dataLoader).reservedFragment;
                    if (reservedBooksFragment2 != null) {
                        new app.background.BackgroundTask(9, reservedBooksFragment2).execute(new Void[0]);
                        reservedBooksFragment2.swipeRefresh.setRefreshing(false);
                    }
                }
                return;
            }
            // Same pattern for penalties with the other class's task 8, also calling
            // showPenaltyTotal after the spinner stops.
            case 4: {
                Boolean bool2 = (Boolean) obj;
                super.onPostExecute(bool2);
                boolean booleanValue3 = bool2.booleanValue();
                LoaderResponseListener callback2 = (LoaderResponseListener) target;
                if (booleanValue3) {
                    PenaltyFragment penaltyFragment = (PenaltyFragment) callback2.dataLoader.announcementDaoOrPenaltyFragment;
                    if (penaltyFragment != null) {
                        new app.background.BackgroundTask(8, penaltyFragment).execute(new Void[0]);
                        penaltyFragment.swipeRefresh.setRefreshing(false);
                        penaltyFragment.showPenaltyTotal();
                    }
                } else {
                    PenaltyFragment penaltyFragment2 = (PenaltyFragment) callback2.dataLoader.announcementDaoOrPenaltyFragment;
                    if (penaltyFragment2 != null) {
                        new app.background.BackgroundTask(8, penaltyFragment2).execute(new Void[0]);
                        penaltyFragment2.swipeRefresh.setRefreshing(false);
                        penaltyFragment2.showPenaltyTotal();
                    }
                }
                return;
            }
            // The badge was already broadcast in the background step, so only the parent adapter
            // is notified here.
            case 5:
                super.onPostExecute(obj);
                ItemListFragment.notifyParentAdapter((ItemListFragment) ((TaggedHandler) target).payload);
                return;
            // clear and addAll keep the same messages list object, which the adapter is then told
            // to redraw.
            case 6: {
                ArrayList arrayList = (ArrayList) obj;
                super.onPostExecute(arrayList);
                MessageListFragment searchFragment = (MessageListFragment) target;
                searchFragment.messages.clear();
                searchFragment.messages.addAll(arrayList);
                searchFragment.adapter.notifyDataSetChanged();
                return;
            }
            // Reports the outcome to the manager's loadingTracker; FALSE covers both a reply other
            // than "Y" and a parse error.
            case 7: {
                Boolean bool4 = (Boolean) obj;
                super.onPostExecute(bool4);
                boolean booleanValue4 = bool4.booleanValue();
                TargetUserCallback callback = (TargetUserCallback) target;
                if (booleanValue4) {
                    ((GroupMessageManager) callback.groupMessageManager).loadingTracker.onLoadComplete();
                } else {
                    ((GroupMessageManager) callback.groupMessageManager).loadingTracker.onLoadFailed();
                }
                return;
            }
            case 8: {
                Boolean bool5 = (Boolean) obj;
                super.onPostExecute(bool5);
                boolean booleanValue5 = bool5.booleanValue();
                MediaTask mediaTask = (MediaTask) target;
                if (booleanValue5) {
                    ((GroupMessageManager) mediaTask.extra).loadingTracker.onLoadComplete();
                } else {
                    ((GroupMessageManager) mediaTask.extra).loadingTracker.onLoadFailed();
                }
                return;
            }
            // A null listener skips the callback, so the error in argument is dropped.
            case 9: {
                super.onPostExecute(obj);
                GroupMessageSocketClient groupMessageSocketClient = (GroupMessageSocketClient) target;
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) groupMessageSocketClient.listener;
                if (fragment != null) {
                    ((ApiCallback) fragment).onError((Exception) argument);
                }
                return;
            }
            // Playback ended: the play icon is restored, and a bar within 100 of its max, such as
            // progress 9950 of 10000, is reset to 0, while a bar stopped earlier keeps its
            // position.
            case 10: {
                super.onPostExecute(obj);
                BaseItemViewHolder viewHolder = (BaseItemViewHolder) target;
                if (viewHolder instanceof MediaViewHolder) {
                    MediaViewHolder mediaViewHolder = (MediaViewHolder) viewHolder;
                    mediaViewHolder.playButton.setImageResource(R.drawable.ic_play);
                    ProgressBar progressBar = mediaViewHolder.progressBar;
                    if (progressBar.getMax() - progressBar.getProgress() < 100) {
                        progressBar.setProgress(0);
                    }
                } else if (viewHolder instanceof MessageViewHolder2) {
                    MessageViewHolder2 messageViewHolder2 = (MessageViewHolder2) viewHolder;
                    messageViewHolder2.playButton.setImageResource(R.drawable.ic_play);
                    ProgressBar progressBar2 = messageViewHolder2.progressBar;
                    if (progressBar2.getMax() - progressBar2.getProgress() < 100) {
                        progressBar2.setProgress(0);
                    }
                }
                return;
            }
            // Continues the login once task 11 has decrypted the key: it is stored on the
            // application, written as the only row of the general table, and used to encrypt
            // either the SSO request (loginMode 1) or the normal login request. A JsonRequest with
            // a LoginResponseListener and LoginErrorListener is then handed to the ObjectHolder. A
            // null key ends the login with code 3 and sends nothing.
            case 11: {
                LoginResponseListener loginHolder = (LoginResponseListener) target;
                LoginRequest loginRequest = loginHolder.loginRequest;
                String aesKey = loginRequest.aesKey;
                if (aesKey != null) {
                    MyApplication myApplication = loginRequest.application;
                    myApplication.aesKey = aesKey;
                    Context applicationContext = myApplication.getApplicationContext();
                    GenericWorker.initialize(new AppDatabaseHelper(applicationContext));
                    // The key is inserted only after the delete, so general holds just the newest
                    // key.
                    GenericWorker.getInstance().openDatabase().execSQL("DELETE FROM general");
                    GenericWorker.getInstance().release();
                    GenericWorker.getInstance().openDatabase().execSQL("INSERT INTO general ('AESKey') VALUES (?)", new Object[]{aesKey});
                    GenericWorker.getInstance().release();
                    boolean firstLoginFlag = loginHolder.firstLoginFlag;
                    boolean secondLoginFlag = loginHolder.secondLoginFlag;
                    LoginRequest loginRequest2 = loginHolder.loginRequest;
                    ApiClient apiClient = loginRequest2.apiClient;
                    String str2 = MyApplication.TAG;
                    // If building the request throws, body stays null and the JsonRequest is still
                    // created with it.
                    JSONObject body = null;
                    try {
                        JSONObject request = loginRequest2.loginMode == 1 ? ApiRequests.buildSsoLoginRequest(loginRequest2.loginToken) : ApiRequests.buildLoginRequest(loginRequest2.loginInfo, firstLoginFlag, secondLoginFlag);
                        request.toString();
                        apiClient.setKey(loginRequest2.aesKey);
                        body = apiClient.encryptRequest(request.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String url = StringUtils.appendAll(new StringBuilder(), loginRequest2.site.serverUrl, "eclassappapi/index.php");
                    JsonRequest jsonRequest = new JsonRequest(url, body, new LoginResponseListener(loginRequest2), new LoginErrorListener(loginRequest2), 0);
                    // Volley retry policy: a 20-second initial timeout, one retry, and a backoff
                    // multiplier of 1.0, which doubles the timeout to 40 seconds for the retry.
                    jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
                    ObjectHolder.getInstance(loginRequest2.application).registerCallback(jsonRequest);
                } else {
                    loginRequest.onLoginFailed(loginRequest.appAccountId, 3);
                }
                return;
            }
            // On code 1, each stored account whose token-update preference for its serviceType is
            // true or missing has its device info saved with the current push token, provided that
            // token is non-empty; then onLoginSuccess receives the account id, student id and
            // code. Any other code goes to onLoginFailed with that code, for example 2 after a
            // 401.
            case 12: {
                Integer num = (Integer) obj;
                int intValue = num;
                LoginResponseListener listener = (LoginResponseListener) target;
                if (intValue == 1) {
                    Context context = listener.loginRequest.application;
                    for (BusRoute account : (ArrayList<BusRoute>) new AccountDao(context).getAccounts(Boolean.FALSE)) {
                        String str3 = HuaweiPushService.pushToken;
                        String str4 = MyApplication.TAG;
                        if (context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("HWAWEI_TOKEN_REQUIRE_UPDATE_" + account.serviceType, true) && !HuaweiPushService.pushToken.isEmpty()) {
                            HuaweiPushService.saveUserDeviceInfo(context, account, HuaweiPushService.pushToken);
                        }
                    }
                    LoginRequest loginRequest4 = listener.loginRequest;
                    int i15 = loginRequest4.appAccountId;
                    int i16 = loginRequest4.appStudentId;
                    int intValue1 = num;
                    String str5 = MyApplication.TAG;
                    loginRequest4.callback.onLoginSuccess(i15, i16, intValue1);
                } else {
                    LoginRequest loginRequest5 = listener.loginRequest;
                    loginRequest5.onLoginFailed(loginRequest5.appAccountId, num);
                }
                return;
            }
            // Nothing remains for task 13; all its work, finishSync included, happens in the
            // background step.
            case 13:
                return;
            // lessons is cleared first so refreshLessons for currentDay rebuilds them from the
            // table just written.
            case 14: {
                super.onPostExecute(obj);
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) target;
                ((AttendanceCalendarFragment) callbackDispatcher.host).lessons.clear();
                AttendanceCalendarFragment attendanceFragment = (AttendanceCalendarFragment) callbackDispatcher.host;
                attendanceFragment.refreshLessons(AttendanceCalendarFragment.formatDate(attendanceFragment.currentDay));
                attendanceFragment.swipeRefresh.setRefreshing(false);
                return;
            }
            // Shows the outstanding list gathered in argument, then updates the badge, total line
            // and footer, and sets the balance text from the EPaymentBalance plus studentId
            // preference, showing "$0.00" when none is stored. balanceText and prefs are static on
            // EPaymentFragment and must be set before this runs.
            case 15: {
                app.payment4.PaymentRecordFragment tabsFragment = (app.payment4.PaymentRecordFragment) target;
                tabsFragment.items.clear();
                tabsFragment.items.addAll((ArrayList) argument);
                tabsFragment.adapter.notifyDataSetChanged();
                app.payment4.PaymentRecordFragment.updateBadge(tabsFragment);
                String total = app.payment4.PaymentRecordFragment.calculateTotal(tabsFragment);
                tabsFragment.totalView.setText(tabsFragment.app.getResources().getString(R.string.ewallet_total_Title) + "    $" + total);
                app.payment4.PaymentRecordFragment.updateFooter(tabsFragment);
                app.payment4.EPaymentFragment.balanceText.setText("$" + app.payment4.EPaymentFragment.prefs.getString("EPaymentBalance" + tabsFragment.studentId, "0.00"));
                return;
            }
            // The reloaded records come from argument; obj is null for this task.
            case 16:
                super.onPostExecute(obj);
                app.payment4.PaymentListFragment.showRecords((app.payment4.PaymentListFragment) ((CallbackDispatcher) target).host, (ArrayList) argument);
                return;
            // On success the parent pager is refreshed when the parent is a NewsPagerFragment;
            // reloadNews runs either way, so a failed request still shows the stored rows.
            case 17: {
                Boolean bool = (Boolean) obj;
                super.onPostExecute(bool);
                boolean booleanValue6 = bool.booleanValue();
                SchoolNewsListFragment announcementFragment = (SchoolNewsListFragment) target;
                if (booleanValue6) {
                    androidx.fragment.app.Fragment parentFragment = announcementFragment.getParentFragment();
                    String str6 = MyApplication.TAG;
                    if (parentFragment instanceof NewsPagerFragment) {
                        ((NewsPagerFragment) parentFragment).pagerAdapter.notifyDataSetChanged();
                    }
                }
                announcementFragment.reloadNews();
                return;
            }
            // Copies the list into paymentItems and also refills the adapter's originalItems, so
            // both of the adapter's lists hold the new items before the badge, outstanding total,
            // footer and balance text are updated.
            case 18: {
                PaymentFragment paymentTabsFragment = (PaymentFragment) target;
                paymentTabsFragment.paymentItems.clear();
                paymentTabsFragment.paymentItems.addAll((ArrayList) argument);
                paymentTabsFragment.adapter.notifyDataSetChanged();
                app.homework.RecordListAdapter adapter = paymentTabsFragment.adapter;
                ArrayList items = paymentTabsFragment.paymentItems;
                ArrayList arrayList = adapter.originalItems;
                arrayList.clear();
                arrayList.addAll(items);
                PaymentFragment.updateBadge(paymentTabsFragment);
                String total = PaymentFragment.totalAmount(paymentTabsFragment);
                paymentTabsFragment.statusText.setText(paymentTabsFragment.app.getResources().getString(R.string.outstanding) + "    $" + total);
                PaymentFragment.updateFooter(paymentTabsFragment);
                PaymentTabsFragment.amountText.setText("$" + PaymentTabsFragment.prefs.getString("EPaymentBalance" + paymentTabsFragment.studentId, "0.00"));
                return;
            }
            // Same as task 16 for PaymentRecordsFragment, reading the reloaded records from
            // argument.
            default:
                super.onPostExecute(obj);
                PaymentRecordsFragment.showRecords((PaymentRecordsFragment) ((MultiTypeCallback) target).owner, (ArrayList) argument);
                return;
        }
    }

    @Override
    public void onProgressUpdate(Object[] objArr) {
        switch (taskType) {
            case 10: {
                Integer[] numArr = (Integer[]) objArr;
                super.onProgressUpdate(numArr);
                BaseItemViewHolder viewHolder = (BaseItemViewHolder) target;
                if (viewHolder instanceof MediaViewHolder) {
                    ((MediaViewHolder) viewHolder).progressBar.setProgress(numArr[0].intValue());
                } else if (viewHolder instanceof MessageViewHolder2) {
                    ((MessageViewHolder2) viewHolder).progressBar.setProgress(numArr[0].intValue());
                }
                return;
            }
            default:
                super.onProgressUpdate(objArr);
                return;
        }
    }

    /**
     * Task 15 starts with an empty list that doInBackground fills and onPostExecute shows.
     */
    public BackgroundTask(app.payment4.PaymentRecordFragment tabsFragment) {
        taskType = 15;
        target = tabsFragment;
        argument = new ArrayList();
    }

    /**
     * Task 18, the same pattern for PaymentFragment.
     */
    public BackgroundTask(PaymentFragment paymentTabsFragment) {
        taskType = 18;
        target = paymentTabsFragment;
        argument = new ArrayList();
    }

    /**
     * Task 16; the empty list placed here is replaced in doInBackground by the reloaded records.
     */
    public BackgroundTask(CallbackDispatcher callbackDispatcher) {
        taskType = 16;
        target = callbackDispatcher;
        argument = new ArrayList();
    }

    /**
     * Task 19 has no case of its own, so it runs the default branch in both doInBackground and
     * onPostExecute.
     */
    public BackgroundTask(MultiTypeCallback multiTypeCallback) {
        taskType = 19;
        target = multiTypeCallback;
        argument = new ArrayList();
    }

    /**
     * Task 10: the player goes into argument and the view holder into target; polling ends when
     * the player stops, and onPostExecute then resets the holder's button and bar.
     */
    public BackgroundTask(MediaPlayer mediaPlayer, BaseItemViewHolder viewHolder) {
        taskType = 10;
        argument = mediaPlayer;
        this.target = viewHolder;
    }
}
