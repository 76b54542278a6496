/*
 * Sends a JSON request that acts as the owning album grid fragment's account: each time headers
 * are built, it adds a bearer access token and a JSON content type.
 */
package app.ebook;

import app.download.ActionDispatcher;
import com.android.volley.Response;
import app.request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import auth.TokenProvider;

public final class AuthorizedJsonRequest extends JsonRequest {
    public final AlbumGridFragment owner;

    public AuthorizedJsonRequest(AlbumGridFragment albumGridFragment, String str, JSONObject jSONObject, ActionDispatcher actionDispatcher, Response.ErrorListener resultCallback) {
        super(str, jSONObject, actionDispatcher, resultCallback, 0);
        this.owner = albumGridFragment;
    }

    @Override
    public final Map getHeaders() {
        HashMap map = new HashMap();
        AlbumGridFragment albumGridFragment = this.owner;
        // The token is looked up on each call from the owner's account and token source, so both
        // must be set before the request goes out.
        map.put("Authorization", "Bearer " + TokenProvider.getAccessToken(albumGridFragment.account, albumGridFragment.tokenSource, -1));
        map.put("Content-Type", "application/json");
        return map;
    }
}
