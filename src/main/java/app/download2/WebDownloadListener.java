/*
 * Turns a WebView download request into either an ACTION_VIEW intent or a DownloadManager job. The
 * path depends on the kind value fixed at construction and on the host type that target is cast
 * to. Each onDownloadStart call runs exactly one switch branch and returns, and nothing is kept
 * between calls. For the download-capable kinds, API levels above 26 still only open the URL.
 * Levels up to 26 first check READ_EXTERNAL_STORAGE and, if it is granted, register a fresh
 * DownloadCompleteReceiver, derive a file name and MIME type from the headers, and enqueue the
 * request into the public Downloads directory. That receiver is given the job id and stored file
 * name only after enqueue returns.
 */
package app.download2;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.bumptech.glide.c_2;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.settings.PrivacyPolicyActivity;
import com.ralravik.eclassstudent.settings.TermsOfUseActivity;

import app.permission.PermissionCompat;
import app.download.DownloadCompleteReceiver;
import app.schoolinfo.SchoolInfoFragment;
import app.seldato.SeldaToFragment;
import app.lanratro.LanraTroFragment;
import app.esports.ESportsFragment;
import app.search.NoticeFragment;
import app.scheme.web.IncentiveSchemeFragment;
import app.webview2.PhysicalFitnessFragment;
import app.caring.ui.MedicalCaringWebFragment;
import announcement.AnnouncementFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * One listener class serves many screens; both fields are final, so each instance stays bound to
 * one host and one behaviour for its whole lifetime.
 */
public final class WebDownloadListener implements DownloadListener {
    /**
     * Mapping used by onDownloadStart. 0 EnrolmentFragment2, 4 SeldaToFragment, 8
     * NoticeFragment, 12
     * IncentiveSchemeFragment, 14 MedicalCaringWebFragment, and any unlisted value
     * AnnouncementFragment. These can download in-app. 1, 2, 3, 5, 6 and 15 always open the URL
     * in a viewer, and 13 does so through any Activity.
     */
    public final int kind;
    /**
     * The host screen or activity, held as Object and cast inside each branch to the type that
     * kind names. In every branch except 13, a target of another type makes onDownloadStart throw
     * ClassCastException at its first cast. Kind 13 performs its cast inside a try that swallows
     * the error.
     */
    public final Object target;

    /**
     * Stores both values as given with no check, so a kind and target that do not belong together
     * only show up once a download starts.
     */
    public WebDownloadListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Acts on the request immediately and never reads userAgent or contentLength. The in-app
     * download paths call contains on contentDisposition, so they need a non-null header; mimetype
     * is passed through as the fallback type.
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent;
        String filename;
        Object obj = target;
        int i = this.kind;
        // Every branch ends in return, so no case falls through. Values 7, 9, 10, 11 and any value
        // outside those listed reach default.
        switch (i) {
            case 0:
                final Uri URLstring = Uri.parse(url);
                // Above API 26 the in-app download is skipped and the URL goes to whatever handles
                // ACTION_VIEW. So the permission check and DownloadManager code below run only on
                // API 26 and lower.
                if (Build.VERSION.SDK_INT > 26) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(URLstring);
                    ((EnrolmentFragment2) obj).startActivity(intent);
                    return;
                }

                // Without the grant the host shows a dialog and nothing is queued. The code passed
                // is 2 below API 26 and 1 on exactly API 26, because the outer check has already
                // excluded higher levels. Example: API 24 without the permission calls
                // showMessageDialog(2), and API 26 calls showMessageDialog(1).
                if (PermissionCompat.checkSelfPermission(((EnrolmentFragment2) obj).getContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT < 26) {
                        ((EnrolmentFragment2) obj).showMessageDialog(2);
                        return;
                    } else {
                        ((EnrolmentFragment2) obj).showMessageDialog(1);
                        return;
                    }
                }

