/*
 * Runs one of five background jobs, chosen by the constructor through mode, and applies its output
 * on the UI thread in onPostExecute. Mode 0 replaces a student's temperature records in the local
 * database and reloads them into the list fragment. Mode 1 writes base64 attachments from a
 * group-message JSON response to disk and stores their paths. Mode 2 decodes a downscaled bitmap
 * into a cache and an ImageView. Modes 3 and 4 load transaction and outstanding-payment lists for
 * two payment fragments. The fields param and result carry data from doInBackground to
 * onPostExecute, and what they hold depends on mode.
 */
package app.temperature;

import app.model.MessageGroup;
import app.model.Record;
import app.model.TemperatureRecord;

import app.groupmessage.GroupMessageManager;
import app.groupmessage.ImageLoader;
import app.groupmessage.MediaScanListener;


import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.accountdb.GenericWorker;
import app.accountdb.MessageDao;
import app.payment4.EPaymentFragment;
import app.payment4.PaymentListFragment;
import app.payment5.PaymentRecordsFragment;
import app.payment5.PaymentTabsFragment;
import app.homework.RecordListAdapter;
import app.core2.TaskDispatcher;
import storage.FileStorage;
import app.util.BitmapHelper;
import app.text.NumberFormatter;
import app.cache.BitmapCache;
import com.bumptech.glide.c_2;

public final class BackgroundJobTask extends AsyncTask {
    /**
     * Selects the branch in both doInBackground and onPostExecute: 0 temperature, 1 attachments, 2
     * image, 3 payment list, and any other value (4) payment records.
     */
    public final int mode;
    /**
     * Owner the results are written back to; its runtime type must match mode or the casts in both
     * callbacks throw ClassCastException.
     */
    public final Object target;
    /**
     * Mode 0: records to store; mode 1: the MessageGroup; mode 2: the file path, used as cache
     * key; modes 3 and 4: outstanding payments.
     */
    public Object param;
    /**
     * Mode 0: reloaded records; mode 1: the JSON response (input); mode 2: weak reference to the
     * ImageView; modes 3 and 4: transaction records.
     */
    public Object result;

    /**
     * Mode 2 setup; the view is held weakly so a pending decode does not keep a discarded
     * ImageView alive.
     */
    public BackgroundJobTask(ImageLoader loader, ImageView view) {
        super();
        this.mode = 2;
        this.target = loader;
        this.result = new WeakReference<>(view);
    }

    // Escapes single quotes for values placed inside a quoted SQL literal
    private static String escapeSql(Object value) {
        // Doubles each quote so the value stays one literal, e.g. O'Neil becomes O''Neil; a null
        // value is written as the text null.
        return String.valueOf(value).replace("'", "''");
    }

