package app.dispatch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

import account.AccountFragment;
import api.RecordUploader;
import chat.ChatFragment;
import chat.ChatListFragment;
import chat.ReplyFragment;
import compat.CallbackRunnable;
import door.DoorEventHolder;
import door.DoorListener;
import door.DoorService;
import editor.ComposeFragment;
import editor.EditorFragment;
import forms.FormFragment;
import gallery.GalleryPage;
import holders.ActionHolder;
import holders.AdapterHolder;
import home.HomeScreen;
import home.ScreenCallback;
import jobs.JobSink;
import model.DoorRecord;
import network.ConnectivityNotifier;
import network.StateNotifier;
import render.RenderTask;
import screens.ListScreen;
import search.SearchFragment;
import storage.RecordDatabase;
import sync.SyncTask;
import util.KeyboardHelper;
import widget.FocusRequest;
import widget.PageIndicator;
import workers.JobWorker;

/**
 * One Runnable whose kind selects the action to run. Each case casts target to the type that kind
 * expects, so a kind paired with the wrong target fails with ClassCastException only when run() is
 * called.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public TaskRunnable(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = 0;
        switch (this.kind) {
            case 3:
                ((ListScreen) ((ActionHolder) this.target).owner).refresh();
                return;
            case 5:
                KeyboardHelper.showKeyboard(((DC2AlbumListFragment) ((FocusRequest) this.target).fragment).getActivity(), ((DC2AlbumListFragment) ((FocusRequest) this.target).fragment).getActivity().getCurrentFocus());
                return;
            case 6:
                PageIndicator indicator = (PageIndicator) this.target;
                indicator.pageListener.onPageSelected(indicator.pager.getCurrentItem());
                return;
            case 9:
                StateNotifier notifier = (ConnectivityNotifier) this.target;
                // The notifier is switched off before listeners are told. Only kind-0 callbacks
                // act, by reloading their home screen; all other kinds are passed over.
                notifier.setActive(false);
                for (ScreenCallback callback : (HashSet<ScreenCallback>) notifier.listeners) {
                    switch (callback.kind) {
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
            case 11:
                KeyboardHelper.showKeyboard(((FormFragment) ((FocusRequest) this.target).fragment).getActivity(), ((FormFragment) ((FocusRequest) this.target).fragment).getActivity().getCurrentFocus());
                return;
            case 12:
                ((HomeScreen) ((ScreenCallback) this.target).target).restore();
                String restoreTag = MyApplication.TAG;
                return;
            case 14:
                ((RenderTask) this.target).apply();
                return;
            case 15:
                KeyboardHelper.showKeyboard(((EditorFragment) ((FocusRequest) this.target).fragment).getActivity(), ((EditorFragment) ((FocusRequest) this.target).fragment).getActivity().getCurrentFocus());
                return;
            case 16:
                KeyboardHelper.showKeyboard(((ComposeFragment) ((FocusRequest) this.target).fragment).getActivity(), ((ComposeFragment) ((FocusRequest) this.target).fragment).getActivity().getCurrentFocus());
                return;
            case 17:
                KeyboardHelper.showKeyboard(((AccountFragment) ((FocusRequest) this.target).fragment).getActivity(), ((AccountFragment) ((FocusRequest) this.target).fragment).getActivity().getCurrentFocus());
                return;
            case 18:
                KeyboardHelper.showKeyboard(((ChatFragment) ((FocusRequest) this.target).fragment).getActivity(), ((ChatFragment) ((FocusRequest) this.target).fragment).getActivity().getCurrentFocus());
                return;
            case 19:
                View currentFocus = ((ReplyFragment) ((FocusRequest) this.target).fragment).getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) ((ReplyFragment) ((FocusRequest) this.target).fragment).getActivity().getSystemService("input_method");
                    inputMethodManager.showSoftInput(currentFocus, 0);
                    return;
                }
                return;
            case 20:
                ((ChatListFragment) ((AdapterHolder) this.target).owner).adapter.notifyDataSetChanged();
                return;
            case 23:
                KeyboardHelper.showKeyboard(((SearchFragment) ((FocusRequest) this.target).fragment).getActivity(), ((SearchFragment) ((FocusRequest) this.target).fragment).getActivity().getCurrentFocus());
                return;
            case 24:
                SyncTask syncTask = (SyncTask) this.target;
                JobSink worker = syncTask.worker;
                // The sync callback is not run here; it is queued on the task's worker.
                CallbackRunnable syncCallback = new CallbackRunnable(17, syncTask);
                ((JobWorker) worker).enqueue(syncCallback);
                return;
            case 25:
                DoorService.recordStore.getClass();
                ArrayList records = new ArrayList();
                Cursor cursor = RecordDatabase.helper.getReadableDatabase().rawQuery("select * from opendoor_record_info where uploadResult=0", new String[0]);
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        // At most 50 pending rows are read per run. Together with the new record,
                        // one upload carries no more than 51 records.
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
                // The new record is stored before the upload. If the upload throws or the reply
                // lacks a "code" key, it stays stored with the older pending rows.
                DoorRecord newRecord = (DoorRecord) this.target;
                try {
                    DoorService.recordStore.getClass();
                    RecordDatabase.insert(newRecord);
                    records.add(newRecord);
                    JSONObject response = RecordUploader.upload(records);
                    if (response != null) {
                        response.toString();
                    }
                    // The presence of a "code" key is the only check on the reply. Rows are then
                    // deleted by devSn and eventTime, so every stored row sharing both values is
                    // removed.
                    if (response != null && response.has("code")) {
                        Iterator it = records.iterator();
                        while (it.hasNext()) {
                            DoorRecord uploaded = (DoorRecord) it.next();
                            RecordDatabase recordStore = DoorService.recordStore;
                            String devSn = uploaded.devSn;
                            String eventTime = uploaded.eventTime;
                            recordStore.getClass();
                            SQLiteDatabase writableDatabase2 = RecordDatabase.helper.getWritableDatabase();
                            // A closed database skips the delete, and that record stays stored.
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
            case 26:
                ((DoorListener) ((DoorEventHolder) this.target).listener).getClass();
                return;
            default:
                ((GalleryPage) this.target).scrollView.scrollTo(0, 0);
                return;
        }
    }
}
