/*
 * Application object that sets up process-wide services at startup and holds shared state for the
 * rest of the app. onCreate tries to load the sqlcipher native library and builds the Volley
 * request queue. It gives each non-main process its own WebView data directory, applies the
 * language and registers eventListener with AppActionHandler. It then starts the e-library reader
 * and prunes old e-book downloads. The static instance field, set in the constructor, lets other
 * classes reach getAesKey, which reads the key from the database once and then caches it.
 */
package com.ralravik.eclassstudent.includes;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.ebook2.EbookDownloadStore;
import app.groupmessage.MixedTaskHandler;
import app.holder.ObjectHolder;
import app.main.AppActionHandler;

import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Process;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.bumptech.glide.c_2;

import hk.obnelor.elibraryplusreader.ELibraryReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyApplication extends Application {
    public static String appTag;
    // the log tag under the names other classes read it by
    public static String logTag, TAG, tag;
    // the file AppDatabaseHelper opens
    public static String databaseName = "eclassStudent.db";
    /**
     * Cached key: null means not yet read, so getAesKey queries the database on first use and
     * reuses the value afterwards.
     */
    public String aesKey = null;
    public final static ArrayList<String> whitelistedNames = new ArrayList<>(Collections.singletonList("BIZ"));
    /**
     * Created with this application; onCreate installs it as AppActionHandler's target.
     */
    public final MixedTaskHandler eventListener = new MixedTaskHandler(15, this);

    /**
     * Set before onCreate runs, so code called from onCreate onward can use it.
     */
    public static MyApplication instance;
    public MyApplication() {
        instance = this;
    }
    public RequestQueue appComponent;

    /**
     * Session IDs are stored per service type under the key "SessionID" followed by the number,
     * e.g. "SessionID1" for type 1. Returns null if none has been saved.
     */
    public static String getSessionId(int serviceType, Context context)
    {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        return mySharedPreferences.getString("SessionID" + serviceType, null);
    }

    /**
     * The method is not synchronized, so two first calls on different threads can each run the
     * query.
     */
    public final String getAesKey()
    {

        if (aesKey == null)
        {
            String aesKey1 = "";
            GenericWorker.initialize(new AppDatabaseHelper(this.getApplicationContext()));

            // If the general table has several rows, the loop keeps the last row's AESKey. If it
            // has none, the cache becomes an empty string; that is not null, so the table is not
            // read again.
            Cursor cs = GenericWorker.getInstance().openDatabase().rawQuery("SELECT * FROM general", null);
            if (cs.moveToFirst()) {
                do {
                    @SuppressLint("Range") String chkTemp = cs.getString(cs.getColumnIndex("AESKey"));
                    aesKey1 = chkTemp;
                } while (cs.moveToNext());
            }
            cs.close();

            // Releases the connection opened just above once the cursor is closed.
            GenericWorker.getInstance().release();

            aesKey = aesKey1;
        }

        return aesKey;
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Does nothing where the VM loads every dex file itself.
        MultiDex.install(this);
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applied again so a system configuration change does not replace the app's chosen
        // language.
        c_2.applyLanguage(this);
    }

    @Override
    public final void onCreate() {
        try
        {
            // A missing library is caught and ignored, and startup goes on without it.
            System.loadLibrary("sqlcipher");
        } catch (UnsatisfiedLinkError ignored) {
        }

        // HurlStack is given ObjectHolder::localUrl as its URL rewriter, so every request URL
        // passes through it before being sent.
        appComponent = Volley.newRequestQueue(getApplicationContext(), new HurlStack(ObjectHolder::localUrl));

        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final ActivityManager activityManager = ( ActivityManager ) getSystemService( Context.ACTIVITY_SERVICE );

            final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

            String processName = null;

            for ( final ActivityManager.RunningAppProcessInfo processInfo : procInfos ) {
                if ( processInfo.pid == Process.myPid() ) {
                    processName = processInfo.processName;
                    break;
                }
            }

            // From Android P, WebView will not share one data directory between processes. Any
            // process whose name differs from the package name gets a suffix named after that
            // process.
            if ( !getPackageName().equals( processName ) ) {
                WebView.setDataDirectorySuffix( processName );
            }
        }

        // Creating and destroying a WebView at once loads the WebView code now rather than at the
        // first screen that needs it.
        if (AppUtils.shouldWarmUpWebView()) {
            // Prime and synchronously initialize the WebView.
            new WebView(this).destroy();
        }

        c_2.applyLanguage(this);

        AppActionHandler.getInstance().target = eventListener;

        ELibraryReader.INSTANCE.init(this);

        SharedPreferences mySharedPreferences = this.getSharedPreferences("MyPrefsFile",Context.MODE_PRIVATE);
        mySharedPreferences.getInt("AppStudentID", 0);

        new EbookDownloadStore(this.getApplicationContext(), 8).cleanOldEpubs(false);
    }
}
