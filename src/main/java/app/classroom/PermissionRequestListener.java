/*
 * Handles the positive button of permission dialogs for a fixed set of screens by asking Android
 * for the permission the dialog explained. kind picks the type that owner is cast to, and mode
 * picks both the permission and the request code, which equals mode so the owner's result handler
 * can tell requests apart. Mode 1 asks for write storage, or fine location on the two location
 * screens; mode 2 asks for read storage, or coarse location there. Mode 3 opens location settings
 * with result code 3, and mode 4 asks for the camera where supported; any other mode does nothing.
 */
package app.classroom;

import app.album.PhotoViewerFragment;


import app.ekey.EKeyFragment;

import app.temperature.ApplyTemperatureFragment;

import app.groupmessage.MessageListFragment;

import android.content.DialogInterface;
import android.content.Intent;

import app.download2.EnrolmentFragment2;

import app.seldato.SeldaToFragment;

import app.homework.WeeklyDiaryEditFragment;

import app.search.NoticeFragment;

import app.home.EKeyManager;




import app.scheme.web.IncentiveSchemeFragment;

import app.caring.ui.MedicalCaringWebFragment;

import announcement.AnnouncementFragment;

import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.digitalchannels2.BatchDownloadActivity;

/**
 * Kinds 3, 12, 13, 14 and any value not listed fall to the default branch, which treats owner as
 * an AnnouncementFragment.
 */
