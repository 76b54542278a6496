/*
 * Runs a runtime permission request for PermissionHelper: onCreate requests the permissions passed
 * in the "permissions" extra with request code 100, and onRequestPermissionsResult reports the
 * outcome through PermissionHelper's static callbacks and then finishes. The activity lives for
 * one request only.
 */
package com.ralravik.eclassstudent.utils;

import app.model.PermissionGrantCallback;
import app.model.PermissionHelper;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;

public class PermissionHelper$PermissionActivity extends Activity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String[] stringArrayExtra = getIntent().getStringArrayExtra("permissions");
        if (stringArrayExtra != null) {
            requestPermissions(stringArrayExtra, 100);
            return;
        }
        // Without the extra, denial is reported at once with a one-element list holding an empty
        // string, and the activity closes without asking.
        PermissionHelper.dispatchDenied(Arrays.asList(new String[]{""}));
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored and the activity stays open.
        if (requestCode == 100) {
            ArrayList deniedPermissions = new ArrayList();
            for (int index = 0; index < permissions.length; index++) {
                // Any result other than 0 (granted) counts as denied. An empty result array, as
                // from a cancelled request, counts every requested permission as denied.
                if (grantResults[index] != 0) {
                    deniedPermissions.add(permissions[index]);
                }
            }
            if (grantResults.length == 0) {
                deniedPermissions.addAll(Arrays.asList(getIntent().getStringArrayExtra("permissions")));
            }
            // When nothing was denied the grant callback runs once, then both callbacks and the
            // context reference are cleared so a later request starts with none left over.
            if (deniedPermissions.isEmpty()) {
                PermissionGrantCallback permissionGrantCallback = PermissionHelper.grantCallback;
                if (permissionGrantCallback != null) {
                    permissionGrantCallback.onGranted();
                }
                PermissionHelper.grantCallback = null;
                PermissionHelper.denyCallback = null;
                Reference reference = PermissionHelper.contextRef;
                if (reference != null) {
                    reference.clear();
                }
            } else {
                PermissionHelper.dispatchDenied(deniedPermissions);
            }
            finish();
        }
    }
}
