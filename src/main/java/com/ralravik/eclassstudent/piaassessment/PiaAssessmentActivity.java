package com.ralravik.eclassstudent.piaassessment;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.assessment.AssessmentJsBridge;
import app.assessment.BackKeyListener;
import app.download.DownloadHandler;
import app.download.DownloadTask;
import app.model.StudentInfo;

/**
 * The PIA assessment page (the student's PIAAssignment link) that MainActivity's drawer opens, in
 * a WebView. Files the page saves reach DownloadTask through AssessmentJsBridge; one held back for
 * a permission waits in the pending fields until it is granted.
 */
public class PiaAssessmentActivity extends AppCompatActivity {
    public WebView webView;
    public String pendingData, pendingName, pendingType, pendingExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setOnKeyListener(new BackKeyListener(0));
        webView.addJavascriptInterface(new AssessmentJsBridge(this), "AndroidSpaDownload");
        webView.setDownloadListener(new DownloadHandler(1, this));
        int appStudentId = getIntent().getIntExtra("AppStudentID", 0);
        StudentInfo student = new StudentInfoDao(this).getStudentByStudentId(appStudentId);
        String url = new UserCustFlagDao(this).getCustFlagUrl(appStudentId, "PIAAssignment");
        webView.loadUrl(url + "&parLang=" + (com.bumptech.glide.c_2.V().equals("en") ? "en" : "b5") + "&StudentID=" + student.studentId);
    }

    /** A file link of the page goes to the system's download manager, with the page's cookies. */
    public void startDownload(String url, String userAgent, String contentDisposition, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
    }

    /** Saves the file that waited for the storage permission. */
    public void resumePendingAction() {
        runOnUiThread(new DownloadTask(new AssessmentJsBridge(this), pendingData, pendingName, pendingType, 1));
    }
}
