/*
 * Handles a dialog button by asking the system for one runtime permission on behalf of
 * PiaAssessmentActivity. The stored code decides which permission is requested.
 */
package app.assessment;

import android.Manifest;
import android.content.DialogInterface;

import com.ralravik.eclassstudent.piaassessment.PiaAssessmentActivity;

public final class PermissionClickListener implements DialogInterface.OnClickListener {

    public final PiaAssessmentActivity activity;
    public final int permissionRequestCode;

    public PermissionClickListener(PiaAssessmentActivity activity, int requestCode) {
        this.activity = activity;
        this.permissionRequestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PiaAssessmentActivity activity = this.activity;

        // Request the appropriate permission based on the stored request code
        switch (permissionRequestCode) {
            case 1:
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                break;
            case 2:
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                break;
            case 4:
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
                break;
        }
    }
}
