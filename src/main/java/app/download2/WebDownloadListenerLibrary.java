/*
 * Answers a web view's download start for one of four holder types chosen by kind, casting target
 * to that holder in every branch. Kind 7 always hands the URL to a viewer activity. Kinds 9, 10
 * and 11 do the same above API 26; otherwise they need storage read permission, then register a
 * NotificationHelper for DOWNLOAD_COMPLETE, work out a file name and MIME type, and enqueue a
 * DownloadManager request into the public Downloads directory. The enqueued id and the saved file
 * name are then written onto that receiver. kind and target must both be set before
 * onDownloadStart runs.
 */
package app.download2;

// Branches merged into WebDownloadListener and moved out of it, unchanged: kinds 7, 9, 10 and 11,
// whose targets (NoticeProgressHolder, LayoutProgressHolder, ListProgressHolder, DetailProgressHolder)
// stand in no file of the tree. No app code creates these kinds. This file is not compiled
// (tools/left-out.txt).

import app.homework2.LayoutProgressHolder;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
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
import app.schoolinfo.SchoolInfoFragment;
import app.seldato.SeldaToFragment;
import app.lanratro.LanraTroFragment;
import app.esports.ESportsFragment;
import app.notice.NoticeProgressHolder;
import app.search.NoticeFragment;
import app.list.ListProgressHolder;
import app.detail.DetailProgressHolder;
import app.scheme.web.IncentiveSchemeFragment;
import app.webview2.PhysicalFitnessFragment;
import app.caring.ui.MedicalCaringWebFragment;
import announcement.AnnouncementFragment;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import app.receiver.NotificationHelper;

class WebDownloadListenerLibrary {
    /**
     * Selects the switch branch; any value other than 7, 9, 10 or 11 makes onDownloadStart return
     * without doing anything.
     */
    public int kind;
    /**
     * Must be the holder type that kind's branch casts to, or the first cast throws
     * ClassCastException.
     */
    public Object target;

