/*
 * Routes many unrelated callbacks through one class. The constructor stores a kind code and a
 * target object, and each interface method casts target to the type that callback needs, so an
 * instance only works for the callbacks its target fits. Only onUriSelected and
 * onApplyWindowInsets branch on kind. Results flow into the target's own fields or helpers: an
 * ebook extraction task, a recording helper, a web file chooser or a download list adapter.
 */
package app.download;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import app.homework.WeeklyDiaryEditFragment;
import app.ebook.AlbumGridFragment;
import app.ebook.EbookAsyncTask;
import app.groupmessage.CachedImageView;
import app.groupmessage.GroupMessageFragment2;
import androidx.activity.result.ActivityResultCallback;
import app.media.MediaTask;
import app.model.PermissionDenyCallback;
import app.model.PermissionGrantCallback;
import app.model.PermissionHelper;
import app.model.UriCallback;
import app.payment.SwitchingWebChromeClient;
import app.download3.ResultCallback;
import app.image.ImageSelectCallback;
import storage.FileStorage;
import app.temperature.ApplyTemperatureFragment;
import app.temperature.BitmapSaveCallback;


import com.android.volley.VolleyError;
import com.android.volley.Response;

import androidx.fragment.app.FragmentActivity;

import android.net.Uri;
import android.os.Vibrator;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.ValueCallback;

