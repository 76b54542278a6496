/*
 * Huawei push service that keeps the device's push token and stores incoming data messages.
 * onNewToken writes each new token to preferences and to the static pushToken. saveUserDeviceInfo
 * builds a SaveUserDeviceInfo request for one BusRoute, encrypts it with the app's AES key and
 * queues it to that route's school server. One SaveDeviceCallback is created for the success
 * outcome and another for the failure outcome. onMessageReceived parses the message data as JSON
 * and hands it to PushUtils.
 */
package com.ralravik.eclassstudent.includes.pushservices.huawei;

import app.api.ApiClient;

import app.accountdb.AccountDao;
import app.holder.ObjectHolder;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.push.util.PushUtils;
import app.request.JsonRequest;

import callback.SaveDeviceCallback;

import com.android.volley.DefaultRetryPolicy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushService extends HmsMessageService {
    public static String pushToken = "";
    /**
     * The selectedBusRoute supplies the login (routeNumber), the service type whose session ID is
     * sent, and the school code (destination) used to find the server.
     */
    public static void saveUserDeviceInfo(Context paramContext, BusRoute selectedBusRoute, String pushToken) {
        AccountDao accountDao = new AccountDao(paramContext);
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject localParams = new JSONObject();
        ApiClient apiClient = new ApiClient();
        apiClient.setAesKey(MyApplication.instance.getAesKey());

        try {
            request.put("DeviceOS", "Huawei");
            request.put("DeviceID", pushToken);

            int osVersion = Build.VERSION.SDK_INT;
            String device = Build.DEVICE;
            String brand = Build.BRAND;
            String deviceOS = Build.MANUFACTURER;
            String productOS = Build.PRODUCT;

            // The model string puts a fixed tag and the Android SDK level in brackets before
            // Build.MODEL.
            request.put("DeviceModel", "[S][v1.41.1.a.hw.26.07.20][" + osVersion + "]" + Build.MODEL);

            request.put("UserLogin", selectedBusRoute.routeNumber);
            obj1.put("SessionID", MyApplication.getSessionId(selectedBusRoute.serviceType, paramContext));
            obj1.put("RequestMethod", "SaveUserDeviceInfo");
            obj1.put("Request", request);
            obj2.put("eClassRequest", obj1);

            // If building the JSON throws, localParams stays an empty object, and that empty
            // object is what gets sent.
            localParams = apiClient.encrypt(obj2.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No request is sent when the school code is not found in the account store.
        SchoolInfo schoolInfo = accountDao.getSchoolByCode(selectedBusRoute.destination);
        if (schoolInfo != null) {
            String https = schoolInfo.baseUrl;
            String url = https + "eclassappapi/index.php";
            JsonRequest jsonRequest = new JsonRequest(url, localParams, new SaveDeviceCallback(paramContext, selectedBusRoute, pushToken), new SaveDeviceCallback(paramContext, selectedBusRoute, pushToken), 0);
            // Timeout of 20 000 ms, one retry, and a backoff multiplier of 1, so the retry waits
            // just as long.
            jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
            ObjectHolder.getInstance(paramContext).registerCallback(jsonRequest);
        }

    }
    @Override
    public final void onNewToken(String paramString) {
        super.onNewToken(paramString);
        Context context = getApplicationContext();
        SharedPreferences localSharedPreferences = context.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // commit writes synchronously, so the token is on disk before pushToken is updated.
        localSharedPreferences.edit().putString("DeviceID", paramString).commit();
        pushToken = paramString;
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Empty payloads are skipped. A payload that is not valid JSON is logged and dropped.
        if (remoteMessage.getData().length() > 0) {
            try {
                JSONObject json = new JSONObject(remoteMessage.getData());
                PushUtils.savePushMessage(this, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (remoteMessage.getNotification() != null) {
            remoteMessage.getNotification().getBody();
        }
    }
}
