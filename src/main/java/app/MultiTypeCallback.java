package app;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.login.LoginActivity;

/**
 * A reply and error listener in several roles, picked by kind; each part adds its own. The host
 * is reached as target or owner. Kind 11: the login screen's ForgetPasswordVersion request
 * failed, so its forgot-password link is enabled again.
 */
public final class MultiTypeCallback implements Response.Listener<Object>, Response.ErrorListener {
    public final int kind;
    public final Object target;
    public final Object owner;

    public MultiTypeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = this.owner = target;
    }

    @Override
    public final void onResponse(Object response) {
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (kind) {
            case 11:
                ((LoginActivity) target).forgetPasswordView.setEnabled(true);
                break;
        }
    }
}
