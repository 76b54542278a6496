package account;

import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;

import net.ErrorListener;
import net.ApiError;

/**
 * Network error handler for a profile photo request. Unlike the toggle callback, it leaves the
 * switch untouched.
 */
public final class ProfilePictureErrorCallback implements ErrorListener {
    public final AccountChangeProfilePictureActivity activity;

    public ProfilePictureErrorCallback(AccountChangeProfilePictureActivity accountChangeProfilePictureActivity) {
        this.activity = accountChangeProfilePictureActivity;
    }

    @Override // net.ErrorListener
    public final void onRequestError(ApiError apiError) {
        AccountChangeProfilePictureActivity accountChangeProfilePictureActivity = this.activity;
        AccountChangeProfilePictureActivity.showErrorDialog(accountChangeProfilePictureActivity, accountChangeProfilePictureActivity.getString(2131886336));
        AccountChangeProfilePictureActivity.hideProgress(accountChangeProfilePictureActivity);
    }
}
