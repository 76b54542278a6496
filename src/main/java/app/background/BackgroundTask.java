/*
 * Runs one of several background jobs on an AsyncTask and hands each result back to the object
 * that started it. The job is picked by taskType, and taskTarget is cast to whatever that job
 * needs: a fragment, a service, a download job, a payload wrapper or a file path. Most jobs read
 * rows from local SQLite tables and turn them into model objects. Others post requests to school
 * web services, rewrite local tables from the JSON replies, or download, join and encrypt ebook
 * parts. doInBackground produces the value, and onPostExecute then refills the owner's lists,
 * adapters and empty views on the main thread. onPreExecute and onProgressUpdate act only for the
 * group-message job and the ebook download.
 */
package app.background;

import callback.ServiceCallback;

import app.dispatch.TaskRunnable;

import app.notice.PushMessageFragment;

import app.model.BusRoute;
import app.model.Reminder;
import app.model.Message2;
import app.model.Record;
import app.model.UserInfo;
import app.model.Token;
import app.model.EventEntry;
import app.model.Attendee;
import app.model.Lesson;
import app.model.Report;
import app.model.ItemEntry;
import app.model.Poll;
import app.model.StudentInfo;

import app.ebook.NoticeFragment;
import app.ebook.AlbumGridFragment;
import app.ebook.PenaltyFragment;
import app.ebook.ReservedBooksFragment;

import app.groupmessage.SelectionInfo;
import app.groupmessage.GroupMessageFragment2;
import app.groupmessage.GroupMessageSocketClient;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.ebook2.EbookDownloadStore;
import cipher.FileCipher;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.calendar.DateEventService;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoadingActivity;
import com.google.android.gms.internal.measurement.s0_2;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import app.accountdb.GenericWorker;
import app.accountdb.WeeklyDiaryDao;
import app.accountdb.StudentDatabase;
import app.accountdb.MessageDao;

import app.core4.TaggedWorker;

import app.main.AppActionHandler;

import app.download3.BookDownloader;
import app.download3.DownloadDialog;
import app.download3.DownloadJob;
import app.download3.DownloadFinishedTask;
import app.download3.TextPair;
import app.download3.ProgressUpdater;
import app.download3.SizeUpdater;
import app.holder.ObjectHolder;

import app.search.ItemListFragment;
import app.accountdb.GalleryDao;
import app.model.Notice;

import glue.CallbackDispatcher;

import app.homework2.HomeworkFragment;
import app.homework2.BusNearbyController;

import app.homework.WeeklyDiaryEditFragment;
import app.homework.ReturnResultDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import app.caring.ui.MedicalCaringListFragment;

import medicalsync.MedicalCaringPayload;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import app.request.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.JsonParser;


import app.survey.SurveyListFragment;

import app.core3.ApiRequests;

import com.android.volley.DefaultRetryPolicy;

import app.websocket.WebSocketConnection;

import app.socket.ConnectionRunnable;


import app.adapter.ViewInflater;

import app.text.TextBuilder;

import task.ActionRunnable;

import app.util.StringUtils;

/**
 * Runs one of several background jobs; taskType selects the job and taskTarget holds its owner.
 */
public final class BackgroundTask extends AsyncTask {
    /**
     * Selects the branch in doInBackground, onPostExecute, onPreExecute and onProgressUpdate. A
     * value with no case in doInBackground falls to its default branch, which treats taskTarget as
     * a MedicalCaringPayload, so type 17 and any unknown type run the medical caring import. Every
     * branch casts taskTarget without checking it, so the type and the target class must be passed
     * as a matching pair.
     */
    public final int taskType;
    /**
     * Owner of the job, cast per taskType. For type 5 it is a file path String, and for type 14 it
     * is an s0_2 whose extra and host fields carry the context and the JSON data.
     */
    public final Object taskTarget;

    /**
     * Both fields are final, so one instance runs exactly one kind of job for one owner. AsyncTask
     * itself allows only one execute per instance.
     */
    public BackgroundTask(int taskType, Object taskTarget) {
        this.taskType = taskType;
        this.taskTarget = taskTarget;
    }

