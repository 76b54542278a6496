package response;

import android.view.View;
import app.model.Banner2;
import app.model.SchoolInfo;

import com.android.volley.Response;
import com.ralravik.eclassstudent.login.SchoolListActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The reply to GetSSOConfig for the school tapped in the school list: each key of its Result (the
 * school's sign-in options, such as LDAP and Google, that the login form reads) is stored as a flag
 * of that school, then the list returns the school.
 */
public final class SchoolResponseHandler implements Response.Listener<JSONObject> {
    public final int kind;
    public final SchoolListActivity activity;
    public final SchoolInfo schoolInfo;

    public SchoolResponseHandler(int kind, SchoolListActivity activity, SchoolInfo schoolInfo) {
        this.kind = kind;
        this.activity = activity;
        this.schoolInfo = schoolInfo;
    }

    @Override
    public final void onResponse(JSONObject response) {
        activity.progressBar.setVisibility(View.GONE);
        JSONObject result = response.optJSONObject("Result");
        if (result != null) {
            ArrayList<Banner2> flags = new ArrayList<>();
            for (Iterator<String> keys = result.keys(); keys.hasNext(); ) {
                String key = keys.next();
                flags.add(new Banner2(schoolInfo.schoolCode, key, result.optString(key)));
            }
            activity.schoolLoader.saveSchoolFlags(flags);
        }
        SchoolListActivity.finishWithSchool(activity, schoolInfo);
    }
}
