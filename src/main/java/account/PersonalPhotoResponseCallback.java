/*
 * Handles the server reply that loads the personal photo on the profile-picture screen. On success
 * it shows the photo through a cache-busting URL and labels the camera and gallery buttons for
 * either a first or a replacement photo. When both photos may be edited, it also syncs the
 * official-photo switch and installs OfficialPhotoCheckListener. The same object is the error
 * listener, which shows an error dialog and hides progress.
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

public final class PersonalPhotoResponseCallback implements Response.Listener, Response.ErrorListener {
    public final AccountChangeProfilePictureActivity activity;

    public PersonalPhotoResponseCallback(AccountChangeProfilePictureActivity accountChangeProfilePictureActivity) {
        this.activity = accountChangeProfilePictureActivity;
    }

    @Override // net.ErrorListener2
    public final void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        AccountChangeProfilePictureActivity accountChangeProfilePictureActivity = this.activity;
        try {
            // The reply is unwrapped by the activity's request signer before any field is read; a
            // missing key throws JSONException, which is caught below.
            JSONObject response = accountChangeProfilePictureActivity.requestSigner.unwrapResponse(jSONObject);
            response.toString();
            String appTag = MyApplication.appTag;
            // Any ReturnResult other than "Y" leaves the screen unchanged.
            if (response.getString("ReturnResult").equals("Y")) {
                JSONObject result = response.getJSONObject("Result");
                Uri parse = Uri.parse(result.getString("photoPath"));
                // A time parameter set to the current millis makes each URL unique, e.g. .../p.jpg
                // becomes .../p.jpg?time=12345, so the image view fetches it anew.
                String uri = parse.buildUpon().appendQueryParameter("time", String.valueOf(System.currentTimeMillis())).build().toString();
                accountChangeProfilePictureActivity.personalPhotoPath = uri;
                accountChangeProfilePictureActivity.personalPhotoView.setImageUrl(uri, accountChangeProfilePictureActivity.dataHolder);
                // The sample file name marks that no personal photo exists yet, so the buttons
                // offer take and choose instead of new and change.
                if (accountChangeProfilePictureActivity.personalPhotoPath.contains("samplephoto_personal.png")) {
                    accountChangeProfilePictureActivity.personalCameraButton.setText(accountChangeProfilePictureActivity.app.getResources().getString(R.string.take_photo));
                    accountChangeProfilePictureActivity.personalGalleryButton.setText(accountChangeProfilePictureActivity.app.getResources().getString(R.string.app_account_choose_photo));
                } else {
                    accountChangeProfilePictureActivity.personalCameraButton.setText(accountChangeProfilePictureActivity.app.getResources().getString(R.string.take_new_photo));
                    accountChangeProfilePictureActivity.personalGalleryButton.setText(accountChangeProfilePictureActivity.app.getResources().getString(R.string.app_account_change_profile_picture));
                }
                // The switch and its linked layout are only touched when both photos may be
                // edited.
                if (accountChangeProfilePictureActivity.canEditOfficialPhoto && accountChangeProfilePictureActivity.canEditPersonalPhoto) {
                    // Only the exact string "1" counts as linked; when linked, the placeholder
                    // shows and both personal buttons are hidden.
                    boolean isLinkedWithOfficialPhoto = result.getString("isLinkedWithOfficialPhoto").equals("1");
                    accountChangeProfilePictureActivity.officialPhotoPlaceholder.setVisibility(isLinkedWithOfficialPhoto ? View.VISIBLE : View.INVISIBLE);
                    accountChangeProfilePictureActivity.personalCameraButton.setVisibility(isLinkedWithOfficialPhoto ? View.INVISIBLE : View.VISIBLE);
                    accountChangeProfilePictureActivity.personalGalleryButton.setVisibility(!isLinkedWithOfficialPhoto ? View.VISIBLE : View.INVISIBLE);
                    accountChangeProfilePictureActivity.cropHintLayout.setVisibility(View.VISIBLE);
                    accountChangeProfilePictureActivity.photoSwitch.setChecked(isLinkedWithOfficialPhoto);
                    // The listener is attached after setChecked, so setting the initial state does
                    // not send a toggle request through this new listener.
                    accountChangeProfilePictureActivity.photoSwitch.setOnCheckedChangeListener(new OfficialPhotoCheckListener(this));
                }
                accountChangeProfilePictureActivity.personalPhotoSection.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override // net.ErrorListener
    public final void onErrorResponse(VolleyError apiError) {
        AccountChangeProfilePictureActivity accountChangeProfilePictureActivity = this.activity;
        AccountChangeProfilePictureActivity.showErrorDialog(accountChangeProfilePictureActivity, accountChangeProfilePictureActivity.getString(R.string.app_account_photo_error));
        AccountChangeProfilePictureActivity.hideProgress(accountChangeProfilePictureActivity);
    }
}
