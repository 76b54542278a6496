/*
 * Logs the outcome of saving an account's push token under tag SaveUserDeviceInfo, prefixed with
 * the account's routeNumber: the school's ReturnResult on a reply, the Volley error's text on
 * failure.
 */
package callback;

import android.content.Context;
import android.util.Log;

import app.model.BusRoute;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Reply and error listener of HuaweiPushService.saveUserDeviceInfo: logs whether the school kept
 * the push token of the account.
 */
public final class SaveDeviceCallback implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final Context context;
    public final BusRoute account;
    public final String pushToken;

    public SaveDeviceCallback(Context context, BusRoute account, String pushToken) {
        this.context = context;
        this.account = account;
        this.pushToken = pushToken;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // optString gives empty text when ReturnResult is missing, so such a reply still logs.
        Log.d("SaveUserDeviceInfo", account.routeNumber + " " + response.optString("ReturnResult"));
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A failure reaches only the log; nothing here retries the request.
        Log.d("SaveUserDeviceInfo", account.routeNumber + " " + error);
    }
}
