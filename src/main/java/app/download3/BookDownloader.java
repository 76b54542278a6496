/*
 * Decides for a chosen book whether to open the local copy or start a download, and talks to two
 * servers about books. openBookOrDownload looks in the download store for a record whose file
 * still exists; if one is found it may report a hit and then opens the reader, which first stamps
 * LastAccessDate in ebook_download_record. Otherwise the number of the user's stored records,
 * compared with MAX_BOOKS_PER_ACCOUNT, picks either the download dialog or a confirm dialog that
 * names the last stored record. reportBookHit posts to the school's base URL and
 * checkBookAvailable posts to a base chosen from the route's destination code, each through an
 * AuthenticatedRequest with a 30-second timeout and no retries.
 */
package app.download3;

import app.accountdb.AccountDao;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.callbacks.BooleanCallback;
import app.groupmessage.GroupMessageSocketClient;
import app.download.ActionDispatcher;
import app.ebook2.EbookDownloadStore;
import app.holder.ObjectHolder;
import app.model.Attendee;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import com.android.volley.DefaultRetryPolicy;
import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import androidx.fragment.app.Fragment;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the eBook open, download, availability check and reader launch flow.
 */
public abstract class BookDownloader {
    public static final byte[] KEY_BYTES = "12345678123456781234567812345678".getBytes();

    /**
     * Shows the download dialog, or the device-limit dialog when the user already
     * has {@link #MAX_BOOKS_PER_ACCOUNT} or more downloaded books.
     *
     * @param fragment            the fragment performing this operation
     * @param bookId              book id
     * @param bookTitle           display title (shown in dialog)
     * @param busRoute            account object containing the school code
     * @param userInfo            user object containing account IDs
     * @param skipDownload        flag passed on to the download action
     * @param onResultSelectOnly  optional callback passed on to the dialogs
     */
    public static void promptDownload(Fragment fragment, int bookId, String bookTitle,
                                       BusRoute busRoute, StudentInfo userInfo,
                                       Boolean skipDownload, Runnable onResultSelectOnly) {
        Context ctx = fragment.getContext();
        EbookDownloadStore store = new EbookDownloadStore(ctx, 8);

        // Records are looked up by user id and school code, so the limit counts books per user
        // within one school.
        ArrayList existingRecords = store.getExistingRecords(userInfo.userId, userInfo.schoolCode);
        if (existingRecords.size() >= BookDownloader.MAX_BOOKS_PER_ACCOUNT) {
            // Records come newest first, so the last one, the least recently opened, is named in
            // the limit dialog's message; it is the one dropped after the new download.
            Attendee oldestBook = (Attendee) existingRecords.get(existingRecords.size() - 1);
            showDeviceLimitDialog(fragment, bookId, bookTitle, busRoute, userInfo, oldestBook, skipDownload, onResultSelectOnly);
            return;
        }
        showDownloadDialog(fragment, bookId, bookTitle, busRoute, userInfo, skipDownload, onResultSelectOnly);
    }

    /**
     * Shows the {@link DownloadDialog} for the given book.
     */
    public static void showDownloadDialog(Fragment fragment, int bookId, String bookTitle,
                                            BusRoute busRoute, StudentInfo userInfo,
                                            Boolean skipDownload, Runnable onResultSelectOnly) {
        // The ActionRunner carries every detail the download needs, so the dialog can start it
        // without calling back here.
        ActionRunner onWithinLimit = new ActionRunner(onResultSelectOnly, fragment, bookId, bookTitle, busRoute, userInfo, skipDownload);
        CallbackRunnable onDeviceFull = new CallbackRunnable(onResultSelectOnly, 1);

        int accountId = userInfo.accountId;
        int studentId = userInfo.appStudentId;
        DownloadDialog dialog = new DownloadDialog();
        // The book and account ids travel as fragment arguments under these keys, which the dialog
        // reads back by the same names.
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", bookId);
        bundle.putString("book_title", bookTitle);
        bundle.putInt("app_account_id", accountId);
        bundle.putInt("app_student_id", studentId);
        dialog.setArguments(bundle);
        dialog.pending = onWithinLimit;
        dialog.onFinished = onDeviceFull;
        // Using the child fragment manager ties the dialog to this fragment rather than to the
        // whole activity.
        dialog.show(fragment.getChildFragmentManager(), "download_dialog");
    }

