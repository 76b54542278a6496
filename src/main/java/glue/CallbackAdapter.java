package glue;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;

/**
 * Error listener of the password screen's forgot-password request (kind 15): the same long toast
 * the screen shows when it can't reach the school.
 */
public final class CallbackAdapter implements Response.ErrorListener {
    public final int kind;
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Activity activity = (Activity) target;
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.school_not_found), Toast.LENGTH_LONG).show();
    }
}
