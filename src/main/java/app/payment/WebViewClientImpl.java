package app.payment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.classroom.ClassroomFragment;
import app.classroom.RecorderFragment;
import app.payment5.DialogCancelListener;
import app.payment5.PaymentWebFragment;

import com.ralravik.eclassstudent.R;

/**
 * WebView client of the web screens; kind picks the host (1 classroom, 21 payment page, others
 * plain pages). The classroom's voice recorder link opens the recorder. http(s) pages stay in
 * the WebView; other schemes (tel:, mailto:, a wallet app's link) go to the app that handles them.
 */
public final class WebViewClientImpl extends WebViewClient {
    public final int kind;
    public final Object target;

    public WebViewClientImpl(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (kind == 1) {
            ClassroomFragment fragment = (ClassroomFragment) target;
            // window.open is redirected to windowopen://<url>; such pages open in the browser
            if (url.startsWith(fragment.windowOpenPrefix)) {
                openExternal(fragment, url.substring(fragment.windowOpenPrefix.length()));
                return true;
            }
            // The page's voice hand-in: its task (task_id, group_id, pv_folder) comes as the link's
            // query; the recorder opens once the microphone is allowed (code 101).
            if (url.startsWith(fragment.voiceRecorderScheme)) {
                fragment.handinJson = Uri.parse(url).getQuery();
                if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
                    return true;
                }
                RecorderFragment recorder = new RecorderFragment();
                recorder.setTargetFragment(fragment, 0);
                recorder.show(fragment.getParentFragmentManager(), null);
                return true;
            }
            String courseId = Uri.parse(url).isHierarchical() ? Uri.parse(url).getQueryParameter(fragment.courseIdParam) : null;
            if (courseId != null) {
                fragment.courseId = courseId;
            }
        }
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
            return false;
        }
        if (!openExternal(target, url) && kind == 21) {
            // No app takes the payment link: back to the fees, or stay on the page
            PaymentWebFragment fragment = (PaymentWebFragment) target;
            fragment.dialog = new AlertDialog.Builder(fragment.getActivity())
                    .setMessage(R.string.failed_to_pay_please_try_again_later_)
                    .setPositiveButton(R.string.general_ok, new DialogCancelListener(this, 1))
                    .setNegativeButton(R.string.cancel, new DialogCancelListener(this, 0))
                    .show();
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The classroom's window.open override goes into each page once it has loaded
        if (kind == 1) {
            webView.evaluateJavascript(((ClassroomFragment) target).windowOpenScript, null);
        }
    }

    public static boolean openExternal(Object host, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            if (host instanceof Fragment) {
                ((Fragment) host).startActivity(intent);
            } else {
                ((android.content.Context) host).startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
