/*
 * Callback receiving the list of permissions that were denied.
 */
package app.model;

import java.util.List;

public interface PermissionDenyCallback {
    void onDenied(List list);
}