    /**
     * Called when the user is at the download limit. Asks whether the given
     * existing record may be replaced by the newly selected book.
     *
     * @param fragment     the fragment
     * @param bookId       the newly selected book id
     * @param bookTitle    title shown in the download dialog if accepted
     * @param busRoute     the account object (contains the school code)
     * @param userInfo     the user object
     * @param oldestRecord the existing record named in the message
     * @param onDeviceFull callback chain
     */
    public static void showDeviceLimitDialog(Fragment fragment,
                                               int bookId,
                                               String bookTitle,
                                               BusRoute busRoute,
                                               StudentInfo userInfo,
                                               Attendee oldestRecord,
                                               Boolean onResultEbookListSelect,
                                               Runnable onDeviceFull) {
        // The builder's fields hold the title, the message naming the record's email value, and
        // the yes and no labels; requestTemplate gets an ActionRunner with the new book's details
        // and listener wraps the caller's callback, and ConfirmDialog decides when each of them
        // runs.
        GroupMessageSocketClient builder = ConfirmDialog.create(fragment.getChildFragmentManager());
        builder.headers = fragment.getString(R.string.ebook_device_full_popup_desc_title);
        builder.socket = fragment.getString(R.string.ebook_device_full_popup_desc, oldestRecord.email);
        builder.account = fragment.getString(R.string.yes);
        builder.database = fragment.getString(R.string.no);
        builder.requestTemplate = new ActionRunner(fragment, bookId, bookTitle, busRoute, userInfo, onResultEbookListSelect, onDeviceFull);
        builder.listener = new CallbackRunnable(onDeviceFull, 0);
        builder.showConfirmDialog();
    }

