/*
 * Handles the server's reply to the official photo upload and changes the profile picture screen
 * through its public fields. The reply is unwrapped by the activity's requestSigner and must then
 * pass two checks: ReturnResult "Y" and UpdateSuccess "1". If either check fails, or a JSON field
 * is missing, the photo error dialog is shown instead. The success message also goes through
 * showErrorDialog.
 */
package listener;

import android.net.Uri;

import com.android.volley.Response;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.BitmapHelper;

/**
 * Reply to the official photo's SaveUserPhoto upload (kind 16 of the profile picture screen): on
 * UpdateSuccess "1" the official view shows the saved photoPath and the buttons take their
 * change labels; either way the outcome is shown, the pending file deleted and progress hidden.
 */
public final class OfficialPhotoSaveListener implements Response.Listener {
    public final int kind;
    public final AccountChangeProfilePictureActivity activity;

    public OfficialPhotoSaveListener(int kind, AccountChangeProfilePictureActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        AccountChangeProfilePictureActivity activity = this.activity;
        try {
            JSONObject response = activity.requestSigner.unwrapResponse((JSONObject) obj);
            String appTag = MyApplication.appTag;
            if (response.getString("ReturnResult").equals("Y")) {
                JSONObject result = response.getJSONObject("Result");
                if (result.getString("UpdateSuccess").equals("1")) {
                    Uri parse = Uri.parse(result.getString("photoPath"));
                    // The time parameter gives each saved photo a new URL, so a cache keyed by URL
                    // can't show the old photo. A photoPath ending p.jpg becomes p.jpg?time=
                    // followed by the current milliseconds.
                    activity.officialPhotoPath = parse.buildUpon().appendQueryParameter("time", String.valueOf(System.currentTimeMillis())).build().toString();
                    activity.officialPhotoView.setImageUrl(activity.officialPhotoPath, activity.dataHolder);
                    activity.officialCameraButton.setText(activity.app.getResources().getString(R.string.take_new_photo));
                    activity.officialGalleryButton.setText(activity.app.getResources().getString(R.string.app_account_change_profile_picture));
                    AccountChangeProfilePictureActivity.showErrorDialog(activity, activity.getString(R.string.app_account_photo_saved));
                } else {
                    AccountChangeProfilePictureActivity.showErrorDialog(activity, activity.getString(R.string.app_account_photo_error));
                }
            } else {
                AccountChangeProfilePictureActivity.showErrorDialog(activity, activity.getString(R.string.app_account_photo_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AccountChangeProfilePictureActivity.showErrorDialog(activity, activity.getString(R.string.app_account_photo_error));
        }
        // These steps run after every branch, including the JSON failure, because they sit outside
        // the try. The pending file is removed whether or not the upload was accepted.
        BitmapHelper.deleteFile(activity.pendingPhotoPath);
        AccountChangeProfilePictureActivity.hideProgress(activity);
    }
}
