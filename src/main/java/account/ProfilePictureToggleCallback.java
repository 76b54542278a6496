/*
 * Handles the reply to a link or unlink request sent by OfficialPhotoCheckListener, with
 * useOfficial holding the switch state that was requested. On success, the personal view shows
 * either the official photo or the fresh personal photo, and the personal buttons and placeholder
 * follow that state. A failed update, a malformed reply or a network error sets the switch back to
 * the opposite state and shows an error dialog.
 */
package account;

import android.net.Uri;
import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ProfilePictureToggleCallback implements Response.Listener, Response.ErrorListener {
    public final AccountChangeProfilePictureActivity activity;
    /**
     * The requested checked state; true asks to use the official photo.
     */
    public final boolean useOfficial;

    public ProfilePictureToggleCallback(AccountChangeProfilePictureActivity accountChangeProfilePictureActivity, boolean useOfficial) {
        this.activity = accountChangeProfilePictureActivity;
        this.useOfficial = useOfficial;
    }

    @Override // net.ErrorListener
    public final void onErrorResponse(VolleyError apiError) {
        AccountChangeProfilePictureActivity accountChangeProfilePictureActivity = this.activity;
        // Setting the opposite state undoes the user's flip, e.g. a failed request to link (true)
        // leaves the switch unchecked.
        accountChangeProfilePictureActivity.photoSwitch.setChecked(!this.useOfficial);
        AccountChangeProfilePictureActivity.showErrorDialog(accountChangeProfilePictureActivity, accountChangeProfilePictureActivity.getString(R.string.app_account_photo_error));
        AccountChangeProfilePictureActivity.hideProgress(accountChangeProfilePictureActivity);
    }

    @Override // net.ErrorListener2
    public final void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        boolean useOfficial = this.useOfficial;
        AccountChangeProfilePictureActivity accountChangeProfilePictureActivity = this.activity;
        try {
            JSONObject response = accountChangeProfilePictureActivity.requestSigner.unwrapResponse(jSONObject);
            response.toString();
            String appTag = MyApplication.appTag;
            // When ReturnResult is not "Y", neither branch runs: no revert and no dialog, only the
            // final hideProgress.
            if (response.getString("ReturnResult").equals("Y")) {
                JSONObject result = response.getJSONObject("Result");
                if (result.getString("UpdateSuccess").equals("1")) {
                    if (useOfficial) {
                        // Linking reuses the official URL already stored on the activity;
                        // personalPhotoPath is left as it was.
                        accountChangeProfilePictureActivity.personalPhotoView.setImageUrl(accountChangeProfilePictureActivity.officialPhotoPath, accountChangeProfilePictureActivity.dataHolder);
                    } else {
                        // Unlinking takes the server's personal path, adds the current millis as a
                        // time parameter so the URL is fresh, and stores it for later use.
                        Uri parse = Uri.parse(result.getString("PersonalPhotoPath"));
                        String uri = parse.buildUpon().appendQueryParameter("time", String.valueOf(System.currentTimeMillis())).build().toString();
                        accountChangeProfilePictureActivity.personalPhotoPath = uri;
                        accountChangeProfilePictureActivity.personalPhotoView.setImageUrl(uri, accountChangeProfilePictureActivity.dataHolder);
                    }
                    // View.INVISIBLE keeps the layout space.
                    // Using the official photo shows the placeholder and hides the camera and
                    // gallery buttons.
                    accountChangeProfilePictureActivity.officialPhotoPlaceholder.setVisibility(useOfficial ? View.VISIBLE : View.INVISIBLE);
                    accountChangeProfilePictureActivity.personalCameraButton.setVisibility(useOfficial ? View.INVISIBLE : View.VISIBLE);
                    accountChangeProfilePictureActivity.personalGalleryButton.setVisibility(useOfficial ? View.INVISIBLE : View.VISIBLE);
                } else {
                    // An UpdateSuccess other than "1" counts as a refusal and is undone the same
                    // way as a network error.
                    accountChangeProfilePictureActivity.photoSwitch.setChecked(!useOfficial);
                    AccountChangeProfilePictureActivity.showErrorDialog(accountChangeProfilePictureActivity, accountChangeProfilePictureActivity.getString(R.string.app_account_photo_error));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            accountChangeProfilePictureActivity.photoSwitch.setChecked(!useOfficial);
            AccountChangeProfilePictureActivity.showErrorDialog(accountChangeProfilePictureActivity, accountChangeProfilePictureActivity.getString(R.string.app_account_photo_error));
        }
        // Reached on every path that does not throw, so progress is hidden after success and after
        // each failure.
        AccountChangeProfilePictureActivity.hideProgress(accountChangeProfilePictureActivity);
    }
}
