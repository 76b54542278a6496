/*
 * Sends WebView browser events back to the screen that created the client, using mode to choose
 * the owner's type. Page-load progress updates the owner's progressBar in every mode. File chooser
 * and site permission requests are handled only in mode 1, and every other mode falls back to the
 * default WebChromeClient behaviour. In mode 1 the pending file callback or permission request is
 * stored on the owner activity before a runtime permission flow is started through
 * PermissionHelper.
 */
package app.webview2;

import app.download.FileChooserTask;
import app.zenrodex.PermissionGrantHandler;
import app.model.PermissionHelper;
import app.model.PermissionType;
import app.payment5.PaymentWebFragment;

import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import announcement.AnnouncementFragment;

import com.ralravik.eclassstudent.account.AccountChangePasswordLDAPActivity;
import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;

import java.util.ArrayList;
import java.util.List;

import playback2.TaggedCallback;

/**
 * One client is shared by several screens, and mode decides how owner is cast. Mode 0 is
 * PhysicalFitnessFragment, 1 is ZenrodexActivity, 2 is AccountChangePasswordLDAPActivity, 3 is
 * AnnouncementFragment, and any other value is PaymentWebFragment. An owner of a different type
 * throws ClassCastException on the first callback.
 */
public final class WebChromeDelegate extends WebChromeClient {

    /**
     * Both are fixed at construction. The owner is held as Object and cast again in each callback
     * according to mode.
     */
    public final int mode;
    public final Object owner;

    public WebChromeDelegate(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // All branches behave the same way. A value below 100 sets the bar, for example 40 gives
        // setProgress(40), and 100 hides it. The bar is never made visible again here, so a later
        // load shows no bar unless the owner resets it.
        switch(this.mode){
            case 0:
                super.onProgressChanged(view, newProgress);
                PhysicalFitnessFragment physicalFitnessFragment = (PhysicalFitnessFragment) owner;
                if (newProgress < 100) {
                    physicalFitnessFragment.progressBar.setProgress(newProgress);
                } else {
                    physicalFitnessFragment.progressBar.setVisibility(View.GONE);
                }
                break;
            case 1:
                super.onProgressChanged(view, newProgress);
                ZenrodexActivity zenrodexActivity = (ZenrodexActivity) owner;
                if (newProgress < 100) {
                    zenrodexActivity.progressBar.setProgress(newProgress);
                } else {
                    zenrodexActivity.progressBar.setVisibility(View.GONE);
                }
                break;
            case 2:
                super.onProgressChanged(view, newProgress);
                AccountChangePasswordLDAPActivity accountChangePasswordLDAPActivity = (AccountChangePasswordLDAPActivity) owner;
                if (newProgress < 100) {
                    accountChangePasswordLDAPActivity.progressBar.setProgress(newProgress);
                } else {
                    accountChangePasswordLDAPActivity.progressBar.setVisibility(View.GONE);
                }
                break;
            case 3:
                super.onProgressChanged(view, newProgress);
                AnnouncementFragment announcementFragment = (AnnouncementFragment) owner;
                if (newProgress < 100) {
                    announcementFragment.progressBar.setProgress(newProgress);
                } else {
                    announcementFragment.progressBar.setVisibility(View.GONE);
                }
                break;
            default:
                super.onProgressChanged(view, newProgress);
                PaymentWebFragment paymentWebFragment = (PaymentWebFragment) owner;
                if (newProgress < 100) {
                    paymentWebFragment.progressBar.setProgress(newProgress);
                } else {
                    paymentWebFragment.progressBar.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        switch(this.mode) {
            case 1:
                ZenrodexActivity zenrodexActivity = (ZenrodexActivity) owner;
                // Only one file request is kept at a time. An earlier pending callback is
                // completed with null before being replaced, so no request is left without an
                // answer.
                if (zenrodexActivity.filePathCallback != null) {
                    zenrodexActivity.filePathCallback.onReceiveValue(null);
                }
                zenrodexActivity.filePathCallback = filePathCallback;
                // Returning true tells the WebView that the result will arrive later through the
                // stored filePathCallback. The chooser work is handed to PermissionHelper with the
                // storage permission type, so it runs through the permission flow rather than
                // straight away.
                PermissionHelper.requestPermission(zenrodexActivity, PermissionType.STORAGE, new TaggedCallback(1, this), new FileChooserTask(5, this, fileChooserParams));
                return true;
            default:
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        switch (mode) {
            case 1:
                ZenrodexActivity activity = (ZenrodexActivity) owner;
                List<PermissionType> requiredPermissions = new ArrayList<>();
                // Each requested web resource adds exactly one entry: audio capture maps to AUDIO,
                // video capture to CAMERA, protected media to STORAGE, and anything else to null.
                // So the list is empty only when the request names no resources, and in that case
                // the request is granted at once.
                for (String requestedPermission : request.getResources()) {
                    PermissionType permission;
                    switch (requestedPermission) {
                        case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                            permission = PermissionType.AUDIO;
                            break;
                        case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                            permission = PermissionType.CAMERA;
                            break;
                        case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                            permission = PermissionType.STORAGE;
                            break;
                        default:
                            permission = null;
                    }
                    requiredPermissions.add(permission);
                }

                if (requiredPermissions.isEmpty()) {
                    request.grant(request.getResources());
                } else {
                    // The request is stored on the activity so that it can still be answered after
                    // the runtime permission prompt, and the same handler class is passed for both
                    // callback slots.
                    activity.permissionRequest = request;
                    PermissionHelper.requestPermissions(activity, requiredPermissions.toArray(new PermissionType[0]),
                            new PermissionGrantHandler(activity), new PermissionGrantHandler(activity));
                }
                break;
            default:
                super.onPermissionRequest(request);
                break;
        }
    }
}
