/*
 * Manages one BLE connection to a fixed address and the single write request it is serving.
 * connect() admits a request, starts connecting through startConnect() and arms a per-second
 * timeout check; a differing request arriving meanwhile tears down the GATT connection and
 * schedules a delayed follow-up task. onSuccess(), onFail() and onDisconnect() end or retry the
 * request and post notices to the TaskHolder's primary Handler. Four RxJava Disposables hold the
 * outstanding timers, and gatt and gattCallback are cleared together.
 */
package app.ble2;

import app.dispatch.TaskRunnable2;

import errors.VoidErrorListener;

import app.main.AppActionHandler;

import app.opendoor.codec.ResponseListener;

import app.shared.ErrorListener;

import app.logging.BleLog;

import app.ble.UiTask;

import app.core.ObserverNotifier;
import app.core.TaskHolder;

import functions.TimeoutMapper;

import app.bridge.TaggedDispatcher;

import app.core2.TaskDispatcher;

import app.groupmessage.CachedImageView;
import app.groupmessage.MixedTaskHandler;

import util.HexUtil;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import request.BleWriteRequest;

import app.ble.BleManager;

import handlers.ErrorHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;

import app.bytes.ByteArrayUtils;

public final class BleConnector {
    public final String address;
    public BluetoothGatt gatt;
    public BleGattCallback gattCallback;
    /**
     * Set only in onDisconnect; once true, connect() ignores every call, and nothing in this class
     * sets it back.
     */
    public boolean closed = false;
    public BleWriteRequest pendingRequest = null;
    public BleWriteRequest queuedRequest = null;
    /**
     * Set when a replacing request starts teardown, so further differing requests skip a second
     * teardown and timer; cleared only when connect() accepts a request while idle.
     */
    public final AtomicBoolean closing = new AtomicBoolean(false);
    public Disposable startConnectTask;
    public Disposable retryConnectTask;
    public Disposable delayedConnectTask;
    public Disposable checkTimeoutTask;

    public BleConnector(String address) {
        this.address = address;
        this.gattCallback = null;
    }

    /**
     * Disposes the delayed-connect, start-connect, check-timeout and retry-connect tasks, skipping
     * any that are null or already disposed, and nulls each field so the single-task close methods
     * find nothing left.
     */
    public final void clearAllTasks() {
        BleLog.debug("clearAllTask");
        Disposable task = this.delayedConnectTask;
        if (task != null && !task.isDisposed()) {
            task.getClass();
            task.dispose();
        }
        this.delayedConnectTask = null;
        BleLog.debug("closeStartConnectTask");
        Disposable task2 = this.startConnectTask;
        if (task2 != null && !task2.isDisposed()) {
            task2.getClass();
            task2.dispose();
        }
        this.startConnectTask = null;
        // Close check timeout task
        BleLog.debug("closeCheckTimeoutTask");
        Disposable task3 = this.checkTimeoutTask;
        if (task3 != null && !task3.isDisposed()) {
            task3.getClass();
            task3.dispose();
        }
        this.checkTimeoutTask = null;
        // Close retry connect task
        BleLog.debug("closeRetryConnectTask");
        Disposable task4 = this.retryConnectTask;
        if (task4 != null && !task4.isDisposed()) {
            task4.getClass();
            task4.dispose();
        }
        this.retryConnectTask = null;
    }

