package glue;

import attendance.AttendanceCalendarFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.login.LoadingActivity;

import L2.BackgroundTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply and error listener in several roles, picked by kind; each part adds its own. Kind 6:
 * the lesson-attendance reply of AttendanceCalendarFragment, stored by L2 task 14. Kind 7: a
 * failed school-list request of LoadingActivity, which then goes on with the stored list.
 */
public final class CallbackDispatcher implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final int kind;
    public final Object host;

    public CallbackDispatcher(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (kind) {
            case 6: {
                AttendanceCalendarFragment fragment = (AttendanceCalendarFragment) host;
                JSONObject reply = fragment.cache.decryptResponse(response);
                try {
                    if (reply.getString("ReturnResult").equals("Y")) {
                        new BackgroundTask(14, this, reply.getJSONArray("Result")).execute();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.swipeRefresh.setRefreshing(false);
                break;
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (kind) {
            case 7:
                ((LoadingActivity) host).checkLoginState();
                break;
        }
    }
}
