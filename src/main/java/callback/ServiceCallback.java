package callback;

import com.android.volley.Response;
import com.ralravik.eclassstudent.login.LoadingActivity;

import org.json.JSONObject;

/**
 * A reply listener in several roles, picked by kind; each part adds its own. Kind 20: the school
 * list reply for LoadingActivity, whose stored list version is value.
 */
public final class ServiceCallback implements Response.Listener<JSONObject> {
    public final Object target;
    public final Object extra;
    public final int value;
    public final int kind;
    public final boolean flag;

    public ServiceCallback(Object target, Object extra, int value, int kind, boolean flag) {
        this.target = target;
        this.extra = extra;
        this.value = value;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (kind) {
            case 20:
                LoadingActivity.updateSchoolInfo((LoadingActivity) target, value, response.optInt("SchoolListVersion", value), response);
                break;
        }
    }
}
