/*
 * Runs one of three background jobs, chosen by the constructor and recorded in taskKind, with the
 * inputs held in the untyped owner and arg fields. Kind 0 writes push message state for a
 * PushMessageFragment (categories, deleted, read, starred and pinned lists) into its MessageDao,
 * then reloads the fragment on the main thread. Kind 1 copies an image stream to a temporary JPEG,
 * decodes a downsampled bitmap and hands the result to an ImageCallback. Kind 2 passes a request
 * through the HomeFragment's requestEncryptor. When the reply's ReturnResult is Y, it replaces
 * that student's cached sections in several local stores, and it has no post-execute step.
 */
package app.notice;

import app.accountdb.AccountDao;
import app.accountdb.GenericWorker;
import app.accountdb.MessageDao;
import app.accountdb.StudentDatabase;
import app.accountdb.UserCustFlagDao;
import app.core4.TaggedWorker;
import app.push.util.PushUtils;
import app.home.HomeFragment;
import app.model.ImageCallback;
import app.model.ImageResult;
import app.model.Notice;
import app.model.Reminder;
import app.model.Report;
import app.model.Poll;
import app.model.Survey;
import app.util.BitmapHelper;
import app.util.JsonParser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.c_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundTask extends AsyncTask
{
    /**
     * 0 means push message sync, 1 image import and 2 home refresh. Both doInBackground and
     * onPostExecute switch on it, and any value other than 0 or 1 takes the home refresh path.
     */
    public final int taskKind;

    public final Object owner;
    /**
     * argOne to argFour change meaning with the kind. They are not final because kind 2 overwrites
     * them with attendance values while it runs; argFive is set once.
     */
    public Object argOne;
    public Object argTwo;
    public Object argThree;
    public Object argFour;
    public final Object argFive;

    public BackgroundTask(PushMessageFragment fragment, JSONArray categories, JSONArray deleted, JSONArray read, JSONArray starred, JSONArray pinned)
    {
        super();
        this.taskKind = 0;
        this.owner = fragment;
        this.argOne = categories;
        this.argTwo = deleted;
        this.argThree = read;
        this.argFour = starred;
        this.argFive = pinned;
    }

    /**
     * argOne and argTwo start as placeholder times and argThree and argFour as empty statuses. The
     * attendance step always overwrites the times, but overwrites the statuses only if both status
     * keys parse.
     */
    public BackgroundTask(HomeFragment fragment, JSONObject request)
    {
        super();
        this.taskKind = 2;
        this.owner = fragment;
        this.argFive = request;
        this.argOne = "---";
        this.argTwo = "---";
        this.argThree = "";
        this.argFour = "";
    }

    /**
     * From here on the task owns the stream and the descriptor: processImage closes both in its
     * finally block, whether or not the copy succeeds.
     */
    public BackgroundTask(Context ctx, String prefix, FileInputStream input, BitmapHelper helper,
                          ParcelFileDescriptor pfd, ImageCallback callback)
    {
        super();
        this.taskKind = 1;
        this.argOne = ctx;
        this.argTwo = prefix;
        this.argThree = input;
        this.argFour = helper;
        this.argFive = pfd;
        this.owner = callback;
    }

    /**
     * Copies the stream into a new temp file in the cache directory, named from prefix and ending
     * in .jpg, then decodes it. Returns an ImageResult holding the bitmap, its Base64 text and the
     * file path; params is not used.
     */
    private Object processImage(Object[] params)
    {
        BitmapHelper helper = (BitmapHelper) this.argFour;
        Context ctx = (Context) this.argOne;
        ParcelFileDescriptor pfd = (ParcelFileDescriptor) this.argFive;
        FileInputStream input = (FileInputStream) this.argThree;
        try
        {
            File cacheDir = ctx.getCacheDir();
            // getCacheDir can return null, and in that case the app's private files directory is
            // used instead.
            if (cacheDir == null)
            {
                cacheDir = ctx.getFilesDir();
            }

            String prefix = (String) this.argTwo;
            // prefix must be at least three characters long. Otherwise File.createTempFile throws
            // IllegalArgumentException, which the IOException handler below does not catch.
            File tempFile = File.createTempFile(prefix, ".jpg", cacheDir);
            FileOutputStream output = new FileOutputStream(tempFile);
            String path = tempFile.getAbsolutePath();

            try
            {
                PushUtils.copyStream(input, output);
                output.close();
            }
            catch (IOException copyExc)
            {
                // On a failed copy, the partial file is closed and deleted before the error is
                // rethrown. The outer handler then returns an empty result, and no half-written
                // file is left in the cache.
                try
                {
                    output.close();
                }
                finally
                {
                    tempFile.delete();
                }
                throw copyExc;
            }

            helper.getClass();
            // The sampling target is 1000 by 1000 for the file at path; a null return means the
            // file could not be decoded.
            Bitmap bitmap = BitmapHelper.decodeSampledBitmap(1000, 1000, path);

            if (bitmap == null)
            {
                // The undecodable file is deleted, but its path still goes into the result,
                // alongside a null bitmap and empty Base64 text.
                BitmapHelper.deleteFile(path);
            }
            return new ImageResult(bitmap, bitmap != null ? BitmapHelper.encodeToBase64(bitmap) : "", path);
        }
        catch (IOException e)
        {
            e.getMessage();
            e.printStackTrace();
            // Any IOException from creating, copying or closing the output file ends here, giving
            // a null bitmap and empty strings.
            ImageResult empty = new ImageResult(null, "", "");
            return empty;
        }
        finally
        {
            // Runs on every exit, including the empty-result path, so the stream and descriptor
            // given to the constructor are closed here and not by the caller.
            try
            {
                input.close();
                pfd.close();
            }
            catch (IOException closeExc)
            {
                closeExc.printStackTrace();
            }
        }
    }

    /**
     * Runs off the main thread. Kinds 0 and 1 return from inside the switch, and every other kind
     * falls through to the home refresh after it; the return value is what onPostExecute receives.
     */
    @Override
    public final Object doInBackground(Object[] params)
    {
        switch (this.taskKind)
        {
            case 0:
            {
                PushMessageFragment fragment = (PushMessageFragment) this.owner;
                JSONArray categories = (JSONArray) this.argOne;
                // Categories are replaced for the student: the existing rows are deleted, then the
                // new array is inserted. A null array leaves the stored categories untouched.
                if (categories != null)
                {
                    {
                        MessageDao dao = fragment.messageDatabase;
                        String studentId = String.valueOf(fragment.student_id);
                        dao.openDatabase();
                        dao.database.delete("push_message_category", "AppStudentID = ?", new String[] { studentId });
                        MessageDao.releaseDatabaseQuietly();

                        fragment.messageDatabase.insertPushCategories(fragment.student_id, categories);
                    }
                }

                // A single try covers the deleted, read, starred and pinned steps, so a
                // JSONException in one step skips all later steps. For example, a read row with no
                // referenceId leaves starred and pinned unapplied.
                try
                {
                    JSONArray deletedArray = (JSONArray) this.argTwo;
                    if (deletedArray != null)
                    {
                        JsonParser parser = fragment.lruCache;
                        int length = deletedArray.length();
                        parser.getClass();

                        // parseDeletedIds turns the array, with its length, into the ID list that
                        // markPushMessagesDeleted flags for this student.
                        ArrayList deletedIds = parser.parseDeletedIds(length, deletedArray);
                        fragment.messageDatabase.markPushMessagesDeleted(fragment.student_id, deletedIds);
                    }

                    JSONArray readArray = (JSONArray) this.argThree;
                    if (readArray != null)
                    {
                        MessageDao dao = fragment.messageDatabase;
                        int studentId = fragment.student_id;
                        dao.getClass();

                        for (int i = 0; i < readArray.length(); i++)
                        {
                            JSONObject row = readArray.getJSONObject(i);
                            int referenceId = row.getInt("referenceId");
                            String responseNotedTime = row.getString("responseNotedTime");

                            // A read receipt is applied only when countPushMessages finds the
                            // message for this student; receipts for messages not stored locally
                            // are skipped.
                            long count = dao.countPushMessages(referenceId, studentId);
                            if (count != 0L)
                            {
                                dao.markResponseNoted(referenceId, responseNotedTime);
                            }
                        }
                    }

                    JSONArray starredArray = (JSONArray) this.argFour;
                    if (starredArray != null)
                    {
                        fragment.messageDatabase.updateStarredMessages(fragment.student_id, starredArray);
                    }

                    JSONArray pinnedArray = (JSONArray) this.argFive;
                    if (pinnedArray != null)
                    {
                        fragment.messageDatabase.updatePinnedMessages(fragment.student_id, pinnedArray);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // onPostExecute ignores this null for kind 0 and reloads the fragment in any case.
                return null;
            }

            case 1:
            {
                return this.processImage(params);
            }

            default:
                break;
        }

        // Home refresh path. The request in argFive goes through requestEncryptor.process on this
        // background thread, and the returned object is read as the server reply.
        HomeFragment fragment = (HomeFragment) this.owner;
        JSONObject encryptedRequest = fragment.requestEncryptor.process((JSONObject) this.argFive);

        try
        {
            encryptedRequest.toString();

            // Only ReturnResult Y is processed; any other value leaves all stored data unchanged,
            // and a missing key lands in the outer catch. Each section below has its own try, so a
            // missing or malformed section is skipped without stopping the rest.
            if (encryptedRequest.getString("ReturnResult").equals("Y"))
            {
                JSONObject result = encryptedRequest.getJSONObject("Result");

                // Student attendance
                try
                {
                    JSONObject attendance = result.getJSONObject("GetStudentAttendanceInfo");
                    String recordDate = attendance.getString("RecordDate");
                    String arrivalTime = attendance.getString("ArrivalTime");
                    String leaveTime = attendance.getString("LeaveTime");
                    this.argOne = arrivalTime;
                    this.argTwo = leaveTime;
                    // Both status strings are read before either is stored, so if either key is
                    // missing, neither is kept, and the empty strings from the constructor are
                    // inserted.
                    try
                    {
                        String arrivalStatus = attendance.getString("AttendanceStatusArrive");
                        String leaveStatus = attendance.getString("AttendanceStatusLeave");
                        this.argThree = arrivalStatus;
                        this.argFour = leaveStatus;
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    attendance.toString();
                    new SimpleDateFormat("yyyy-MM-dd");

                    Object[] bindArgs = new Object[6];
                    String arriveStatus = (String) this.argThree;
                    String leaveStatus = (String) this.argFour;
                    arrivalTime = (String) this.argOne;
                    leaveTime = (String) this.argTwo;
                    int studentId = fragment.studentId;

                    fragment.accountDao.openDatabase();
                    // Attendance is replaced, not merged: the student's row is deleted, then one
                    // row with the five values and the student ID is inserted. Each openDatabase
                    // is paired with its closeDatabase.
                    fragment.accountDao.database.execSQL("DELETE FROM daily_attendance WHERE AppStudentID = " + studentId);
                    AccountDao.closeDatabase();

                    fragment.accountDao.openDatabase();
                    AccountDao accountDao = fragment.accountDao;
                    bindArgs[0] = c_2.Y(recordDate);
                    bindArgs[1] = c_2.Y(arrivalTime);
                    bindArgs[2] = c_2.Y(leaveTime);
                    bindArgs[3] = c_2.Y(arriveStatus);
                    bindArgs[4] = c_2.Y(leaveStatus);
                    bindArgs[5] = studentId;

                    accountDao.database.execSQL("Insert into daily_attendance(RecordDate, ArrivalTime, LeaveTime, ArriveStatus, LeaveStatus, AppStudentID) values(?,?,?,?,?,?)", bindArgs);
                    AccountDao.closeDatabase();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Notices
                try
                {
                    JSONObject noticeWrapper = result.getJSONObject("GetNoticeListForApp");
                    JSONArray noticeArray = noticeWrapper.getJSONArray("Notice");
                    UserCustFlagDao flagDao = new UserCustFlagDao(fragment.app);
                    // The NoticeBilingualDisplay flag is read once for the student and passed to
                    // every Notice built from the array.
                    String custFlag = flagDao.getCustFlagUrl(fragment.studentId, "NoticeBilingualDisplay");

                    ArrayList<Notice> notices = new ArrayList<>();
                    for (int i = 0; i < noticeArray.length(); i++)
                    {
                        JSONObject noticeJson = noticeArray.getJSONObject(i);
                        notices.add(new Notice(noticeJson, custFlag, fragment.studentId));
                    }

                    fragment.noticeDao.insertNotices(fragment.studentId, notices);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Announcements of type "S"
                try
                {
                    JSONArray announcementArray = result.getJSONObject("GetAnnouncementListForApp###S").getJSONArray("Announcement");
                    ArrayList parsed = fragment.helper.parseAnnouncements(fragment.studentId, announcementArray);
                    // Stored announcements are replaced only when the parsed list is non-empty, so
                    // an empty S list keeps the S announcements already stored. The C
                    // announcements and user comments below follow the same rule.
                    if (!parsed.isEmpty())
                    {
                        fragment.menuDao.replaceAnnouncements(parsed, fragment.studentId, "S");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Announcements of type "C"
                try
                {
                    JSONArray announcementArray = result.getJSONObject("GetAnnouncementListForApp###C").getJSONArray("Announcement");
                    ArrayList parsed = fragment.helper.parseAnnouncements(fragment.studentId, announcementArray);
                    if (!parsed.isEmpty())
                    {
                        fragment.menuDao.replaceAnnouncements(parsed, fragment.studentId, "C");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // User comments
                try
                {
                    JSONArray messageArray = result.getJSONObject("GetUserCommentForApp").getJSONArray("CommentMessages");
                    ArrayList parsed = fragment.helper.parseComments(fragment.studentId, messageArray);
                    if (!parsed.isEmpty())
                    {
                        fragment.menuDao.replaceTeacherComments(fragment.studentId, parsed);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Weekly diary
                try
                {
                    JSONObject weeklyDiary = result.getJSONObject("GetWeeklyDiaryForStudentApp");
                    JSONArray homeworkArray = weeklyDiary.getJSONArray("HomeworkList");
                    ArrayList homeworkList = fragment.helper.parseHomeworkList(fragment.studentId, homeworkArray);
                    homeworkList.toString();

                    // As with announcements, the homework, article and attachment lists are each
                    // written only when non-empty.
                    if (!homeworkList.isEmpty())
                    {
                        fragment.parentDao.replaceHomeworks(fragment.studentId, homeworkList);
                    }

                    JSONArray articleArray = weeklyDiary.getJSONArray("Article");

                    JsonParser helper = fragment.helper;
                    int studentId = fragment.studentId;
                    helper.getClass();

                    // Index 0 holds the articles and index 1 their attachments.
                    Object[] parsedArticles = helper.parseArticles(studentId, articleArray);
                    ArrayList eventList = (ArrayList) parsedArticles[0];
                    ArrayList articleList = (ArrayList) parsedArticles[1];

                    if (!eventList.isEmpty())
                    {
                        fragment.parentDao.replaceArticles(fragment.studentId, eventList);
                    }

                    if (!articleList.isEmpty())
                    {
                        fragment.parentDao.replaceAttachments(fragment.studentId, articleList);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Homework list for app
                try
                {
                    JSONArray homeworkArray = result.getJSONObject("GetHomeworkListForApp").getJSONArray("Homework");
                    ArrayList parsed = fragment.helper.parseStudentHomework(fragment.studentId, homeworkArray);

                    int studentId = fragment.studentId;
                    fragment.tagDao.openDatabase();
                    // Unlike the sections above, student_homework is cleared before the emptiness
                    // check, so an empty Homework array leaves the student with no stored
                    // homework.
                    fragment.tagDao.database.execSQL("DELETE FROM student_homework where AppStudentID=" + studentId);
                    StudentDatabase.releaseDatabaseLock();

                    if (!parsed.isEmpty())
                    {
                        fragment.tagDao.saveHomeworks(parsed);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // eLibrary Plus: checked out books
                try
                {
                    JSONArray loanBooks = result.getJSONObject("GetELibPlusLoanBookRecord").getJSONArray("LoanBooks");
                    ArrayList<Reminder> parsed = fragment.helper.parseLoanBooks(loanBooks, fragment.student);

                    TaggedWorker worker = fragment.timetableDao;
                    // The three eLibrary Plus sections share one pattern: reloadState, a delete on
                    // worker.primary, reloadConfig, then one insert per parsed item. As a result,
                    // an empty array clears the student's rows in that table.
                    worker.reloadState();
                    String studentId = String.valueOf(fragment.student.id);
                    ((SQLiteDatabase) worker.primary).delete("elibrary_plus_checked_out_info", "AppStudentID = ?", new String[] { studentId });
                    TaggedWorker.reloadConfig();

                    for (Reminder reminder : parsed)
                    {
                        worker.insertCheckedOutBook(reminder);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // eLibrary Plus: reserved books
                try
                {
                    JSONArray reservedBooks = result.getJSONObject("GetELibPlusReservedBookRecord").getJSONArray("ReservedBooks");
                    ArrayList<Poll> parsed = fragment.helper.parseReservedBooks(reservedBooks, fragment.student);

                    TaggedWorker worker = fragment.timetableDao;
                    worker.reloadState();
                    String studentId = String.valueOf(fragment.student.id);
                    ((SQLiteDatabase) worker.primary).delete("elibrary_plus_reserved_info", "AppStudentID = ?", new String[] { studentId });
                    TaggedWorker.reloadConfig();

                    for (Poll poll : parsed)
                    {
                        worker.insertReservedBook(poll);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // eLibrary Plus: overall outstanding penalty + penalty records
                try
                {
                    JSONObject penaltyWrapper = result.getJSONObject("GetELibPlusOutstandingPenalty");
                    // The overall penalty is saved as a float in MyPrefsFile under the student ID
                    // plus a suffix, for example 42_OverallOutstandingPenalty for student 42,
                    // before the penalty rows are replaced.
                    float overall = (float) penaltyWrapper.getDouble("OverallOutstandingPenalty");
                    Context app = fragment.app;

                    int studentId = fragment.student.id;
                    SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putFloat(studentId + "_OverallOutstandingPenalty", overall);
                    editor.apply();

                    JSONArray penaltyArray = penaltyWrapper.getJSONArray("OutstandingPenalty");
                    ArrayList<Report> parsed = fragment.helper.parsePenalties(penaltyArray, fragment.student);

                    TaggedWorker worker = fragment.timetableDao;
                    worker.reloadState();
                    String studentIdStr = String.valueOf(fragment.student.id);
                    ((SQLiteDatabase) worker.primary).delete("elibrary_plus_outstanding_penalty_info", "AppStudentID = ?", new String[] { studentIdStr });
                    TaggedWorker.reloadConfig();

                    for (Report report : parsed)
                    {
                        worker.insertOutstandingPenalty(report);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Medical caring records
                try
                {
                    JSONArray caringArray = result.getJSONObject("GetMedicalCaringForApp").getJSONArray("MedicalCaring");
                    ArrayList parsed = fragment.helper.parseMedicalCaring(fragment.studentId, caringArray);

                    int studentId = fragment.studentId;
                    fragment.settingDao.db = GenericWorker.getInstance().openDatabase();
                    // Medical caring follows the homework rule: rows are deleted first, and
                    // insertMedicalCaring runs only for a non-empty list.
                    fragment.settingDao.db.execSQL("DELETE FROM medical_caring where AppStudentID=" + studentId);
                    GenericWorker.getInstance().release();

                    if (!parsed.isEmpty())
                    {
                        fragment.settingDao.insertMedicalCaring(parsed);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Surveys
                try
                {
                    JSONArray surveyArray = result.getJSONObject("GetSurveyListForApp").getJSONArray("eSurvey");
                    ArrayList<Survey> parsed = new ArrayList<>();
                    for (int i = 0; i < surveyArray.length(); i++)
                    {
                        JSONObject surveyJson = surveyArray.getJSONObject(i);
                        int studentId = fragment.student.id;
                        parsed.add(new Survey(surveyJson));
                    }

                    // replaceSurveys is called even when eSurvey is empty.
                    fragment.gridHelper.replaceSurveys(fragment.student.id, parsed);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Latest push notifications
                try
                {
                    JSONArray messageArray = result.getJSONObject("GetLatestPushNotificationDataByTs").getJSONArray("pushNotificationAry");
                    // The account's routeNumber and destination are joined with no separator, as
                    // HomeFragment reads the key.
                    String tsKey = "PushMessageLatestRetrieveTime" + fragment.account.routeNumber + fragment.account.destination;

                    // Messages are stored under tsKey only when the array has entries, but
                    // requestPushMessages runs whenever this section parsed.
                    if (messageArray.length() > 0)
                    {
                        HomeFragment.storeMessages(fragment, messageArray, tsKey);
                    }

                    HomeFragment.requestPushMessages(fragment);
                }
                catch (JSONException e)
                {
                    // If this section is missing or malformed, startBackgroundLoad(false) runs
                    // instead of requestPushMessages.
                    e.printStackTrace();
                    fragment.startBackgroundLoad(false);
                }

                // Runs once, after every section has been tried, and only when Result was read
                // from a Y reply.
                fragment.dataLoader.refresh();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the main thread and receives the value doInBackground returned.
     */
    @Override
    public final void onPostExecute(Object result)
    {
        switch (this.taskKind)
        {
            case 0:
            {
                super.onPostExecute((Void) result);
                PushMessageFragment fragment = (PushMessageFragment) this.owner;
                fragment.reload();
                return;
            }

            case 1:
            {
                ImageResult imageResult = (ImageResult) result;
                super.onPostExecute(imageResult);

                // A null name is passed on as an empty string. The bitmap can still be null and
                // the path empty when the copy or decode failed.
                String name = imageResult.name;
                if (name == null)
                {
                    name = "";
                }

                ((ImageCallback) this.owner).onImageSelected(imageResult.bitmap, imageResult.path, name);
                return;
            }

            // Kind 2 writes its results straight to storage in doInBackground, so it has nothing
            // to do here.
            default:
                return;
        }
    }
}