import com.ralravik.eclassstudent.digitalchannels2.BatchDownloadActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public final class ActionDispatcher implements PermissionDenyCallback, ActivityResultCallback, UriCallback, Response.Listener, Response.ErrorListener, PermissionGrantCallback, OnApplyWindowInsetsListener, Func<List<Download>> {
    /**
     * Selects the branch in onUriSelected (8, else the default) and in onApplyWindowInsets (only
     * 15 does anything); the other callbacks never read it.
     */
    public final int kind;

    /**
     * Receiver of every callback; its runtime type must match the cast in the method being called,
     * or a ClassCastException is thrown.
     */
    public final Object target;

    @Override // net.ErrorListener
    public void onErrorResponse(VolleyError apiError) {
        apiError.getMessage();
        String tag = MyApplication.appTag;
        ((ResultCallback) this.target).onResult(false);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        ((UriCallback) ((MediaTask) this.target).target).onUriSelected((Uri) obj);
    }

    @Override // app.model.UriCallback
    public void onUriSelected(Uri uri) {
        // Kind 8 loads the image into a weekly diary fragment, and every other kind treats target
        // as a temperature fragment; a null Uri, as when the pick is cancelled, loads nothing.
        switch (this.kind) {
            case 8:
                WeeklyDiaryEditFragment weeklyDiaryEditFragment = (WeeklyDiaryEditFragment) this.target;
                if (uri != null) {
                    MediaTask.loadImageFromUri(weeklyDiaryEditFragment.getContext(), uri, weeklyDiaryEditFragment.imageHelper, new ImageSelectCallback(24, weeklyDiaryEditFragment));
                    break;
                } else {
                    weeklyDiaryEditFragment.getClass();
                    break;
                }
            default:
                ApplyTemperatureFragment applyTemperatureFragment = (ApplyTemperatureFragment) this.target;
                if (uri != null) {
                    MediaTask.loadImageFromUri(applyTemperatureFragment.getContext(), uri, applyTemperatureFragment.bitmapHelper, new BitmapSaveCallback(applyTemperatureFragment));
                    break;
                } else {
                    applyTemperatureFragment.getClass();
                    break;
                }
        }
    }

    @Override // net.ResponseListener
    public void onResponse(Object obj) {
        // The async task takes varargs, so the single JSON response is wrapped in a one-element
        // array.
        JSONObject[] objects = {(JSONObject) obj};
        AlbumGridFragment albumGridFragment = (AlbumGridFragment) this.target;
        EbookAsyncTask ebookAsyncTask = new EbookAsyncTask(0);
        // Held weakly so the running task does not keep the fragment alive after it is destroyed.
        ebookAsyncTask.payload = new WeakReference<>(albumGridFragment);
        ebookAsyncTask.extra = albumGridFragment.listener;
        ebookAsyncTask.secondary = albumGridFragment.book;
        // Output goes under the app's private files directory; for a book id of 42 this is
        // filesDir/epubs/42.
        ebookAsyncTask.primary = new File(albumGridFragment.requireContext().getFilesDir(), "epubs/" + albumGridFragment.book.id);
        ebookAsyncTask.execute(objects);
    }

    @Override // app.model.PermissionGrantCallback
    public void onGranted() {
        CachedImageView cachedImageView = (CachedImageView) this.target;
        GroupMessageFragment2 groupMessageFragment2 = (GroupMessageFragment2) cachedImageView.host;
        ((Vibrator) groupMessageFragment2.getContext().getSystemService("vibrator")).vibrate(100L);
        // The helper is created on the first grant and reused on later ones.
        if (groupMessageFragment2.loaderHelper == null) {
            groupMessageFragment2.loaderHelper = new FileStorage(9);
        }
        // Whatever startRecording returns is kept in pendingText for the fragment to use later.
        groupMessageFragment2.pendingText = groupMessageFragment2.loaderHelper.startRecording();
    }

    @Override // app.model.PermissionDenyCallback
    public void onDenied(List list) {
        PiaWebFragment piaWebFragment = (PiaWebFragment) ((SwitchingWebChromeClient) this.target).owner;
        ValueCallback valueCallback = piaWebFragment.filePathCallback;
        // A WebView file chooser expects its callback to be answered, so passing null cancels the
        // pending pick; clearing the field stops a second answer.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
            piaWebFragment.filePathCallback = null;
        }
        // Only the first denied permission gets a rationale, and the list must hold at least one
        // entry or get(0) throws.
        PermissionHelper.showPermissionRationale(piaWebFragment.getActivity(), (String) list.get(0));
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsState) {
        Object obj = this.target;
        switch (this.kind) {
            // Reads three inset groups by type mask, but only the navigation and keyboard ones
            // feed the padding; the insets are returned unconsumed so child views still receive
            // them.
            case 15:
                Insets navigationInsets = windowInsetsState.getInsets(2);
                Insets systemInsets = windowInsetsState.getInsets(519);
                Insets keyboardInsets = windowInsetsState.getInsets(8);
                int navigationLeft = navigationInsets.left;
                int systemLeft = systemInsets.left;
                int keyboardBottomValue = keyboardInsets.bottom;
                String str = MyApplication.appTag;
                int orientation = ((FragmentActivity) obj).getResources().getConfiguration().orientation;
                int keyboardBottom = keyboardInsets.bottom;
                // Landscape pads left and right by the navigation insets and the bottom by the
                // keyboard alone; portrait pads only the bottom.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int bottomPadding = keyboardBottom <= 0 ? 0 : keyboardBottom;
                    view.setPadding(navigationInsets.left, 0, navigationInsets.right, bottomPadding);
                } else {
                    // A positive keyboard bottom wins. With a 48 px navigation bar the bottom
                    // padding is 48 while the keyboard is hidden, and 800 when an 800 px keyboard
                    // is shown.
                    view.setPadding(0, 0, 0, keyboardBottom <= 0 ? navigationInsets.bottom : keyboardBottom);
                }
                break;
        }
        return windowInsetsState;
    }

    @Override // com.tonyodev.fetch2core.Func
    public void call(List<Download> result) {
        // The batch download screen's downloads (kind 2): each one gets or updates its row.
        BatchDownloadActivity activity = (BatchDownloadActivity) this.target;
        for (Download download : result) {
            activity.adapter.addOrUpdate(download);
        }
    }

    /**
     * Callers must pair kind with a target of the matching type.
     */
    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
