/*
 * Receives the outcome of a file upload started by ClassroomFragment.uploadFile, closes its
 * progress dialog, and then either shows the handed-in file or offers a retry. The same class
 * serves as both the Volley success and error listener.
 */
package app.classroom;

import android.app.ProgressDialog;

import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class UploadResponseHandler implements Response.Listener, Response.ErrorListener {
    public final ClassroomFragment fragment;
    public final ProgressDialog progressDialog;
    public final String filePath;

    public UploadResponseHandler(ClassroomFragment fragment, ProgressDialog progressDialog, String filePath) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.filePath = filePath;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String unused = MyApplication.appTag;
        // A network error, reported after the policy's retry is used up, closes the dialog and
        // offers the retry dialog for the same file.
        this.progressDialog.dismiss();
        ClassroomFragment.showRetryDialog(this.fragment, this.filePath);
    }

    @Override
    public void onResponse(Object response) {
        JSONObject response2 = (JSONObject)response;
        String filePath = this.filePath;
        ProgressDialog progressDialog = this.progressDialog;
        ClassroomFragment fragment = this.fragment;
        // The reply passes through the fragment's current uploadClient, read at reply time, which
        // is the client uploadFile stored when it built the request.
        JSONObject response3 = fragment.uploadClient.process(response2);
        String unused = MyApplication.appTag;
        try {
            JSONObject result = response3.getJSONObject("Result");
            String isSuccess = result.getString("isSuccess");
            progressDialog.dismiss();
            // Only the string "1" under Result.isSuccess counts as success; any other value, a
            // missing key or a parse error leads to the retry dialog with the same file path.
            if (isSuccess.equals("1")) {
                fragment.displayHandinFile();
            } else {
                ClassroomFragment.showRetryDialog(fragment, filePath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            ClassroomFragment.showRetryDialog(fragment, filePath);
        }
    }
}
