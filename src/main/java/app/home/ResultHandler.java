/*
 * Serves as both the Volley success and error listener for an EKeyManager request; type picks the
 * follow-up, and only type 3 refreshes the dialog message, on either outcome.
 */
package app.home;

import com.ralravik.eclassstudent.includes.MyApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Objects;

import org.json.JSONObject;

public final class ResultHandler implements Response.ErrorListener, Response.Listener<Object> {
    public final EKeyManager parent;
    public final int type;

    public ResultHandler(EKeyManager manager, int type) {
        this.parent = manager;
        this.type = type;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Objects.toString(error);
        String str = MyApplication.appTag;
        if (this.type == 3) {
            this.parent.ekeyDialog.updateMessage();
        }
    }

    @Override
    public void onResponse(Object result) {
        JSONObject jsonObj = (JSONObject) result;
        EKeyManager manager = this.parent;
        // The response is decrypted and turned into a string, but the result is not kept.
        manager.jsonCrypto.decrypt(jsonObj).toString();
        String str = MyApplication.appTag;
        if (this.type == 3) {
            this.parent.ekeyDialog.updateMessage();
        }
    }
}
