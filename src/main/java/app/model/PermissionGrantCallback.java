/*
 * Callback that requestPermissions invokes when no requested permission is missing.
 */
package app.model;

public interface PermissionGrantCallback {
    void onGranted();
}
