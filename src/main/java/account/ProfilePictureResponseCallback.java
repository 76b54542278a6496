/*
 * Success listener shared by two requests of the profile-picture screen, with kind choosing which
 * reply it parses. Kind 0 loads the official photo: it shows the image through a cache-busting
 * URL, relabels the official buttons, and enables the link switch only when a real official photo
 * exists. Any other kind handles a personal-photo upload: it shows the new photo or an error
 * dialog, then deletes the pending local file and hides progress.
 */
package account;

import android.net.Uri;

import android.view.View;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.util.BitmapHelper;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class ProfilePictureResponseCallback implements Response.Listener {
    /**
     * 0 means official-photo load; every other value means personal-photo upload result.
     */
    public final int kind;
    public final AccountChangeProfilePictureActivity activity;

    public ProfilePictureResponseCallback(AccountChangeProfilePictureActivity accountChangeProfilePictureActivity, int i) {
        this.kind = i;
        this.activity = accountChangeProfilePictureActivity;
    }

    @Override // net.ErrorListener2
    public final void onResponse(Object obj) {
        AccountChangeProfilePictureActivity accountChangeProfilePictureActivity = this.activity;
        switch (this.kind) {
            case 0:
                JSONObject jSONObject = (JSONObject) obj;
                try {
                    // Replies are unwrapped by the activity's request signer before any key is
                    // read.
                    JSONObject response = accountChangeProfilePictureActivity.requestSigner.unwrapResponse(jSONObject);
                    response.toString();
                    String appTag = MyApplication.appTag;
                    if (response.getString("ReturnResult").equals("Y")) {
                        Uri parse = Uri.parse(response.getJSONObject("Result").getString("photoPath"));
                        // A time parameter set to the current millis gives each load a distinct
                        // URL, so a cached image is not reused.
                        String uri = parse.buildUpon().appendQueryParameter("time", String.valueOf(System.currentTimeMillis())).build().toString();
                        accountChangeProfilePictureActivity.officialPhotoPath = uri;
                        accountChangeProfilePictureActivity.officialPhotoView.setImageUrl(uri, accountChangeProfilePictureActivity.dataHolder);
                        // The sample file name means no official photo exists; the switch is then
                        // disabled and drawn at half alpha so it cannot be flipped.
                        if (accountChangeProfilePictureActivity.officialPhotoPath.contains("samplephoto_official.png")) {
                            accountChangeProfilePictureActivity.officialCameraButton.setText(accountChangeProfilePictureActivity.app.getResources().getString(R.string.take_photo));
                            accountChangeProfilePictureActivity.officialGalleryButton.setText(accountChangeProfilePictureActivity.app.getResources().getString(R.string.app_account_choose_photo));
                            accountChangeProfilePictureActivity.photoSwitch.setEnabled(false);
                            accountChangeProfilePictureActivity.photoSwitch.setAlpha(0.5f);
                        } else {
                            accountChangeProfilePictureActivity.officialCameraButton.setText(accountChangeProfilePictureActivity.app.getResources().getString(R.string.take_new_photo));
                            accountChangeProfilePictureActivity.officialGalleryButton.setText(accountChangeProfilePictureActivity.app.getResources().getString(R.string.app_account_change_profile_picture));
                            accountChangeProfilePictureActivity.photoSwitch.setEnabled(true);
                            accountChangeProfilePictureActivity.photoSwitch.setAlpha(1.0f);
                        }
                        // The section is shown only when ReturnResult is "Y".
                        accountChangeProfilePictureActivity.officialPhotoSection.setVisibility(View.VISIBLE);
                    }
                    // This branch never hides progress or shows a dialog, not even on a malformed
                    // reply.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                JSONObject jSONObject2 = (JSONObject) obj;
                try {
                    JSONObject response2 = accountChangeProfilePictureActivity.requestSigner.unwrapResponse(jSONObject2);
                    response2.toString();
                    String appTag2 = MyApplication.appTag;
                    if (response2.getString("ReturnResult").equals("Y")) {
                        JSONObject result = response2.getJSONObject("Result");
                        // Success needs both ReturnResult "Y" and UpdateSuccess "1"; any other mix
                        // shows the error dialog.
                        if (result.getString("UpdateSuccess").equals("1")) {
                            Uri parse2 = Uri.parse(result.getString("PersonalPhotoPath"));
                            String uri2 = parse2.buildUpon().appendQueryParameter("time", String.valueOf(System.currentTimeMillis())).build().toString();
                            accountChangeProfilePictureActivity.personalPhotoPath = uri2;
                            accountChangeProfilePictureActivity.personalPhotoView.setImageUrl(uri2, accountChangeProfilePictureActivity.dataHolder);
                            // After an upload a photo exists, so the buttons take the replace
                            // wording without checking for the sample name.
                            accountChangeProfilePictureActivity.personalCameraButton.setText(accountChangeProfilePictureActivity.app.getResources().getString(R.string.take_new_photo));
                            accountChangeProfilePictureActivity.personalGalleryButton.setText(accountChangeProfilePictureActivity.app.getResources().getString(R.string.app_account_change_profile_picture));
                            // The same dialog helper also carries the saved message.
                            AccountChangeProfilePictureActivity.showErrorDialog(accountChangeProfilePictureActivity, accountChangeProfilePictureActivity.getString(R.string.app_account_photo_saved));
                        } else {
                            AccountChangeProfilePictureActivity.showErrorDialog(accountChangeProfilePictureActivity, accountChangeProfilePictureActivity.getString(R.string.app_account_photo_error));
                        }
                    } else {
                        AccountChangeProfilePictureActivity.showErrorDialog(accountChangeProfilePictureActivity, accountChangeProfilePictureActivity.getString(R.string.app_account_photo_error));
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    AccountChangeProfilePictureActivity.showErrorDialog(accountChangeProfilePictureActivity, accountChangeProfilePictureActivity.getString(R.string.app_account_photo_error));
                }
                // Runs after every outcome of this branch, including a JSON error, so the file at
                // pendingPhotoPath is deleted whether or not the upload succeeded.
                BitmapHelper.deleteFile(accountChangeProfilePictureActivity.pendingPhotoPath);
                AccountChangeProfilePictureActivity.hideProgress(accountChangeProfilePictureActivity);
                return;
        }
    }
}
