/*
 * Provides one WebChromeClient class shared by many web screens, where the constructor's type code
 * picks the behavior for each callback. Owner is the screen object that the chosen branch casts
 * back to its concrete class. Each callback switches on type: matching branches drive the owner's
 * progress bar, file-chooser callback, pending permission request or dialogs, and every other type
 * falls through to the WebChromeClient default. The owner's filePathCallback is the state shared
 * with the screen: a branch stores the WebView's pending callback there after answering any
 * earlier one with null. A type must be paired with an owner of the class its branches expect, or
 * the casts throw ClassCastException.
 */
package app.payment;

import android.view.View;
import app.classroom.ClassroomFragment;

import app.download.FileChooserCallback;
import app.download.FileChooserTask;
import app.download.ActionDispatcher;
import app.download.PiaWebFragment;

import app.album.PhotoCommentFragment;
import app.album.PhotoInfoFragment;

import androidx.core.content.ContextCompat;

import app.download2.EnrolmentFragment2;
import app.download2.WebContentFragment;

import app.model.PermissionType;
import app.model.PermissionHelper;

import app.ebook.ReserveWebFragment;

import app.search.NoticeFragment;



import app.scheme.web.IncentiveSchemeFragment;

import app.caring.ui.MedicalCaringWebFragment;

import app.schoolinfo.SchoolInfoFragment;

import app.webview.SsoWebFragment;

import app.seldato.SeldaToFragment;

import app.lanratro.LanraTroFragment;

import app.esports.ESportsFragment;

import app.timetable.TimetableFragment;

import app.survey.SurveyWebFragment;

import app.adapter.DialogClickListener;

import actions.DailyChallengeFragment;


import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.settings.FaqActivity;
import com.ralravik.eclassstudent.settings.PrivacyPolicyActivity;
import com.ralravik.eclassstudent.settings.TermsOfUseActivity;


import java.util.ArrayList;
import java.util.HashSet;

public final class SwitchingWebChromeClient extends WebChromeClient {

    // Selects which host screen this client serves; owner is that screen.
    public final int type;
    public final Object owner;

    /**
     * Stores the pair without checking it. A mismatch between type and the owner's class surfaces
     * only when a callback for that type runs and its cast fails.
     */
    public SwitchingWebChromeClient(int i, Object obj) {
        super();
        this.type = i;
        this.owner = obj;
    }

    /**
     * For types 22 and 26, returning true marks the message as handled, so WebView skips its own
     * console logging; other types use the default.
     */
    @Override
    public final boolean onConsoleMessage(ConsoleMessage returned) {
        switch (type) {
            case 22:
                returned.message();
                returned.lineNumber();
                returned.sourceId();
                String tag = MyApplication.appTag;
                return true;
            case 26:
                returned.message();
                returned.lineNumber();
                returned.sourceId();
                String otherTag = MyApplication.appTag;
                return true;
            default:
                return super.onConsoleMessage(returned);
        }
    }

