package medicalsync;

import app.background.BackgroundTask;
import app.caring.ui.MedicalCaringListFragment;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of the medical caring list's refresh (GetMedicalCaringForApp): owner is the list
 * screen, data the reply's MedicalCaring rows, which BackgroundTask kind 17 stores and shows.
 */
public final class MedicalCaringPayload implements Response.Listener<JSONObject> {
    public final Object owner;
    public Object data;

    public MedicalCaringPayload(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(JSONObject response) {
        MedicalCaringListFragment fragment = (MedicalCaringListFragment) owner;
        JSONObject reply = fragment.preferences.decryptResponse(response);
        try {
            if (reply.getString("ReturnResult").equals("Y")) {
                data = reply.getJSONObject("Result").getJSONArray("MedicalCaring");
                new BackgroundTask(17, this).execute();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.listView.onRefreshComplete();
    }
}
