/*
 * Turns the replies to the push screen's sync requests into stored push data. Each listener is
 * built for one kind. onResponse decrypts the reply through the fragment's apiClient and writes
 * the matching part into messageDatabase for the current student. Every path except a kind 9
 * failure ends in netQueue.decrement().
 */
package app.notice;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reply and error listener of PushMessageFragment's requests, by kind: 3/4 categories, 1/2 noted,
 * 7/8 starred, 13/0 pinned, 5/6 deleted messages (each stores what came back, then counts the
 * request done in netQueue), 9 the latest-messages request failing (the list reloads as it is).
 */
public final class BusNearbyController implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final PushMessageFragment fragment;
    public final int kind;

    public BusNearbyController(PushMessageFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onResponse(JSONObject reply) {
        int appStudentId = fragment.studentInfo.appStudentId;
        JSONObject response = fragment.apiClient.decryptResponse(reply);
        // Only an exact "Y" counts as success. Any other ReturnResult, or a missing Result object,
        // leaves result null, so nothing is stored but the request is still counted.
        JSONObject result = "Y".equals(response.optString("ReturnResult")) ? response.optJSONObject("Result") : null;
        if (result != null) {
            try {
                switch (kind) {
                    case 1: {
                        JSONObject noted = result.getJSONObject("NotedPushMessage");
                        // NotedPushMessage maps message ids, as strings, to noted times. A key
                        // that does not parse as an int throws, and the catch below ends the loop,
                        // so the entries before it stay stored.
                        for (Iterator<String> it = noted.keys(); it.hasNext(); ) {
                            String id = it.next();
                            fragment.messageDatabase.markResponseNoted(Integer.parseInt(id), noted.getString(id));
                        }
                        break;
                    }
                    case 3:
                        fragment.messageDatabase.insertPushCategories(appStudentId, result.getJSONArray("PushMessageCategory"));
                        break;
                    case 5: {
                        JSONArray deleted = result.getJSONArray("DeletePushMessage");
                        ArrayList ids = new ArrayList();
                        // All ids are parsed before anything is marked, so one entry that does not
                        // parse, such as "abc" among "41" and "42", marks none of them.
                        for (int i = 0; i < deleted.length(); i++) ids.add(Integer.parseInt(deleted.getString(i)));
                        fragment.messageDatabase.markPushMessagesDeleted(appStudentId, ids);
                        break;
                    }
                    case 7:
                        fragment.messageDatabase.updateStarredMessages(appStudentId, result.getJSONArray("StarredPushMessage"));
                        break;
                    case 13:
                        fragment.messageDatabase.updatePinnedMessages(appStudentId, result.getJSONArray("PinnedPushMessage"));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs after the try, so a reply that threw still counts as answered.
        fragment.netQueue.decrement();
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Kind 9 reloads instead of decrementing, so its failure is never counted in netQueue.
        if (kind == 9) {
            fragment.reload();
        } else {
            fragment.netQueue.decrement();
        }
    }
}
