/*
 * A dialog button handler that asks an owner object for one Android runtime permission. kind picks
 * the class the owner is cast to, and mode picks the permission. Mode 1 asks for write storage
 * with request code 1 and mode 2 for read storage with code 2. Only kind 14 also accepts mode 4,
 * which asks for the camera with code 4. The dialog and the pressed button are not consulted.
 */
package app.classroom;

import android.content.DialogInterface;

import app.notice.NoticeFileFragment;
import app.homework2.LayoutProgressHolder;
import app.listprogress.ListProgressHolder;
import app.detailprogress.DetailProgressHolder;

// Kinds 3 and 12 to 14 of PermissionRequestListener.onClick, moved out unchanged: their owners (a
// notice file screen and three download progress holders) stand in no file of the tree, and no
// screen builds the listener with these kinds.
final class PermissionRequestListenerLibrary {
    /**
     * Each case casts owner to its own class, so owner must match kind or the cast throws
     * ClassCastException.
     */
    final int kind = 0;
    final Object owner = null;
    /**
     * The request code sent with each permission equals mode, so the owner's permission result
     * handler sees 1, 2 or 4.
     */
    final int mode = 0;

    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            // Example: kind 3 with mode 2 casts owner to NoticeFileFragment and requests
            // READ_EXTERNAL_STORAGE with code 2. Any mode other than 1 or 2 returns without a
            // request.
            case 3:
                NoticeFileFragment target4 = (NoticeFileFragment) this.owner;
                int mode4 = this.mode;
                if (mode4 != 1) {
                    if (mode4 == 2) {
                        target4.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        // break and return both end the method here, since nothing follows the
                        // switch.
                        break;
                    }
                    return;
                }
                target4.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            case 12:
                LayoutProgressHolder target13 = (LayoutProgressHolder) this.owner;
                int mode13 = this.mode;
                if (mode13 != 1) {
                    if (mode13 == 2) {
                        target13.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                    return;
                }
                target13.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            case 13:
                ListProgressHolder target14 = (ListProgressHolder) this.owner;
                int mode14 = this.mode;
                if (mode14 != 1) {
                    if (mode14 == 2) {
                        target14.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                    return;
                }
                target14.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            case 14:
                DetailProgressHolder target15 = (DetailProgressHolder) this.owner;
                int mode15 = this.mode;
                if (mode15 != 1) {
                    // Kind 14 checks mode 1, then 2, then 4, and ignores every other value.
                    if (mode15 != 2) {
                        if (mode15 == 4) {
                            target15.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                            break;
                        }
                        return;
                    }
                    target15.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                }
                target15.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
        }
    }
}
