/*
 * A Volley listener for a key-action request from EKeyFragment. Success and error both clear
 * pendingKeyAction, and in mode 3 both show the key dialog. On success the body is decrypted, but
 * its contents do not change what happens next.
 */
package app.ekey;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.Objects;

import org.json.JSONObject;

public final class ResponseHandler implements Response.Listener, Response.ErrorListener {

    public final EKeyFragment fragment;
    public final int mode;

    public ResponseHandler(EKeyFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Objects.toString(error);
        String TAG = MyApplication.appTag;
        fragment.pendingKeyAction = false;
        if (mode == 3) {
            EKeyFragment.showKeyDialog(fragment);
        }
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject)response;
        JSONObject result = fragment.requestEncrypter.decrypt(json);
        result.toString();
        String TAG = MyApplication.appTag;
        fragment.pendingKeyAction = false;
        if (mode == 3) {
            EKeyFragment.showKeyDialog(fragment);
        }
    }
}
