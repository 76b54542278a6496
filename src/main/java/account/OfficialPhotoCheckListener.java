/*
 * Turns a flip of the photo switch on the profile-picture screen into a server request that links
 * or unlinks the personal photo with the official one. It reads session, user, signer and server
 * settings from the activity held by the PersonalPhotoResponseCallback that installed it. It then
 * shows progress, blocks touches and enqueues a request whose reply or error goes to
 * ProfilePictureToggleCallback.
 */
package account;

import android.view.View;
import android.view.WindowManager;
import app.model.StudentInfo;

import android.widget.CompoundButton;

import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.core3.ApiRequests;

import app.api.ApiClient;

import com.android.volley.DefaultRetryPolicy;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

import app.request.JsonRequest;

public final class OfficialPhotoCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Only used to reach its activity; no reply is routed back through it.
     */
    public final PersonalPhotoResponseCallback callback;

    public OfficialPhotoCheckListener(PersonalPhotoResponseCallback personalPhotoResponseCallback) {
        this.callback = personalPhotoResponseCallback;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AccountChangeProfilePictureActivity accountChangeProfilePictureActivity = this.callback.activity;
        accountChangeProfilePictureActivity.progressBar.setVisibility(View.VISIBLE);
        // block touches while the request runs
        accountChangeProfilePictureActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The session id is looked up on every flip, from the activity's account id.
        String sessionId = MyApplication.getSessionId(accountChangeProfilePictureActivity.accountId, accountChangeProfilePictureActivity.app);
        ApiRequests apiRequests = accountChangeProfilePictureActivity.requestBuilder;
        StudentInfo studentInfo = accountChangeProfilePictureActivity.userInfo;
        ApiClient apiClient = accountChangeProfilePictureActivity.requestSigner;
        // The base request from StringUtils receives an eClassRequest object holding Request,
        // RequestMethod and SessionID. On JSONException the trace is printed and whatever keys
        // were put so far are still sent.
        JSONObject request = StringUtils.baseRequest(apiRequests);
        JSONObject requestBody = new JSONObject();
        JSONObject eclassRequest = new JSONObject();
        try {
            requestBody.put("IntranetUserID", studentInfo.intranetUserId);
            eclassRequest.put("Request", requestBody);
            // isChecked is the new checked state and picks the request method.
            if (isChecked) {
                eclassRequest.put("RequestMethod", "UseOfficialPhotoAsPersonalPhoto");
            } else {
                eclassRequest.put("RequestMethod", "CancelOfficialPhotoAsPersonalPhoto");
            }
            eclassRequest.put("SessionID", sessionId);
            request.put("eClassRequest", eclassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.toString();
        String appTag = MyApplication.appTag;
        // With a signer, the JSON text is wrapped by it; without one, the plain object is sent as
        // is.
        JSONObject body = apiClient != null ? apiClient.wrapRequest(request.toString()) : request;
        body.toString();
        String url = StringUtils.concat(new StringBuilder(), accountChangeProfilePictureActivity.serverConfig.baseUrl, "eclassappapi/index.php");
        // The same callback type handles success and error. Both copies carry isChecked, so a
        // failure can restore the switch.
        JsonRequest jsonRequest = new JsonRequest(url, body, new ProfilePictureToggleCallback(accountChangeProfilePictureActivity, isChecked), new ProfilePictureToggleCallback(accountChangeProfilePictureActivity, isChecked), 0);
        // Volley policy: a 20000 ms timeout and one retry, with backoff multiplier 1.0, so the
        // retry also waits 20000 ms.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
        // The request runs asynchronously, so this method returns with the progress bar shown and
        // touches blocked.
        StringUtils.enqueue(accountChangeProfilePictureActivity.app, jsonRequest);
    }
}
