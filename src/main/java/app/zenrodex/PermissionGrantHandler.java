package app.zenrodex;

import app.model.PermissionDenyCallback;
import app.model.PermissionGrantCallback;

import android.webkit.PermissionRequest;

import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;

import java.util.List;

// Callback for permission results from the ZenroDex WebView.
// Implements both PermissionDenyCallback and PermissionGrantCallback:
// - onDenied: deny the pending permission request
// - onGranted: grant all requested resources
public final class PermissionGrantHandler implements PermissionDenyCallback, PermissionGrantCallback {

    public final ZenrodexActivity activity;

    public PermissionGrantHandler(ZenrodexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied(List permissions) {
        PermissionRequest permissionRequest = this.activity.permissionRequest;
        if (permissionRequest != null) {
            permissionRequest.deny();
        }
    }

    @Override
    public void onGranted() {
        PermissionRequest permissionRequest = this.activity.permissionRequest;
        if (permissionRequest != null) {
            permissionRequest.grant(permissionRequest.getResources());
        }
    }
}
