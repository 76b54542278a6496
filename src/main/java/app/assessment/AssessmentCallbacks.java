/*
 * Receives the outcome of a permission request for PiaAssessmentActivity. On denial it clears the
 * four pending fields of the activity and shows a rationale. On grant it resumes the pending
 * action.
 */
package app.assessment;

import app.model.PermissionDenyCallback;
import app.model.PermissionGrantCallback;
import app.model.PermissionHelper;

import com.ralravik.eclassstudent.piaassessment.PiaAssessmentActivity;

import java.util.List;

public final class AssessmentCallbacks implements PermissionDenyCallback, PermissionGrantCallback {

    public final PiaAssessmentActivity activity;

    public AssessmentCallbacks(PiaAssessmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied(List deniedPermissions) {
        PiaAssessmentActivity activity = this.activity;
        activity.pendingData = null;
        activity.pendingName = null;
        activity.pendingType = null;
        activity.pendingExtra = null;

        // Expects at least one denied permission. Only the first one gets a rationale, even when
        // several were denied.
        String first = (String) deniedPermissions.get(0);
        PermissionHelper.showPermissionRationale(activity, first);
    }

    @Override
    public void onGranted() {
        activity.resumePendingAction();
    }
}
