/*
 * Receives the outcome of the file chooser or camera activity and answers the owner's pending
 * WebView file callback, and also handles permission grant and deny results. It works through
 * three fields on the owner: filePathCallback, cameraImageUri and pendingPermission.
 * onActivityResult ignores kind, while onDenied and onGranted branch on it. Each path that answers
 * filePathCallback clears it afterwards, so a chooser request gets one reply.
 */
package app.download;

import app.model.PermissionDenyCallback;
import app.model.PermissionGrantCallback;
import app.model.PermissionHelper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Handles the file chooser result and the permission outcomes for a {@link PiaWebFragment}.
 */
public final class FileChooserCallback implements PermissionDenyCallback, ActivityResultCallback, PermissionGrantCallback {

    /**
     * Picks the branch in onDenied (0 or other) and in onGranted (3 or other).
     */
    public final int kind;
    public final PiaWebFragment owner;

    public FileChooserCallback(PiaWebFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object o) {
        // The callback is registered without a type argument, so the result arrives as Object and
        // is cast here.
        ActivityResult result = (ActivityResult) o;
        // With no WebView callback waiting there is nobody to answer, so the result is dropped and
        // cameraImageUri is left untouched.
        if (owner.filePathCallback == null) return;

        Intent data = result.getData();

        // A cancel must still answer the WebView with null, or the page's file input keeps waiting
        // and later chooser calls can fail.
        if (result.getResultCode() != Activity.RESULT_OK) {
            owner.filePathCallback.onReceiveValue(null);
            owner.filePathCallback = null;
            owner.cameraImageUri = null;
            return;
        }

        Uri[] results = null;
        if (data != null) {
            // Multiple selection arrives as ClipData. Three picked files give count 3 and a
            // three-element array in pick order. A single pick arrives in getData instead.
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                results = new Uri[count];
                for (int i = 0; i < count; i++) {
                    results[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }

        // When the intent carried no Uri, the photo is taken to be at the cameraImageUri stored on
        // the owner.
        if (results == null && owner.cameraImageUri != null) {
            results = new Uri[]{owner.cameraImageUri};
        }

        // Fall back to a thumbnail bitmap returned in the "data" extra
        if (results == null && data != null && data.getExtras() != null) {
            Object extra = data.getExtras().get("data");
            if (extra instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) extra;
                Uri capturedUri = null;
                try {
                    File cacheDir = owner.getContext().getCacheDir();
                    // The millisecond timestamp keeps successive captures from overwriting one
                    // another in the cache directory.
                    File tempFile = new File(cacheDir, "webview_capture_" + System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    }
                    // If getUriForFile throws, for example because no provider with this authority
                    // covers the cache directory, capturedUri stays null.
                    capturedUri = FileProvider.getUriForFile(
                            owner.getContext(),
                            owner.getContext().getPackageName() + ".fileprovider",
                            tempFile
                    );
                    owner.getContext().grantUriPermission(
                            owner.getContext().getPackageName(),
                            capturedUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                    );
                } catch (Exception e) {
                    e.getMessage();
                    String appTag = MyApplication.appTag;
                }
                // If saving failed, results stays null and the WebView gets null, the same as a
                // cancel.
                if (capturedUri != null) {
                    results = new Uri[]{capturedUri};
                }
            }
        }

        // Results may still be null here, which tells the WebView that nothing was chosen.
        owner.filePathCallback.onReceiveValue(results);
        owner.filePathCallback = null;
        owner.cameraImageUri = null;
    }

    @Override
    public void onDenied(List deniedPermissions) {
        switch (kind) {
            case 0:
                if (owner.filePathCallback != null) {
                    owner.filePathCallback.onReceiveValue(null);
                    owner.filePathCallback = null;
                }
                owner.cameraImageUri = null;
                // Only the first denied permission is used for the rationale, so the list must not
                // be empty.
                PermissionHelper.showPermissionRationale(owner.getActivity(), (String) deniedPermissions.get(0));
                break;
            default:
                if (owner.pendingPermission != null) {
                    owner.pendingPermission.deny();
                }
                break;
        }
    }


    @Override
    public void onGranted() {
        switch (kind) {
            // Grants every resource the pending web permission request asked for.
            case 3:
                if (owner.pendingPermission != null) {
                    owner.pendingPermission.grant(owner.pendingPermission.getResources());
                }
                break;
            default:
                // Every kind except 3 continues the download that was waiting on the permission.
                owner.resumePendingDownload();
                break;
        }
    }

}
