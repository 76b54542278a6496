/*
 * Bridges three callback interfaces to UI objects. A network error shows a retry/cancel dialog on
 * a ZenrodexFragment, a picked URI starts cropping in AccountChangeProfilePictureActivity, and a
 * permission denial answers and clears ZenrodexActivity's pending filePathCallback. Each method
 * casts target to the type it needs, so an instance must be built with a target that matches the
 * callback it is registered for, or a ClassCastException follows.
 */
package playback2;

import android.app.AlertDialog;
import android.net.Uri;

import app.model.PermissionDenyCallback;
import app.model.PermissionHelper;
import app.model.UriCallback;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;

import app.zenrodex.FragmentClickListener;
import app.zenrodex.ZenrodexFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.webview2.WebChromeDelegate;

import java.util.List;

/**
 * One class serves several callbacks; what target must be depends on the method called.
 */
public final class TaggedCallback implements PermissionDenyCallback, Response.ErrorListener, UriCallback {
    public final int tag;
    public final Object target;

    public TaggedCallback(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void onErrorResponse(VolleyError requestError) {
        ZenrodexFragment zenrodexFragment = (ZenrodexFragment) this.target;
        zenrodexFragment.getClass();
        AlertDialog.Builder builder = new AlertDialog.Builder(zenrodexFragment.getContext());
        // FragmentClickListener gets index 0 for the positive button and 1 for the negative one,
        // so a single listener class can tell the two buttons apart.
        builder.setPositiveButton(R.string.download_retry, new FragmentClickListener(zenrodexFragment, 0));
        builder.setNegativeButton(R.string.zenrodex_cancel, new FragmentClickListener(zenrodexFragment, 1));
        builder.setMessage(R.string.ebook_download_network_error);
        // Because the dialog cannot be cancelled, it closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public final void onUriSelected(Uri uri) {
        int i = AccountChangeProfilePictureActivity.DEFAULT_VALUE;
        AccountChangeProfilePictureActivity accountChangeProfilePictureActivity = (AccountChangeProfilePictureActivity) this.target;
        // With a null uri no crop is started and the activity is left as it was.
        if (uri != null) {
            accountChangeProfilePictureActivity.startCrop(uri);
        } else {
            accountChangeProfilePictureActivity.getClass();
        }
    }

    @Override
    public final void onDenied(List list) {
        ZenrodexActivity zenrodexActivity = (ZenrodexActivity) ((WebChromeDelegate) this.target).owner;
        // Null is delivered to the pending callback first and the field is cleared afterwards, so
        // the waiting caller is answered exactly once and the stale callback is not reused.
        zenrodexActivity.filePathCallback.onReceiveValue(null);
        zenrodexActivity.filePathCallback = null;
        // Only the first denied permission gets a rationale, and an empty list would throw
        // IndexOutOfBoundsException at get(0).
        PermissionHelper.showPermissionRationale(zenrodexActivity, (String) list.get(0));
    }
}