    /**
     * Type 1 opens the link behind the hit-test result in an external app through an ACTION_VIEW
     * intent, rather than in a new WebView window.
     */
    @Override
    public final boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
        switch (type) {
            case 1:
                String extra = webView.getHitTestResult().getExtra();
                // getExtra can be null when the hit target carries no extra data; then nothing is
                // launched.
                if (extra != null) {
                    try {
                        webView.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(extra)));
                    } catch (ActivityNotFoundException e) {
                        String tag = MyApplication.appTag;
                    }
                    // Returning false tells WebView that no new window was created, so the message
                    // is not used and the page keeps its current content.
                    return false;
                }
                return false;
            default:
                return super.onCreateWindow(webView, z, z2, message);
        }
    }

    /**
     * Every type uses the default prompt handling.
     */
    @Override
    public final boolean onJsPrompt(WebView webView, String str, String returned, String str2, JsPromptResult jsPromptResult) {
        switch (type) {
            default:
                return super.onJsPrompt(webView, str, returned, str2, jsPromptResult);
        }
    }

    /**
     * Decides web page requests for camera and microphone. Type 2 routes them through the app's
     * runtime permission flow, and type 7 grants them only if camera permission is already held.
     * Other types get the default, which denies the request.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        Object obj = this.owner;
        switch (type) {
            case 2:
                PiaWebFragment piaWebFragment = (PiaWebFragment) obj;
                HashSet hashSet = PiaWebFragment.allowedExtensions;
                ArrayList arrayList = new ArrayList();
                // Each requested resource is mapped to a runtime permission: video capture to
                // CAMERA, audio capture to AUDIO, any other resource to nothing. Example:
                // [VIDEO_CAPTURE, AUDIO_CAPTURE] gives [CAMERA, AUDIO]; video capture listed twice
                // adds CAMERA twice.
                String[] resources = permissionRequest.getResources();
                for (String str : resources) {
                    PermissionType permissionType = null;
                    if (!str.equals("android.webkit.resource.VIDEO_CAPTURE")) {
                        if (str.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                            permissionType = PermissionType.AUDIO;
                        }
                    } else {
                        permissionType = PermissionType.CAMERA;
                    }
                    if (permissionType != null) {
                        arrayList.add(permissionType);
                    }
                }
                // When no resource needs a runtime permission, the whole request is granted at
                // once, since there is nothing to ask the user.
                if (arrayList.isEmpty()) {
                    permissionRequest.grant(permissionRequest.getResources());
                    return;
                } else {
                    // The request is stored on the fragment as pendingPermission before the prompt
                    // starts. It is therefore already in place when either FileChooserCallback
                    // handler, built on the same fragment, runs.
                    piaWebFragment.pendingPermission = permissionRequest;
                    PermissionHelper.requestPermissions(piaWebFragment.getContext(), (PermissionType[]) arrayList.toArray(new PermissionType[0]), new FileChooserCallback(piaWebFragment, 2), new FileChooserCallback(piaWebFragment, 3));
                    return;
                }
            case 7:
                WebContentFragment webContentFragment = (WebContentFragment) obj;
                // Only the camera permission is checked. On success every requested resource is
                // granted, including any audio capture the page asked for.
                if (ContextCompat.checkSelfPermission(webContentFragment.getContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    String tag = MyApplication.appTag;
                    permissionRequest.grant(permissionRequest.getResources());
                    return;
                } else {
                    String otherTag = MyApplication.appTag;
                    // Without camera permission, a dialog asks the user to enable camera access in
                    // the device's app info. It cannot be dismissed by Back or an outside touch,
                    // and its OK button is handled by DialogClickListener with code 3.
                    AlertDialog.Builder builder = new AlertDialog.Builder(webContentFragment.getContext());
                    builder.setPositiveButton(R.string.ok, new DialogClickListener(3, webContentFragment));
                    builder.setMessage(webContentFragment.getString(R.string.please_enable_allow_access_to_camera_function_in_app_info_of_the_device));
                    builder.setCancelable(false);
                    builder.create().show();
                    return;
                }
            default:
                super.onPermissionRequest(permissionRequest);
                return;
        }
    }

    /**
     * Drives the owner's progress bar from the load progress, which WebView reports from 0 to 100:
     * below 100 the bar shows the value, and at 100 it is hidden. Example: reports of 10, 60 and
     * 100 set the bar to 10, then 60, then hide it. Types without a case get only the default
     * behavior.
     */
    @Override
    public final void onProgressChanged(WebView webView, int i) {
        switch (type) {
            case 2:
                // In every branch the default handler runs first, before the owner's bar is
                // touched.
                super.onProgressChanged(webView, i);
                PiaWebFragment piaWebFragment = (PiaWebFragment) this.owner;
                if (i < 100) {
                    piaWebFragment.progressBar.setProgress(i);
                    return;
                } else {
                    // Apart from type 8, no branch makes the bar visible again once it is hidden,
                    // so later progress only changes its value.
                    piaWebFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 3:
                super.onProgressChanged(webView, i);
                DailyChallengeFragment dailyChallengeFragment = (DailyChallengeFragment) this.owner;
                if (i < 100) {
                    dailyChallengeFragment.progressBar.setProgress(i);
                    return;
                } else {
                    dailyChallengeFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 4:
                super.onProgressChanged(webView, i);
                PhotoCommentFragment photoCommentFragment = (PhotoCommentFragment) this.owner;
                if (i < 100) {
                    photoCommentFragment.progressBar.setProgress(i);
                    return;
                } else {
                    photoCommentFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 5:
                super.onProgressChanged(webView, i);
                PhotoInfoFragment photoInfoFragment = (PhotoInfoFragment) this.owner;
                if (i < 100) {
                    photoInfoFragment.progressBar.setProgress(i);
                    return;
                } else {
                    photoInfoFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 7:
                super.onProgressChanged(webView, i);
                WebContentFragment webContentFragment = (WebContentFragment) this.owner;
                if (i < 100) {
                    webContentFragment.progressBar.setProgress(i);
                    return;
                } else {
                    webContentFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 8:
                super.onProgressChanged(webView, i);
                EnrolmentFragment2 enrolmentFragment2 = (EnrolmentFragment2) this.owner;
                if (i < 100) {
                    // Type 8 differs: below 100 it only makes the bar visible and never sets its
                    // value, so the bar appears and disappears without showing progress.
                    enrolmentFragment2.progressBar.setVisibility(View.VISIBLE);
                    return;
                } else {
                    enrolmentFragment2.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 9:
                super.onProgressChanged(webView, i);
                SchoolInfoFragment schoolInfoFragment = (SchoolInfoFragment) this.owner;
                if (i < 100) {
                    schoolInfoFragment.progressBar.setProgress(i);
                    return;
                } else {
                    schoolInfoFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 10:
                super.onProgressChanged(webView, i);
                FaqActivity faqActivity = (FaqActivity) this.owner;
                if (i < 100) {
                    faqActivity.progressBar.setProgress(i);
                    return;
                } else {
                    faqActivity.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 11:
                super.onProgressChanged(webView, i);
                PrivacyPolicyActivity privacyPolicyActivity = (PrivacyPolicyActivity) this.owner;
                if (i < 100) {
                    privacyPolicyActivity.progressBar.setProgress(i);
                    return;
                } else {
                    privacyPolicyActivity.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 12:
                super.onProgressChanged(webView, i);
                TermsOfUseActivity termsOfUseActivity = (TermsOfUseActivity) this.owner;
                if (i < 100) {
                    termsOfUseActivity.progressBar.setProgress(i);
                    return;
                } else {
                    termsOfUseActivity.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 13:
                super.onProgressChanged(webView, i);
                SsoWebFragment ssoWebFragment = (SsoWebFragment) this.owner;
                if (i < 100) {
                    ssoWebFragment.progressBar.setProgress(i);
                    return;
                } else {
                    ssoWebFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 14:
                super.onProgressChanged(webView, i);
                SeldaToFragment seldaToFragment = (SeldaToFragment) this.owner;
                if (i < 100) {
                    seldaToFragment.progressBar.setProgress(i);
                    return;
                } else {
                    seldaToFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 15:
                super.onProgressChanged(webView, i);
                LanraTroFragment lanraTroFragment = (LanraTroFragment) this.owner;
                if (i < 100) {
                    lanraTroFragment.progressBar.setProgress(i);
                    return;
                } else {
                    lanraTroFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 16:
                super.onProgressChanged(webView, i);
                ESportsFragment eSportsFragment = (ESportsFragment) this.owner;
                if (i < 100) {
                    eSportsFragment.progressBar.setProgress(i);
                    return;
                } else {
                    eSportsFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 17:
                super.onProgressChanged(webView, i);
                TimetableFragment timetableFragment = (TimetableFragment) this.owner;
                if (i < 100) {
                    timetableFragment.progressBar.setProgress(i);
                    return;
                } else {
                    timetableFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 18:
                super.onProgressChanged(webView, i);
                SurveyWebFragment surveyWebFragment = (SurveyWebFragment) this.owner;
                if (i < 100) {
                    surveyWebFragment.progressBar.setProgress(i);
                    return;
                } else {
                    surveyWebFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 21:
                super.onProgressChanged(webView, i);
                ReserveWebFragment reserveWebFragment = (ReserveWebFragment) this.owner;
                if (i < 100) {
                    reserveWebFragment.progressBar.setProgress(i);
                    return;
                } else {
                    reserveWebFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 22:
                super.onProgressChanged(webView, i);
                NoticeFragment noticeFragment = (NoticeFragment) this.owner;
                if (i < 100) {
                    noticeFragment.progressBar.setProgress(i);
                    return;
                } else {
                    noticeFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 27:
                super.onProgressChanged(webView, i);
                IncentiveSchemeFragment incentiveSchemeFragment = (IncentiveSchemeFragment) this.owner;
                if (i < 100) {
                    incentiveSchemeFragment.progressBar.setProgress(i);
                    return;
                } else {
                    incentiveSchemeFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 29:
                super.onProgressChanged(webView, i);
                MedicalCaringWebFragment medicalCaringWebFragment = (MedicalCaringWebFragment) this.owner;
                if (i < 100) {
                    medicalCaringWebFragment.progressBar.setProgress(i);
                    return;
                } else {
                    medicalCaringWebFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            default:
                super.onProgressChanged(webView, i);
                return;
        }
    }

    /**
     * Every type uses the default title handling.
     */
    @Override
    public final void onReceivedTitle(WebView webView, String str) {
        switch (type) {
            default:
                super.onReceivedTitle(webView, str);
                return;
        }
    }

    /**
     * Answers a page's file input: the branch for the owner's type takes over the WebView callback
     * and starts the owner's permission or chooser flow. Returning true commits to answering that
     * callback later. Other types return the default, false, so the file input is cancelled.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        switch (type) {
            case 1:
                ClassroomFragment classroomFragment = (ClassroomFragment) this.owner;
                ValueCallback valueCallback2 = classroomFragment.filePathCallback;
                // Any earlier pending callback is answered with null, meaning no file, before it
                // is replaced. That closes the earlier request instead of leaving it unanswered.
                if (valueCallback2 != null) {
                    valueCallback2.onReceiveValue(null);
                }
                // The field is replaced before any prompt starts, so it already holds this request
                // when the chooser or rationale step runs.
                classroomFragment.filePathCallback = valueCallback;
                int i = Build.VERSION.SDK_INT;
                // From API 33, READ_EXTERNAL_STORAGE no longer governs picking files, so the
                // chooser opens without a storage check.
                if (i >= 33) {
                    classroomFragment.openFileChooser();
                    return true;
                }
                // Below API 33 the storage permission decides. If it is held, the chooser opens;
                // if it is missing, a rationale is shown with code 1 on API 26 to 32 and code 2
                // below 26. Example: API 30 without the permission calls showPermissionRationale
                // with 1.
                if (ContextCompat.checkSelfPermission(classroomFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    classroomFragment.openFileChooser();
                } else if (i >= 26) {
                    ClassroomFragment.showPermissionRationale(classroomFragment, 1);
                } else {
                    ClassroomFragment.showPermissionRationale(classroomFragment, 2);
                }
                return true;
            case 2:
                PiaWebFragment piaWebFragment = (PiaWebFragment) this.owner;
                ValueCallback valueCallback3 = piaWebFragment.filePathCallback;
                if (valueCallback3 != null) {
                    valueCallback3.onReceiveValue(null);
                }
                piaWebFragment.filePathCallback = valueCallback;
                // The task carries the chooser parameters and is built before the version check,
                // so one object serves both paths. On API 33 and up it runs directly; below that
                // it goes to PermissionHelper together with ActionDispatcher variant 0 for the
                // storage request.
                FileChooserTask fileChooserTask = new FileChooserTask(1, this, fileChooserParams);
                if (Build.VERSION.SDK_INT >= 33) {
                    fileChooserTask.execute();
                    return true;
                } else {
                    PermissionHelper.requestPermission(piaWebFragment.getActivity(), PermissionType.STORAGE, new ActionDispatcher(0, this), fileChooserTask);
                    return true;
                }
            case 22:
                NoticeFragment noticeFragment = (NoticeFragment) this.owner;
                ValueCallback valueCallback5 = noticeFragment.filePathCallback;
                if (valueCallback5 != null) {
                    valueCallback5.onReceiveValue(null);
                }
                noticeFragment.filePathCallback = valueCallback;
                // Type 22 checks camera permission first. Without it, rationale 4 is shown and the
                // method stops; with it, checkStoragePermission takes over.
                if (ContextCompat.checkSelfPermission(noticeFragment.getContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    noticeFragment.showPermissionRationale(4);
                    return true;
                }
                noticeFragment.checkStoragePermission();
                return true;
            case 27:
                IncentiveSchemeFragment incentiveSchemeFragment = (IncentiveSchemeFragment) this.owner;
                ValueCallback valueCallback7 = incentiveSchemeFragment.filePathCallback;
                if (valueCallback7 != null) {
                    valueCallback7.onReceiveValue(null);
                }
                incentiveSchemeFragment.filePathCallback = valueCallback;
                // Type 27 follows the same order as type 22: camera first, with dialog 4, then the
                // type 1 storage rules using showPermissionDialog and openImageChooser. Example:
                // API 24 with camera but no storage permission shows dialog 2.
                if (ContextCompat.checkSelfPermission(incentiveSchemeFragment.getContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    incentiveSchemeFragment.showPermissionDialog(4);
                    return true;
                }
                int i4 = Build.VERSION.SDK_INT;
                if (i4 >= 33) {
                    incentiveSchemeFragment.openImageChooser();
                    return true;
                }
                if (ContextCompat.checkSelfPermission(incentiveSchemeFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    incentiveSchemeFragment.openImageChooser();
                    return true;
                } else if (i4 >= 26) {
                    incentiveSchemeFragment.showPermissionDialog(1);
                    return true;
                } else {
                    incentiveSchemeFragment.showPermissionDialog(2);
                    return true;
                }
            default:
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }
    }

    /**
     * Legacy console overload: for types 22 and 26 the message is dropped without calling the
     * default, and other types delegate.
     */
    @Override
    public final void onConsoleMessage(String str, int i, String str2) {
        switch (type) {
            case 22:
                String tag = MyApplication.appTag;
                return;
            case 26:
                String otherTag = MyApplication.appTag;
                return;
            default:
                super.onConsoleMessage(str, i, str2);
                return;
        }
    }
}
