package app.dispatch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.alipay.sdk.app.PayResultActivity;
import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;

import org.json.JSONObject;

import account.AccountFragment;
import api.RecordUploader;
import cache.ReferenceCleaner;
import chat.ChatFragment;
import chat.ChatListFragment;
import chat.ReplyFragment;
import collection.EntryIterator;
import compat.CallbackRunnable;
import compat.ViewHelper;
import door.DoorEventHolder;
import door.DoorListener;
import door.DoorService;
import drag.DragHelper;
import editor.ComposeFragment;
import editor.EditorFragment;
import files.FileMatcher;
import files.FileSetMatcher;
import files.FileStore;
import forms.FormFragment;
import functions.CallableHolder;
import gallery.GalleryPage;
import holders.ActionHolder;
import holders.AdapterHolder;
import home.HomeScreen;
import home.ScreenCallback;
import jobs.JobSink;
import lifecycle.ActivityTracker;
import listeners.ListenerQueue;
import model.DoorRecord;
import network.ConnectivityNotifier;
import network.StateNotifier;
import persistence.InvalidationMonitor;
import persistence.LocalDatabase;
import persistence.ObserverHolder;
import render.RenderTask;
import screens.ListScreen;
import scroll.AutoScroller;
import scroll.ScrollAnimator;
import search.SearchFragment;
import sheet.SettleRunnable;
import sqlite.SimpleQuery;
import sqlite.SqlDatabase;
import storage.RecordDatabase;
import sync.SyncTask;
import tasks.CancelCallback;
import tasks.ChainedContinuation;
import tasks.DirectExecutor;
import tasks.ExecutionFailure;
import tasks.ExecutorHolder;
import tasks.FailureCallback;
import tasks.SuccessCallback;
import tasks.TaskImpl;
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

    /**
     * The boolean is not read; this constructor always produces kind 0, which schedules an upload
     * on the handle's owner.
     */
    public TaskRunnable(UploaderHandle handle, boolean flag) {
        this.kind = 0;
        this.target = handle;
    }
    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public TaskRunnable(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns the ids of every row flagged invalidated = 1. An empty set means nothing changed
     * since the last check.
     */
    public HashSet collectInvalidatedIds() {
        HashSet hashSet = new HashSet();
        Cursor cursor = ((InvalidationMonitor) this.target).database.query(new SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 0));
        // The cursor is closed in finally, so a failure while reading rows still releases it.
        try {
            while (cursor.moveToNext()) {
                hashSet.add(Integer.valueOf(cursor.getInt(0)));
            }
        } finally {
            cursor.close();
        }
        // The reset statement runs only when ids were found, which avoids a write when nothing
        // changed. Under useTransaction the caller wraps the read and the reset in one
        // transaction, so both happen together.
        if (!hashSet.isEmpty()) {
            ((InvalidationMonitor) this.target).cleanupStatement.executeUpdateDelete();
        }
        return hashSet;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = 0;
        switch (this.kind) {
            case 0:
                ((UploaderHandle) this.target).owner.scheduleUpload();
                return;
            case 1:
                BackgroundTransition transition = (BackgroundTransition) this.target;
                ActivityTracker tracker = transition.tracker;
                ((SessionManager) tracker.host).checkOnWorkerThread();
                SessionManager sessionManager = (SessionManager) tracker.host;
                // Runs on the worker thread, as the check above requires. The "_ab" event at the
                // end is always logged; in passive mode its bundle stays empty.
                sessionManager.logger().debug.log("Application going to the background");
                AnalyticsCore core = (AnalyticsCore) sessionManager.core;
                if (core.config.isEnabled(null, FeatureFlags.backgroundState)) {
                    sessionManager.state().backgroundFlag.set(true);
                }
                Bundle bundle = new Bundle();
                if (!core.config.isPassive()) {
                    long elapsedTime = transition.elapsedTime;
                    EngagementTracker engagement = sessionManager.engagement;
                    ((IdleCheckTask) engagement.timeoutTask).cancel();
                    boolean engagementLogged = true;
                    if (core.config.isEnabled(null, FeatureFlags.engagementTime)) {
                        // Engagement is measured from the previous mark. For example, lastTime
                        // 10000 and elapsedTime 25000 give _et = 15000, and the mark moves to
                        // 25000.
                        long engagementTime = elapsedTime - engagement.lastTime;
                        engagement.lastTime = elapsedTime;
                        bundle.putLong("_et", engagementTime);
                        ScreenParams.addToBundle(sessionManager.screens().currentScreen(true), bundle, true);
                    } else {
                        // With engagement time disabled, record() is still called and told nothing
                        // was logged, so it advances with elapsedTime anyway.
                        engagementLogged = false;
                    }
                    engagement.record(false, engagementLogged, elapsedTime);
                }
                sessionManager.events().logEvent(transition.timestamp, bundle, "auto", "_ab");
                return;
            case 2:
                UploadService service = (UploadService) this.target;
                AnalyticsCore serviceCore = service.core;
                WorkerScheduler scheduler = serviceCore.scheduler;
                AnalyticsCore.checkComponent(scheduler);
                scheduler.checkOnWorkerThread();
                // Every component is built and assigned before initialized is set to true. The
                // count comparison below only logs a mismatch and does not stop startup.
                EventStore eventStore = new EventStore(service);
                eventStore.initialize();
                service.eventStore = eventStore;
                ConfigSource configSource = service.configSource;
                serviceCore.config.configSource = configSource;
                NetworkChecker networkChecker = new NetworkChecker(service);
                networkChecker.initialize();
                service.networkChecker = networkChecker;
                SessionStore sessionStore = new SessionStore(service);
                sessionStore.initialize();
                service.sessionStore = sessionStore;
                ServiceComponent serviceComponent = new ServiceComponent(service, 1);
                serviceComponent.initialize();
                service.serviceComponent = serviceComponent;
                EventFilter eventFilter = new EventFilter(service);
                eventFilter.initialize();
                service.eventFilter = eventFilter;
                service.handle = new UploaderHandle(service);
                if (service.componentsInitialized != service.componentsExpected) {
                    Logger logger = serviceCore.logger;
                    AnalyticsCore.checkComponent(logger);
                    Integer initializedCount = Integer.valueOf(service.componentsInitialized);
                    Integer expectedCount = Integer.valueOf(service.componentsExpected);
                    logger.error.logValues("Not all upload components initialized", initializedCount, expectedCount);
                }
                service.initialized = true;
                AnalyticsCore uploadCore = service.core;
                WorkerScheduler uploadScheduler = uploadCore.scheduler;
                AnalyticsCore.checkComponent(uploadScheduler);
                uploadScheduler.checkOnWorkerThread();
                service.storage().cleanup();
                Preferences preferences = uploadCore.preferences;
                AnalyticsCore.checkState(preferences);
                LongPreference initTime = preferences.initTime;
                // A zero value means it has never been set. The first run stores the current
                // wall-clock time, and later runs keep that value.
                if (initTime.get() == 0L) {
                    uploadCore.clock.getClass();
                    initTime.set(System.currentTimeMillis());
                }
                // Scheduling comes last, after cleanup, so the first upload sees the components
                // wired above.
                service.scheduleUpload();
                return;
            case 3:
                ((ListScreen) ((ActionHolder) this.target).owner).refresh();
                return;
            case 4:
                ChainedContinuation continuation = (ChainedContinuation) this.target;
                TaskImpl nextTask;
                try {
                    nextTask = (TaskImpl) ((Callable) ((CallableHolder) continuation.source).callable).call();
                } catch (ExecutionFailure e) {
                    // An ExecutionFailure is unwrapped to its cause when that cause is an
                    // Exception. Otherwise the wrapper itself becomes the failure.
                    if (e.getCause() instanceof Exception) {
                        ((TaskImpl) continuation.resultTask).setFailure((Exception) e.getCause());
                        return;
                    }
                    ((TaskImpl) continuation.resultTask).setFailure(e);
                    return;
                } catch (Exception e2) {
                    ((TaskImpl) continuation.resultTask).setFailure(e2);
                    return;
                }
                // A continuation must return a task. A null return fails the chained result
                // instead of being treated as success.
                if (nextTask == null) {
                    continuation.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    // Success, failure and cancel listeners all run on the immediate executor.
                    // flushListeners() after each add delivers straight away when nextTask has
                    // already finished.
                    DirectExecutor executor = ExecutorHolder.immediate;
                    ChainedContinuation successListener = new ChainedContinuation(executor, (SuccessCallback) continuation);
                    ListenerQueue listenerQueue = nextTask.listenerQueue;
                    listenerQueue.add(successListener);
                    nextTask.flushListeners();
                    listenerQueue.add(new ChainedContinuation(executor, (FailureCallback) continuation));
                    nextTask.flushListeners();
                    listenerQueue.add(new ChainedContinuation(executor, (CancelCallback) continuation));
                    nextTask.flushListeners();
                }
                return;
            case 5:
                KeyboardHelper.showKeyboard(((DC2AlbumListFragment) ((FocusRequest) this.target).fragment).getActivity(), ((DC2AlbumListFragment) ((FocusRequest) this.target).fragment).getActivity().getCurrentFocus());
                return;
            case 6:
                PageIndicator indicator = (PageIndicator) this.target;
                indicator.pageListener.onPageSelected(indicator.pager.getCurrentItem());
                return;
            case 7:
                ((ThreadLocal) ((ReferenceCleaner) this.target).threadFlag).set(Boolean.TRUE);
                return;
            case 8:
                // The first pass collects name prefixes from the matched files. The second pass
                // deletes every file matching those prefixes. When nothing matches the first pass,
                // nothing is deleted.
                FileMatcher matcher = new FileMatcher(3);
                FileStore fileStore = (FileStore) this.target;
                File[] files = fileStore.listFiles(matcher);
                HashSet prefixes = new HashSet();
                for (File file : files) {
                    Objects.toString(file);
                    prefixes.add(file.getName().substring(0, 35));
                }
                if (!prefixes.isEmpty()) {
                    for (File file2 : fileStore.listFiles(new FileSetMatcher(4, prefixes))) {
                        Objects.toString(file2);
                        file2.delete();
                    }
                    return;
                }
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
            case 10:
                InvalidationMonitor monitor = (InvalidationMonitor) this.target;
                // The read lock on closeLock keeps the database from being closed while the
                // refresh runs.
                Lock readLock = monitor.database.closeLock.readLock();
                Set set = null;
                try {
                    readLock.lock();
                    // compareAndSet lets only one run consume the pending flag. The refresh is
                    // skipped if the writable database is already inside a transaction; the flag
                    // is still cleared in that case.
                    if (monitor.isReady() && monitor.pendingRefresh.compareAndSet(true, false) && !monitor.database.openHelper.getWritableDatabase().inTransaction()) {
                        LocalDatabase database = monitor.database;
                        if (database.useTransaction) {
                            SqlDatabase writableDatabase = database.openHelper.getWritableDatabase();
                            writableDatabase.beginTransaction();
                            try {
                                set = collectInvalidatedIds();
                                writableDatabase.setTransactionSuccessful();
                            } finally {
                                writableDatabase.endTransaction();
                            }
                        } else {
                            set = collectInvalidatedIds();
                        }
                    }
                } catch (IllegalStateException | SQLiteException ignored) {
                    // database errors end the refresh quietly
                } finally {
                    readLock.unlock();
                }
                // Observers are only consulted when at least one invalidated id was read.
                if (set != null && !set.isEmpty()) {
                    synchronized (monitor.observers) {
                        EntryIterator iterator = (EntryIterator) monitor.observers.iterator();
                        if (iterator.hasNext()) {
                            ((ObserverHolder) ((Map.Entry) iterator.next()).getValue()).getClass();
                            throw null;
                        }
                        return;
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
            case 13:
                SettleRunnable settleRunnable = (SettleRunnable) this.target;
                // Clearing pending first allows another settle to be posted while this one runs.
                settleRunnable.pending = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) settleRunnable.behavior;
                DragHelper dragHelper = behavior.c0;
                // While the drag helper is still settling, the settle is posted again for the same
                // target state.
                if (dragHelper != null && dragHelper.isSettling()) {
                    settleRunnable.settleTo(settleRunnable.targetState);
                    return;
                } else {
                    if (behavior.b0 == 2) {
                        behavior.J(settleRunnable.targetState);
                        return;
                    }
                    return;
                }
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
            case 21:
                AutoScroller autoScroller = (AutoScroller) this.target;
                // This case drives itself frame by frame. It posts itself back with
                // postOnAnimation until animating becomes false.
                if (autoScroller.animating) {
                    boolean needsReset = autoScroller.needsReset;
                    ScrollAnimator animator = autoScroller.scroller;
                    // A reset restarts the ramp at the current time. A stopTime of -1 marks the
                    // scroll as not stopping.
                    if (needsReset) {
                        autoScroller.needsReset = false;
                        long startTime = animator.startTime = AnimationUtils.currentAnimationTimeMillis();
                        animator.stopTime = -1L;
                        animator.lastDeltaTime = startTime;
                        animator.stopValue = 0.5f;
                    }
                    // Scrolling ends once the ramp-down after stopTime has fully elapsed, or when
                    // shouldAnimate() says no.
                    if (animator.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animator.stopTime + animator.rampDownDuration || !autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                    } else {
                        boolean needsCancel = autoScroller.needsCancel;
                        View targetView = autoScroller.targetView;
                        // One ACTION_CANCEL (action 3) is sent to the target view, once per
                        // scroll, so it abandons its own touch handling while the list scrolls.
                        if (needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptime = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(uptime, uptime, 3, 0.0f, 0.0f, 0);
                            targetView.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // lastDeltaTime is zero only when the animator was never started.
                        if (animator.lastDeltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float value = animator.getValueAt(now);
                        long elapsed = now - animator.lastDeltaTime;
                        animator.lastDeltaTime = now;
                        // The factor 4v(1 - v) is 0 at v = 0 and v = 1 and peaks at 1 when v =
                        // 0.5. For example, v = 0.5, elapsed 16 and velocity 2 give a delta of 32
                        // pixels.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * animator.velocity);
                        autoScroller.listView.scrollListBy(delta);
                        WeakHashMap animatorMap = ViewHelper.animatorMap;
                        targetView.postOnAnimation(this);
                    }
                }
                return;
            case 22:
                ReferenceCleaner cleaner = (ReferenceCleaner) this.target;
                cleaner.getClass();
                // Blocks on the reference queue and cleans each reference as it is enqueued. This
                // case never returns, so it needs a thread of its own.
                while (true) {
                    try {
                        cleaner.cleanUp((TrackedReference) ((ReferenceQueue) cleaner.queue).remove());
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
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
            case 27:
                ((DragHelper) this.target).setDragState(0);
                return;
            case 28:
                ((PayResultActivity) this.target).finish();
                return;
            default:
                ((GalleryPage) this.target).scrollView.scrollTo(0, 0);
                return;
        }
    }
}
