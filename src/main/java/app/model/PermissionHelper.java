/*
 * Runtime permission helper with a few keyboard and date utilities. requestPermissions maps each
 * PermissionType to Android permission strings. It keeps the context in a weak reference and both
 * callbacks in static fields. It then calls the grant callback at once when nothing is missing, or
 * starts PermissionHelper$PermissionActivity with the full list. dispatchDenied passes denials to
 * the stored deny callback, or shows a rationale dialog, and then clears that shared state, so it
 * relies on an earlier request having set contextRef. A new request overwrites the callbacks of
 * any earlier one still pending.
 */
package app.model;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.utils.PermissionHelper$PermissionActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class PermissionHelper {
    public static WeakReference contextRef;
    public static Boolean rationaleShown = Boolean.FALSE;
    public static PermissionGrantCallback grantCallback;
    public static PermissionDenyCallback denyCallback;
    public static Boolean requesting = Boolean.FALSE;

    /**
     * With no deny callback stored, only the first denied permission gets a rationale; a null or
     * empty list shows nothing.
     */
    public static void dispatchDenied(List denied) {
        if (denyCallback != null) {
            denyCallback.onDenied(denied);
        } else if (denied != null && !denied.isEmpty()) {
            showPermissionRationale((Context) contextRef.get(), (String) denied.get(0));
        }
        // Because everything is cleared here, a second dispatch without a new request finds no
        // callbacks and an empty context reference, so showPermissionRationale returns at once.
        grantCallback = null;
        denyCallback = null;
        if (contextRef != null) {
            contextRef.clear();
        }
    }

    /**
     * Tries only the yyyy-MM-dd pattern in the US locale; null, empty or unparseable text yields
     * null instead of an exception.
     */
    public static Date parseDate(String value) {
        if (value == null || value.isEmpty()) return null;
        for (String pat : new String[]{"yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pat, Locale.US).parse(value);
            } catch (Exception e) {}
        }
        return null;
    }

    /**
     * Single-type shortcut that wraps type in a one-element array for requestPermissions.
     */
    public static void requestPermission(Context context, PermissionType type,
                                         PermissionDenyCallback denyCallback,
                                         PermissionGrantCallback grantCallback) {
        requestPermissions(context, new PermissionType[]{type}, denyCallback, grantCallback);
    }

    public static void requestPermissions(Context context, PermissionType[] types,
                                          PermissionDenyCallback denyCallback,
                                          PermissionGrantCallback grantCallback) {
        ArrayList perms = new ArrayList();
        for (PermissionType type : types) {
            String[] p;
            switch (type) {
                case STORAGE:
                    // From API level 33 on, STORAGE adds no permissions, so a storage-only request
                    // goes straight to the grant callback.
                    p = android.os.Build.VERSION.SDK_INT >= 33 ? new String[]{}
                            : new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    break;
                case CAMERA:
                    p = new String[]{Manifest.permission.CAMERA};
                    break;
                case AUDIO:
                    // AUDIO needs both the record and the modify-settings permissions.
                    p = new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.MODIFY_AUDIO_SETTINGS};
                    break;
                default:
                    p = new String[]{};
            }
            perms.addAll(Arrays.asList(p));
        }
        String[] arr = (String[]) perms.toArray(new String[0]);
        // A null context returns before any callback is stored or called, so neither callback
        // fires.
        if (context == null) return;
        contextRef = new WeakReference(context);
        PermissionHelper.grantCallback = grantCallback;
        PermissionHelper.denyCallback = denyCallback;
        // Any missing permission is requested through the permission activity
        for (String perm : arr) {
            // ContextCompat returns 0 for a granted permission. The first other result starts the
            // activity with the whole array, granted entries included, and the grant callback is
            // not called here.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, perm) != 0) {
                Intent intent = new Intent(context, PermissionHelper$PermissionActivity.class);
                intent.putExtra("permissions", arr);
                context.startActivity(intent);
                return;
            }
        }
        // Reached when every permission is already granted, or when the list is empty, e.g. types
        // {STORAGE} on API 33 or an empty types array.
        grantCallback.onGranted();
    }

    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            // Does nothing for a null view; otherwise it hides the keyboard for the window that
            // owns the view's token.
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showPermissionRationale(Context context, String permission) {
        if (context == null) return;
        int msgRes;
        // Both storage permissions and READ_MEDIA_VISUAL_USER_SELECTED share one message;
        // MODIFY_AUDIO_SETTINGS and anything unlisted get the default message.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED":
                msgRes = R.string.permission_storage_rationale;
                break;
            case Manifest.permission.CAMERA:
                msgRes = R.string.permission_camera_rationale;
                break;
            case Manifest.permission.RECORD_AUDIO:
                msgRes = R.string.permission_audio_rationale;
                break;
            default:
                msgRes = R.string.permission_default_rationale;
        }
        // Only an Activity context shows the dialog; any other context returns silently. The null
        // listener means OK just closes the dialog.
        if (context instanceof Activity) {
            AlertDialog.Builder b = new AlertDialog.Builder((Activity) context);
            b.setMessage(msgRes).setPositiveButton(R.string.ok, null).show();
        }
    }

    /**
     * Asks the host activity's input method service to show the keyboard for view; a null view
     * does nothing.
     */
    public static void showKeyboard(FragmentActivity host, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) host.getSystemService("input_method");
            imm.showSoftInput(view, 0);
        }
    }
}
