/*
 * Handles a photo list reply for a PhotoListLoader by storing a status and asking the loader to
 * send its request again. A reply sets status 1, or the nested Result value when ReturnResult is
 * Y. A network failure also sets 1 and resends, while any other failure only asks the loader's
 * callback fragment to refresh.
 */
package app.album;

import com.android.volley.VolleyError;
import com.android.volley.NetworkError;
import com.android.volley.Response;

import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoListResponseListener implements Response.Listener, Response.ErrorListener {
    public final PhotoListLoader owner;

    public PhotoListResponseListener(PhotoListLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject)response;
        PhotoListLoader loader = this.owner;
        json.toString();
        String logTag = MyApplication.logTag;
        // Set before parsing, so a reply missing ReturnResult or Result still resends with status
        // 1.
        loader.status = 1;

        try {
            if (json.getString("ReturnResult").equals("Y")) {
                JSONObject result = json.getJSONObject("Result");
                if (result.has("Result")) {
                    loader.status = result.getInt("Result");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loader.sendRequest();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        PhotoListLoader loader = this.owner;
        String logTag = MyApplication.logTag;
        if (volleyError instanceof NetworkError) {
            loader.status = 1;
            loader.sendRequest();
        } else {
            DigitalChannelsFragment fragment = loader.callback;
            if (fragment != null) {
                fragment.refreshRecommended();
            }
        }
    }
}