    // Checks that a file resolves to a location within the given directory
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links, so a name like "../x" ends up
            // outside the directory and fails the prefix test.
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                // The trailing separator stops a sibling such as /data/images2/a from matching the
                // directory /data/images.
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside, so the caller skips that file.
            return false;
        }
    }

    @Override
    public final Object doInBackground(Object[] os) {
        switch (this.mode) {
            case 0:
                TaskDispatcher dispatcher = (TaskDispatcher) this.target;
                String[] params = (String[]) os;
                TemperatureListFragment fragment = (TemperatureListFragment) dispatcher.target;
                MessageDao dao = fragment.recordRepository;
                int studentId = fragment.studentId;
                String dbName = dao.keyAlias;
                // All of the student's rows are deleted first, even when the new list is empty, so
                // an empty list leaves no stored records and result becomes an empty list.
                dao.database = GenericWorker.getInstance().openDatabase();
                String deleteSql = NumberFormatter.concat(studentId, "DELETE FROM temperature_record WHERE AppStudentID=");
                dao.database.execSQL(deleteSql);
                // The connection is released after the delete and opened again for the insert.
                GenericWorker.getInstance().release();
                ArrayList records = (ArrayList) this.param;
                if (records.size() > 0) {
                    fragment = (TemperatureListFragment) dispatcher.target;
                    dao = fragment.recordRepository;
                    dbName = dao.keyAlias;
                    dao.database = GenericWorker.getInstance().openDatabase();
                    Iterator iterator = records.iterator();
                    long totalCount = records.size();
                    long counter = 0;

                    // All records go into one multi-row INSERT, so one execSQL call stores the
                    // whole list.
                    String insertSql = "INSERT INTO temperature_record(AppTemperatureRecordID, AppStudentID, RecordID, Date, Time, TemperatureValue, CanEdit, HealthCodeRecordID, HealthCodeCanEdit, RapidStatus) VALUES";
                    StringBuilder builder = new StringBuilder();
                    builder.append(insertSql);

                    while (iterator.hasNext()) {
                        TemperatureRecord record = (TemperatureRecord) iterator.next();
                        counter++;
                        // id could be 0
                        String idStr = (record.id != 0) ? String.valueOf(record.id) : "null";
                        builder.append("(");
                        builder.append(idStr).append(",");
                        // Numeric columns are written unquoted; the text columns that follow are
                        // quoted and escaped with escapeSql.
                        builder.append(record.studentId).append(",");
                        builder.append(record.recordId).append(",'");
                        builder.append(escapeSql(record.date)).append("','");
                        builder.append(escapeSql(record.time)).append("','");
                        builder.append(escapeSql(record.temperatureValue)).append("','");
                        builder.append(escapeSql(record.canEdit)).append("','");
                        builder.append(escapeSql(record.healthCodeRecordId)).append("','");
                        builder.append(escapeSql(record.healthCodeCanEdit)).append("','");
                        builder.append(escapeSql(record.rapidStatus)).append("')");
                        // Commas go only between tuples: with two records the statement ends in
                        // "(...),(...)" with no trailing comma.
                        if (counter < totalCount) {
                            builder.append(",");
                        }
                    }
                    if (totalCount > 0L) {
                        dao.database.execSQL(builder.toString());
                    }
                    GenericWorker.getInstance().release();
                    // The list is read back from the database so the UI shows what was stored
                    // rather than the input list.
                    this.result = ((TemperatureListFragment) dispatcher.target).recordRepository.listTemperatureRecords(((TemperatureListFragment) dispatcher.target).studentId);
                } else {
                    this.result = new ArrayList<>();
                }
                return null;

            case 1:
                Void[] voids = (Void[]) os;
                GroupMessageManager manager = (GroupMessageManager) this.target;
                try {
                    // Expected shape: MethodResult.AttachmentAry, an object whose keys are message
                    // ids and whose values hold FileData, FileExt and FileName.
                    JSONObject responseJson = ((JSONObject) this.result).getJSONObject("MethodResult");
                    JSONObject attachmentAry = responseJson.getJSONObject("AttachmentAry");
                    Iterator<String> keys = attachmentAry.keys();
                    MyApplication app = manager.application;
                    MessageDao messageDao = manager.database;
                    File imagesDir = BitmapHelper.getImageDirectory(app);
                    File filesDir = FileStorage.getAudioDirectory(app);
                    File otherDir = FileStorage.getFileDirectory(app);
                    ArrayList paths = new ArrayList();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        JSONObject item = null;
                        try {
                            // An entry that is not an object is skipped.
                            item = attachmentAry.getJSONObject(key);
                        } catch (JSONException e) {
                            String logTag = MyApplication.appTag;
                        }
                        if (item != null) {
                            try {
                                String fileData = item.getString("FileData");
                                String fileExt = item.getString("FileExt");
                                String fileName = item.getString("FileName");
                                String logTag = MyApplication.appTag;
                                boolean shouldProcess = true;
                                String type;
                                Bitmap.CompressFormat compressFormat = null;
                                if (fileExt.equalsIgnoreCase(".png")) {
                                    compressFormat = Bitmap.CompressFormat.PNG;
                                    type = "I";
                                } else if (fileExt.equalsIgnoreCase(".jpg") || fileExt.equalsIgnoreCase(".jpeg")) {
                                    compressFormat = Bitmap.CompressFormat.JPEG;
                                    type = "I";
                                } else if (fileExt.equalsIgnoreCase(".m4a")) {
                                    type = "A";
                                } else if (fileExt.equalsIgnoreCase(".doc") ||
                                        fileExt.equalsIgnoreCase(".docx") ||
                                        fileExt.equalsIgnoreCase(".xls") ||
                                        fileExt.equalsIgnoreCase(".xlsx") ||
                                        fileExt.equalsIgnoreCase(".ppt") ||
                                        fileExt.equalsIgnoreCase(".pptx") ||
                                        fileExt.equalsIgnoreCase(".pdf")) {
                                    type = "F";
                                } else {
                                    type = "T";
                                    shouldProcess = false;
                                }

                                if (shouldProcess) {
                                    dbName = messageDao.keyAlias;
                                    messageDao.openDatabase();
                                    messageDao.beginTransaction();
                                    Record groupMessage = messageDao.findGroupMessage(
                                            ((MessageGroup) this.param).id, Integer.parseInt(key));
                                    // Messages with priority 1 or 2 are left without an attachment
                                    // file or row, but the transaction is still committed below.
                                    if (groupMessage != null && groupMessage.priority != 1 && groupMessage.priority != 2) {
                                        String filePath = "";
                                        FileOutputStream outputStream = null;
                                        if (type.equals("I")) {
                                            // images directory
                                            filePath = imagesDir.getAbsolutePath() + "/" + fileName + fileExt;
                                            File fileCheck = new File(filePath);
                                            // Only image paths inside the directory are kept for
                                            // the media scanner; otherwise the empty path skips
                                            // both the write and the database update.
                                            if (isInsideDirectory(imagesDir, fileCheck)) {
                                                paths.add(filePath);
                                            } else {
                                                filePath = "";
                                            }
                                            // An existing file is not rewritten, but its path is
                                            // still recorded below.
                                            if (!filePath.isEmpty() && !fileCheck.exists()) {
                                                try {
                                                    byte[] decoded = Base64.decode(fileData, 0);
                                                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                                                    if (decodedBitmap == null) {
                                                        // A payload BitmapFactory cannot decode gives null;
                                                        // throwing here sends it to the catch so no file is
                                                        // created for it.
                                                        throw new IOException("Image data could not be decoded");
                                                    }
                                                    outputStream = new FileOutputStream(filePath);
                                                    // The image is re-encoded in the format matching its
                                                    // extension at quality 100 instead of writing the
                                                    // raw bytes.
                                                    decodedBitmap.compress(compressFormat, 100, outputStream);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                } finally {
                                                    if (outputStream != null) {
                                                        try {
                                                            outputStream.close();
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (type.equals("A")) {
                                            // files directory (audio)
                                            filePath = filesDir.getAbsolutePath() + "/" + fileName + fileExt;
                                            File fileCheck = new File(filePath);
                                            if (!isInsideDirectory(filesDir, fileCheck)) {
                                                filePath = "";
                                            }
                                            if (!filePath.isEmpty() && !fileCheck.exists()) {
                                                try {
                                                    // Audio bytes are written unchanged.
                                                    byte[] decoded = Base64.decode(fileData, 0);
                                                    File file = new File(filePath);
                                                    try {
                                                        FileOutputStream fos = new FileOutputStream(file);
                                                        try {
                                                            fos.write(decoded);
                                                        } finally {
                                                            fos.close();
                                                        }
                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        } else if (type.equals("F")) {
                                            // other directory (files)
                                            filePath = otherDir.getAbsolutePath() + "/" + fileName + "_" + groupMessage.name;
                                            File fileCheck = new File(filePath);
                                            if (!isInsideDirectory(otherDir, fileCheck)) {
                                                filePath = "";
                                            }
                                            if (!filePath.isEmpty() && !fileCheck.exists()) {
                                                try {
                                                    byte[] decoded = Base64.decode(fileData, 0);
                                                    File file = new File(filePath);
                                                    FileOutputStream fos = new FileOutputStream(file);
                                                    try {
                                                        fos.write(decoded);
                                                    } finally {
                                                        fos.close();
                                                    }
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }

                                        // Each message has one attachment row: inserted when no
                                        // path exists yet, otherwise updated to the new path.
                                        if (!filePath.isEmpty()) {
                                            String existingPath = messageDao.getAttachmentPath(groupMessage.id);
                                            if (existingPath == null) {
                                                // insert
                                                messageDao.openDatabase();
                                                ContentValues values = new ContentValues();
                                                values.put("FilePath", filePath);
                                                values.put("AppGroupMessageID", groupMessage.id);
                                                messageDao.database.insertOrThrow("group_message_attachment", null, values);
                                                MessageDao.releaseDatabase();
                                            } else {
                                                messageDao.updateAttachmentPath(groupMessage.id, filePath);
                                            }
                                        }
                                    }
                                    // Committed on every processed entry, including when the
                                    // message was not found or was skipped by priority.
                                    messageDao.setTransactionSuccessful();
                                    messageDao.endTransaction();
                                    MessageDao.releaseDatabase();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Only image paths are collected, so audio and document files are not passed
                    // to the media scanner.
                    String[] pathArray = new String[paths.size()];
                    for (int i = 0; i < paths.size(); i++) {
                        pathArray[i] = (String) paths.get(i);
                    }
                    MediaScannerConnection.scanFile(app, pathArray, null, new MediaScanListener(0));
                    // true on completion; a malformed top-level response returns false instead.
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }

            case 2:
                String path = ((String[]) os)[0];
                // The path is stored so it can serve as the cache key below.
                this.param = path;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The first pass only reads dimensions; no pixels are allocated.
                BitmapFactory.decodeFile(path, options);
                int width = options.outWidth;
                int height = options.outHeight;
                // Scales toward a 200-pixel target on the shorter side: a 1000x600 image gives
                // min(5, 3) = 3; images under 200 pixels give 0, which the decoder treats as 1.
                int inSampleSize = Math.min(width / 200, height / 200);
                options.inJustDecodeBounds = false;
                options.inSampleSize = inSampleSize;
                options.inPurgeable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                    String key = (String) this.param;
                    ImageLoader loader = (ImageLoader) this.target;
                    // An existing cache entry is kept; the freshly decoded bitmap is still
                    // returned and shown.
                    if (((BitmapCache) loader.cache).get(key) == null) {
                        ((BitmapCache) loader.cache).put(key, bitmap);
                    }
                }
                return bitmap;

            case 3:
                PaymentListFragment pFragment = (PaymentListFragment) this.target;
                String[] pParams = (String[]) os;
                // Both lists are read in the background; onPostExecute fills the list from result
                // and the badge from param.
                this.result = pFragment.paymentDao.getTransactionRecords(pFragment.studentId);
                this.param = pFragment.paymentDao.getOutstandingPayments(pFragment.studentId);
                return null;

            default:
                PaymentRecordsFragment prFragment = (PaymentRecordsFragment) this.target;
                String[] prParams = (String[]) os;
                // Same loading as mode 3, for the records fragment.
                this.result = prFragment.database.getTransactionRecords(prFragment.studentId);
                this.param = prFragment.database.getOutstandingPayments(prFragment.studentId);
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object o) {
        switch (this.mode) {
            case 0: {
                String result = (String) o;
                super.onPostExecute(result);
                TaskDispatcher dispatcher = (TaskDispatcher) this.target;
                ((TemperatureListFragment) dispatcher.target).records.clear();
                TemperatureListFragment fragment = (TemperatureListFragment) dispatcher.target;
                fragment.records.addAll((ArrayList) this.result);
                fragment.adapter.notifyDataSetChanged();
                // The declare item is shown first and hidden only if the loop finds an entry for
                // the calendar's date.
                fragment.declareMenuItem.setVisible(true);
                String checkDate = c_2.formatDate(
                        fragment.calendar.get(Calendar.YEAR),
                        fragment.calendar.get(Calendar.MONTH),
                        fragment.calendar.get(Calendar.DAY_OF_MONTH));
                // Only the first record whose date matches the formatted calendar date is checked;
                // the break ends the loop there.
                for (TemperatureRecord record : (ArrayList<TemperatureRecord>) fragment.records) {
                    if (checkDate.equals(record.date)) {
                        boolean needHideDeclare = false;
                        // A temperature counts as entered unless it is "0.0" or empty; with both
                        // features enabled either a temperature or a health-code record hides the
                        // item.
                        if (fragment.hasHealthCode && fragment.hasBodyTemperature) {
                            if ((!record.temperatureValue.equals("0.0") && !record.temperatureValue.equals("")) || record.healthCodeRecordId != 0)
                                needHideDeclare = true;
                        } else if (fragment.hasHealthCode) {
                            if (record.healthCodeRecordId != 0)
                                needHideDeclare = true;
                        } else if (fragment.hasRapidAntigenTest && fragment.hasBodyTemperature) {
                            if ((!record.temperatureValue.equals("0.0") && !record.temperatureValue.equals("")) || record.healthCodeRecordId != 0)
                                needHideDeclare = true;
                        } else if (fragment.hasRapidAntigenTest) {
                            if (record.healthCodeRecordId != 0)
                                needHideDeclare = true;
                        } else {
                            if (!record.temperatureValue.equals("0.0") && !record.temperatureValue.equals(""))
                                needHideDeclare = true;
                        }
                        if (needHideDeclare) {
                            fragment.declareMenuItem.setVisible(false);
                        }
                        break;
                    }
                }
                fragment.updateFooter();
                TemperatureListFragment.updateHeaders(fragment);
                break;
            }
            case 1: {
                Boolean boolResult = (Boolean) o;
                super.onPostExecute(boolResult);
                GroupMessageManager manager = (GroupMessageManager) this.target;
                // True means the attachments were processed; false means the response could not be
                // parsed.
                if (boolResult) {
                    manager.sqlDatabase.onRefreshStarted();
                } else {
                    manager.sqlDatabase.onRefreshFinished();
                }
                break;
            }
            case 2: {
                Bitmap bitmap = (Bitmap) o;
                WeakReference ref = (WeakReference) this.result;
                // If the view has been collected, or decoding failed, nothing is shown.
                if (ref != null && bitmap != null) {
                    ImageView view = (ImageView) ref.get();
                    if (view != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
                break;
            }
            case 3: {
                String s = (String) o;
                PaymentListFragment fragment = (PaymentListFragment) this.target;
                fragment.items.clear();
                fragment.items.addAll((ArrayList) this.result);
                fragment.adapter.notifyDataSetChanged();
                // The balance comes from preferences under a per-student key, e.g. student 42
                // reads EPaymentBalance42, shown as $0.00 if missing.
                EPaymentFragment.balanceText.setText("$" + EPaymentFragment.prefs.getString("EPaymentBalance" + fragment.studentId, "0.00"));
                // The outstanding payments loaded in the background drive the badge.
                PaymentListFragment.updateBadge(fragment, (ArrayList) this.param);
                PaymentListFragment.updateFooter(fragment);
                break;
            }
            default: {
                String s = (String) o;
                PaymentRecordsFragment fragment = (PaymentRecordsFragment) this.target;
                fragment.records.clear();
                fragment.records.addAll((ArrayList) this.result);
                fragment.recordsAdapter.notifyDataSetChanged();
                RecordListAdapter recordsAdapter = fragment.recordsAdapter;
                ArrayList records = fragment.records;
                // The adapter's originalItems list is refilled with the same records so it matches
                // the displayed list.
                recordsAdapter.originalItems.clear();
                recordsAdapter.originalItems.addAll(records);
                PaymentTabsFragment.amountText.setText("$" + PaymentTabsFragment.prefs.getString("EPaymentBalance" + fragment.studentId, "0.00"));
                PaymentRecordsFragment.updateBadge(fragment, (ArrayList) this.param);
                PaymentRecordsFragment.updateFooter(fragment);
                break;
            }
        }
    }

    /**
     * Mode 3 setup; both lists start empty so onPostExecute has lists to copy even before loading.
     */
    public BackgroundJobTask(PaymentListFragment fragment) {
        super();
        this.mode = 3;
        this.target = fragment;
        this.result = new ArrayList();
        this.param = new ArrayList();
    }

    /**
     * Mode 4 setup, the same as mode 3 but for the records fragment.
     */
    public BackgroundJobTask(PaymentRecordsFragment fragment) {
        super();
        this.mode = 4;
        this.target = fragment;
        this.result = new ArrayList();
        this.param = new ArrayList();
    }

    /**
     * Mode 0 setup; result stays null until doInBackground fills it.
     */
    public BackgroundJobTask(TaskDispatcher dispatcher, ArrayList records) {
        super();
        this.mode = 0;
        this.target = dispatcher;
        this.param = records;
    }

    /**
     * Mode 1 setup; here result holds the input response, not an output.
     */
    public BackgroundJobTask(GroupMessageManager manager, JSONObject json, MessageGroup group) {
        super();
        this.mode = 1;
        this.target = manager;
        this.result = json;
        this.param = group;
    }
}
