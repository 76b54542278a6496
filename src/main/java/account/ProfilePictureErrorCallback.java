/*
 * Error listener for a profile-picture upload: any Volley failure shows the upload-failed text in
 * a dialog and then hides the activity's progress. It has no success handler of its own.
 */
package account;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ProfilePictureErrorCallback implements Response.ErrorListener {
    public final AccountChangeProfilePictureActivity activity;

    public ProfilePictureErrorCallback(AccountChangeProfilePictureActivity accountChangeProfilePictureActivity) {
        this.activity = accountChangeProfilePictureActivity;
    }

    @Override // net.ErrorListener
    public final void onErrorResponse(VolleyError apiError) {
        AccountChangeProfilePictureActivity accountChangeProfilePictureActivity = this.activity;
        AccountChangeProfilePictureActivity.showErrorDialog(accountChangeProfilePictureActivity, accountChangeProfilePictureActivity.getString(R.string.app_account_photo_upload_failed));
        AccountChangeProfilePictureActivity.hideProgress(accountChangeProfilePictureActivity);
    }
}
