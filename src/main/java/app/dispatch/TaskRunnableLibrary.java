/*
 * Runs one of six tasks, picked by kind, each casting target to the type that kind expects: kind 9
 * marks a connectivity notifier inactive and reloads the home screens among its listeners, 12
 * restores one home screen, 14 applies a render task, 24 queues a sync task on its job worker, 25
 * uploads pending open-door records together with a new one, and any other kind scrolls a gallery
 * page to the top. No state is kept between calls beyond the kind and target fields.
 */
package app.dispatch;

// Branches that were merged into TaskRunnable and moved out of it, unchanged: a connectivity
// notifier telling home screens to reload (9) and a home screen's restore (12), a render task
// (14), a sync task queued on its job worker (24), the door-lock SDK's open-door record upload
// (25, built only by the SDK's own result callback under another name) and a gallery page's
// scroll to top (the default). Their hosts stand in no file of the tree and no app code builds
// these kinds. This file is not compiled (tools/left-out.txt).

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import org.json.JSONObject;
import api.RecordUploader;
import compat.CallbackRunnable;
import door.DoorService;
import gallery.GalleryPage;
import home.HomeScreen;
import home.ScreenCallback;
import jobs.JobSink;
import model.DoorRecord;
import network.ConnectivityNotifier;
import network.StateNotifier;
import render.RenderTask;
import storage.RecordDatabase;
import sync.SyncTask;
import workers.JobWorker;

class TaskRunnableLibrary {
    public int kind;
    public Object target;

    /**
     * Each branch casts target to its own type, so a target of the wrong type for the kind ends in
     * a ClassCastException before any work is done.
     */
    public final void run() {
        // Counts the rows read in kind 25 so the batch stays within 50 rows.
        int i = 0;
        switch (this.kind) {
            case 9:
                // Kind 9: the notifier is marked inactive before its listeners are walked.
                StateNotifier notifier = (ConnectivityNotifier) this.target;
                notifier.setActive(false);
                for (ScreenCallback callback : (HashSet<ScreenCallback>) notifier.listeners) {
                    switch (callback.kind) {
                        // Only callbacks of kind 0 reload their home screen; every other kind is
                        // passed over with continue.
                        case 0:
                            String tag = MyApplication.TAG;
                            ((HomeScreen) callback.target).reload();
                            continue;
                        default:
                            String otherTag = MyApplication.TAG;
                            continue;
                    }
                }
                return;
            case 12:
                ((HomeScreen) ((ScreenCallback) this.target).target).restore();
                String restoreTag = MyApplication.TAG;
                return;
            case 14:
                ((RenderTask) this.target).apply();
                return;
            // Kind 24 does not run the sync here: it wraps the task in a kind-17 CallbackRunnable
            // and hands it to the worker's queue.
            case 24:
                SyncTask syncTask = (SyncTask) this.target;
                JobSink worker = syncTask.worker;
                CallbackRunnable syncCallback = new CallbackRunnable(17, syncTask);
                ((JobWorker) worker).enqueue(syncCallback);
                return;
            case 25:
                DoorService.recordStore.getClass();
                ArrayList records = new ArrayList();
                // Pending records are the rows whose uploadResult is 0.
                Cursor cursor = RecordDatabase.helper.getReadableDatabase().rawQuery("select * from opendoor_record_info where uploadResult=0", new String[0]);
                // The cursor is closed on both branches, whether or not it held rows.
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        // At most 50 stored rows are read, for example 70 pending rows give 50,
                        // plus the new record makes 51 sent.
                        while (!cursor.isAfterLast() && i < 50) {
                            i++;
                            DoorRecord record = new DoorRecord();
                            record.devSn = cursor.getString(cursor.getColumnIndex("devSn"));
                            record.eventType = cursor.getInt(cursor.getColumnIndex("eventType"));
                            record.terminalApplyType = cursor.getInt(cursor.getColumnIndex("terminalApplyType"));
                            record.terminalOsType = cursor.getInt(cursor.getColumnIndex("terminalOsType"));
                            record.eventTime = cursor.getString(cursor.getColumnIndex("eventTime"));
                            record.uploadResult = cursor.getInt(cursor.getColumnIndex("uploadResult"));
                            record.expand = cursor.getString(cursor.getColumnIndex("expand"));
                            records.add(record);
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                } else {
                    cursor.close();
                }
                // In kind 25 the target is the new DoorRecord itself, not a host object.
                DoorRecord newRecord = (DoorRecord) this.target;
                try {
                    DoorService.recordStore.getClass();
                    // The new record goes to RecordDatabase.insert before the upload is tried, and
                    // is then sent in the same batch as the stored rows.
                    RecordDatabase.insert(newRecord);
                    records.add(newRecord);
                    JSONObject response = RecordUploader.upload(records);
                    if (response != null) {
                        response.toString();
                    }
                    // Success is judged only by the reply having a "code" key, whatever its value;
                    // any such reply deletes every record that was sent.
                    if (response != null && response.has("code")) {
                        Iterator it = records.iterator();
                        while (it.hasNext()) {
                            DoorRecord uploaded = (DoorRecord) it.next();
                            RecordDatabase recordStore = DoorService.recordStore;
                            String devSn = uploaded.devSn;
                            String eventTime = uploaded.eventTime;
                            recordStore.getClass();
                            // Rows are deleted by devSn and eventTime, so every stored row sharing
                            // both values goes, and nothing is deleted while the database is
                            // closed.
                            SQLiteDatabase writableDatabase2 = RecordDatabase.helper.getWritableDatabase();
                            if (writableDatabase2.isOpen()) {
                                writableDatabase2.delete("opendoor_record_info", "devSn = ? and eventTime = ?", new String[]{devSn, eventTime});
                            }
                        }
                        return;
                    }
                    return;
                } catch (Exception e3) {
                    e3.getLocalizedMessage();
                    e3.printStackTrace();
                    return;
                }
            // Every kind not listed above treats target as a GalleryPage.
            default:
                ((GalleryPage) this.target).scrollView.scrollTo(0, 0);
                return;
        }
    }
}
