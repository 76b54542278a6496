/*
 * Volley error listener for a login-screen request. Whatever the error, it replaces the activity's
 * footer with today's date as yyyy-MM-dd in the default time zone, wrapped as "( … )"; the error
 * itself is never inspected.
 */
package app.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoginActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUpdateCallback implements Response.ErrorListener {
    public final LoginActivity activity;

    public DateUpdateCallback(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String tag = MyApplication.appTag;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.activity.footerTextView.setText("( " + dateFormat.format(new Date()) + " )");
    }
}
