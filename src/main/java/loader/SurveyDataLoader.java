/*
 * Sends one student's sync request and records pushed messages. refreshData builds a multi-part
 * request, encrypts it with the ApiClient made from the app's AES key, and hands the reply to
 * BackgroundTask 13. loadData, refresh and finishSync each only broadcast ReloadBadge locally.
 * savePushNotifications parses a message array into MessageDao rows and writes the save time under
 * the key it is given. The Object fields are cast at each use, so refreshData and
 * savePushNotifications need an instance from the first constructor, where accountOrApplication is
 * a BusRoute.
 */
package loader;

import L2.BackgroundTask;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.accountdb.GalleryDao;
import app.accountdb.MessageDao;
import app.accountdb.StudentDataDao;
import app.api.ApiClient;
import app.core3.ApiRequests;
import app.holder.ObjectHolder;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.request.JsonRequest;
import app.shared.ErrorListener;
import com.ralravik.eclassstudent.includes.MyApplication;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.JsonParser;

/**
 * Syncs a student's notices, school news, comments and surveys (task 13 of L2.BackgroundTask
 * stores the reply), and holds what the eLibrary+ record screens send their requests with. The
 * fields that both callers read hold one thing or the other, as their names say.
 */
public final class SurveyDataLoader {
    public Object apiClientOrLoanFragment;
    public Object accountOrApplication;
    public Object application;
    public Object announcementDaoOrPenaltyFragment;
    public Object currentStudent;
    public Object noticeDaoOrApiClient;
    public Object surveyDao;
    public Object parserOrLibraryDao;
    public Object studentInfo;
    public Object reservedFragment;
    public Object schoolInfo;
    public Object sessionId;
    public Object requestContext;
    public Object apiClient;

    public SurveyDataLoader(BusRoute account, SchoolInfo school, StudentInfo student, MyApplication app) {
        accountOrApplication = account;
        schoolInfo = school;
        currentStudent = student;
        application = app;
        apiClientOrLoanFragment = new ApiClient(app.getAesKey());
        announcementDaoOrPenaltyFragment = new StudentDataDao(app, 0);
        noticeDaoOrApiClient = new GalleryDao(app, 0);
        surveyDao = new S2.SurveyDao(app, student.appStudentId);
    }

    /**
     * Here the same MyApplication fills both application fields, and one ApiClient sits in both
     * apiClient and noticeDaoOrApiClient. currentStudent stays null, and the student goes to
     * studentInfo.
     */
    public SurveyDataLoader(MyApplication app, SchoolInfo school, StudentInfo student, String sessionId) {
        application = accountOrApplication = app;
        schoolInfo = school;
        studentInfo = student;
        this.sessionId = sessionId;
        requestContext = new ApiRequests(15);
        apiClient = noticeDaoOrApiClient = new ApiClient(app.getAesKey());
        parserOrLibraryDao = new app.core4.TaggedWorker(app, 27);
    }

    /** Shows what is stored: the badges reload from the database. */
    public final void loadData() {
        Intent intent = new Intent("ReloadBadge");
        LocalBroadcastManager.getInstance((MyApplication) application).sendBroadcast(intent);
    }

    /** Asks the school for the student's notices, news, comments and surveys; task 13 stores them. */
    public final void refreshData() {
        BusRoute account = (BusRoute) accountOrApplication;
        MyApplication app = (MyApplication) application;
        // The key joins the route number and destination, so each account keeps its own time:
        // route 7 with destination abc reads PushMessageLatestRetrieveTime7abc. The value is null
        // when nothing has been stored.
        String lastRetrieve = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("PushMessageLatestRetrieveTime" + account.routeNumber + account.destination, null);
        JSONObject request = ApiRequests.buildMultipleRequest((StudentInfo) currentStudent, (SchoolInfo) schoolInfo, MyApplication.getSessionId(account.serviceType, app), account, lastRetrieve, true, true, false, false, false, false, true);
        JSONObject body = ((ApiClient) apiClientOrLoanFragment).encryptRequest(request.toString());
        JsonRequest jsonRequest = new JsonRequest(((SchoolInfo) schoolInfo).baseUrl + "eclassappapi/index.php", body,
                reply -> new BackgroundTask(13, this, reply).execute(new Void[0]), new ErrorListener(22), 0);
        ObjectHolder.getInstance(app).registerCallback(jsonRequest);
    }

    public final void refresh() {
        loadData();
    }

    public final void finishSync() {
        loadData();
    }

    public static void savePushNotifications(SurveyDataLoader loader, JSONArray messages, String key) throws JSONException {
        BusRoute account = (BusRoute) loader.accountOrApplication;
        MyApplication app = (MyApplication) loader.application;
        MessageDao messageDao = new MessageDao(app, 3);
        ArrayList parsed = JsonParser.parseMessages(account.serviceType, ((StudentInfo) loader.currentStudent).id, account.destination, messages, messageDao);
        // An empty parse skips the insert, but the save time below is still written.
        if (!parsed.isEmpty()) {
            messageDao.insertPushMessages(parsed);
        }
        // Locale.US keeps the digits and format the same whatever the device language, and the
        // time is the device's local time.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        SharedPreferences.Editor editor = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so the time is stored before the method returns.
        editor.putString(key, timestamp).commit();
    }
}
