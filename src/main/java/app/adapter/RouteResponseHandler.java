package app.adapter;

import app.accountdb.GenericWorker;
import app.model.RouteInfo;
import com.android.volley.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Citybus route list reply: each route joins the routes already loaded once per direction
 * (outbound "O", inbound "I"), and the whole list goes to the worker's listener.
 */
public final class RouteResponseHandler implements Response.Listener {
    public final int kind;
    public final GenericWorker owner;
    public final ArrayList routes;

    public RouteResponseHandler(int kind, GenericWorker owner, ArrayList routes) {
        this.kind = kind;
        this.owner = owner;
        this.routes = routes;
    }

    @Override
    public final void onResponse(Object obj) {
        try {
            JSONArray data = ((JSONObject) obj).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                routes.add(new RouteInfo("O", data.getJSONObject(i)));
                routes.add(new RouteInfo("I", data.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((BusEtaListener) owner.secondary).onRoutesLoaded(routes);
    }
}
