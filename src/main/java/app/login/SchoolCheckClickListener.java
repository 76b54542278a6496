/*
 * Click handler on the school list screen. Mode 0 clears the school name field; any other mode
 * checks the typed name. A name that matches a school's Chinese or English name starts a network
 * check tied to a LoginRequest. An unmatched name goes to the authorization page, and an empty
 * field does nothing.
 */
package app.login;

import app.callback.SchoolCheckResponseListener;
import app.request.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.holder.ObjectHolder;
import auth.LoginErrorListener;
import auth.LoginRequest;
import app.util.StringUtils;

import android.view.View;
import android.view.WindowManager;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolCheckClickListener implements View.OnClickListener {
    public final int mode;
    public final OnboardPageSchoolListActivity activity;

    public SchoolCheckClickListener(OnboardPageSchoolListActivity onboardPageSchoolListActivity, int mode) {
        this.mode = mode;
        this.activity = onboardPageSchoolListActivity;
    }

    @Override
    public final void onClick(View view) {
        OnboardPageSchoolListActivity onboardPageSchoolListActivity = this.activity;
        switch (this.mode) {
            case 0:
                onboardPageSchoolListActivity.schoolNameInput.setText("");
                return;
            default:
                if (!onboardPageSchoolListActivity.schoolNameInput.getText().toString().equals("")) {
                    SchoolInfo schoolByName = onboardPageSchoolListActivity.schoolDatabase.getSchoolByChineseName(onboardPageSchoolListActivity.schoolNameInput.getText().toString());
                    // The Chinese name is tried first; the English lookup runs only when that
                    // returns null.
                    SchoolInfo school = schoolByName == null ? onboardPageSchoolListActivity.schoolDatabase.getSchoolByEnglishName(onboardPageSchoolListActivity.schoolNameInput.getText().toString()) : schoolByName;
                    if (school != null) {
                        onboardPageSchoolListActivity.progressBar.setVisibility(View.VISIBLE);
                        // From here the window ignores all touches until other code clears this
                        // flag, which stops repeat taps while the request runs.
                        onboardPageSchoolListActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        BusRoute busRoute = new BusRoute(0, "Testing_testing_", "Testing_testing_", "S", school.schoolCode);
                        // The LoginRequest is built from a BusRoute with fixed strings and the
                        // school's code, and the activity is set as its callback target.
                        LoginRequest loginRequest = new LoginRequest(busRoute, school, onboardPageSchoolListActivity.helper, (MyApplication) onboardPageSchoolListActivity.getApplicationContext(), 1);
                        loginRequest.callback = onboardPageSchoolListActivity;
                        JSONObject apiRequest = new JSONObject();
                        JSONObject body = new JSONObject();
                        // The body nests the method name and the key under one outer key. If a put
                        // fails, the error is only printed and the request still goes out with
                        // whatever was added.
                        try {
                            apiRequest.put("RequestMethod", "CheckStudentAppEnable");
                            apiRequest.put("APIKey", "YOUR_API_KEY");
                            body.put("eClassRequest", apiRequest);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsonRequest jsonRequest = new JsonRequest(StringUtils.concat(new StringBuilder(), school.serverUrl, "eclassappapi/index.php"), body, new SchoolCheckResponseListener(4, onboardPageSchoolListActivity, loginRequest, false), new LoginErrorListener(loginRequest), 0);
                        // Volley policy of a 20000 ms timeout, one retry and a backoff multiplier
                        // of 1.0, so the retry also waits 20 seconds.
                        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
                        // Sending is asynchronous: onClick returns at once and the outcome arrives
                        // through the response or error listener.
                        ObjectHolder.getInstance(onboardPageSchoolListActivity.getApplicationContext()).getDatabase().add(jsonRequest);
                        return;
                    }
                    onboardPageSchoolListActivity.goToAuthorizationPage();
                    return;
                }
                return;
        }
    }
}