                // One string serves as the toast text and as the request description shown
                // alongside the download.
                String notificationTitle = ((EnrolmentFragment2) obj).app.getString(R.string.enrol_school_void);
                Toast.makeText(((EnrolmentFragment2) obj).app, notificationTitle, Toast.LENGTH_SHORT).show();
                // A new receiver is created and registered for DOWNLOAD_COMPLETE on every
                // download. This happens before enqueue, so it is already registered when the
                // system can first report on this job.
                IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                DownloadCompleteReceiver notificationHelper = new DownloadCompleteReceiver();
                ((EnrolmentFragment2) obj).app.registerReceiver(notificationHelper, filter);
                // "download" is the DOWNLOAD_SERVICE name, which is why the cast to
                // DownloadManager holds.
                DownloadManager downloadManager2 = (DownloadManager) ((EnrolmentFragment2) obj).app.getSystemService("download");

                // The MIME type reported by the server. When the extension has no known MIME
                // type, the request is sent with this value as its MIME type.
                String mimeString2 = mimetype;
                // The marker match is case-sensitive. A header using "UTF-8''", or no filename*
                // form at all, falls to URLUtil.guessFileName, which derives a name from the URL,
                // the header and the MIME type.
                if (contentDisposition.contains("filename*=utf-8''")) {
                    // 7 is the length of "utf-8''". The name runs from there to the next ';' or
                    // the end of the header.
                    filename = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7).split(";")[0].trim();
                    try {
                        // Percent-decoding turns the extended value into text, and URLDecoder also
                        // turns '+' into a space. Example: "filename*=utf-8''my%20notes.pdf;
                        // size=10" gives "my%20notes.pdf" after the split and trim, then "my
                        // notes.pdf" after decoding. If the exception is raised, filename keeps
                        // the undecoded text.
                        filename = URLDecoder.decode(filename, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                }
                // A filename without a dot gives an empty extension. Example:
                // "Report.Final.PDF" gives ".PDF", then "PDF", then "pdf", then application/pdf.
                int dotIdx = filename.lastIndexOf(".");
                String extension = dotIdx >= 0 ? filename.substring(dotIdx) : "";
                String extension2 = extension.replace(".", "");
                String mimeString3 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension2.toLowerCase());
                // A known extension overrides the server-reported type. Example: a file served as
                // a generic binary type but named with a .pdf extension is queued as
                // application/pdf.
                if (mimeString3 != null) {
                    mimeString2 = mimeString3;
                }

                String appTagWithPath = MyApplication.appTag;
                // The request fetches the original URL. The notification title shows the decoded
                // name, while the stored file uses the c_2.T result.
                DownloadManager.Request request = new DownloadManager.Request(URLstring);
                request.setMimeType(mimeString2);
                request.setTitle(filename);
                request.setDescription(notificationTitle);
                String cleanedTitle = c_2.T(filename);
                // The c_2.T result is both the file name under the public Downloads directory and
                // the value stored as the receiver's fileName, so the two always match.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanedTitle);
                // enqueue returns the new job's id, and it is written to the receiver only after
                // the job is queued. The file name follows immediately after.
                notificationHelper.downloadId = downloadManager2.enqueue(request);
                notificationHelper.fileName = cleanedTitle;
                // The same toast text is shown a second time, now after the request is queued.
                Toast.makeText(((EnrolmentFragment2) obj).app, notificationTitle, Toast.LENGTH_SHORT).show();
                return;

            // Kinds 1, 2, 3, 5, 6 and 15 never download in-app. They wrap the URL in an
            // ACTION_VIEW intent and start it from the host, regardless of API level or permission
            // state.
            case 1:
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((SchoolInfoFragment) obj).startActivity(intent);
                return;

            case 2:
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((PrivacyPolicyActivity) obj).startActivity(intent);
                return;

            case 3:
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((TermsOfUseActivity) obj).startActivity(intent);
                return;

