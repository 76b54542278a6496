package callback;

import app.api.ApiClient;
import app.groupmessage.GroupMessageManager;

import com.android.volley.Response;
import com.ralravik.eclassstudent.login.LoadingActivity;

import org.json.JSONObject;

/**
 * A reply listener in several roles, picked by kind; each part adds its own. Kind 20: the school
 * list reply for LoadingActivity, whose stored list version is value. Kind 7: the group info update
 * reply of a GroupMessageManager (target), decrypted with extra; its item listener hears the
 * request code (value) as selected when the school accepted it, else as a failure.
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
            case 7:
                GroupMessageManager manager = (GroupMessageManager) target;
                if ("Y".equals(((ApiClient) extra).decryptResponse(response).optString("ReturnResult"))) {
                    manager.itemListener.onItemSelected(value);
                } else {
                    manager.itemListener.onItemInserted(value);
                }
                break;
        }
    }
}