    public final void connect(BleWriteRequest request) {
        long timeoutSeconds;
        BleLog.debug("isClose == " + this.closed);
        if (this.closed) {
            return;
        }
        BleWriteRequest pendingRequest = this.pendingRequest;
        AtomicBoolean closing = this.closing;
        if (pendingRequest == null) {
            this.pendingRequest = request;
            closing.set(false);
            BleLog.debug("当前无控制设备 == " + (request == null));
            startConnect(false);
            // startConnect returns at once when request was null, so pendingRequest stays null and
            // the 8-second window applies; a real request gets 30 seconds.
            if (this.pendingRequest == null) {
                timeoutSeconds = 8L;
            } else {
                timeoutSeconds = 30L;
            }
            BleLog.debug("startCheckTimeout outTime == " + timeoutSeconds + "s");
            TimeUnit timeUnit = TimeUnit.SECONDS;
            Scheduler scheduler = Schedulers.computation();
            // interval emits 0, 1, 2, ... once a second starting immediately, and takeUntil ends
            // it when the timer fires, so with 8 s the mapper sees about eight ticks.
            Observable upstream = Observable.interval(0L, 1L, timeUnit, scheduler);
            Observable timer = Observable.timer(timeoutSeconds, timeUnit);
            Observable untilTimeout = upstream.takeUntil(timer);
            TimeoutMapper mapper = new TimeoutMapper(0);
            mapper.timeoutSeconds = timeoutSeconds;
            Disposable task = untilTimeout.map(mapper)
                    .subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskDispatcher(7, this), new VoidErrorListener(21));
            this.checkTimeoutTask = task;
            return;
        }
        // Reached only with a request pending: a null request, another address or another command
        // replaces it, while an identical address and command falls through and is dropped.
        if (request == null || !request.address.equals(pendingRequest.address) || request.command != pendingRequest.command) {
            this.pendingRequest = null;
            // The pending slot is emptied and the new request parked, so an onSuccess for the old
            // connection finds no pending request and posts nothing.
            this.queuedRequest = request;
            if (closing.get()) {
                BleLog.debug("正在关闭连接中-新进入的连接命令不执行关闭以及定时操作");
            } else {
                closing.set(true);
                clearAllTasks();
                // Close current connection
                if (this.gatt != null) {
                    BleLog.debug("closeConnect");
                    this.gatt.close();
                    this.gatt = null;
                    this.gattCallback.disposeAll();
                    this.gattCallback.gattService = null;
                    this.gattCallback = null;
                    notifyDisconnected(false);
                }
                BleLog.debug("以前有控制命令还未完成");
                // After 100 ms the delayed task runs on the main thread with this connector; it is
                // not armed again while closing stays true.
                this.delayedConnectTask = Observable.timer(100L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaggedDispatcher(11, this), new ResponseListener(20));
                return;
            }
            return;
        }
        BleLog.debug("数据请求已经存在正在处理-  丢弃请求");
    }

    /**
     * Does nothing when idle. Otherwise posts an ObserverNotifier for the request, starts the
     * shared BleManager only the first time (its started flag guards this), and replaces any
     * earlier start task with a callable run on the io scheduler and observed on the main thread.
     * isReconnect is only logged.
     */
    public final void startConnect(boolean isReconnect) {
        BleWriteRequest pendingRequest = this.pendingRequest;
        if (pendingRequest == null) {
            return;
        }
        BleLog.info("startConnect 开始连接 isReconnect == " + isReconnect);
        pendingRequest.getClass();
        TaskHolder taskHolder = TaskHolder.getInstance();
        ((Handler) taskHolder.primary).post(new ObserverNotifier(taskHolder, pendingRequest));
        this.pendingRequest.getClass();
        BleManager bleManager = (BleManager) ByteArrayUtils.get(AppActionHandler.getInstance().getAppContext());
        if (!bleManager.started) {
            bleManager.started = true;
            bleManager.start();
        }
        BleLog.debug("closeStartConnectTask");
        Disposable task = this.startConnectTask;
        if (task != null && !task.isDisposed()) {
            task.getClass();
            task.dispose();
        }
        this.startConnectTask = null;
        Disposable task2 = Observable.fromCallable(new CachedImageView(2, this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorListener(20), new ErrorHandler(20));
        this.startConnectTask = task2;
    }

    public final void closeCheckTimeoutTask() {
        BleLog.debug("closeCheckTimeoutTask");
        Disposable task = this.checkTimeoutTask;
        if (task != null && !task.isDisposed()) {
            task.getClass();
            task.dispose();
        }
        this.checkTimeoutTask = null;
    }

    /**
     * Acts only when a GATT handle exists and expects gattCallback to be non-null alongside it;
     * the disconnect notice carries the still-current pendingRequest.
     */
    public final void closeConnect() {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null) {
            BleLog.debug("closeConnect");
            bluetoothGatt.close();
            this.gatt = null;
            BleGattCallback bleGattCallback = this.gattCallback;
            bleGattCallback.disposeAll();
            bleGattCallback.gattService = null;
            this.gattCallback = null;
            notifyDisconnected(false);
        }
    }

    public final void closeRetryConnectTask() {
        BleLog.debug("closeRetryConnectTask");
        Disposable task = this.retryConnectTask;
        if (task != null && !task.isDisposed()) {
            task.getClass();
            task.dispose();
        }
        this.retryConnectTask = null;
    }

    /**
     * Posts whatever pendingRequest holds now, so a caller wanting the request in the notice must
     * call this before clearing the field, as onDisconnect does.
     */
    public final void notifyDisconnected(boolean userDisconnect) {
        TaskHolder taskHolder = TaskHolder.getInstance();
        ((Handler) taskHolder.primary).post(new ObserverNotifier(taskHolder, this.pendingRequest, userDisconnect));
    }

    /**
     * The first call marks the connector closed, clears tasks and notifies; the GATT block runs
     * whenever a handle exists, disconnecting before close and flagging the callback closedByUser
     * before dropping it.
     */
    public final void onDisconnect() {
        if (!this.closed) {
            this.closed = true;
            BleLog.debug("onDiscount");
            clearAllTasks();
            notifyDisconnected(false);
            this.pendingRequest = null;
        }
        if (this.gatt != null) {
            BleLog.debug("onDiscount");
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
            BleGattCallback bleGattCallback = this.gattCallback;
            bleGattCallback.disposeAll();
            bleGattCallback.closedByUser = true;
            bleGattCallback.gattService = null;
            this.gattCallback = null;
        }
    }

    /**
     * Without a pending request, codes of 200001 or more remove this address from TaskHolder and
     * lower codes close the GATT. With one, a code such as 5 stops the timeout, posts the failure
     * and ends the request; 200001 or more closes the GATT and retries after 500 ms, keeping the
     * request and its timeout check alive.
     */
    public final void onFail(int errorCode) {
        BleLog.debug("onFail == " + errorCode);
        if (this.pendingRequest == null) {
            BleLog.info("onFail request is empty");
            if (errorCode >= 200001) {
                BleLog.info("onFail 清除连接");
                TaskHolder.getInstance().removeConnection(this.address);
                return;
            }
            closeConnect();
            return;
        }
        if (errorCode < 200001) {
            closeCheckTimeoutTask();
            BleLog.debug("onFail 出现实际错误 直接返回");
            BleWriteRequest request = this.pendingRequest;
            request.getClass();
            TaskHolder taskHolder = TaskHolder.getInstance();
            ((Handler) taskHolder.primary).post(new UiTask(taskHolder, request, errorCode, 1));
            closeConnect();
            this.pendingRequest = null;
            return;
        }
        BleLog.debug("onFail 设备连接出问题 进行重连");
        closeConnect();
        BleLog.debug("retryConnect");
        closeRetryConnectTask();
        Disposable task = Observable.timer(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MixedTaskHandler(3, this), new VoidErrorListener(20));
        this.retryConnectTask = task;
    }

    /**
     * Stops the timeout check first even when idle; with a request, the parsed response is posted
     * and the slot cleared, so a second success for it is only logged.
     */
    public final void onSuccess(byte[] data) {
        BleLog.info("onSuccess " + data.length);
        closeCheckTimeoutTask();
        BleWriteRequest pendingRequest = this.pendingRequest;
        if (pendingRequest != null) {
            BleLog.debug("onSuccess == " + HexUtil.toHex(data));
            TaskHolder taskHolder = TaskHolder.getInstance();
            Object response = pendingRequest.parseResponse(data);
            ((Handler) taskHolder.primary).post(new TaskRunnable2(taskHolder, pendingRequest, response, 15));
            this.pendingRequest.getClass();
            BleLog.info("清空请求数据");
            this.pendingRequest = null;
        }
    }
}