            case 4:
                // Same flow as kind 0, using SeldaToFragment and its showErrorDialog codes.
                final Uri URLstring2 = Uri.parse(url);
                if (Build.VERSION.SDK_INT > 26) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(URLstring2);
                    ((SeldaToFragment) obj).startActivity(intent);
                    return;
                }

                // Same split as kind 0: a missing grant gives showErrorDialog(2) below API 26 and
                // showErrorDialog(1) on API 26, and the download steps are skipped.
                if (PermissionCompat.checkSelfPermission(((SeldaToFragment) obj).getContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT < 26) {
                        ((SeldaToFragment) obj).showErrorDialog(2);
                        return;
                    } else {
                        ((SeldaToFragment) obj).showErrorDialog(1);
                        return;
                    }
                }

                String notificationTitle2 = ((SeldaToFragment) obj).app.getString(R.string.enrol_school_void);
                Toast.makeText(((SeldaToFragment) obj).app, notificationTitle2, Toast.LENGTH_SHORT).show();
                IntentFilter filter2 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                DownloadCompleteReceiver notificationHelper2 = new DownloadCompleteReceiver();
                ((SeldaToFragment) obj).app.registerReceiver(notificationHelper2, filter2);
                DownloadManager downloadManager3 = (DownloadManager) ((SeldaToFragment) obj).app.getSystemService("download");
                // Starts from the server type; a recognised extension below replaces it.
                String mimeString4 = mimetype;
                if (contentDisposition.contains("filename*=utf-8''")) {
                    filename = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7).split(";")[0].trim();
                    try {
                        filename = URLDecoder.decode(filename, "UTF-8");
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                }
                int dotIdx2 = filename.lastIndexOf(".");
                String extension3 = dotIdx2 >= 0 ? filename.substring(dotIdx2) : "";
                String extension4 = extension3.replace(".", "");
                String mimeString5 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension4.toLowerCase());
                if (mimeString5 != null) {
                    mimeString4 = mimeString5;
                }

                String appTagWithPath2 = MyApplication.appTag;
                DownloadManager.Request request2 = new DownloadManager.Request(URLstring2);
                request2.setMimeType(mimeString4);
                request2.setTitle(filename);
                request2.setDescription(notificationTitle2);
                String cleanedTitle2 = c_2.T(filename);
                request2.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanedTitle2);
                // As in kind 0, the id is stored on the receiver that was registered before
                // enqueue.
                notificationHelper2.downloadId = downloadManager3.enqueue(request2);
                notificationHelper2.fileName = cleanedTitle2;
                Toast.makeText(((SeldaToFragment) obj).app, notificationTitle2, Toast.LENGTH_SHORT).show();
                return;

            case 5:
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((LanraTroFragment) obj).startActivity(intent);
                return;

            case 6:
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((ESportsFragment) obj).startActivity(intent);
                return;

            // Kind 8 runs the kind 0 download flow for a NoticeFragment host. Above API 26 it
            // opens a viewer, and at or below it checks the permission.
            case 8:
                final Uri URLstring3 = Uri.parse(url);
                if (Build.VERSION.SDK_INT > 26) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(URLstring3);
                    ((NoticeFragment) obj).startActivity(intent);
                    return;
                }

                // showPermissionRationale gets 2 below API 26 and 1 on API 26; with either,
                // nothing is queued.
                if (PermissionCompat.checkSelfPermission(((NoticeFragment) obj).getContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT < 26) {
                        ((NoticeFragment) obj).showPermissionRationale(2);
                        return;
                    } else {
                        ((NoticeFragment) obj).showPermissionRationale(1);
                        return;
                    }
                }

                String notificationTitle3 = ((NoticeFragment) obj).app.getString(R.string.enrol_school_void);
                Toast.makeText(((NoticeFragment) obj).app, notificationTitle3, Toast.LENGTH_SHORT).show();
                IntentFilter filter3 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                DownloadCompleteReceiver notificationHelper3 = new DownloadCompleteReceiver();
                ((NoticeFragment) obj).app.registerReceiver(notificationHelper3, filter3);
                DownloadManager downloadManager4 = (DownloadManager) ((NoticeFragment) obj).app.getSystemService("download");
                if (contentDisposition.contains("filename*=utf-8''")) {
                    filename = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7).split(";")[0].trim();
                    try {
                        filename = URLDecoder.decode(filename, "UTF-8");
                    } catch (UnsupportedEncodingException e3) {
                        e3.printStackTrace();
                    }
                } else {
                    filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                }
                int dotIdx3 = filename.lastIndexOf(".");
                String extension5 = dotIdx3 >= 0 ? filename.substring(dotIdx3) : "";
                String extension6 = extension5.replace(".", "");
                String mimeString6 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension6.toLowerCase());
                // The unknown-extension fallback comes after the lookup here. The result matches
                // the other branches: the server-supplied type becomes the MIME type.
                if (mimeString6 == null) {
                    mimeString6 = mimetype;
                }

                String appTagWithPath3 = MyApplication.appTag;
                DownloadManager.Request request3 = new DownloadManager.Request(URLstring3);
                request3.setMimeType(mimeString6);
                request3.setTitle(filename);
                request3.setDescription(notificationTitle3);
                String cleanedTitle3 = c_2.T(filename);
                request3.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanedTitle3);
                // The id and file name reach the receiver in the same order as in the other
                // download branches.
                notificationHelper3.downloadId = downloadManager4.enqueue(request3);
                notificationHelper3.fileName = cleanedTitle3;
                Toast.makeText(((NoticeFragment) obj).app, notificationTitle3, Toast.LENGTH_SHORT).show();
                return;

            // Kind 12 repeats the kind 0 flow for an IncentiveSchemeFragment host, using
            // showPermissionDialog when the permission is missing.
            case 12:
                final Uri URLstring7 = Uri.parse(url);
                if (Build.VERSION.SDK_INT > 26) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(URLstring7);
                    ((IncentiveSchemeFragment) obj).startActivity(intent);
                    return;
                }

                if (PermissionCompat.checkSelfPermission(((IncentiveSchemeFragment) obj).getContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT < 26) {
                        ((IncentiveSchemeFragment) obj).showPermissionDialog(2);
                        return;
                    } else {
                        ((IncentiveSchemeFragment) obj).showPermissionDialog(1);
                        return;
                    }
                }

                String notificationTitle7 = ((IncentiveSchemeFragment) obj).app.getString(R.string.enrol_school_void);
                Toast.makeText(((IncentiveSchemeFragment) obj).app, notificationTitle7, Toast.LENGTH_SHORT).show();
                IntentFilter filter7 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                DownloadCompleteReceiver notificationHelper7 = new DownloadCompleteReceiver();
                ((IncentiveSchemeFragment) obj).app.registerReceiver(notificationHelper7, filter7);
                DownloadManager downloadManager8 = (DownloadManager) ((IncentiveSchemeFragment) obj).app.getSystemService("download");

                // The server type is kept unless the extension lookup finds a type.
                String mimeString13 = mimetype;
                if (contentDisposition.contains("filename*=utf-8''")) {
                    filename = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7).split(";")[0].trim();
                    try {
                        filename = URLDecoder.decode(filename, "UTF-8");
                    } catch (UnsupportedEncodingException e7) {
                        e7.printStackTrace();
                    }
                } else {
                    filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                }
                int dotIdx7 = filename.lastIndexOf(".");
                String extension13 = dotIdx7 >= 0 ? filename.substring(dotIdx7) : "";
                String extension14 = extension13.replace(".", "");
                String mimeString14 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension14.toLowerCase());
                if (mimeString14 != null) {
                    mimeString13 = mimeString14;
                }

                String appTagWithPath7 = MyApplication.appTag;
                DownloadManager.Request request7 = new DownloadManager.Request(URLstring7);
                request7.setMimeType(mimeString13);
                request7.setTitle(filename);
                request7.setDescription(notificationTitle7);
                // The c_2.T result again names both the stored file and the receiver's fileName.
                String cleanedTitle7 = c_2.T(filename);
                request7.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanedTitle7);
                notificationHelper7.downloadId = downloadManager8.enqueue(request7);
                notificationHelper7.fileName = cleanedTitle7;
                Toast.makeText(((IncentiveSchemeFragment) obj).app, notificationTitle7, Toast.LENGTH_SHORT).show();
                return;

            // Kind 13 accepts any Activity as its target. FLAG_ACTIVITY_NEW_TASK starts the viewer
            // in a new task. Any Throwable, including a missing handler for the URL or a target
            // that is not an Activity, is swallowed, so the call then does nothing visible.
            case 13:
                try {
                    Uri URLstring8 = Uri.parse(url);
                    intent = new Intent("android.intent.action.VIEW", URLstring8);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((Activity) obj).startActivity(intent);
                    return;
                } catch (Throwable e) {
                    return;
                }

            // Kind 14 runs the kind 0 flow for a MedicalCaringWebFragment host and is the only
            // download branch with a fallback to the viewer.
            case 14:
                final Uri URLstring9 = Uri.parse(url);
                if (Build.VERSION.SDK_INT > 26) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(URLstring9);
                    ((MedicalCaringWebFragment) obj).startActivity(intent);
                    return;
                }

                // Everything from the permission check to the second toast sits in one try. An
                // IllegalArgumentException from any step, such as the Request constructor refusing
                // a URI that is not http or https, or URLDecoder meeting a malformed percent
                // escape, ends in the viewer intent below instead. Work done before the throw,
                // such as a registered receiver or a first toast, is not undone.
                try {
                    if (PermissionCompat.checkSelfPermission(((MedicalCaringWebFragment) obj).getContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // showPermissionDialog gets 2 below API 26 and 1 on API 26; these returns
                        // happen inside the try and skip the fallback.
                        if (Build.VERSION.SDK_INT < 26) {
                            ((MedicalCaringWebFragment) obj).showPermissionDialog(2);
                            return;
                        } else {
                            ((MedicalCaringWebFragment) obj).showPermissionDialog(1);
                            return;
                        }
                    }

                    String notificationTitle8 = ((MedicalCaringWebFragment) obj).app.getString(R.string.enrol_school_void);
                    Toast.makeText(((MedicalCaringWebFragment) obj).app, notificationTitle8, Toast.LENGTH_SHORT).show();
                    IntentFilter filter8 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                    DownloadCompleteReceiver notificationHelper8 = new DownloadCompleteReceiver();
                    ((MedicalCaringWebFragment) obj).app.registerReceiver(notificationHelper8, filter8);
                    DownloadManager downloadManager9 = (DownloadManager) ((MedicalCaringWebFragment) obj).app.getSystemService("download");
                    String mimeString15 = mimetype;
                    if (contentDisposition.contains("filename*=utf-8''")) {
                        filename = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7).split(";")[0].trim();
                        try {
                            filename = URLDecoder.decode(filename, "UTF-8");
                        } catch (UnsupportedEncodingException e8) {
                            e8.printStackTrace();
                        }
                    } else {
                        filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    }
                    int dotIdx8 = filename.lastIndexOf(".");
                    String extension15 = dotIdx8 >= 0 ? filename.substring(dotIdx8) : "";
                    String extension16 = extension15.replace(".", "");
                    String mimeString16 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension16.toLowerCase());
                    if (mimeString16 != null) {
                        mimeString15 = mimeString16;
                    }

                    String appTagWithPath8 = MyApplication.appTag;
                    DownloadManager.Request request8 = new DownloadManager.Request(URLstring9);
                    // Title is set before the MIME type here. The two setters are independent, so
                    // the order does not change the queued request.
                    request8.setTitle(filename);
                    request8.setMimeType(mimeString15);
                    request8.setDescription(notificationTitle8);
                    String cleanedTitle8 = c_2.T(filename);
                    request8.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanedTitle8);
                    notificationHelper8.downloadId = downloadManager9.enqueue(request8);
                    notificationHelper8.fileName = cleanedTitle8;

                    Toast.makeText(((MedicalCaringWebFragment) obj).app, notificationTitle8, Toast.LENGTH_SHORT).show();
                    return;

                } catch (IllegalArgumentException illegalArgumentException2) {
                    illegalArgumentException2.printStackTrace();
                    // The fallback opens the same parsed URI the download would have fetched, so
                    // the user still gets a way to reach the file.
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(URLstring9);
                    ((MedicalCaringWebFragment) obj).startActivity(intent);
                    return;
                }

            // Kind 15 only opens a viewer, starting it from a PhysicalFitnessFragment host.
            case 15:
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((PhysicalFitnessFragment) obj).startActivity(intent);
                return;

            // Any kind not matched above is treated as an AnnouncementFragment host and runs the
            // kind 0 download flow.
            default:
                final Uri URLstring10 = Uri.parse(url);
                if (Build.VERSION.SDK_INT > 26) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(URLstring10);
                    ((AnnouncementFragment) obj).startActivity(intent);
                    return;
                }

                // showErrorDialog gets 2 below API 26 and 1 on API 26; a missing grant stops
                // before any receiver is registered.
                if (PermissionCompat.checkSelfPermission(((AnnouncementFragment) obj).getContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT < 26) {
                        ((AnnouncementFragment) obj).showErrorDialog(2);
                        return;
                    } else {
                        ((AnnouncementFragment) obj).showErrorDialog(1);
                        return;
                    }
                }

                // This host exposes its context as application rather than app. Toasts, receiver
                // registration and the DownloadManager lookup all go through it, in the same order
                // as kind 0.
                String notificationTitle9 = ((AnnouncementFragment) obj).application.getString(R.string.enrol_school_void);
                Toast.makeText(((AnnouncementFragment) obj).application, notificationTitle9, Toast.LENGTH_SHORT).show();
                IntentFilter filter9 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                DownloadCompleteReceiver notificationHelper9 = new DownloadCompleteReceiver();
                ((AnnouncementFragment) obj).application.registerReceiver(notificationHelper9, filter9);
                DownloadManager downloadManager10 = (DownloadManager) ((AnnouncementFragment) obj).application.getSystemService("download");
                String mimeString17 = mimetype;
                if (contentDisposition.contains("filename*=utf-8''")) {
                    filename = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7).split(";")[0].trim();
                    try {
                        filename = URLDecoder.decode(filename, "UTF-8");
                    } catch (UnsupportedEncodingException e9) {
                        e9.printStackTrace();
                    }
                } else {
                    filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                }
                int dotIdx9 = filename.lastIndexOf(".");
                String extension17 = dotIdx9 >= 0 ? filename.substring(dotIdx9) : "";
                String extension18 = extension17.replace(".", "");
                // An empty extension, from a name with no dot, or one MimeTypeMap does not know
                // returns null and leaves the server type in place.
                String mimeString18 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension18.toLowerCase());
                if (mimeString18 != null) {
                    mimeString17 = mimeString18;
                }

                String appTagWithPath9 = MyApplication.appTag;
                DownloadManager.Request request9 = new DownloadManager.Request(URLstring10);
                request9.setMimeType(mimeString17);
                request9.setTitle(filename);
                request9.setDescription(notificationTitle9);
                String cleanedTitle9 = c_2.T(filename);
                request9.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanedTitle9);
                // The id and the c_2.T file name go to this call's own receiver, which was
                // registered just before enqueue.
                notificationHelper9.downloadId = downloadManager10.enqueue(request9);
                notificationHelper9.fileName = cleanedTitle9;
                Toast.makeText(((AnnouncementFragment) obj).application, notificationTitle9, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
