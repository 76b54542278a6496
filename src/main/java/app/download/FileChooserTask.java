package app.download;

import app.notice.NotificationSyncTask;
import app.notice.PushMessageFragment;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A task or reply listener in several roles, picked by kind; each part adds its own. Kind 2: the
 * latest push messages for PushMessageFragment (target); extra is the preference key of the last
 * retrieve time. New messages are stored by NotificationSyncTask, which goes on to the remote
 * lists; with none, the fragment fetches those lists at once. Kind 1: the PIA page's file chooser
 * (target the page's SwitchingWebChromeClient, extra its FileChooserParams), run at once or once
 * the storage permission is granted. Kind 0: the PIA page's download refused the storage
 * permission (extra its activity): the rationale for the first denied one is shown. Kind 6: the
 * ZenroDex subjects of ZenrodexFragment (target; extra its ApiClient): each subject's code and page
 * as a Credential (username, password), and the row of each subject listed ("eng", "pth") shown.
 */
public final class FileChooserTask implements Response.Listener<JSONObject>, app.model.PermissionGrantCallback, app.model.PermissionDenyCallback {
    public final int kind;
    public final Object target;
    public final Object extra;

    public FileChooserTask(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (kind) {
            case 2: {
                PushMessageFragment fragment = (PushMessageFragment) target;
                JSONObject reply = fragment.apiClient.decryptResponse(response);
                JSONObject result = "Y".equals(reply.optString("ReturnResult")) ? reply.optJSONObject("Result") : null;
                JSONArray messages = result == null ? null : result.optJSONArray("pushNotificationAry");
                if (messages != null && messages.length() > 0) {
                    new NotificationSyncTask(fragment, messages.length(), messages, (String) extra).execute();
                } else {
                    fragment.fetchRemoteMessages();
                }
                break;
            }
            case 6: {
                app.zenrodex.ZenrodexFragment fragment = (app.zenrodex.ZenrodexFragment) target;
                JSONObject result = ((app.api.ApiClient) extra).decryptResponse(response).optJSONObject("Result");
                JSONArray subjects = result == null ? null : result.optJSONArray("SubjectList");
                fragment.items.clear();
                for (int i = 0; subjects != null && i < subjects.length(); i++) {
                    app.model.Credential subject = new app.model.Credential();
                    subject.username = subjects.optJSONObject(i).optString("Subject");
                    subject.password = subjects.optJSONObject(i).optString("Url");
                    fragment.items.add(subject);
                    if (subject.username.equalsIgnoreCase("eng")) fragment.emptyView.setVisibility(android.view.View.VISIBLE);
                    if (subject.username.equalsIgnoreCase("pth")) fragment.secondView.setVisibility(android.view.View.VISIBLE);
                }
                break;
            }
        }
    }

    public final void execute() {
        app.payment.SwitchingWebChromeClient client = (app.payment.SwitchingWebChromeClient) target;
        android.webkit.WebChromeClient.FileChooserParams params = (android.webkit.WebChromeClient.FileChooserParams) extra;
        try {
            ((PiaWebFragment) client.owner).openFileChooser(params, PiaWebFragment.toCaptureActions(params.getAcceptTypes()));
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onGranted() {
        execute();
    }

    @Override
    public final void onDenied(java.util.List list) {
        app.model.PermissionHelper.showPermissionRationale((android.content.Context) extra, (String) list.get(0));
    }
}
