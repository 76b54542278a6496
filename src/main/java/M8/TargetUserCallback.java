package M8;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The reply listener of the new-group target-user request: L2 task 7 stores the reply as target
 * type 4, reading the client that decodes it, the current user, the group-message manager and the
 * school.
 */
public final class TargetUserCallback implements Response.Listener<JSONObject> {
    public Object apiClient;
    public Object currentUser;
    public Object groupMessageManager;
    public Object targetGroup;

    @Override
    public void onResponse(JSONObject response) {
        new L2.BackgroundTask(7, this, response).execute(new Void[0]);
    }
}