    /**
     * On the download path of kinds 9 to 11, contentDisposition must be non-null because contains
     * is called on it directly.
     */
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent;
        String filename;
        Object obj = target;
        switch (this.kind) {
            case 7:
                // Direct view only, as with kind 1.
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((NoticeProgressHolder) obj).startActivity(intent);
                return;

            case 9:
                // Same flow as kind 0, except that part of the download path is guarded below.
                final Uri URLstring4 = Uri.parse(url);
                // Above API 26 (27 and later) the download manager is skipped and the URL goes
                // straight to whatever activity handles VIEW for it.
                if (Build.VERSION.SDK_INT > 26) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(URLstring4);
                    ((LayoutProgressHolder) obj).startActivity(intent);
                    return;
                } else {
                    // The try covers the permission check and the whole download path. An
                    // IllegalArgumentException from URLDecoder or from the Request constructor
                    // falls back to the viewer. Any other exception still leaves the method.
                    try {
                        // 0 is PackageManager.PERMISSION_GRANTED; any other result ends the call
                        // after the dialog, and nothing in this method resumes the download
                        // afterwards.
                        if (PermissionCompat.checkSelfPermission(((LayoutProgressHolder) obj).getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                            // This branch only runs at API 26 or below, so dialog 2 is shown on
                            // API 25 and lower and dialog 1 only on API 26.
                            if (Build.VERSION.SDK_INT < 26) {
                                ((LayoutProgressHolder) obj).showPermissionDialog(2);
                                return;
                            } else {
                                ((LayoutProgressHolder) obj).showPermissionDialog(1);
                                return;
                            }
                        }

                        // The same string is the toast text and the request's description, shown
                        // with the download's notification.
                        String notificationTitle4 = ((LayoutProgressHolder) obj).app.getString(R.string.enrol_school_void);
                        Toast.makeText(((LayoutProgressHolder) obj).app, notificationTitle4, Toast.LENGTH_SHORT).show();
                        // The receiver is registered before enqueue, so it is already listening
                        // when this download's completion broadcast is sent.
                        IntentFilter filter4 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                        NotificationHelper notificationHelper4 = new NotificationHelper();
                        ((LayoutProgressHolder) obj).app.registerReceiver(notificationHelper4, filter4);
                        DownloadManager downloadManager5 = (DownloadManager) ((LayoutProgressHolder) obj).app.getSystemService("download");
                        String mimeString7 = mimetype;
                        // Only the lowercase filename*=utf-8'' form is matched. For attachment;
                        // filename*=utf-8''r%C3%A9sum%C3%A9.pdf; size=10, the text after the last
                        // utf-8'' (7 characters) is cut at the first semicolon, trimmed to
                        // r%C3%A9sum%C3%A9.pdf and decoded to résumé.pdf. A header written as
                        // UTF-8'' goes to guessFileName instead.
                        if (contentDisposition.contains("filename*=utf-8''")) {
                            filename = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7).split(";")[0].trim();
                            try {
                                filename = URLDecoder.decode(filename, "UTF-8");
                            } catch (UnsupportedEncodingException e4) {
                                e4.printStackTrace();
                            }
                        } else {
                            filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        }
                        // The extension's own MIME type wins over the server's: report.PDF gives
                        // .PDF, then PDF, then pdf, which maps to application/pdf. With an unknown
                        // extension the lookup returns null and the server's mimetype stays. A
                        // name without a dot yields an empty extension.
                        int dotIdx4 = filename.lastIndexOf(".");
                        String extension7 = dotIdx4 >= 0 ? filename.substring(dotIdx4) : "";
                        String extension8 = extension7.replace(".", "");
                        String mimeString8 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension8.toLowerCase());
                        if (mimeString8 != null) {
                            mimeString7 = mimeString8;
                        }

                        String appTagWithPath4 = MyApplication.appTag;
                        DownloadManager.Request request4 = new DownloadManager.Request(URLstring4);
                        // Setter order does not matter; only enqueue submits the request.
                        request4.setTitle(filename);
                        request4.setMimeType(mimeString7);
                        request4.setDescription(notificationTitle4);
                        // The name returned by c_2.T is used both for the saved file and for
                        // savedFileName, while the notification title keeps the unmodified name.
                        String cleanedTitle4 = c_2.T(filename);
                        request4.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanedTitle4);
                        // enqueue returns the id that DownloadManager reports in the completion
                        // broadcast; the receiver keeps it together with the name the file was
                        // saved under.
                        notificationHelper4.downloadId = downloadManager5.enqueue(request4);
                        notificationHelper4.savedFileName = cleanedTitle4;
                        Toast.makeText(((LayoutProgressHolder) obj).app, notificationTitle4, Toast.LENGTH_SHORT).show();
                        return;

                    } catch (IllegalArgumentException illegalArgumentException) {
                        // The fallback gives the same result as the API 27+ path. A receiver may
                        // already have been registered before the exception.
                        illegalArgumentException.printStackTrace();
                        intent = new Intent("android.intent.action.VIEW");
                        intent.setData(URLstring4);
                        ((LayoutProgressHolder) obj).startActivity(intent);
                        return;
                    }
                }

            case 10:
                // Same flow as kind 0, with ListProgressHolder.
                final Uri URLstring5 = Uri.parse(url);
                // From here on this is the kind 9 logic, with no try around it.
                if (Build.VERSION.SDK_INT > 26) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(URLstring5);
                    ((ListProgressHolder) obj).startActivity(intent);
                    return;
                }

                // Unlike kind 9, an IllegalArgumentException from URLDecoder or from the Request
                // constructor propagates out of this method instead of opening the viewer.
                if (PermissionCompat.checkSelfPermission(((ListProgressHolder) obj).getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    // Reached only at API 26 or below: dialog 2 is shown below 26 and dialog 1 at
                    // exactly 26.
                    if (Build.VERSION.SDK_INT < 26) {
                        ((ListProgressHolder) obj).showPermissionDialog(2);
                        return;
                    } else {
                        ((ListProgressHolder) obj).showPermissionDialog(1);
                        return;
                    }
                }

                String notificationTitle5 = ((ListProgressHolder) obj).app.getString(R.string.enrol_school_void);
                Toast.makeText(((ListProgressHolder) obj).app, notificationTitle5, Toast.LENGTH_SHORT).show();
                IntentFilter filter5 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                NotificationHelper notificationHelper5 = new NotificationHelper();
                ((ListProgressHolder) obj).app.registerReceiver(notificationHelper5, filter5);
                DownloadManager downloadManager6 = (DownloadManager) ((ListProgressHolder) obj).app.getSystemService("download");
                String mimeString9 = mimetype;
                // Same parsing as kind 9: only the lowercase utf-8'' marker is matched, and the
                // name ends at the first semicolon after it.
                if (contentDisposition.contains("filename*=utf-8''")) {
                    filename = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7).split(";")[0].trim();
                    try {
                        filename = URLDecoder.decode(filename, "UTF-8");
                    } catch (UnsupportedEncodingException e5) {
                        e5.printStackTrace();
                    }
                } else {
                    filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                }
                // The extension taken after the last dot, lowercased, overrides the server's
                // mimetype whenever MimeTypeMap knows it.
                int dotIdx5 = filename.lastIndexOf(".");
                String extension9 = dotIdx5 >= 0 ? filename.substring(dotIdx5) : "";
                String extension10 = extension9.replace(".", "");
                String mimeString10 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension10.toLowerCase());
                if (mimeString10 != null) {
                    mimeString9 = mimeString10;
                }

                String appTagWithPath5 = MyApplication.appTag;
                DownloadManager.Request request5 = new DownloadManager.Request(URLstring5);
                request5.setMimeType(mimeString9);
                request5.setTitle(filename);
                request5.setDescription(notificationTitle5);
                String cleanedTitle5 = c_2.T(filename);
                request5.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanedTitle5);
                // The id and the name that were passed to setDestinationInExternalPublicDir are
                // stored on the receiver registered above.
                notificationHelper5.downloadId = downloadManager6.enqueue(request5);
                notificationHelper5.savedFileName = cleanedTitle5;
                Toast.makeText(((ListProgressHolder) obj).app, notificationTitle5, Toast.LENGTH_SHORT).show();
                return;

            case 11:
                // Same flow as kind 0, with DetailProgressHolder.
                final Uri URLstring6 = Uri.parse(url);
                // The viewer path above API 26 does not need the permission check or the receiver.
                if (Build.VERSION.SDK_INT > 26) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(URLstring6);
                    ((DetailProgressHolder) obj).startActivity(intent);
                    return;
                }

                // An unparseable percent escape or a non-HTTP URL throws out of this method, as in
                // kind 10.
                if (PermissionCompat.checkSelfPermission(((DetailProgressHolder) obj).getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    if (Build.VERSION.SDK_INT < 26) {
                        ((DetailProgressHolder) obj).showPermissionDialog(2);
                        return;
                    } else {
                        ((DetailProgressHolder) obj).showPermissionDialog(1);
                        return;
                    }
                }

                String notificationTitle6 = ((DetailProgressHolder) obj).app.getString(R.string.enrol_school_void);
                Toast.makeText(((DetailProgressHolder) obj).app, notificationTitle6, Toast.LENGTH_SHORT).show();
                IntentFilter filter6 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                NotificationHelper notificationHelper6 = new NotificationHelper();
                ((DetailProgressHolder) obj).app.registerReceiver(notificationHelper6, filter6);
                DownloadManager downloadManager7 = (DownloadManager) ((DetailProgressHolder) obj).app.getSystemService("download");

                String mimeString11 = mimetype;
                // For filename*=utf-8''a%20b.txt the name becomes a b.txt; other headers go
                // through guessFileName.
                if (contentDisposition.contains("filename*=utf-8''")) {
                    filename = contentDisposition.substring(contentDisposition.lastIndexOf("utf-8''") + 7).split(";")[0].trim();
                    try {
                        filename = URLDecoder.decode(filename, "UTF-8");
                    } catch (UnsupportedEncodingException e6) {
                        e6.printStackTrace();
                    }
                } else {
                    filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                }
                int dotIdx6 = filename.lastIndexOf(".");
                String extension11 = dotIdx6 >= 0 ? filename.substring(dotIdx6) : "";
                String extension12 = extension11.replace(".", "");
                String mimeString12 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension12.toLowerCase());
                if (mimeString12 != null) {
                    mimeString11 = mimeString12;
                }

                String appTagWithPath6 = MyApplication.appTag;
                DownloadManager.Request request6 = new DownloadManager.Request(URLstring6);
                request6.setMimeType(mimeString11);
                request6.setTitle(filename);
                request6.setDescription(notificationTitle6);
                String cleanedTitle6 = c_2.T(filename);
                request6.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanedTitle6);
                // The stored id lets the receiver match this download's DOWNLOAD_COMPLETE
                // broadcast.
                notificationHelper6.downloadId = downloadManager7.enqueue(request6);
                notificationHelper6.savedFileName = cleanedTitle6;
                Toast.makeText(((DetailProgressHolder) obj).app, notificationTitle6, Toast.LENGTH_SHORT).show();
                return;

        }
    }
}
