package app.holder;

import android.app.Activity;
import android.content.IntentSender;

import app.groupmessage.MixedTaskHandler;
import app.location.LocationCallback;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Result of the location settings check that MixedTaskHandler.requestLocationUpdates starts. The
 * handler's data is told whether location is on; settings the user can change open the system
 * dialog, whose result comes back to the activity with requestCode.
 */
public final class ActivityHolder implements OnCompleteListener<LocationSettingsResponse> {
    public final MixedTaskHandler handler;
    public final Activity activity;
    public final int requestCode;

    public ActivityHolder(MixedTaskHandler handler, Activity activity, int requestCode, int kind, boolean unused) {
        this.handler = handler;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onComplete(Task<LocationSettingsResponse> task) {
        LocationCallback callback = (LocationCallback) handler.data;
        try {
            task.getResult(ApiException.class);
            callback.onLocationEnabled();
        } catch (ApiException e) {
            if (e.getStatusCode() != LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                callback.onLocationUnavailable();
                return;
            }
            try {
                ((ResolvableApiException) e).startResolutionForResult(activity, requestCode);
            } catch (IntentSender.SendIntentException ex) {
                callback.onLocationUnavailable();
            }
        }
    }
}