    /**
     * Loads the student's reserved ebooks from elibrary_plus_reserved_info, oldest request first
     * and then by title, and returns them as Poll objects. onPostExecute type 9 copies this list
     * into ReservedBooksFragment.items and into its adapter items.
     */
    private final Object loadReservedBooks(Object[] params) {
        String[] selectionArgs = new String[1];
        ReservedBooksFragment fragment = (ReservedBooksFragment) taskTarget;
        TaggedWorker helper = fragment.requestHelper;
        int appStudentId = fragment.studentRecord.appStudentId;
        ArrayList books = new ArrayList<>();
        // reloadState runs before helper.primary is read as the database, and
        // TaggedWorker.reloadConfig runs after the cursor is closed. The checked-out and penalty
        // loaders in types 7 and 8 bracket their queries the same way.
        helper.reloadState();
        SQLiteDatabase database = (SQLiteDatabase) helper.primary;
        // The student id is bound as a "?" selection argument rather than joined into the SQL
        // text.
        selectionArgs[0] = String.valueOf(appStudentId);
        Cursor cursor = database.query("elibrary_plus_reserved_info", null, "AppStudentID = ?", selectionArgs, null, null,
                "RequestedDate asc, BookTitle asc", null);
        if (cursor.moveToFirst()) {
            do {
                // The pattern uses kk, the 1–24 hour field, for the time part of the stored date
                // string.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                // The reserved-info row id is read and discarded, so it never reaches the Poll.
                cursor.getInt(cursor.getColumnIndex("AppReservedInfoID"));
                String requestedDateText = com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("RequestedDate")));
                Date requestedDate;
                try {
                    // A date that fails to parse becomes null, and the row is still added with a
                    // null endDate instead of being skipped.
                    requestedDate = format.parse(requestedDateText);
                } catch (ParseException e) {
                    e.printStackTrace();
                    requestedDate = null;
                }
                String status = StringUtils.getColumnString(cursor, "Status");
                int bookId = cursor.getInt(cursor.getColumnIndex("BookID"));
                String bookTitle = StringUtils.getColumnString(cursor, "BookTitle");
                String coverImagePath = StringUtils.getColumnString(cursor, "CoverImagePath");
                int studentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                // Poll fields are reused for a reserved book: endDate holds the requested date,
                // title4 the status, status the book id, question the title, options the cover
                // path and voteCount the student id.
                Poll book = new Poll();
                book.endDate = requestedDate;
                book.title4 = status;
                book.status = bookId;
                book.question = bookTitle;
                book.options = coverImagePath;
                book.voteCount = studentId;
                books.add(book);
            } while (cursor.moveToNext());
        }
        cursor.close();
        TaggedWorker.reloadConfig();
        return books;
    }

    /**
     * Downloads an ebook's parts, joins them in their listed order into one temporary file, and
     * encrypts that into downloader.dir; the encrypted File is returned, or null on any failure.
     * The DownloadJob carries state across retries: json, files (all parts), errors (parts that
     * failed), dir and hasEnoughSpace. A retry therefore re-downloads only the failed parts.
     * onProgressUpdate and onPostExecute type 10 read the same fields to report progress and the
     * outcome.
     */
    private final Object downloadBookFiles(Object[] params) {
        DownloadJob downloader = (DownloadJob) taskTarget;
        File downloadDir = downloader.getBookDir(downloader.app);
        try {
            if (isCancelled()) {
                return null;
            }
            // The download info fetched on an earlier run is reused, so the info request is sent
            // only when the job has no JSON yet.
            JSONObject downloadInfo = downloader.json;
            int bookId = downloader.bookId;
            if (downloadInfo == null) {
                downloadInfo = fetchBookDownloadInfo(bookId);
            }
            downloader.json = downloadInfo;
            // Without download info nothing is attempted. onPostExecute then reports a failure,
            // with hasFailedParts taken from the errors list as it stands.
            if (downloadInfo == null) {
                String tag = MyApplication.logTag;
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            ArrayList parts = downloader.files;
            // A null dir marks the first run. Retries skip this block, so the parts list is not
            // filled a second time and the space check and size update are not repeated.
            if (downloader.dir == null) {
                // The output is named "<bookId>.enc" inside the book directory, and an existing
                // file of that name is deleted before downloading starts.
                if ((downloader.dir = new File(downloadDir, bookId + ".enc")).exists()) {
                    downloader.dir.delete();
                }
                // Each entry must have file_name, file_size and download_url. A missing key throws
                // JSONException, which the outer catch turns into a null result.
                JSONArray files = downloader.json.getJSONArray("files");
                long totalSize = 0L;
                // Sizes are summed in a long. For parts of 10, 20 and 30 MB the total is 60 MB, so
                // the check below needs at least 180 MB free in the app's files directory.
                for (int i = 0; i < files.length(); i++) {
                    JSONObject fileInfo = files.getJSONObject(i);
                    String fileName = fileInfo.getString("file_name");
                    long fileSize = fileInfo.getLong("file_size");
                    String downloadUrl = fileInfo.getString("download_url");
                    TextPair part = new TextPair();
                    part.first = fileName;
                    part.second = downloadUrl;
                    parts.add(part);
                    totalSize += fileSize;
                }
                long freeSpace = downloader.app.getFilesDir().getFreeSpace();
                String tag = MyApplication.logTag;
                // Require three times the download size to be free.
                if (freeSpace < 3L * totalSize) {
                    // hasEnoughSpace is read by onPostExecute to tell a storage failure apart from
                    // a network failure. dir is already set at this point, so a later run would
                    // skip the space check.
                    downloader.hasEnoughSpace = false;
                    downloader.app.getFilesDir().getFreeSpace();
                    return null;
                }
                // The total size is pushed to the dialog on its activity's UI thread. This path
                // assumes callback is set and the dialog is attached, while the progress and
                // finish paths check both for null.
                AppActionHandler listener = downloader.callback;
                ((DownloadDialog) listener.target).getActivity().runOnUiThread(new SizeUpdater(listener, totalSize));
            }
            ArrayList pending = new ArrayList<>();
            ArrayList failedParts = downloader.errors;
            // If the previous run left failed parts, only those are tried again; otherwise every
            // part in the list is downloaded.
            if (failedParts.isEmpty()) {
                pending.addAll(parts);
            } else {
                pending.addAll(failedParts);
            }
            // Cleared so that this pass records only its own failures. The list being worked on
            // has already been copied into pending.
            failedParts.clear();
            int index = 0;
            while (true) {
                int size = pending.size();
                MyApplication application = downloader.app;
                // The loop exits once every pending part has been tried. The joining below runs
                // only when none of them failed.
                if (index >= size) {
                    // Returning null leaves the failed parts in errors, and that list becomes the
                    // pending list on the next run.
                    if (!failedParts.isEmpty()) {
                        return null;
                    }
                    // The joined plain file sits next to the encrypted target as
                    // "<bookId>.enc.tmp".
                    File tempFile = new File(downloader.dir.getParent(), downloader.dir.getName() + ".tmp");
                    FileOutputStream output = new FileOutputStream(tempFile);
                    // Joining walks the full parts list, not just pending, so after a retry the
                    // parts that succeeded earlier are read from disk and kept in the original
                    // order.
                    for (TextPair part : (ArrayList<TextPair>) parts) {
                        String fileName = part.first;
                        File partDir = downloader.getBookDir(application);
                        File partFile;
                        try {
                            // A part name that resolves outside the book directory stops the whole
                            // join, and null is returned.
                            partFile = resolveInside(partDir, fileName);
                        } catch (IOException e) {
                            e.getMessage();
                            String tag = MyApplication.logTag;
                            output.close();
                            return null;
                        }
                        try {
                            byte[] buffer = new byte[8192];
                            // Each part is read through the ContentResolver from a file Uri and
                            // copied in 8 KB chunks into the single output stream.
                            try (InputStream input = application.getContentResolver().openInputStream(Uri.fromFile(partFile))) {
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    output.write(buffer, 0, read);
                                }
                            }
                            // A part file is deleted as soon as it has been copied. If a later
                            // part fails, the earlier parts are therefore no longer on disk.
                            partFile.delete();
                        } catch (Exception e) {
                            e.getMessage();
                            String tag = MyApplication.logTag;
                            output.close();
                            return null;
                        }
                    }
                    output.close();
                    try {
                        String tag = MyApplication.logTag;
                        // The value returned by FileCipher.encryptFile becomes the task result,
                        // and onPostExecute type 10 casts it to File.
                        return FileCipher.encryptFile(tempFile, downloader.dir);
                    } catch (Exception e) {
                        e.getMessage();
                        String tag = MyApplication.logTag;
                        // If encryption throws, the temporary plain file is deleted, so only the
                        // encrypted form or nothing is left behind.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        return null;
                    }
                }
                if (isCancelled()) {
                    return null;
                }
                // Each pending part is saved under its own name in the book directory, and the
                // name goes through the same containment check as in the join step.
                TextPair part = (TextPair) pending.get(index);
                String fileName = part.first;
                File partDir = downloader.getBookDir(application);
                // downloadToFile returns false on a non-200 reply or any exception, and such a
                // part is queued in errors instead of ending the run.
                boolean downloaded = downloadToFile(resolveInside(partDir, fileName), part.second);
                if (!downloaded) {
                    String tag = MyApplication.logTag;
                    failedParts.add(part);
                }
                Float[] progress = new Float[1];
                index++;
                // Progress counts the parts tried so far minus the failures, divided by the
                // pending count. With 4 pending parts and one failure after three attempts it is
                // (3 − 1) / 4 = 0.5, so failures hold the bar back.
                progress[0] = (float) (index - failedParts.size()) / pending.size();
                // The value is delivered to onProgressUpdate type 10, which passes it to the
                // dialog.
                publishProgress(progress);
                if (downloaded) {
                    String tag = MyApplication.logTag;
                }
            }
        } catch (Exception e) {
            e.getMessage();
            String tag = MyApplication.logTag;
            // Any other exception, for example a JSON error or a failed stream open, ends the run
            // with null and does not record which part failed.
            return null;
        }
    }

    /**
     * Loads eNotice rows for the fragment's student according to pageStatus. Mode 0 returns every
     * notice, mode 1 calls dataStore.getNotices(studentId, 0, -1, 1), mode 2 returns only
     * highlighted notices, and any other value returns an empty list. Modes 0 and 2 run the same
     * row mapping and differ only in the WHERE clause.
     */
    private final Object loadNotices(Object[] params) {
        ItemListFragment fragment = (ItemListFragment) taskTarget;
        int listMode = fragment.pageStatus;
        ArrayList notices;
        if (listMode != 0) {
            if (listMode != 1) {
                if (listMode != 2) {
                    notices = new ArrayList<>();
                } else {
                    String tag = MyApplication.logTag;
                    GalleryDao dao = fragment.dataStore;
                    int appStudentId = fragment.studentId;
                    String daoTag = dao.aesKeyName;
                    dao.openDatabase();
                    notices = new ArrayList<>();
                    // The SQL text is built around the integer student id, and highlighted rows
                    // are ordered newest start date first and then by title.
                    String sql = StringUtils.wrap(appStudentId, "SELECT * FROM enotice WHERE AppStudentID = ",
                            " AND IsHighlighted = 1 ORDER BY DateStart DESC, Title ASC");
                    Cursor cursor = dao.db.rawQuery(sql, null);
                    if (cursor.moveToFirst()) {
                        do {
                            int appNoticeId = cursor.getInt(cursor.getColumnIndex("AppNoticeID"));
                            int intranetNoticeId = cursor.getInt(cursor.getColumnIndex("IntranetNoticeID"));
                            int studentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                            String title = StringUtils.getColumnString(cursor, "Title");
                            String noticeNumber = StringUtils.getColumnString(cursor, "NoticeNumber");
                            String signUrl = StringUtils.getColumnString(cursor, "SignURL");
                            // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...]
                            // form and throws IllegalArgumentException otherwise. That exception
                            // is not caught in this method.
                            Timestamp dateStart = Timestamp.valueOf(com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("DateStart"))));
                            Timestamp dateEnd = Timestamp.valueOf(com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("DateEnd"))));
                            int isSigned = cursor.getInt(cursor.getColumnIndex("IsSigned"));
                            int allowLateSigning = cursor.getInt(cursor.getColumnIndex("AllowLateSigning"));
                            String targetType = StringUtils.getColumnString(cursor, "TargetType");
                            int isHighlighted = cursor.getInt(cursor.getColumnIndex("IsHighlighted"));
                            int isExpired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                            int showDot = cursor.getInt(cursor.getColumnIndex("ShowDot"));
                            String module = StringUtils.getColumnString(cursor, "Module");
                            notices.add(new Notice(appNoticeId, title, noticeNumber, studentId, intranetNoticeId, module, dateStart,
                                    dateEnd, signUrl, isSigned, allowLateSigning, targetType, isHighlighted, isExpired, showDot));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    // The shared connection is released only after the cursor is closed. The mode
                    // 0 branch uses the same order.
                    GalleryDao.releaseConnection();
                }
            } else {
                String tag = MyApplication.logTag;
                // In this mode the query is left to the DAO, and it uses the same student id as
                // the other two modes.
                notices = fragment.dataStore.getNotices(fragment.studentId, 0, -1, 1);
            }
        } else {
            String tag = MyApplication.logTag;
            GalleryDao dao = fragment.dataStore;
            int appStudentId = fragment.studentId;
            dao.openDatabase();
            notices = new ArrayList<>();
            String sql = StringUtils.wrap(appStudentId, "SELECT * FROM enotice WHERE AppStudentID = ", " ORDER BY DateStart DESC, Title ASC");
            Cursor cursor = dao.db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    int appNoticeId = cursor.getInt(cursor.getColumnIndex("AppNoticeID"));
                    int intranetNoticeId = cursor.getInt(cursor.getColumnIndex("IntranetNoticeID"));
                    int studentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                    String title = StringUtils.getColumnString(cursor, "Title");
                    String noticeNumber = StringUtils.getColumnString(cursor, "NoticeNumber");
                    String signUrl = StringUtils.getColumnString(cursor, "SignURL");
                    Timestamp dateStart = Timestamp.valueOf(com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("DateStart"))));
                    Timestamp dateEnd = Timestamp.valueOf(com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("DateEnd"))));
                    int isSigned = cursor.getInt(cursor.getColumnIndex("IsSigned"));
                    int allowLateSigning = cursor.getInt(cursor.getColumnIndex("AllowLateSigning"));
                    String targetType = StringUtils.getColumnString(cursor, "TargetType");
                    int isHighlighted = cursor.getInt(cursor.getColumnIndex("IsHighlighted"));
                    int isExpired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                    int showDot = cursor.getInt(cursor.getColumnIndex("ShowDot"));
                    String module = StringUtils.getColumnString(cursor, "Module");
                    notices.add(new Notice(appNoticeId, title, noticeNumber, studentId, intranetNoticeId, module, dateStart,
                            dateEnd, signUrl, isSigned, allowLateSigning, targetType, isHighlighted, isExpired, showDot));
                } while (cursor.moveToNext());
            }
            cursor.close();
            GalleryDao.releaseConnection();
        }
        return notices;
    }

    /**
     * Marks a message group as read and loads its messages inside one transaction, then pairs each
     * message with its sender info and attachment path as a SelectionInfo. onPreExecute sets the
     * fragment's loading flag, and onPostExecute type 13 shows the list and clears the flag.
     */
    private final Object loadConversation(Object[] params) {
        GroupMessageFragment2 fragment = (GroupMessageFragment2) taskTarget;
        // Despite its name, this variable holds the group's appMessageGroupId, and that id drives
        // both the read marking and the listing.
        int appStudentId = fragment.messageGroup.appMessageGroupId;
        MessageDao dao = fragment.database;
        String daoTag = dao.keyAlias;
        dao.openDatabase();
        // The read update and the list query share one transaction, so the list is read after this
        // group's messages have been marked read.
        fragment.database.beginTransaction();
        fragment.database.markGroupMessagesRead(appStudentId);
        MessageDao listDao = fragment.database;
        ArrayList messages = listDao.listGroupMessages(appStudentId, 0);
        fragment.database.setTransactionSuccessful();
        fragment.database.endTransaction();
        MessageDao.releaseDatabase();
        ArrayList entries = new ArrayList<>();
        // The i-th elements of the message list, the sender list and the attachment list are
        // combined. Both resolver results must therefore line up with messages index by index, and
        // each has at least messages.size() elements.
        for (int i = 0; i < messages.size(); i++) {
            entries.add(new SelectionInfo((Record) messages.get(i),
                    (UserInfo) fragment.resolveSenderNames(messages).get(i),
                    (String) fragment.resolveAttachmentPaths(messages).get(i)));
        }
        return entries;
    }

    /**
     * Replaces the student's stored homework with the JSON array held in payload.host. The student
     * and database are taken from the BusNearbyController in payload.extra. onPostExecute type 14
     * then asks the HomeworkFragment held by that controller to refresh.
     */
    private final Object saveHomework(Object[] params) {
        s0_2 payload = (s0_2) taskTarget;
        BusNearbyController syncContext = (BusNearbyController) payload.extra;
        int appStudentId = ((StudentInfo) syncContext.student).appStudentId;
        JSONArray data = (JSONArray) payload.host;
        // The array is parsed before anything is deleted, so a parse exception here leaves the
        // stored rows untouched.
        ArrayList homework = JsonParser.parseStudentHomework(appStudentId, data);
        BusNearbyController deleteContext = (BusNearbyController) payload.extra;
        StudentDatabase dao = (StudentDatabase) deleteContext.database;
        int deleteStudentId = ((StudentInfo) deleteContext.student).appStudentId;
        dao.openDatabase();
        // Every homework row for the student is removed first. An empty reply therefore leaves the
        // student with no stored homework.
        String sql = "DELETE FROM student_homework where AppStudentID=" + deleteStudentId;
        dao.database.execSQL(sql);
        StudentDatabase.releaseDatabase();
        homework.size();
        String tag = MyApplication.logTag;
        // saveHomeworks is skipped for an empty list, which leaves the table empty for this
        // student.
        if (!homework.isEmpty()) {
            ((StudentDatabase) deleteContext.database).saveHomeworks(homework);
        }
        return null;
    }

    /**
     * Builds the homework page list for pageStatus. Mode 0 shows homework starting today plus
     * today's class homework images. Mode 1 shows a list chosen by sortId plus images from
     * defaultStartDate to today. Mode 2 shows homework and images between startDate and endDate.
     * Any other mode returns an empty list. The result mixes Lesson and Message2 objects and is
     * consumed by onPostExecute type 15.
     */
    private final Object loadHomework(Object[] params) {
        ArrayList items = new ArrayList<>();
        HomeworkFragment fragment = (HomeworkFragment) taskTarget;
        int viewMode = fragment.pageStatus;
        if (viewMode != 0) {
            if (viewMode != 1) {
                if (viewMode == 2) {
                    StudentDatabase dao = fragment.studentStore;
                    int appStudentId = fragment.studentId;
                    String startDate = fragment.startDate;
                    String endDate = fragment.endDate;
                    String daoTag = dao.keyName;
                    dao.openDatabase();
                    ArrayList homework = new ArrayList<>();
                    // Dates are compared as strings, which orders correctly for yyyy-MM-dd text,
                    // and both bounds are inclusive. Rows are sorted newest first, then by subject
                    // sequence, then by SubjectNameCh when c_2.V() equals "zh" and SubjectNameEn
                    // otherwise, then by title.
                    String sql = "select * from student_homework WHERE AppStudentID=" + appStudentId + " AND StartDate >= '" + startDate
                            + "' AND StartDate <= '" + endDate + "' ORDER BY StartDate DESC, SubjectSequence ASC,"
                            + ("zh".equals(com.bumptech.glide.c_2.V()) ? "SubjectNameCh" : "SubjectNameEn")
                            + " ASC, Title ASC";
                    String tag = MyApplication.logTag;
                    // Each row needs a startDateTs string in Timestamp.valueOf form. Any other
                    // form throws while the list is being built.
                    Cursor cursor = dao.database.rawQuery(sql, null);
                    if (cursor.moveToFirst()) {
                        do {
                            int appHomeworkId = cursor.getInt(cursor.getColumnIndex("AppHomeworkID"));
                            int homeworkId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                            String handinStatus = cursor.getString(cursor.getColumnIndex("HandinStatus"));
                            String description = com.bumptech.glide.c_2.htmlToText(cursor.getString(cursor.getColumnIndex("Description")));
                            String rowStartDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                            String dueDate = cursor.getString(cursor.getColumnIndex("DueDate"));
                            String title = cursor.getString(cursor.getColumnIndex("Title"));
                            String viewUrl = cursor.getString(cursor.getColumnIndex("ViewURL"));
                            String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                            String subjectNameCh = cursor.getString(cursor.getColumnIndex("SubjectNameCh"));
                            String subjectNameEn = cursor.getString(cursor.getColumnIndex("SubjectNameEn"));
                            int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                            Timestamp startDateTs = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("startDateTs")));
                            float workload = cursor.getFloat(cursor.getColumnIndex("Workload"));
                            int subjectSequence = cursor.getInt(cursor.getColumnIndex("SubjectSequence"));
                            homework.add(new Lesson(appHomeworkId, handinStatus, description, rowStartDate, dueDate, viewUrl, homeworkId,
                                    title, fromModule, appStudentId, isRead, startDateTs, subjectNameCh, subjectNameEn, workload,
                                    subjectSequence));
                        } while (cursor.moveToNext());
                    }
                    homework.size();
                    String countTag = MyApplication.logTag;
                    cursor.close();
                    StudentDatabase.releaseDatabase();
                    items.addAll(homework);
                    items.addAll(fragment.studentStore.getClassHwImagePaths(fragment.studentId, fragment.startDate, fragment.endDate));
                }
            } else {
                String tag = MyApplication.logTag;
                // Accounts whose userType is "P" see only homework from the last seven days. Every
                // other user type passes null and gets no lower date bound.
                if (fragment.account.userType.equals("P")) {
                    Date date = new Date();
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // The lower bound is today minus seven days in the device calendar. Run on the
                    // 10th of a month, it gives the 3rd.
                    calendar.add(Calendar.DAY_OF_YEAR, -7);
                    String sinceDate = format.format(calendar.getTime());
                    // sortId 0 and 2 call getHomeworks with false and true, and sortId 1 calls
                    // getHomeworksPage with -1. Any other sortId adds no homework, but the class
                    // homework images below are still appended.
                    int filter = fragment.sortId;
                    if (filter == 0) {
                        items.addAll(fragment.studentStore.getHomeworks(fragment.studentId, sinceDate, false));
                    } else if (filter == 1) {
                        items.addAll(fragment.studentStore.getHomeworksPage(fragment.studentId, -1, sinceDate));
                    } else if (filter == 2) {
                        items.addAll(fragment.studentStore.getHomeworks(fragment.studentId, sinceDate, true));
                    }
                } else {
                    int filter = fragment.sortId;
                    if (filter == 0) {
                        items.addAll(fragment.studentStore.getHomeworks(fragment.studentId, null, false));
                    } else if (filter == 1) {
                        items.addAll(fragment.studentStore.getHomeworksPage(fragment.studentId, -1, null));
                    } else if (filter == 2) {
                        items.addAll(fragment.studentStore.getHomeworks(fragment.studentId, null, true));
                    }
                }
                // Today's date in the device time zone is the upper bound for images, paired with
                // the fragment's defaultStartDate.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                items.addAll(fragment.studentStore.getClassHwImagePaths(fragment.studentId, fragment.defaultStartDate, today));
            }
        } else {
            String tag = MyApplication.logTag;
            StudentDatabase dao = fragment.studentStore;
            int appStudentId = fragment.studentId;
            String daoTag = dao.keyName;
            dao.openDatabase();
            ArrayList homework = new ArrayList<>();
            // SQLite evaluates date('now') in UTC, so near midnight "today" here can differ from
            // the device's local date. Rows are ordered by subject sequence first in this mode.
            String sql = "select * from student_homework WHERE  AppStudentID=" + appStudentId
                    + " AND StartDate=date('now') ORDER BY SubjectSequence ASC, StartDate DESC,"
                    + ("zh".equals(com.bumptech.glide.c_2.V()) ? "SubjectNameCh" : "SubjectNameEn") + " ASC,  Title ASC";
            Cursor cursor = dao.database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    int appHomeworkId = cursor.getInt(cursor.getColumnIndex("AppHomeworkID"));
                    int homeworkId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                    String handinStatus = cursor.getString(cursor.getColumnIndex("HandinStatus"));
                    String description = com.bumptech.glide.c_2.htmlToText(cursor.getString(cursor.getColumnIndex("Description")));
                    String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    String dueDate = cursor.getString(cursor.getColumnIndex("DueDate"));
                    String title = cursor.getString(cursor.getColumnIndex("Title"));
                    String viewUrl = cursor.getString(cursor.getColumnIndex("ViewURL"));
                    String rowTag = MyApplication.logTag;
                    String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                    String subjectNameCh = cursor.getString(cursor.getColumnIndex("SubjectNameCh"));
                    String subjectNameEn = cursor.getString(cursor.getColumnIndex("SubjectNameEn"));
                    int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                    Timestamp startDateTs = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("startDateTs")));
                    float workload = cursor.getFloat(cursor.getColumnIndex("Workload"));
                    int subjectSequence = cursor.getInt(cursor.getColumnIndex("SubjectSequence"));
                    homework.add(new Lesson(appHomeworkId, handinStatus, description, startDate, dueDate, viewUrl, homeworkId, title,
                            fromModule, appStudentId, isRead, startDateTs, subjectNameCh, subjectNameEn, workload, subjectSequence));
                } while (cursor.moveToNext());
            }
            cursor.close();
            StudentDatabase.releaseDatabase();
            homework.size();
            items.addAll(homework);
            StudentDatabase imageDao = fragment.studentStore;
            int imageStudentId = fragment.studentId;
            String imageDaoTag = imageDao.keyName;
            imageDao.openDatabase();
            ArrayList images = new ArrayList<>();
            // Wrapping ClassHwImageDate in date() compares only the date part, so stored values
            // that carry a time still match today.
            String imageSql = StringUtils.wrap(imageStudentId, "SELECT * FROM class_hw_image_path where AppStudentID = ",
                    " AND date(ClassHwImageDate) = date('now')");
            Cursor imageCursor = imageDao.database.rawQuery(imageSql, null);
            if (imageCursor.moveToFirst()) {
                do {
                    String imagePath = imageCursor.getString(imageCursor.getColumnIndex("ClassHwImagePath"));
                    String imageDate = imageCursor.getString(imageCursor.getColumnIndex("ClassHwImageDate"));
                    // Image rows become Message2 objects holding the student id, the path and the
                    // date, and they are appended after the homework Lesson objects in the same
                    // list.
                    images.add(new Message2(imageStudentId, imagePath, imageDate));
                } while (imageCursor.moveToNext());
            }
            imageCursor.close();
            StudentDatabase.releaseDatabase();
            if (!images.isEmpty()) {
                items.addAll(images);
            }
        }
        return items;
    }

    /**
     * Sends the school list version request for the loading screen through the Volley request
     * queue and returns null immediately. The reply is handled by the ServiceCallback and
     * CallbackDispatcher built here, not by onPostExecute.
     */
    private final Object requestSchoolList(Object[] params) {
        TaggedWorker helper = new TaggedWorker(29);
        LoadingActivity activity = (LoadingActivity) taskTarget;
        // A fresh TaggedWorker of kind 29 is stored on the activity before the request goes out.
        activity.loginPresenter = helper;
        String tag = MyApplication.logTag;
        // When SCHOOLVERSION has never been saved, 0 is sent as the app's school list version.
        int schoolListVersion = activity.prefs.getInt("SCHOOLVERSION", 0);
        JSONObject legacyRequest;
        JSONObject request;
        try {
            legacyRequest = new JSONObject();
            legacyRequest.put("RequestMethod", "getSchoolListVersion");
            try {
                request = new JSONObject();
                // The full request names getSchoolListVersionWithNewSchoolData and carries the
                // stored version, the app name and the OS.
                request.put("RequestMethod", "getSchoolListVersionWithNewSchoolData");
                request.put("AppSchoolListVersion", schoolListVersion);
                request.put("AppName", "StudentApp");
                request.put("AppOS", "Android");
            } catch (JSONException e) {
                e.printStackTrace();
                // If the full request cannot be built, the simpler getSchoolListVersion request is
                // sent instead. A failure while building that one leaves the request null.
                request = legacyRequest;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            request = null;
        }
        String requestTag = MyApplication.logTag;
        ServiceCallback callback = new ServiceCallback(activity, activity, schoolListVersion, 20, false);
        CallbackDispatcher errorCallback = new CallbackDispatcher(7, activity);
        JsonRequest jsonRequest = new JsonRequest("https://schoolapp-lb.example/webserviceapi/", request, callback, errorCallback, 0);
        // Each attempt waits up to 20000 ms, there is one retry, and the backoff multiplier is
        // 1.0, so the retry gets the same timeout.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        // Queued through the application context, so the request does not depend on the activity's
        // Context.
        StringUtils.addToRequestQueue(activity.getApplicationContext(), jsonRequest);
        return null;
    }

    /**
     * Runs on AsyncTask's worker thread and picks the job by taskType. Larger jobs are split into
     * the private methods above, and the switch only delegates to them. The value returned here
     * reaches onPostExecute; list jobs return an ArrayList, type 3 a Boolean and type 10 a File or
     * null.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        Object target = taskTarget;
        switch (taskType) {
            case 0:
                {
                    DateEventService service = (DateEventService) target;
                    // Type 0 syncs the school calendar. It clears the student's events and cycle
                    // days, posts an event request to the school server, and bulk-inserts the
                    // events and then the cycle days from two separate requests. Finally it
                    // broadcasts "refresh calendar" when the service flag is "Refresh".
                    service.dbHelper.deleteEvents(service.studentId);
                    service.dbHelper.deleteCycleDays(service.studentId);
                    StudentInfo student = service.studentDao.getStudentByStudentId(service.studentId);
                    // The school's serverUrl, looked up from the student's school code, is passed
                    // as the third argument of postEventRequest. Index 0 of the returned array
                    // holds events and index 1 holds cycle days.
                    String accessToken = service.accountDao.getSchoolByCode(student.schoolCode).serverUrl;
                    new JSONArray();
                    JSONArray eventArray = DateEventService.postEventRequest(service,
                            DateEventService.fetchSchoolEvents(service, student.appUserId), accessToken)[0];
                    eventArray.toString();
                    String tag = MyApplication.logTag;
                    int studentId = service.studentId;
                    service.dbHelper.deleteEvents(studentId);
                    ArrayList events = new ArrayList<>();
                    // An event missing any required key is skipped through the per-item
                    // JSONException. Optional keys such as Association or Website default to "".
                    for (int i = 0; i < eventArray.length(); i++) {
                        try {
                            JSONObject json = eventArray.getJSONObject(i);
                            int eventId = json.getInt("EventID");
                            String eventType = json.getString("EventType");
                            Timestamp date = com.bumptech.glide.c_2.parseTimestamp(json.getString("Date"));
                            String title = json.getString("Title");
                            String description = json.getString("Description");
                            String venue = json.getString("Venue");
                            String nature = json.getString("Nature");
                            // JSONObject.has guards the optional fields, so events from servers
                            // that omit them still parse.
                            String association = json.has("Association") ? json.getString("Association") : "";
                            String eventStartTime = json.has("EventStartTime") ? json.getString("EventStartTime") : "";
                            String eventEndTime = json.has("EventEndTime") ? json.getString("EventEndTime") : "";
                            String email = json.has("Email") ? json.getString("Email") : "";
                            String contactNo = json.has("ContactNo") ? json.getString("ContactNo") : "";
                            String website = json.has("Website") ? json.getString("Website") : "";
                            String sportType = json.has("SportType") ? json.getString("SportType") : "";
                            events.add(new EventEntry(eventId, studentId, eventType, date, title, description, venue, nature,
                                    association, eventStartTime, eventEndTime, email, contactNo, website, sportType));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Events were deleted again just before parsing, so the inserts below start
                    // from an empty set for this student.
                    WeeklyDiaryDao eventDao = service.dbHelper;
                    String eventDaoTag = eventDao.key;
                    eventDao.openDatabase();
                    String eventValues = "";
                    int eventBatch = 0;
                    // Rows are joined into one multi-row INSERT. With 120 events the statement
                    // runs at the 50th, 100th and 120th row, inserting 50, 50 and 20 rows, and
                    // each flush resets the value list and the count.
                    for (int i = 0; i < events.size(); i++) {
                        EventEntry event = (EventEntry) events.get(i);
                        // The comma goes before every row except the first of a batch, since the
                        // batch count is reset to 0 after each flush.
                        if (eventBatch != 0) {
                            eventValues = StringUtils.concat(eventValues, ", ");
                        }
                        StringBuilder builder = TextBuilder.startWith(eventValues, "(");
                        builder.append(event.eventId);
                        builder.append(", ");
                        builder.append(event.appStudentId);
                        builder.append(", '");
                        ViewInflater.appendPair(builder, event.eventType, "', '");
                        builder.append(event.date);
                        builder.append("', '");
                        ViewInflater.appendPair(builder, event.title, "', '");
                        // Newlines in the description are written as a backslash followed by n, so
                        // each row's text in the statement contains no line breaks.
                        builder.append(com.bumptech.glide.c_2.Y(event.description).replace("\n", "\\n"));
                        builder.append("', '");
                        ViewInflater.appendPair(builder, event.venue, "', '");
                        ViewInflater.appendPair(builder, event.nature, "', '");
                        ViewInflater.appendPair(builder, event.association, "', '");
                        ViewInflater.appendPair(builder, event.eventStartTime, "', '");
                        ViewInflater.appendPair(builder, event.eventEndTime, "', '");
                        ViewInflater.appendPair(builder, event.email, "', '");
                        ViewInflater.appendPair(builder, event.contactNo, "', '");
                        ViewInflater.appendPair(builder, event.website, "', '");
                        eventValues = builder.append(com.bumptech.glide.c_2.Y(event.sportType)).append("')").toString();
                        eventBatch++;
                        // Flush the multi-row insert every 50 rows and after the last one.
                        if (i == events.size() - 1 || eventBatch > 0 && eventBatch % 50 == 0) {
                            // Column order in this INSERT must match the order of the values
                            // appended above, with eventId stored as IntranetEventID.
                            String sql = ViewInflater.concat("INSERT INTO date_event (IntranetEventID, AppStudentID, EventType, Date, Title, Description, Venue, Nature, Association, EventStartTime, EventEndTime, Email, ContactNo, Website, SportType) VALUES  ",
                                    eventValues);
                            eventDao.db.execSQL(sql);
                            eventValues = "";
                            eventBatch = 0;
                        }
                    }
                    WeeklyDiaryDao.closeDatabaseAfterWrite();
                    new JSONArray();
                    // A second request to the same endpoint supplies the cycle days from index 1
                    // of the returned array.
                    JSONArray cycleDayArray = DateEventService.postEventRequest(service,
                            DateEventService.fetchSchoolEvents(service, student.appUserId), accessToken)[1];
                    cycleDayArray.toString();
                    String cycleTag = MyApplication.logTag;
                    int cycleStudentId = service.studentId;
                    service.dbHelper.deleteCycleDays(cycleStudentId);
                    ArrayList cycleDays = new ArrayList<>();
                    for (int i = 0; i < cycleDayArray.length(); i++) {
                        try {
                            JSONObject json = cycleDayArray.getJSONObject(i);
                            String cycleDay = json.getString("CycleDay");
                            // " 00:00:00" is appended so the parser receives a full date-time
                            // string for a date-only value.
                            Timestamp date = com.bumptech.glide.c_2.parseTimestamp(json.getString("Date") + " 00:00:00");
                            cycleDays.add(new Token(date, cycleDay, cycleStudentId));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    WeeklyDiaryDao cycleDao = service.dbHelper;
                    String cycleDaoTag = cycleDao.key;
                    cycleDao.openDatabase();
                    String cycleValues = "";
                    int cycleBatch = 0;
                    for (int i = 0; i < cycleDays.size(); i++) {
                        Token day = (Token) cycleDays.get(i);
                        if (cycleBatch != 0) {
                            cycleValues = StringUtils.concat(cycleValues, ", ");
                        }
                        StringBuilder builder = TextBuilder.startWith(cycleValues, "('");
                        builder.append(day.expiresAt);
                        builder.append("', '");
                        ViewInflater.appendPair(builder, day.value, "', ");
                        // Each cycle row becomes ('date', 'cycleDay', studentId) and is batched
                        // and flushed the same way as the events.
                        cycleValues = StringUtils.appendToString(builder, day.userId, ")");
                        cycleBatch++;
                        if (i == cycleDays.size() - 1 || cycleBatch > 0 && cycleBatch % 50 == 0) {
                            String sql = ViewInflater.concat("INSERT INTO date_cycleday (Date, CycleDay, AppStudentID) VALUES  ",
                                    cycleValues);
                            cycleDao.db.execSQL(sql);
                            cycleValues = "";
                            cycleBatch = 0;
                        }
                    }
                    WeeklyDiaryDao.closeDatabaseAfterWrite();
                    // Only the "Refresh" flag triggers the broadcast, and flag must be non-null
                    // for this comparison.
                    if (service.flag.equals("Refresh")) {
                        Intent intent = new Intent();
                        intent.setAction("refresh calendar");
                        service.sendBroadcast(intent);
                    } else {
                        service.flag.equals("DailyUpdate");
                    }
                    return null;
                }
            case 1:
                {
                    // Type 1 marks push messages read and reports read status to the school
                    // server. Each listed message marks every unread message with an id up to its
                    // own. Then all read messages whose status has not been sent are collected,
                    // and their reference ids are posted. When the server replies ACK, those
                    // messages are flagged as sent.
                    PushMessageFragment fragment = (PushMessageFragment) target;
                    // The messages come from the fragment's current category and approval filter,
                    // and the ids they carry bound the updates below.
                    Iterator iterator = fragment.messageDatabase.listPushMessagesByCategory(fragment.studentInfo.appStudentId, fragment.filterApprovalID).iterator();
                    while (iterator.hasNext()) {
                        ItemEntry message = (ItemEntry) iterator.next();
                        MessageDao dao = fragment.messageDatabase;
                        int messageId = message.messageId;
                        String daoTag = dao.keyAlias;
                        dao.openDatabase();
                        // Because the condition is MessageID <= id, the largest listed id covers
                        // all the smaller ones. For ids 5 and 9, the second update marks every
                        // unread message up to 9.
                        String sql = "UPDATE push_message SET isRead = 1 WHERE isRead = 0 AND MessageID <=" + messageId;
                        dao.database.execSQL(sql);
                        MessageDao.releaseDatabase();
                    }
                    MessageDao dao = fragment.messageDatabase;
                    int appStudentId = fragment.studentInfo.appStudentId;
                    String daoTag = dao.keyAlias;
                    dao.openDatabase();
                    ArrayList messages = new ArrayList<>();
                    // Selects rows that are read but not yet reported, newest first. These are
                    // exactly the rows the ACK below will flag as sent.
                    String query = StringUtils.wrap(appStudentId,
                            "SELECT * FROM push_message WHERE isReadStatusSent = 0 AND isRead = 1 AND AppStudentID = ",
                            " ORDER BY TimeStamp DESC");
                    Cursor cursor = dao.database.rawQuery(query, null);
                    if (cursor.moveToFirst()) {
                        do {
                            int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                            String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                            int appAccountId = cursor.getInt(cursor.getColumnIndex("AppAccountID"));
                            int intranetReferenceId = cursor.getInt(cursor.getColumnIndex("IntranetReferenceID"));
                            String title = com.bumptech.glide.c_2.N(cursor.getString(cursor.getColumnIndex("Title")));
                            String content = com.bumptech.glide.c_2.N(cursor.getString(cursor.getColumnIndex("Content")));
                            Timestamp timestamp = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("TimeStamp")));
                            int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                            int isReadStatusSent = cursor.getInt(cursor.getColumnIndex("isReadStatusSent"));
                            String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                            int categoryId = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                            String moduleRecordId = cursor.getString(cursor.getColumnIndex("ModuleRecordID"));
                            String attachmentUrl = StringUtils.getColumnString(cursor, "AttachmentUrl");
                            int responseNoted = cursor.getInt(cursor.getColumnIndex("ResponseNoted"));
                            Date responseNotedTime = MessageDao.parseDate(cursor.getString(cursor.getColumnIndex("ResponseNotedTime")));
                            int isImportant = cursor.getInt(cursor.getColumnIndex("IsImportant"));
                            int isStarred = cursor.getInt(cursor.getColumnIndex("IsStarred"));
                            int isPinned = cursor.getInt(cursor.getColumnIndex("IsPinned"));
                            String meetingUrl = cursor.getString(cursor.getColumnIndex("MeetingUrl"));
                            String fileAttachmentUrl = StringUtils.getColumnString(cursor, "FileAttachmentUrl");
                            String fileName = StringUtils.getColumnString(cursor, "FileName");
                            messages.add(new ItemEntry(messageId, appAccountId, appStudentId, schoolCode, intranetReferenceId, title,
                                    content, timestamp, isRead, isReadStatusSent, fromModule, moduleRecordId, attachmentUrl,
                                    responseNoted, responseNotedTime, isImportant, isStarred, isPinned, meetingUrl,
                                    fileAttachmentUrl, fileName, categoryId));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    MessageDao.releaseDatabase();
                    // With no pending rows, no request is sent.
                    if (messages.size() > 0) {
                        BusRoute account = fragment.account;
                        JSONObject request = new JSONObject();
                        JSONObject body = new JSONObject();
                        JSONObject envelope = new JSONObject();
                        String ids = "";
                        // The loop adds every id but the last with a trailing comma, and the last
                        // id is then appended bare. Ids 11, 12 and 13 give "11,12,13".
                        for (int i = 0; i < messages.size() - 1; i++) {
                            ids = StringUtils.appendToString(TextBuilder.of(ids), ((ItemEntry) messages.get(i)).intranetReferenceId, ",");
                        }
                        String idList = TextBuilder.of(ids).append(((ItemEntry) messages.get(messages.size() - 1)).intranetReferenceId).toString();
                        try {
                            request.put("UserLogin", account.routeNumber);
                            request.put("IntranetReferenceIdList", idList);
                            body.put("RequestMethod", "UpdatePushMessageReadStatus");
                            body.put("SessionID", "sessionID");
                            body.put("Request", request);
                            envelope.put("eClassRequest", body);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        envelope.toString();
                        String tag = MyApplication.logTag;
                        // The envelope is encrypted by the fragment's apiClient before posting,
                        // and the reply is decrypted by the same client.
                        JSONObject encrypted = fragment.apiClient.encrypt(envelope.toString());
                        try {
                            JSONObject response = com.bumptech.glide.c_2.postJson(fragment.currentSchool.serverUrl + "eclassappapi/index.php", encrypted);
                            JSONObject decrypted = fragment.apiClient.decrypt(response);
                            decrypted.toString();
                            // Any status other than ACK, or any exception, leaves the rows unsent,
                            // and they are picked up again on the next run.
                            if (decrypted.getJSONObject("Result").getString("Status").equals("ACK")) {
                                fragment.messageDatabase.markMessagesSent(messages);
                            }
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            case 2:
                {
                    // Type 2 loads surveys for pageStatus. Mode 0 returns all records, mode 1
                    // records of type 0, mode 2 records of type 1, and any other mode an empty
                    // list, which onPostExecute shows through the empty view.
                    SurveyListFragment fragment = (SurveyListFragment) target;
                    int listMode = fragment.pageStatus;
                    return listMode != 0 ? listMode != 1 ? listMode != 2 ? new ArrayList<>()
                            : fragment.surveyDao.getRecordsByType(fragment.studentId, 1)
                            : fragment.surveyDao.getRecordsByType(fragment.studentId, 0)
                            : fragment.surveyDao.getAllRecords(fragment.studentId);
                }
            case 3:
                {
                    // Type 3 refreshes the weekly diary from the server. The Boolean result is
                    // false only for network or protocol errors. A JSON error still returns true,
                    // even if only part of the data was stored.
                    Boolean success = Boolean.TRUE;
                    ReturnResultDialogFragment updater = (ReturnResultDialogFragment) target;
                    String sessionToken = MyApplication.getSessionId(updater.appAccountId, updater.app);
                    // The request is built with the session id for this account and the homework
                    // record being returned.
                    JSONObject request = ApiRequests.buildWeeklyDiaryRequest(updater.apiClient, updater.homeworkRecord, sessionToken);
                    try {
                        JSONObject response = com.bumptech.glide.c_2.postJson(updater.attachmentList.serverUrl + "eclassappapi/index.php", request);
                        new JSONArray();
                        JSONObject result = updater.apiClient.decrypt(response);
                        result.toString();
                        JSONArray homeworkArray = result.getJSONObject("Result").getJSONArray("HomeworkList");
                        ArrayList homeworkList = JsonParser.parseHomeworkList(updater.appStudentId, homeworkArray);
                        homeworkList.toString();
                        // Each replace step runs only for a non-empty list, so an empty section in
                        // the reply keeps the rows already stored.
                        if (!homeworkList.isEmpty()) {
                            updater.diaryDao.replaceHomeworks(updater.appStudentId, homeworkList);
                        }
                        JSONArray articleArray = result.getJSONObject("Result").getJSONArray("Article");
                        Object[] parsed = JsonParser.parseArticles(updater.appStudentId, articleArray);
                        ArrayList articles = (ArrayList) parsed[0];
                        ArrayList attachments = (ArrayList) parsed[1];
                        if (!articles.isEmpty()) {
                            updater.diaryDao.replaceArticles(updater.appStudentId, articles);
                        }
                        if (!attachments.isEmpty()) {
                            updater.diaryDao.replaceAttachments(updater.appStudentId, attachments);
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        success = Boolean.FALSE;
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = Boolean.FALSE;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return success;
                }
            case 4:
                {
                    // Type 4 deletes every temporary file the edit screen recorded and then
                    // empties the list, so a second run finds nothing to delete.
                    WeeklyDiaryEditFragment viewer = (WeeklyDiaryEditFragment) target;
                    for (int i = 0; i < viewer.tempFilePaths.size(); i++) {
                        File file = new File((String) viewer.tempFilePaths.get(i));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    viewer.tempFilePaths.clear();
                    return null;
                }
            case 5:
                {
                    // Type 5 deletes a single file whose path is the target String. A missing file
                    // is ignored.
                    File file = new File((String) target);
                    if (file.exists()) {
                        file.delete();
                    }
                    return null;
                }
            case 6:
                {
                    // Type 6 loads downloaded ebooks for the student's user id and school code.
                    // Any failure yields an empty list, and the database is closed in finally
                    // either way.
                    AlbumGridFragment fragment = (AlbumGridFragment) target;
                    ArrayList books;
                    try {
                        EbookDownloadStore database = fragment.listener;
                        // flag records whether the store's database is already open, so
                        // openDatabase is called only when it is not. The flag is then set to true
                        // while closeDatabase runs in finally.
                        if (!database.flag) {
                            database.openDatabase();
                        }
                        fragment.listener.flag = true;
                        EbookDownloadStore bookDatabase = fragment.listener;
                        StudentInfo student = fragment.book;
                        books = bookDatabase.getRecordsByUser(student.appUserId, student.schoolCode, true);
                        books.size();
                        String tag = MyApplication.logTag;
                    } catch (Exception e) {
                        e.getMessage();
                        String tag = MyApplication.logTag;
                        books = new ArrayList<>();
                    } finally {
                        fragment.listener.closeDatabase();
                    }
                    return books;
                }
            case 7:
                {
                    // Type 7 loads checked-out books, due date first and then title, as Reminder
                    // objects. A new TaggedWorker of kind 27 is created for each run instead of
                    // using one held by the fragment.
                    String[] selectionArgs = new String[1];
                    NoticeFragment fragment = (NoticeFragment) target;
                    TaggedWorker helper = new TaggedWorker(fragment.app, 27);
                    int appStudentId = fragment.student.appStudentId;
                    ArrayList books = new ArrayList<>();
                    helper.reloadState();
                    SQLiteDatabase database = (SQLiteDatabase) helper.primary;
                    selectionArgs[0] = String.valueOf(appStudentId);
                    Cursor cursor = database.query("elibrary_plus_checked_out_info", null, "AppStudentID = ?", selectionArgs, null, null,
                            "DueDate asc, BookTitle asc", null);
                    if (cursor.moveToFirst()) {
                        do {
                            // Both dates use the kk-hour pattern used for reserved books.
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                            cursor.getInt(cursor.getColumnIndex("AppCheckedOutInfoID"));
                            String checkedOutText = com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("CheckedOutDate")));
                            String dueText = StringUtils.getColumnString(cursor, "DueDate");
                            Date checkedOutDate = null;
                            Date dueDate;
                            try {
                                // The two dates share one try. If the checked-out date fails,
                                // neither is set. If only the due date fails, the checked-out date
                                // is kept and the due date is null.
                                checkedOutDate = format.parse(checkedOutText);
                                dueDate = format.parse(dueText);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                dueDate = null;
                            }
                            int renewCount = cursor.getInt(cursor.getColumnIndex("RenewCount"));
                            String status = StringUtils.getColumnString(cursor, "Status");
                            int bookItemId = cursor.getInt(cursor.getColumnIndex("BookItemID"));
                            int bookId = cursor.getInt(cursor.getColumnIndex("BookID"));
                            String bookTitle = StringUtils.getColumnString(cursor, "BookTitle");
                            String coverImagePath = StringUtils.getColumnString(cursor, "CoverImagePath");
                            int studentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                            // Reminder fields are reused: dueAt holds the checked-out date,
                            // remindAt the due date, repeatCount the renew count, message the
                            // status, offsetMinutes the book item id, active the book id,
                            // recipient the title, subject the cover path and channel the student
                            // id.
                            Reminder book = new Reminder();
                            book.dueAt = checkedOutDate;
                            book.remindAt = dueDate;
                            book.repeatCount = renewCount;
                            book.message = status;
                            book.offsetMinutes = bookItemId;
                            book.active = bookId;
                            book.recipient = bookTitle;
                            book.subject = coverImagePath;
                            book.channel = studentId;
                            books.add(book);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    TaggedWorker.reloadConfig();
                    books.toString();
                    String tag = MyApplication.logTag;
                    return books;
                }
            case 8:
                {
                    // Type 8 loads outstanding penalties as Report objects through the fragment's
                    // TaggedWorker. The due and return dates are parsed separately, so either can
                    // be null without affecting the other.
                    String[] selectionArgs = new String[1];
                    PenaltyFragment fragment = (PenaltyFragment) target;
                    TaggedWorker helper = fragment.requestHelper;
                    int appStudentId = fragment.studentRecord.appStudentId;
                    ArrayList penalties = new ArrayList<>();
                    helper.reloadState();
                    SQLiteDatabase database = (SQLiteDatabase) helper.primary;
                    selectionArgs[0] = String.valueOf(appStudentId);
                    Cursor cursor = database.query("elibrary_plus_outstanding_penalty_info", null, "AppStudentID = ?", selectionArgs,
                            null, null, "DueDate asc, BookTitle asc", null);
                    if (cursor.moveToFirst()) {
                        do {
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                            cursor.getInt(cursor.getColumnIndex("AppOutstandingPenaltyInfoID"));
                            Date dueDate;
                            try {
                                dueDate = format.parse(com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("DueDate"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                                dueDate = null;
                            }
                            Date returnDate;
                            try {
                                returnDate = format.parse(com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("ReturnDate"))));
                            } catch (Exception e) {
                                e.printStackTrace();
                                returnDate = null;
                            }
                            String reason = StringUtils.getColumnString(cursor, "Reason");
                            Object[] formatArgs = new Object[1];
                            float outstandingPenalty = cursor.getFloat(cursor.getColumnIndex("OutstandingPenalty"));
                            float totalPenalty = cursor.getFloat(cursor.getColumnIndex("TotalPenalty"));
                            int bookId = cursor.getInt(cursor.getColumnIndex("BookID"));
                            String bookTitle = StringUtils.getColumnString(cursor, "BookTitle");
                            String coverImagePath = StringUtils.getColumnString(cursor, "CoverImagePath");
                            int studentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                            // Report fields are reused: endDate holds the due date, startDate the
                            // return date, title3 the reason, latitude the outstanding amount,
                            // longitude the total, status the book id, reporter the title, content
                            // the cover path and count the student id.
                            Report penalty = new Report();
                            penalty.endDate = dueDate;
                            penalty.startDate = returnDate;
                            penalty.title3 = reason;
                            penalty.latitude = outstandingPenalty;
                            penalty.longitude = totalPenalty;
                            penalty.status = bookId;
                            penalty.reporter = bookTitle;
                            penalty.content = coverImagePath;
                            penalty.count = studentId;
                            // The label comes from the fragment's app as a Context, so the text
                            // follows the app's current locale resources.
                            String label = ((Context) fragment.app).getString(R.string.penalty_outstanding);
                            formatArgs[0] = outstandingPenalty;
                            // The amount is formatted with one decimal in the default locale, so
                            // 3.14 becomes "3.1", and some locales use a comma as the separator.
                            penalty.displayText = StringUtils.concatThree(label, ": $", String.format("%.1f", formatArgs));
                            // Every penalty gets the time it was loaded, not a time stored in the
                            // database.
                            penalty.timestamp = new Timestamp(new Date().getTime());
                            penalties.add(penalty);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    TaggedWorker.reloadConfig();
                    return penalties;
                }
            case 9:
                return loadReservedBooks(params);
            case 10:
                return downloadBookFiles(params);
            case 11:
                return loadNotices(params);
            case 12:
                {
                    // Type 12 sleeps for the number of seconds in params[0], so 5 means 5000 ms.
                    // The multiplication is done in int before widening to long. onPostExecute
                    // type 12 then reconnects the group chat socket.
                    long delay = ((Integer[]) params)[0].intValue() * 1000;
                    try {
                        // An interrupt ends the wait early but still returns null, so the
                        // reconnect in onPostExecute runs anyway.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            case 13:
                return loadConversation(params);
            case 14:
                return saveHomework(params);
            case 15:
                return loadHomework(params);
            case 16:
                return requestSchoolList(params);
            default:
                {
                    // The default branch, reached by type 17, replaces the student's medical
                    // caring rows with the parsed JSON. A parse failure returns null before the
                    // delete, so the existing rows stay.
                    MedicalCaringPayload payload = (MedicalCaringPayload) target;
                    ArrayList records;
                    try {
                        records = JsonParser.parseMedicalCaring(((MedicalCaringListFragment) payload.owner).studentId,
                                (JSONArray) payload.data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                    MedicalCaringListFragment fragment = (MedicalCaringListFragment) payload.owner;
                    GalleryDao dao = fragment.caringRepository;
                    int appStudentId = fragment.studentId;
                    // The DAO's db is set from the shared GenericWorker instance, and that
                    // instance is released straight after the delete.
                    dao.db = GenericWorker.getInstance().openDatabase();
                    // Every stored row for the student is deleted, so an empty but valid array
                    // clears the student's records.
                    String sql = StringUtils.prefixed(appStudentId, "DELETE FROM medical_caring where AppStudentID=");
                    dao.db.execSQL(sql);
                    GenericWorker.getInstance().release();
                    records.size();
                    String tag = MyApplication.logTag;
                    // Inserting is skipped for an empty list, and onPostExecute type 17 then
                    // reloads from the cleared table.
                    if (!records.isEmpty()) {
                        fragment.caringRepository.insertMedicalCaring(records);
                    }
                    return null;
                }
        }
    }

    /**
     * Joins a name onto a directory and rejects the result unless its canonical path lies below
     * that directory. This stops names such as "../x" or symlinks from escaping the book folder.
     */
    private static File resolveInside(File baseDir, String name) throws IOException {
        File file = new File(baseDir, name);
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator keeps sibling folders from passing. For base "books/7", a file in
        // "books/70" does not start with "books/7/".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Canonical paths resolve ".." and symlinks. A name like "../8/a" under "books/7" becomes
        // "books/8/a" and fails the check.
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("File name outside download folder: " + name);
        }
        return file;
    }

    /**
     * Fetches a URL with the job's bearer token and streams the body into a file. It returns true
     * only for a 200 reply whose body was fully written.
     */
    public boolean downloadToFile(File file, String url) {
        try {
            HttpGet get = new HttpGet(url);
            // The token comes from the DownloadJob target, so this method works only while
            // taskTarget is a DownloadJob.
            get.addHeader("Authorization", "Bearer " + ((DownloadJob) taskTarget).token);
            HttpResponse response = new DefaultHttpClient().execute(get);
            // A non-200 status returns false before the file is opened, so no empty file is
            // created for it.
            if (response.getStatusLine().getStatusCode() != 200) {
                return false;
            }
            // The stream is closed in finally even if writeTo throws. A part written only partly
            // is left on disk and is overwritten when the part is retried.
            FileOutputStream stream = new FileOutputStream(file);
            try {
                response.getEntity().writeTo(stream);
            } finally {
                stream.close();
            }
            return true;
        } catch (Exception e) {
            // Any exception, from DNS, connection or disk, becomes false, and the caller queues
            // the part for a retry.
            e.getMessage();
            String tag = MyApplication.logTag;
            return false;
        }
    }

    /**
     * Asks the school's book API for a book's download description, which lists its files and may
     * carry language and page_limit. A body whose "success" is missing or false gives null, as
     * does any exception.
     */
    public JSONObject fetchBookDownloadInfo(int bookId) {
        DownloadJob downloader = (DownloadJob) taskTarget;
        JSONObject info;
        boolean success;
        try {
            // The URL is the school's API base, passed through ObjectHolder.localUrl, followed by
            // "/books/download/" and the book id.
            String url = ObjectHolder.localUrl(BookDownloader.getApiBaseUrl(downloader.schoolCode)) + "/books/download/" + bookId;
            String tag = MyApplication.logTag;
            HttpGet get = new HttpGet(url);
            get.addHeader("Authorization", "Bearer " + downloader.token);
            String body = EntityUtils.toString(new DefaultHttpClient().execute(get).getEntity());
            info = new JSONObject(body);
            // optBoolean defaults to false, so a reply without the key counts as a failure.
            success = info.optBoolean("success", false);
        } catch (Exception e) {
            e.getMessage();
            String tag = MyApplication.logTag;
            return null;
        }
        if (!success) {
            return null;
        }
        return info;
    }

    /**
     * Runs on the main thread with the value from doInBackground and applies it to the owner for
     * this taskType. Types with no case here only call super. The list types call super, clear and
     * refill the owner's lists and adapter, and show the empty view when nothing was loaded.
     */
    @Override
    public void onPostExecute(Object result) {
        Object target = taskTarget;
        switch (taskType) {
            case 2:
                {
                    // The survey list is replaced wholesale, the pull-to-refresh spinner is
                    // stopped, and the empty view shows for zero items.
                    ArrayList list = (ArrayList) result;
                    super.onPostExecute(list);
                    SurveyListFragment fragment = (SurveyListFragment) target;
                    fragment.items.clear();
                    fragment.items.addAll(list);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.refreshLayout.setRefreshing(false);
                    if (fragment.items.size() == 0) {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.emptyView.setVisibility(View.GONE);
                    }
                    return;
                }
            case 3:
                super.onPostExecute(result);
                return;
            case 6:
                {
                    // The downloaded ebooks replace the adapter's list. In view modes 1 and 2 the
                    // counter shows the selected books out of 20, which matches the 20-book cap
                    // applied after a download.
                    ArrayList list = (ArrayList) result;
                    super.onPostExecute(list);
                    AlbumGridFragment fragment = (AlbumGridFragment) target;
                    fragment.adapter.books.clear();
                    fragment.adapter.books.addAll(list);
                    fragment.adapter.notifyDataSetChanged();
                    View emptyView = fragment.emptyView;
                    if (!fragment.adapter.books.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    int mode = fragment.viewMode;
                    if (mode == 1 || mode == 2) {
                        fragment.progressText.setText(String.format(fragment.getString(R.string.ebook_download_count),
                                Integer.valueOf(fragment.getSelectedBooks().size()), Integer.valueOf(20)));
                    }
                    return;
                }
            case 7:
                {
                    // Checked-out books go into both the fragment's own list and the adapter's
                    // list. The empty view is looked up by R.id.record_empty in the fragment's
                    // root view.
                    ArrayList list = (ArrayList) result;
                    super.onPostExecute(list);
                    NoticeFragment fragment = (NoticeFragment) target;
                    fragment.books.clear();
                    fragment.books.addAll(list);
                    ArrayList adapterItems = fragment.adapter.items;
                    adapterItems.clear();
                    adapterItems.addAll(list);
                    View emptyView = fragment.rootView.findViewById(R.id.record_empty);
                    if (fragment.books.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    fragment.adapter.notifyDataSetChanged();
                    return;
                }
            case 8:
                {
                    // Penalties follow the same two-list pattern as checked-out and reserved
                    // books.
                    ArrayList list = (ArrayList) result;
                    super.onPostExecute(list);
                    PenaltyFragment fragment = (PenaltyFragment) target;
                    fragment.items.clear();
                    fragment.items.addAll(list);
                    ArrayList adapterItems = fragment.adapter.items;
                    adapterItems.clear();
                    adapterItems.addAll(list);
                    View emptyView = fragment.rootView.findViewById(R.id.record_empty);
                    if (fragment.items.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    fragment.adapter.notifyDataSetChanged();
                    return;
                }
            case 9:
                {
                    // Reserved books from loadReservedBooks fill both lists, and the adapter is
                    // notified after the empty view is updated.
                    ArrayList list = (ArrayList) result;
                    super.onPostExecute(list);
                    ReservedBooksFragment fragment = (ReservedBooksFragment) target;
                    fragment.items.clear();
                    fragment.items.addAll(list);
                    ArrayList adapterItems = fragment.adapter.items;
                    adapterItems.clear();
                    adapterItems.addAll(list);
                    View emptyView = fragment.rootView.findViewById(R.id.record_empty);
                    if (fragment.items.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    fragment.adapter.notifyDataSetChanged();
                    return;
                }
            case 10:
                {
                    // A non-null File means the encrypted book is ready. A null result means some
                    // step failed, and the dialog is told why.
                    File file = (File) result;
                    DownloadJob downloader = (DownloadJob) target;
                    if (file != null) {
                        int bookId = downloader.bookId;
                        String schoolCode = downloader.schoolCode;
                        int appUserId = downloader.appUserId;
                        String name = file.getName();
                        String absolutePath = file.getAbsolutePath();
                        long length = file.length();
                        // Attendee fields are reused for a downloaded book: id holds the book id,
                        // email the title, name and remark the file name and path, createdAt the
                        // size, birthday the save time, grade the user id and classCode the school
                        // code.
                        Attendee book = new Attendee();
                        book.id = bookId;
                        book.email = downloader.bookTitle;
                        book.name = name;
                        book.remark = absolutePath;
                        book.createdAt = length;
                        book.birthday = new Date();
                        try {
                            book.grade = appUserId;
                            book.classCode = schoolCode;
                            JSONObject languageInfo = downloader.json;
                            // language and page_limit are copied only when present and non-empty.
                            // Otherwise phone and address keep whatever value a new Attendee
                            // starts with.
                            if (languageInfo != null && languageInfo.has("language")) {
                                String language = downloader.json.optString("language", "");
                                if (!language.isEmpty()) {
                                    book.phone = language;
                                }
                            }
                            JSONObject pageLimitInfo = downloader.json;
                            if (pageLimitInfo != null && pageLimitInfo.has("page_limit")) {
                                String pageLimit = downloader.json.optString("page_limit", "");
                                if (!pageLimit.isEmpty()) {
                                    book.address = pageLimit;
                                }
                            }
                        } catch (Exception ignored) {}
                        // The new record is saved first, so it is counted when the user's records
                        // are read back for the cap.
                        EbookDownloadStore database = downloader.helper;
                        database.saveRecord(book, false);
                        ArrayList books = database.getExistingRecords(appUserId, schoolCode);
                        // Keep only the first 20 downloaded books.
                        if (books.size() > 20) {
                            // With 23 records, those at positions 20, 21 and 22 are deleted. Which
                            // books go depends on the order getExistingRecords returns.
                            for (int i = 20; i < books.size(); i++) {
                                Attendee oldBook = (Attendee) books.get(i);
                                String tag = MyApplication.logTag;
                                database.deleteFileRecord(oldBook);
                            }
                        }
                        // The dialog is notified on its activity's UI thread, and only if a
                        // callback exists and the dialog is still attached.
                        AppActionHandler listener = downloader.callback;
                        if (listener != null) {
                            DownloadDialog fragment = (DownloadDialog) listener.target;
                            if (fragment.getActivity() != null) {
                                fragment.getActivity().runOnUiThread(new ActionRunnable(10, listener));
                            }
                        }
                    } else if (downloader.callback != null) {
                        // hasFailedParts is true when at least one part is left in errors.
                        // Together with hasEnoughSpace it tells the dialog whether the failure
                        // came from the network or from storage.
                        boolean hasFailedParts = true;
                        if (downloader.errors.size() <= 0) {
                            hasFailedParts = false;
                        }
                        boolean hasEnoughSpace = downloader.hasEnoughSpace;
                        AppActionHandler listener = downloader.callback;
                        DownloadDialog fragment = (DownloadDialog) listener.target;
                        if (fragment.getActivity() != null) {
                            // A failed download with a detached dialog reports nothing, but the
                            // job's errors list is still kept for a later retry.
                            fragment.getActivity().runOnUiThread(new DownloadFinishedTask(listener, hasFailedParts, hasEnoughSpace));
                        }
                    }
                    return;
                }
            case 11:
                {
                    ArrayList list = (ArrayList) result;
                    super.onPostExecute(list);
                    ItemListFragment fragment = (ItemListFragment) target;
                    fragment.items.clear();
                    fragment.items.addAll(list);
                    ArrayList adapterItems = fragment.adapter.items;
                    adapterItems.clear();
                    adapterItems.addAll(list);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.refreshLayout.setRefreshing(false);
                    fragment.updateFooter();
                    return;
                }
            case 12:
                {
                    // After the type 12 delay, a ConnectionRunnable(client, 1) is posted to the
                    // client's handler when a socket exists. Then connect() is called whether or
                    // not a socket existed.
                    GroupMessageSocketClient reconnector = (GroupMessageSocketClient) target;
                    WebSocketConnection client = (WebSocketConnection) reconnector.socket;
                    if ((Socket) client.socket != null) {
                        ((Handler) client.handler).post(new ConnectionRunnable(client, 1));
                    }
                    reconnector.connect();
                    return;
                }
            case 13:
                {
                    ArrayList list = (ArrayList) result;
                    super.onPostExecute(list);
                    // The conversation list replaces the fragment's messages, and the adapter gets
                    // the same list object before it is notified.
                    GroupMessageFragment2 fragment = (GroupMessageFragment2) target;
                    fragment.loadingBar.setVisibility(View.GONE);
                    fragment.messages.clear();
                    fragment.messages.addAll(list);
                    fragment.messageAdapter.replaceItems(fragment.messages);
                    fragment.messageAdapter.notifyDataSetChanged();
                    // Each entry's context message is collected so downloadMissingAttachments can
                    // check the shown messages.
                    ArrayList messages = new ArrayList<>();
                    for (SelectionInfo entry : fragment.messages) {
                        messages.add(entry.context);
                    }
                    fragment.downloadMissingAttachments(messages);
                    // A non-empty conversation scrolls to its last message, and a TaskRunnable(20,
                    // this) is posted to the main looper after the scroll.
                    if (fragment.messages.size() > 0) {
                        fragment.messageList.scrollToPosition(fragment.messages.size() - 1);
                        Looper mainLooper = Looper.getMainLooper();
                        new Handler(mainLooper).post(new TaskRunnable(20, this));
                    }
                    // Clears the flag set in onPreExecute. The send button is enabled here only
                    // when the chat room client is already connected.
                    fragment.isLoading = false;
                    if (fragment.chatRoomClient.connected) {
                        fragment.chatBox.setButtonEnabled(true);
                    }
                    return;
                }
            case 14:
                {
                    super.onPostExecute(result);
                    // The HomeworkFragment is reached through the controller stored in the s0_2
                    // payload, and it may be null when no view is attached.
                    HomeworkFragment fragment = (HomeworkFragment) ((BusNearbyController) ((s0_2) target).extra).view;
                    if (fragment != null) {
                        fragment.refreshParentList();
                        fragment.refreshLayout.setRefreshing(false);
                    }
                    return;
                }
            case 15:
                {
                    ArrayList list = (ArrayList) result;
                    super.onPostExecute(list);
                    // The mixed Lesson and Message2 list from loadHomework replaces both the
                    // fragment's list and the adapter's allItems.
                    HomeworkFragment fragment = (HomeworkFragment) target;
                    fragment.homeworks.clear();
                    fragment.homeworks.addAll(list);
                    ArrayList adapterItems = fragment.adapter.allItems;
                    adapterItems.clear();
                    adapterItems.addAll(list);
                    fragment.adapter.notifyDataSetChanged();
                    View emptyView = fragment.rootView.findViewById(R.id.record_empty);
                    if (fragment.homeworks.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    fragment.refreshLayout.setRefreshing(false);
                    return;
                }
            case 17:
                {
                    super.onPostExecute(result);
                    // After the type 17 import, the selected tab is reloaded and today's record
                    // count is read back from the repository to fill the badge.
                    MedicalCaringPayload payload = (MedicalCaringPayload) target;
                    MedicalCaringListFragment fragment = (MedicalCaringListFragment) payload.owner;
                    fragment.loadRecords(fragment.selectedTab);
                    MedicalCaringListFragment owner = (MedicalCaringListFragment) payload.owner;
                    ArrayList records = owner.caringRepository.getTodayMedicalCaring(owner.studentId);
                    if (!records.isEmpty()) {
                        // A non-empty result shows its size in the badge. For three records today
                        // the badge reads "3".
                        owner.recordCount = records.size();
                        owner.recordCountText.setVisibility(View.VISIBLE);
                        owner.recordCountText.setText(String.valueOf(owner.recordCount));
                    } else {
                        // INVISIBLE hides the badge but keeps its layout space, unlike the GONE
                        // used for empty views elsewhere.
                        owner.recordCountText.setVisibility(View.INVISIBLE);
                    }
                    owner.updateFooter();
                    String tag = MyApplication.logTag;
                    // Ends the pull-to-refresh state once the list and footer are up to date.
                    owner.listView.onRefreshComplete();
                    return;
                }
            default:
                // Types 0, 1, 4, 5 and 16 have no case here and only call super.
                super.onPostExecute(result);
                return;
        }
    }

    /**
     * Runs on the main thread before doInBackground. For type 13 it sets the fragment's loading
     * flag, which onPostExecute type 13 clears.
     */
    @Override
    public void onPreExecute() {
        switch (taskType) {
            case 13:
                super.onPreExecute();
                ((GroupMessageFragment2) taskTarget).isLoading = true;
                return;
            default:
                super.onPreExecute();
                return;
        }
    }

    /**
     * Receives values sent by publishProgress in downloadBookFiles. For type 10 the single Float
     * fraction goes to the download dialog on its activity's UI thread. Nothing is sent when there
     * is no callback or the dialog has no activity.
     */
    @Override
    public void onProgressUpdate(Object[] values) {
        switch (taskType) {
            case 10:
                {
                    // downloadBookFiles publishes a Float array of length one, so index 0 holds
                    // the fraction of pending parts done, between 0 and 1.
                    Float[] progress = (Float[]) values;
                    AppActionHandler listener = ((DownloadJob) taskTarget).callback;
                    if (listener != null) {
                        float fraction = progress[0];
                        DownloadDialog fragment = (DownloadDialog) listener.target;
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().runOnUiThread(new ProgressUpdater(listener, fraction));
                        }
                    }
                    return;
                }
            default:
                super.onProgressUpdate(values);
                return;
        }
    }
}