    /**
     * Reports that a book was opened.
     */
    public static void reportBookHit(Fragment fragment,
                               int bookId,
                               BusRoute busRoute,
                               StudentInfo userInfo,
                                      BooleanCallback callback) {
        // The school is found by the route's destination code, and its base URL decides which
        // server receives the hit.
        AccountDao dao = new AccountDao(MyApplication.instance);
        SchoolInfo schoolInfo = dao.getSchoolByCode(busRoute.destination);
        String baseUrl = schoolInfo.baseUrl;

        // Endpoint: {baseUrl}/api/eLibPlus/eBook/books_hit.php
        String finalUrl = StringUtils.join(baseUrl, "api/eLibPlus/eBook/books_hit.php");

        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("book_id", bookId);
            requestBody.put("user_id", userInfo.userId);

            // The success listener gets the book id and the callback, while the error listener
            // gets only the callback, so the caller hears back on both outcomes; mode 1 marks this
            // as a hit request.
            AuthenticatedRequest request = new AuthenticatedRequest(
                    finalUrl,
                    requestBody,
                    new SuccessListener(bookId, callback),
                    new SuccessListener(callback),
                    busRoute,
                    userInfo,
                    bookId,
                    1
            );
            // Volley's DefaultRetryPolicy here means a 30,000 ms timeout, zero retries and a
            // backoff multiplier of 1.0, so a slow or failed hit is reported once and not
            // repeated.
            request.retryPolicy = new DefaultRetryPolicy(30000, 0, 1.0f);
            (ObjectHolder.getInstance(fragment.getContext())).registerCallback(request);

        } catch (JSONException je) {
            je.getMessage();
            String tag = MyApplication.appTag;
            je.getMessage();
            // If the body cannot be built, the callback still gets false, so the caller is
            // answered on this path as well.
            callback.onComplete(false);
        }
    }

    /**
     * Entry point when a book is chosen: opens a valid local copy, or otherwise leads to one of
     * the two download dialogs. inEbookList is unboxed below, so it must not be null.
     */
    public static void openBookOrDownload(int bookId, Runnable onReaderOpen, BusRoute busRoute, StudentInfo userInfo, Fragment fragment, Boolean inEbookList, String bookTitle) {
        Context ctx = fragment.getContext();

        // Check if file is already downloaded
        EbookDownloadStore store = new EbookDownloadStore(ctx, 8);
        // The store is searched by school code, book id and user id, so a copy downloaded by
        // another user in the same school does not count.
        Attendee record = store.findRecord(userInfo.schoolCode, bookId, userInfo.userId, false);

        // A copy is valid only when there is a record, its stored path is non-empty and that file
        // still exists; a record whose file was deleted falls through to the download branch.
        boolean isFileValid = record != null && !record.getSafeRemark().isEmpty() && new File(record.getSafeRemark()).exists();

        if (isFileValid) {
            // File exists: open reader directly, skipping the download dialog
            if (inEbookList){
                // A hit is reported only when the book is opened from the e-book list; the reader
                // opens without waiting for the hit's result.
                reportBookHit(fragment, record.id, busRoute, userInfo, new BooleanCallback(19));
                openEbookReader(fragment, record, busRoute, userInfo, onReaderOpen);
            } else {
                openEbookReader(fragment, record, busRoute, userInfo, onReaderOpen);
            }
        } else {
            // File missing, check limits before showing download popup
            ArrayList existingRecords = store.getExistingRecords(userInfo.userId, userInfo.schoolCode);
            // This repeats the limit check that promptDownload makes itself. For example, 19
            // stored records lead to the download dialog, while 20 lead to the limit dialog naming
            // record 20.
            if (existingRecords.size() < BookDownloader.MAX_BOOKS_PER_ACCOUNT) {
                promptDownload(fragment, bookId, bookTitle, busRoute, userInfo, inEbookList, onReaderOpen);
            } else {
                Attendee oldestBook = (Attendee) existingRecords.get(existingRecords.size() - 1);
                showDeviceLimitDialog(fragment, bookId, bookTitle, busRoute, userInfo, oldestBook, inEbookList, onReaderOpen);
            }
        }
    }

    /**
     * Launch the ebook reader.
     */
    public static void openEbookReader(Fragment fragment,
                                         Attendee record,
                                         BusRoute busRoute,
                                         StudentInfo userInfo,
                                         Runnable onReaderOpen) {

        Context ctx = fragment.getContext();

        String TAG = MyApplication.appTag;
        GenericWorker.initialize(new AppDatabaseHelper(ctx));
        GenericWorker.initialize(new AppDatabaseHelper(ctx));

        // The update below matches record.id, record.grade and record.classCode, in that order,
        // against the BookId, UserID and SchoolCode columns.
        int bookId = record.id;
        int userId = record.grade;
        String schoolCode = record.classCode;

        // Update lastAccessDate in database BEFORE opening reader
        SQLiteDatabase db = GenericWorker.getInstance().openDatabase();
        // HH is the hour from 0 to 23, so a time just after midnight is written as 00:05:00, not
        // 24:05:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        ContentValues values = new ContentValues();
        values.put("LastAccessDate", sdf.format(new Date()));

        String[] whereArgs = {
                String.valueOf(bookId),
                String.valueOf(userId),
                schoolCode
        };
        // All three columns must match; if no row matches, nothing changes and the reader still
        // opens.
        db.update("ebook_download_record", values, "BookId = ? AND UserID = ? AND SchoolCode = ?", whereArgs);

        // Release the helper
        GenericWorker.getInstance().release();

        String schoolCode2 = busRoute.destination;
        // The school entry supplies both the school name and the base URL passed to the reader.
        SchoolInfo schoolInfo = new AccountDao(MyApplication.instance).getSchoolByCode(schoolCode2);

        String parentPhone = record.phone;
        if (parentPhone == null || parentPhone.isEmpty()) {
            // When the record has no phone value, the value returned by c_2.V() is passed to the
            // reader instead.
            parentPhone = com.bumptech.glide.c_2.V();
        } else {
            parentPhone = record.phone;
        }

        String schoolAddress = record.address;
        if (schoolAddress == null || schoolAddress.isEmpty()) {
            // An empty address is turned into null, so the reader never receives an empty string.
            schoolAddress = null;
        } else {
            schoolAddress = record.address;
        }

        String target = "student";

        // The book file passed here is the same stored path that openBookOrDownload checked, and
        // the reader's API URL comes from getApiBaseUrl for the route's destination, passed
        // through ObjectHolder.localUrl.
        hk.obnelor.elibraryplusreader.ELibraryReader.INSTANCE.start(fragment.getActivity(), busRoute.destination, schoolInfo.schoolName, busRoute.routeNumber, userInfo.userId,
                record.id, userInfo.englishName, userInfo.chineseName, parentPhone, schoolAddress,
                busRoute.destination.equals("bl2246"), target, new File(record.getSafeRemark()), schoolInfo.baseUrl, ObjectHolder.localUrl(getApiBaseUrl(busRoute.destination)), userInfo.eBookSecretKey);

        // The callback runs only after the reader's start call returns, and only when one was
        // given.
        if (onReaderOpen != null) {
            onReaderOpen.run();
        }
    }

    /**
     * Maps a destination code to one of three API bases: "bl2445" gets the first, "bl2761" or
     * "bl2760" get the second, and every other code, including null, gets the third, since equals
     * is called on the literal.
     */
    public static String getApiBaseUrl(String destination) {
        if ("bl2445".equals(destination)) {
            return "https://ebooks-dev.portal.example/api/v1";
        }
        if ("bl2761".equals(destination) || "bl2760".equals(destination)) {
            return "https://ebooks-testing.portal.example/api/v1";
        }
        return "https://ebooks.portal.example/api/v1";
    }

    /**
     * Returns false for a null context, a missing ConnectivityManager or any exception. It only
     * checks that an active network exists, not that it can reach a server.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        if (ctx == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            return cm.getActiveNetwork() != null;
        } catch (Exception e) {
            e.getMessage();
            String TAG = MyApplication.appTag;
            return false;
        }
    }

    /**
     * With 20 or more stored records, a new download goes through the limit dialog instead of the
     * plain download dialog.
     */
    private static final int MAX_BOOKS_PER_ACCOUNT = 20;

    public static void checkBookAvailable(Fragment fragment,
                                    int bookId,
                                    BusRoute busRoute,
                                    StudentInfo userInfo,
                                    ResultCallback callback) {
        // Unlike reportBookHit, this URL is built by plain concatenation onto the
        // destination-based API base.
        String finalUrl = BookDownloader.getApiBaseUrl(busRoute.destination) + "/books/check";

        try {
            JSONObject requestBody = new JSONObject();

            JSONArray bookIdsArray = new JSONArray();
            // The server takes a list of ids as strings, so book 42 is sent as {"book_id":["42"]};
            // mode 0 below marks this as the check request.
            bookIdsArray.put(String.valueOf(bookId));
            requestBody.put("book_id", bookIdsArray);

            AuthenticatedRequest request = new AuthenticatedRequest(
                    finalUrl,
                    requestBody,
                    new MultiListener(bookId, callback),
                    new ActionDispatcher(10, callback),
                    busRoute,
                    userInfo,
                    bookId,
                    0
            );
            request.retryPolicy = new DefaultRetryPolicy(30000, 0, 1.0f);

        (ObjectHolder.getInstance(fragment.getContext())).registerCallback(request);

        } catch (JSONException je) {
            je.getMessage();
            String tag = MyApplication.appTag;
            // A body that cannot be built is reported as not available.
            callback.onResult(false);
        }
    }
}
