/*
 * Holds three untyped objects whose meaning depends on the callback in use. As a permission
 * callback they are a web fragment, its file chooser parameters and an extension set. As an insets
 * listener they are an action bar (may be null), a toolbar activity and a root view. After a grant
 * it opens the file chooser; on each insets pass it sizes a colored strip behind the status and
 * action bars and pads the content to match.
 */
package app.download;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import app.model.PermissionGrantCallback;
import app.ToolbarActivity;
import androidx.appcompat.app.ActionBar;

import androidx.core.graphics.Insets;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.HashSet;

public final class EdgeToEdgeInsets implements PermissionGrantCallback, OnApplyWindowInsetsListener {
    public final Object first;

    public final Object second;

    public final Object third;

    @Override // app.model.PermissionGrantCallback
    public void onGranted() {
        WebChromeClient.FileChooserParams fileChooserParams = (WebChromeClient.FileChooserParams) this.second;
        HashSet hashSet = (HashSet) this.third;
        HashSet hashSet2 = PiaWebFragment.allowedExtensions;
        PiaWebFragment piaWebFragment = (PiaWebFragment) this.first;
        piaWebFragment.getClass();
        // If opening the chooser fails, the pending WebView callback is answered with null and the
        // camera Uri is dropped, so the page is not left waiting.
        try {
            piaWebFragment.openFileChooser(fileChooserParams, hashSet);
        } catch (Exception unused) {
            ValueCallback valueCallback = piaWebFragment.filePathCallback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
                piaWebFragment.filePathCallback = null;
            }
            piaWebFragment.cameraImageUri = null;
        }
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsState) {
        Insets systemInsets = windowInsetsState.getInsets(519);
        ToolbarActivity toolbarActivity = (ToolbarActivity) this.second;
        ActionBar actionBar = (ActionBar) this.first;
        // A null action bar adds no height.
        int actionBarHeight = 0;
        if (actionBar != null) {
            actionBarHeight = actionBar.getHeight();
            // The height reads as 0 before the bar is laid out, so the theme's actionBarSize
            // attribute is converted to pixels instead.
            if (actionBarHeight == 0) {
                TypedValue typedValue = new TypedValue();
                if (toolbarActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, toolbarActivity.getResources().getDisplayMetrics());
                }
            }
        }
        View rootView = (View) this.third;
        View taggedBackground = rootView.findViewWithTag("edge_to_edge_colored_background");
        // For example, a 24 px status inset plus a 56 px bar gives 80.
        int topInset = systemInsets.top + actionBarHeight;
        String tag = MyApplication.appTag;
        // The strip is added once, at index 0 so it is drawn beneath the other children, and later
        // passes only resize it. A root that is not a ViewGroup gets no strip.
        if (taggedBackground == null && (rootView instanceof ViewGroup)) {
            View background = new View(toolbarActivity);
            background.setTag("edge_to_edge_colored_background");
            background.setBackgroundColor(toolbarActivity.getResources().getColor(R.color.edge_to_edge_background));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topInset);
            ((ViewGroup) rootView).addView(background, 0, layoutParams);
        } else if (taggedBackground != null) {
            ViewGroup.LayoutParams backgroundLayoutParams = taggedBackground.getLayoutParams();
            backgroundLayoutParams.height = topInset;
            taggedBackground.setLayoutParams(backgroundLayoutParams);
        }
        View contentView = toolbarActivity.findViewById(android.R.id.content);
        if (contentView != null) {
            // Top padding clears the strip and bottom padding clears the system bottom inset; the
            // side padding is kept.
            contentView.setPadding(contentView.getPaddingLeft(), topInset, contentView.getPaddingRight(), systemInsets.bottom);
        }
        return windowInsetsState;
    }

    public EdgeToEdgeInsets(Object obj, Object obj2, Object obj3) {
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

}
