/*
 * Button handler for a permission rationale dialog on the loading screen. It asks for the single
 * permission matching requestCode and reuses that code as the request code, so the activity's
 * permission-result callback can tell the cases apart. Codes 1, 2 and 3 go through ActivityCompat
 * on currentActivity, code 6 calls the platform requestPermissions on activity, and any other code
 * does nothing.
 */
package app.login;

import android.content.DialogInterface;

import com.ralravik.eclassstudent.login.LoadingActivity;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final LoadingActivity activity;
    public final int requestCode;
    public final LoadingActivity currentActivity;

    public PermissionRequestListener(LoadingActivity loadingActivity, int requestCode, LoadingActivity currentActivity) {
        this.activity = loadingActivity;
        this.requestCode = requestCode;
        this.currentActivity = currentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so any dialog button this listener is attached to
        // triggers the request.
        if (this.requestCode == 1) {
            androidx.core.app.ActivityCompat.requestPermissions(this.currentActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            return;
        }
        if (this.requestCode == 2) {
            androidx.core.app.ActivityCompat.requestPermissions(this.currentActivity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
        } else if (this.requestCode == 3) {
            androidx.core.app.ActivityCompat.requestPermissions(this.currentActivity, new String[]{"android.permission.RECORD_AUDIO"}, 3);
        } else if (this.requestCode == 6) {
            this.activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 6);
        }
    }
}
