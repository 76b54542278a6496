package failure;

import android.view.View;
import app.model.SchoolInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.login.SchoolListActivity;

/** GetSSOConfig got no reply: the school tapped is still chosen, with the sign-in options it had. */
public final class SchoolErrorHandler implements Response.ErrorListener {
    public SchoolListActivity activity;
    public SchoolInfo schoolInfo;

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.progressBar.setVisibility(View.GONE);
        SchoolListActivity.finishWithSchool(activity, schoolInfo);
    }
}
