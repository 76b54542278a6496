/*
 * Sends a noted-time update for one push message when its noted button is clicked. For kind 0,
 * onClick reads the session id, user id, API client and school base URL from the
 * PushMessageFragment behind the NotifyListAdapter. It builds an eClassRequest JSON envelope,
 * encodes it with the fragment's apiClient and queues a JsonRequest through ObjectHolder. The
 * reply goes to ReadTimeResponseListener and a failure to ReadTimeErrorListener, and both hold the
 * same fragment.
 */
package app.notice;

import android.view.View;

import app.groupmessage.GroupInfoAdapter;
import app.holder.ObjectHolder;
import app.request.JsonRequest;

import com.ralravik.eclassstudent.includes.MyApplication;


import org.json.JSONException;
import org.json.JSONObject;


import com.android.volley.DefaultRetryPolicy;

/**
 * One listener class serves two kinds of click. kind picks the branch and the type target must
 * have: 0 is a NotifyListAdapter whose fragment is a PushMessageFragment; any other value served
 * a library's GroupInfoAdapter (moved to NotifyClickListenerLibrary). A mismatch throws
 * ClassCastException on click.
 */
public final class NotifyClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target; // NotifyListAdapter or GroupInfoAdapter
    /**
     * Sent as NotifyMessageID. NotifyListAdapter passes the message's intranetReferenceId here,
     * not its messageId.
     */
    public final int messageId;

    public NotifyClickListener(int messageId, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.messageId = messageId;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 has a branch, so a listener built with any other kind does nothing on click.
        switch (kind) {
            case 0: {
                NotifyListAdapter adapter = (NotifyListAdapter) target;
                PushMessageFragment pushMessageFragment = (PushMessageFragment) adapter.fragment;
                int messageId = this.messageId;

                String sessionId = MyApplication.getSessionId(pushMessageFragment.app_account_id, pushMessageFragment.app);
                int userId = pushMessageFragment.studentInfo.userId;

                JSONObject jRequest = new JSONObject();
                // If a put throws, the exception is only printed, jRequest may be left without its
                // eClassRequest entry, and the request below is still encoded and sent.
                try {
                    JSONObject jRequestData = new JSONObject();
                    jRequestData.put("NotifyMessageID", messageId);
                    jRequestData.put("UserID", userId);

                    JSONObject jMain = new JSONObject();
                    jMain.put("RequestMethod", "UpdatePushMessageNotedTime");
                    jMain.put("Request", jRequestData);
                    jMain.put("SessionID", sessionId);

                    jRequest.put("eClassRequest", jMain);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The whole envelope is encoded as text, and the encoded JSON object becomes the
                // request body.
                JSONObject encryptedRequestJson = pushMessageFragment.apiClient.encodeBody(jRequest.toString());

                String getUrl = pushMessageFragment.currentSchool.baseUrl + "eclassappapi/index.php";

                // Both listeners hold the fragment. The response listener also receives this
                // message id and 1, and the error listener receives 12.
                JsonRequest request = new JsonRequest(getUrl, encryptedRequestJson, new ReadTimeResponseListener(pushMessageFragment, messageId, 1), new ReadTimeErrorListener(pushMessageFragment, 12), 0);
                // First timeout of 20,000 ms, at most one retry after the first attempt, and a
                // backoff multiplier of 1.0.
                request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                // Access the RequestQueue through your singleton class.
                ObjectHolder.getInstance(pushMessageFragment.app).registerCallback(request);

                break;
            }
        }
    }
}
