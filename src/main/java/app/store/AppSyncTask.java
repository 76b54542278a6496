package app.store;

import com.android.volley.DefaultRetryPolicy;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.bridge.TaggedDispatcher;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.request.JsonRequest;
import app.util.StringUtils;
import request.BannerCallback;

/**
 * Asks the school for its banner and badge images. The reply is decrypted by TaggedDispatcher's
 * default kind, which hands both URLs to data (a BannerCallback). A medical-caring row of
 * RecordListAdapter keeps its views in the same fields (no-argument form).
 */
public final class AppSyncTask {
    public Object api, data, session, host, database;

    public AppSyncTask() {
    }

    public AppSyncTask(BusRoute account, SchoolInfo school, MyApplication app) {
        this.api = new ApiClient(app.getAesKey());
        this.host = school;
        this.database = app;
        this.session = MyApplication.getSessionId(account.serviceType, app);
    }

    public void requestSchoolBanner() {
        JSONObject payload = new JSONObject();
        try {
            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "GetSchoolBannerAndBadge");
            eClassRequest.put("Request", new JSONObject());
            eClassRequest.put("SessionID", session);
            payload.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = StringUtils.concat(new StringBuilder(), ((SchoolInfo) host).serverUrl, "eclassappapi/index.php");
        JsonRequest request = new JsonRequest(url, ((ApiClient) api).encryptRequest(payload.toString()), new TaggedDispatcher(0, this),
                error -> ((BannerCallback) data).onBannerFailed(), 0);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        StringUtils.enqueue((MyApplication) database, request);
    }
}
