/*
 * Toggles the star (mode 0) or the pin (any other mode) on one push message on the server. A click
 * builds an eClassRequest JSON with the method name, message and user IDs, the new flag value and
 * the session ID. It encodes the body with the fragment's apiClient and posts it to the school's
 * eclassappapi/index.php through a JsonRequest handed to ObjectHolder. The new value is always the
 * opposite of flag. Replies go to different listeners for star and pin; the star listener is given
 * 0 and the pin listener the new pin value.
 */
package app.notice;

import android.view.View;

import app.holder.ObjectHolder;
import com.android.volley.DefaultRetryPolicy;
import app.request.JsonRequest;
import app.util.StringUtils;

import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageToggleClickListener implements View.OnClickListener
{
    /**
     * 0 selects the star toggle; any other value selects the pin toggle.
     */
    public final int mode;

    public final int messageId;
    /**
     * The message's current state as shown; 1 means set, and the request sends the opposite value.
     */
    public final int flag;
    public final NotifyListAdapter holder;

    public MessageToggleClickListener(NotifyListAdapter adapter, int messageId, int flag, int mode)
    {
        this.mode = mode;

        this.holder = adapter;
        this.messageId = messageId;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.mode)
        {
            case 0:
            {
                int messageId = this.messageId;
                NotifyListAdapter adapter = this.holder;
                adapter.getClass();

                // flag 1 gives 0, which unstars; any other flag gives 1, so 0 and 2 both request
                // starring.
                int isStarred = this.flag == 1 ? 0 : 1;
                PushMessageFragment fragment = (PushMessageFragment) adapter.fragment;
                String sessionId = MyApplication.getSessionId(fragment.app_account_id, fragment.app);
                int userId = fragment.studentInfo.userId;
                JSONObject requestData = new JSONObject();
                // If building the body throws, the exception is only logged, and requestData is
                // still encoded and sent with whatever it holds.
                try
                {
                    JSONObject request = new JSONObject();
                    request.put("NotifyMessageID", messageId);
                    request.put("UserID", userId);
                    request.put("IsStarred", isStarred);

                    JSONObject eClassRequest = new JSONObject();
                    eClassRequest.put("RequestMethod", "setMessageStarred");
                    eClassRequest.put("Request", request);
                    eClassRequest.put("SessionID", sessionId);

                    requestData.put("eClassRequest", eClassRequest);
                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }

                // The URL is baseUrl with eclassappapi/index.php appended directly, so baseUrl has
                // to end with its own slash.
                JSONObject encoded = fragment.apiClient.encodeBody(requestData.toString());
                String url = StringUtils.concat(new StringBuilder(), fragment.currentSchool.baseUrl, "eclassappapi/index.php");
                // The star reply goes to ReadTimeResponseListener with messageId and 0, and errors
                // go to ReadTimeErrorListener with 11.
                JsonRequest request = new JsonRequest(url, encoded,
                        new ReadTimeResponseListener(fragment, messageId, 0),
                        new ReadTimeErrorListener(fragment, 11), 0);
                // The first attempt has a 20000 ms timeout and one retry is allowed. With
                // multiplier 1.0, Volley raises the retry timeout to 20000 + 20000 = 40000 ms.
                request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                // Nothing here waits for the reply; the outcome reaches the fragment only through
                // the two listeners.
                ObjectHolder.getInstance(fragment.app).registerCallback(request);
                return;
            }

            default:
            {
                int messageId = this.messageId;
                NotifyListAdapter adapter = this.holder;
                adapter.getClass();

                // Same inversion as starring: flag 1 requests unpinning (0), and anything else
                // requests pinning (1).
                int isPinned = this.flag == 1 ? 0 : 1;
                PushMessageFragment fragment = (PushMessageFragment) adapter.fragment;
                String sessionId = MyApplication.getSessionId(fragment.app_account_id, fragment.app);
                int userId = fragment.studentInfo.userId;

                JSONObject requestData = new JSONObject();
                try
                {
                    JSONObject request = new JSONObject();
                    request.put("NotifyMessageID", messageId);
                    request.put("UserID", userId);
                    request.put("IsPinned", isPinned);

                    JSONObject eClassRequest = new JSONObject();
                    eClassRequest.put("RequestMethod", "setMessagePinned");
                    eClassRequest.put("Request", request);
                    eClassRequest.put("SessionID", sessionId);

                    requestData.put("eClassRequest", eClassRequest);
                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }

                JSONObject encoded = fragment.apiClient.encodeBody(requestData.toString());
                String url = StringUtils.concat(new StringBuilder(), fragment.currentSchool.baseUrl, "eclassappapi/index.php");
                // The pin reply listener gets the requested isPinned value, and errors go to
                // ReadTimeErrorListener with 10 instead of 11.
                JsonRequest request = new JsonRequest(url, encoded,
                        new PinResponseListener(fragment, messageId, isPinned),
                        new ReadTimeErrorListener(fragment, 10), 0);
                request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                ObjectHolder.getInstance(fragment.app).registerCallback(request);
                return;
            }
        }
    }
}
