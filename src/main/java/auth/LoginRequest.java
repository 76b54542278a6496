package auth;

import com.android.volley.DefaultRetryPolicy;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.pushservices.huawei.HuaweiPushService;

import org.json.JSONException;
import org.json.JSONObject;

import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.api.ApiClient;
import app.holder.ObjectHolder;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.request.JsonRequest;

/**
 * Logs one account in to its school: asks the school for its AES key (sealed with a fresh RSA key,
 * task 11 of L2.BackgroundTask opens it and sends the login sealed with it), then task 12 stores
 * the reply and tells the callback. accountAction 1 inserts the account row, 2 updates it.
 */
public final class LoginRequest {
    public final BusRoute loginInfo;
    public final SchoolInfo site;
    public final Object responseParser;
    public final MyApplication application;
    public final int accountAction;
    public final ApiClient apiClient;
    public final AccountDao accountDao;
    public final StudentInfoDao studentInfoDao;
    public final UserCustFlagDao userCustFlagDao;
    public final StudentDatabase schoolCustFlagDao;
    public final KeyDecryptor keyDecryptor = new KeyDecryptor();
    public LoginCallback callback;
    // 1 logs in with loginToken (single sign-on), anything else with the account's password
    public int loginMode;
    public String loginToken;
    public String aesKey;
    public int appAccountId;
    public int appStudentId = -1;

    public LoginRequest(BusRoute account, SchoolInfo school, Object responseParser, MyApplication application, int accountAction) {
        this.loginInfo = account;
        this.site = school;
        this.responseParser = responseParser;
        this.application = application;
        this.accountAction = accountAction;
        this.appAccountId = account.serviceType;
        this.apiClient = new ApiClient(application.getAesKey());
        this.accountDao = new AccountDao(application);
        this.studentInfoDao = new StudentInfoDao(application);
        this.userCustFlagDao = new UserCustFlagDao(application);
        this.schoolCustFlagDao = new StudentDatabase(application, 3);
    }

    public static ApiClient getApiClient(LoginRequest request) {
        return request.apiClient;
    }

    public static BusRoute getAccount(LoginRequest request) {
        return request.loginInfo;
    }

    public static SchoolInfo getSchool(LoginRequest request) {
        return request.site;
    }

    public static StudentInfoDao getStudentInfoDao(LoginRequest request) {
        return request.studentInfoDao;
    }

    public static int getStudentId(LoginRequest request) {
        return request.appStudentId;
    }

    public static MyApplication getApplication(LoginRequest request) {
        return request.application;
    }

    public static void setAccountRowId(LoginRequest request, int appAccountId) {
        request.appAccountId = appAccountId;
        request.loginInfo.serviceType = appAccountId;
    }

    /** Re-sends this device's push registration for an account whose state changed, when a push token is held. */
    public static void save(BusRoute account, MyApplication application) throws JSONException {
        if (!HuaweiPushService.pushToken.isEmpty()) {
            HuaweiPushService.saveUserDeviceInfo(application, account, HuaweiPushService.pushToken);
        }
    }

    /** The flags go on the login request as its LoginLog. */
    public final void start(boolean firstLoginFlag, boolean secondLoginFlag) {
        JSONObject body = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("PublicKey", keyDecryptor.publicKey());
            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "CheckStudentAppEnable");
            eClassRequest.put("APIKey", "YOUR_API_KEY");
            eClassRequest.put("Request", request);
            body.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest jsonRequest = new JsonRequest(site.serverUrl + "eclassappapi/index.php", body, new LoginResponseListener(this, firstLoginFlag, secondLoginFlag), new LoginErrorListener(this), 0);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        ObjectHolder.getInstance(application).registerCallback(jsonRequest);
    }

    public final void onLoginFailed(int appAccountId, int code) {
        callback.onAccountCheckDone(appAccountId, code);
    }
}