public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    // kind selects the owner's type, mode selects the permission to request
    public final int kind;
    /**
     * Must be an instance of the type that kind selects, or the cast in onClick throws
     * ClassCastException.
     */
    public final Object owner;
    public final int mode;

    /**
     * Argument order is mode, kind, owner, unlike the field order; ClassroomFragment passes its
     * request code first and kind 0.
     */
    public PermissionRequestListener(int mode, int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.mode = mode;
    }

    /**
     * The dialog and the clicked button are ignored; only kind and mode decide what happens, so
     * this listener belongs on a single button.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            // Kind 0 is ClassroomFragment, whose onRequestPermissionsResult opens the file chooser
            // after a grant of code 1 or 2.
            case 0:
                ClassroomFragment target = (ClassroomFragment) this.owner;
                int mode = this.mode;
                if (mode != 1) {
                    if (mode == 2) {
                        target.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                    return;
                }
                target.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            // Kind 1 is an activity, so requestPermissions here is the activity's own method
            // rather than a fragment's; its results arrive in the activity.
            case 1:
                BatchDownloadActivity target2 = (BatchDownloadActivity) this.owner;
                int mode2 = this.mode;
                if (mode2 != 1) {
                    if (mode2 == 2) {
                        target2.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                    return;
                }
                target2.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            case 2:
                PhotoViewerFragment target3 = (PhotoViewerFragment) this.owner;
                int mode3 = this.mode;
                if (mode3 != 1) {
                    if (mode3 == 2) {
                        target3.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                    return;
                }
                target3.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            case 4:
                EnrolmentFragment2 target5 = (EnrolmentFragment2) this.owner;
                int mode5 = this.mode;
                if (mode5 != 1) {
                    if (mode5 == 2) {
                        target5.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                    return;
                }
                target5.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            // Kind 5 is a location screen: mode 1 asks for fine location, mode 2 for coarse
            // location, and mode 3 opens the system location settings for a result with code 3.
            case 5:
                EKeyFragment target6 = (EKeyFragment) this.owner;
                int mode6 = this.mode;
                if (mode6 != 1) {
                    if (mode6 != 2) {
                        // Turning location services on happens in system settings rather than
                        // through a permission grant, so mode 3 starts that screen instead of a
                        // permission request.
                        if (mode6 == 3) {
                            target6.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 3);
                            break;
                        }
                        return;
                    }
                    target6.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 2);
                    return;
                } else if (target6.getActivity() != null && target6.isAdded()) {
                    target6.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
                    return;
                } else {
                    return;
                }
            // Kinds 6, 10 and 16 support only the two storage modes, the same as kind 0.
            case 6:
                SeldaToFragment target7 = (SeldaToFragment) this.owner;
                int mode7 = this.mode;
                if (mode7 != 1) {
                    if (mode7 == 2) {
                        target7.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                    return;
                }
                target7.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            // Kinds 7, 8, 9, 15 and 17 add mode 4, which asks for the camera with code 4 alongside
            // the two storage modes.
            case 7:
                WeeklyDiaryEditFragment target8 = (WeeklyDiaryEditFragment) this.owner;
                int mode8 = this.mode;
                if (mode8 != 1) {
                    if (mode8 != 2) {
                        if (mode8 == 4) {
                            target8.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                            break;
                        }
                        return;
                    }
                    target8.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                }
                target8.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            case 8:
                NoticeFragment target9 = (NoticeFragment) this.owner;
                int mode9 = this.mode;
                if (mode9 != 1) {
                    if (mode9 != 2) {
                        if (mode9 == 4) {
                            target9.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                            break;
                        }
                        return;
                    }
                    target9.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                }
                target9.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            case 9:
                ApplyTemperatureFragment target10 = (ApplyTemperatureFragment) this.owner;
                int mode10 = this.mode;
                if (mode10 != 1) {
                    if (mode10 != 2) {
                        if (mode10 == 4) {
                            target10.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                            break;
                        }
                        return;
                    }
                    target10.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                }
                target10.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            case 10:
                MessageListFragment target11 = (MessageListFragment) this.owner;
                int mode11 = this.mode;
                if (mode11 != 1) {
                    if (mode11 == 2) {
                        target11.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                    return;
                }
                target11.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            // Kind 11 never asks through EKeyManager itself; every request and the settings screen
            // go through its parentFragment, so results arrive in that fragment's handlers with
            // codes 1, 2 or 3. Unlike kind 5, fine location is requested without checking that the
            // fragment is attached.
            case 11:
                EKeyManager target12 = (EKeyManager) this.owner;
                int mode12 = this.mode;
                if (mode12 != 1) {
                    if (mode12 != 2) {
                        if (mode12 == 3) {
                            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                            target12.parentFragment.startActivityForResult(intent, 3);
                            break;
                        }
                        return;
                    }
                    target12.parentFragment.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 2);
                    return;
                }
                target12.parentFragment.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
                return;
            // There are no cases for 12 to 14; those values reach the default branch and must
            // therefore own an AnnouncementFragment.
            case 15:
                IncentiveSchemeFragment target16 = (IncentiveSchemeFragment) this.owner;
                int mode16 = this.mode;
                if (mode16 != 1) {
                    if (mode16 != 2) {
                        if (mode16 == 4) {
                            target16.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                            break;
                        }
                        return;
                    }
                    target16.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                }
                target16.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            case 16:
                MedicalCaringWebFragment target17 = (MedicalCaringWebFragment) this.owner;
                int mode17 = this.mode;
                if (mode17 != 1) {
                    if (mode17 == 2) {
                        target17.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                    return;
                }
                target17.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            // Kind 17 is an activity like kind 1, and it also supports the camera mode.
            case 17:
                AccountChangeProfilePictureActivity target18 = (AccountChangeProfilePictureActivity) this.owner;
                int mode18 = this.mode;
                if (mode18 != 1) {
                    if (mode18 != 2) {
                        if (mode18 == 4) {
                            target18.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
                            return;
                        }
                        return;
                    }
                    target18.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    return;
                }
                target18.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            // Any unlisted kind lands here; AnnouncementFragment supports only the two storage
            // modes.
            default:
                AnnouncementFragment target19 = (AnnouncementFragment) this.owner;
                int mode19 = this.mode;
                if (mode19 != 1) {
                    if (mode19 == 2) {
                        target19.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        return;
                    }
                    return;
                }
                target19.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
        }
    }
}
