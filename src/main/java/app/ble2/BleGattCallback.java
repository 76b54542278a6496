/*
 * Drives one request over a BLE GATT link as a chain of platform callbacks: connect, discover a
 * service, enable notifications on one characteristic, write the request in parts to another, then
 * reassemble the notified reply and hand it to the owning BleConnector through onSuccess or
 * onFail. Each step is started from the callback of the step before. The atomic writeState gates
 * most transitions with compareAndSet, so a repeated or late callback does not redo a step. Rx
 * timers guard the connect, notify, retry and reply stages, and their handles are kept in fields
 * so disposeAll can cancel them together. The request itself is mOwner.pendingRequest, read and
 * updated in several steps.
 */
package app.ble2;

import app.bridge.TaggedDispatcher;

import app.core2.TaskDispatcher;

import app.groupmessage.CachedImageView;

import app.opendoor.codec.ResponseListener;

import app.shared.ErrorListener;

import errors.VoidErrorListener;

import request.BleWriteRequest;

import io.reactivex.disposables.Disposable;

import handlers.ErrorHandler;

import app.logging.BleLog;

import packet.PartIterator;

import util.HexUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import io.reactivex.Observable;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.schedulers.Schedulers;

import app.bytes.ByteArrayUtils;

public final class BleGattCallback extends BluetoothGattCallback {
    //write state
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_FETCHED = 2;
    private static final int STATE_ENABLE_NOTIFY = 3;
    private static final int STATE_WRITING = 4;
    private static final int STATE_FINISHED_WRITIE = 5;
    private static final int STATE_RECEIVING = 6;
    private static final int STATE_FINISHED = 7;
    public final BleConnector mOwner;
    /**
     * Starts at STATE_IDLE and advances CONNECTED, FETCHED, ENABLE_NOTIFY, WRITING,
     * FINISHED_WRITIE, RECEIVING through compareAndSet in the callbacks. A final reply or any
     * reply error sets STATE_FINISHED directly, and a failed descriptor write returns it to
     * STATE_IDLE.
     */
    public final AtomicInteger writeState = new AtomicInteger(STATE_IDLE);
    public Disposable connectDisposable;
    public int connectionState;
    public BluetoothGattService gattService;
    /**
     * Handle of the 5 s guard on the notification descriptor write.
     */
    public Disposable notifyDisposable;
    /**
     * Iterator over the outgoing parts, shared with pendingRequest.partIterator, so a later first
     * write reuses it after rewinding offset and partIndex.
     */
    public PartIterator partIterator;
    /**
     * Pending 10 s timer after a refused part write; cancelled at the start of each continuation
     * write.
     */
    public Disposable retryDisposable;
    /**
     * 15 s reply wait, started once every part is written and cancelled by the first notification.
     */
    public Disposable timeoutDisposable;
    /**
     * Negotiated ATT MTU. It starts at the BLE default of 23, is overwritten by onMtuChanged, and
     * falls back to 23 when that reports failure.
     */
    public int mtu = 23;
    public long lastActivityMillis;
    /**
     * Reassembly state for a multi-frame reply: pendingValue gathers the frames, and lastSeq holds
     * the 4-bit sequence of the last accepted frame, so the next frame must carry lastSeq + 1.
     */
    public int lastSeq = 0;
    public byte[] pendingValue;

    public BleGattCallback(BleConnector owner) {
        mOwner = owner;
        lastActivityMillis = System.currentTimeMillis();

    }

    /**
     * Subscribes to notifications on the reply characteristic by enabling them locally and writing
     * ENABLE_NOTIFICATION_VALUE to its client characteristic configuration descriptor; the outcome
     * arrives in onDescriptorWrite. Called from onServicesDiscovered after the CONNECTED to
     * FETCHED transition.
     */
    public void enableNotify(BluetoothGatt gatt, BluetoothGattService gattService) {
        synchronized (this) {
            // Drops any half-assembled reply before the new exchange, under this object's monitor.
            pendingValue = null;
            lastSeq = 0;
        }
        BluetoothGattCharacteristic notifyChar = gattService.getCharacteristic(UUID.fromString("00002af4-0000-1000-8000-00805f9b34fb"));
        if (notifyChar != null) {
            gatt.setCharacteristicNotification(notifyChar, true);
            BluetoothGattDescriptor writeDescriptor = notifyChar.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));

            writeDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            boolean notifyWriteRel = gatt.writeDescriptor(writeDescriptor);
            BleLog.info("enableNotification == " + notifyWriteRel);

            // disposed once the descriptor write is reported
            Observable timer = Observable.timer(5000L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread());
            // The handle is stored so onDescriptorWrite or disposeAll can cancel the 5 s timer.
            Disposable observer = timer.subscribe(new TaggedDispatcher(12, this), new ErrorListener(21));
            notifyDisposable = observer;

        } else {
            // If the service lacks the notify characteristic, the exchange fails before any
            // descriptor write.
            mOwner.onFail(200005);
        }
    }

    /**
     * Sends one part of the pending request to the write characteristic. With isFirst true (once
     * notifications are on) it rewinds the part iterator and sends part one. With isFirst false
     * (from onCharacteristicWrite) it sends the next part or, when none remain, marks the request
     * sent and starts the reply timeout. Each next part is sent only from the write callback of
     * the one before.
     */
    public void writePartData(BluetoothGatt gatt, boolean isFirst) {
        BleLog.info("writePartData isFirst == " + isFirst);
        if (isFirst) {
            try {
                if (gattService != null) {
                    if (isAborted()) {
                        BleLog.info("abortRequest");
                        return;
                    }
                    if (mOwner.pendingRequest == null) {
                        BleLog.info("writeNextPartData empty request");
                        return;
                    }

                    // A request already marked sent leaves partIterator null, so the method
                    // returns below without writing or failing.
                    if (mOwner.pendingRequest.sent) {
                        BleLog.info("数据已经发送成功并且只发送一次数据-丢弃发送数据data");
                        partIterator = null;
                    } else {
                        // Created lazily and kept on the request, so a repeated first write reuses
                        // the same iterator; offset and partIndex are then rewound so sending
                        // restarts at part zero.
                        if (mOwner.pendingRequest.partIterator == null) {
                            mOwner.pendingRequest.partIterator = mOwner.pendingRequest.createPartIterator();
                        }
                        partIterator = mOwner.pendingRequest.partIterator;
                    }
                    if (partIterator == null) {
                        BleLog.info("writeFirstPartData 发送的data数据为null");
                        return;
                    }
                    partIterator.offset = 0;
                    partIterator.partIndex = 0;

                    byte[] firstData = partIterator.next();

                    if (firstData != null && firstData.length > 0) {

                        BluetoothGattCharacteristic writChar = gattService.getCharacteristic(UUID.fromString("00002af5-0000-1000-8000-00805f9b34fb"));
                        writChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        writChar.setValue(firstData);

                        // The request is told of the part before the write is queued, even if
                        // writeCharacteristic then refuses it.
                        mOwner.pendingRequest.onPartWritten(firstData);

                        boolean writResult = gatt.writeCharacteristic(writChar);

                        BleLog.debug("writePartData firstData writResult: " + writResult);
                        if (!writResult) {
                            mOwner.onFail(200007);
                        }
                    } else {
                        BleLog.info("writePartData 发送的data数据为null");
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached when gattService is null or any step above throws; the early returns inside
            // the block do not get here.
            mOwner.onFail(200007);

        } else {
            //数据发送
            disposeRetry();
            // Reaching here means the link accepted a write, so the pending retry was cancelled.
            // Only the first continuation moves ENABLE_NOTIFY to WRITING; later calls find WRITING
            // and leave it.
            writeState.compareAndSet(STATE_ENABLE_NOTIFY, STATE_WRITING);

            if (isAborted()) {
                BleLog.info("abortRequest");
                return;
            }
            if (mOwner.pendingRequest == null) {
                BleLog.info("writeNextPartData empty request");
                return;
            }

            if (partIterator == null) {
                BleLog.info("writeNextPartData 发送的data数据为null");
                return;
            }
            if (partIterator.hasNext()) {
                byte[] nextValue = partIterator.next();

                if (nextValue != null && nextValue.length > 0) {

                    BluetoothGattCharacteristic writChar = gattService.getCharacteristic(UUID.fromString("00002af5-0000-1000-8000-00805f9b34fb"));
                    writChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    writChar.setValue(nextValue);

                    mOwner.pendingRequest.onPartWritten(nextValue);

                    boolean writResult = gatt.writeCharacteristic(writChar);
                    BleLog.debug("writePartData nextValue writResult: " + writResult);
                    if (!writResult) {
                        // A refused later part does not fail at once: a 10 s timer is scheduled,
                        // and the next onCharacteristicWrite cancels it through disposeRetry.
                        retryDisposable = Observable.timer(10000L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CachedImageView(3, this), new ErrorHandler(21));
                    }
                }
            } else {
                // The compareAndSet lets only one caller finish the send. It marks the request
                // sent, so a later first write skips it, and starts the 15 s reply timer that
                // onCharacteristicChanged cancels.
                if (writeState.compareAndSet(STATE_WRITING, STATE_FINISHED_WRITIE)) {
                    BleLog.info("onCharacteristicWrite: write data completed");
                    mOwner.pendingRequest.sent = true;
                    lastActivityMillis = System.currentTimeMillis();

                    timeoutDisposable = Observable.timer(15000L, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskDispatcher(8, this), new VoidErrorListener(22));
                } else {
                    BleLog.info("writePartData: all have writed, should not receive again");
                }
            }
        }
    }

    /**
     * Asks for an MTU taken from the pending request, or 23 without one, and skips the call when
     * it equals the current mtu. Example: a request mtu of 600 clamps to 512 and 10 clamps to 23;
     * with mtu already 512, a request of 600 does nothing. The priority depends on the MTU before
     * this call: BALANCED while it is 23 or less, HIGH above.
     */
    public void requestMtu(BluetoothGatt gatt) {
        int startValue = 23;
        int lastValue = this.mtu;
        if (mOwner.pendingRequest != null) {
            int requestMtu = mOwner.pendingRequest.mtu;
            BleLog.info("callback requestMtu = " + requestMtu);
            // clamp the requested MTU to 23..512
            startValue = Math.max(23, Math.min(requestMtu, 512));
        }
        int finalValue = startValue;
        BleLog.info("requestMtu finalValue = " + finalValue + " lastValue == " + lastValue);
        if (finalValue == lastValue) {
            BleLog.info("requestMtu is the same");
            return;
        }

        if (gatt != null) {
            gatt.requestConnectionPriority(lastValue <= 23 ? BluetoothGatt.CONNECTION_PRIORITY_BALANCED : BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            boolean isSuccess = gatt.requestMtu(finalValue);
            BleLog.info("requestMtu isSuccess = " + isSuccess);
            if (isSuccess) {
                try {
                    // Holds the calling callback thread for 200 ms after the request is accepted,
                    // before onDescriptorWrite goes on to send the first part. The new value
                    // itself arrives later in onMtuChanged.
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cancels the connect, notify, retry and timeout timers. Every field ends null, so repeated
     * calls have no further effect.
     */
    public void disposeAll() {
        disposeConnect();

        if (null != notifyDisposable && !notifyDisposable.isDisposed()) {
            notifyDisposable.dispose();
        }
        notifyDisposable = null;
        disposeRetry();

        disposeTimeout();
    }


    /**
     * Both branches null the field, so connectDisposable is null after any call, whether or not
     * the timer had fired. disposeTimeout and disposeRetry follow the same pattern.
     */
    public void disposeConnect() {

        if (connectDisposable != null && !connectDisposable.isDisposed()) {
            connectDisposable.dispose();
            connectDisposable = null;
        } else {
            connectDisposable = null;
        }
    }

    public void disposeTimeout() {
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        } else {
            timeoutDisposable = null;
        }
    }

    public void disposeRetry() {

        if (retryDisposable != null && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
            retryDisposable = null;
        } else {
            retryDisposable = null;
        }
    }

    /**
     * 是否中断
     * 中断的时候说明调用了关闭接口，通知后续流程中止
     */
    public boolean isAborted() {
        boolean isClosing = mOwner.closing.get();

        // A true result has side effects: all timers are cancelled and onFail(27) is reported on
        // every such call, so callers only need to return.
        if (isClosing) {
            disposeAll();
            mOwner.onFail(27);
        }

        BleLog.info("abortRequest == " + isClosing);
        return isClosing;
    }

    /**
     * When true, a disconnect in onConnectionStateChange and an exception in onServicesDiscovered
     * are not reported to the owner.
     */
    public boolean closedByUser = false;
    public boolean timedOut;

    /**
     * Reassembles the reply from notification frames. Byte 0 is a header: pkg is its top two bits
     * and seq its low four, so 0x42 gives pkg 1, seq 2 and 0xC3 gives pkg 3, seq 3. A single frame
     * (pkg 0) or first frame (pkg 1) must carry the request's ackId in byte 1. Later frames must
     * have seq exactly lastSeq + 1 and are appended until the last frame (pkg 3) completes the
     * reply.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        BleLog.info("onCharacteristicChanged");

        // Any notification stops the 15 s reply timer, even one that is rejected below.
        disposeTimeout();

        if (isAborted()) {
            BleLog.info("abortRequest");
            return;
        }

        // The first notification after writing moves FINISHED_WRITIE to RECEIVING and drops
        // leftovers of an earlier reply; later frames keep the buffer.
        if (writeState.compareAndSet(STATE_FINISHED_WRITIE, STATE_RECEIVING)) {
            pendingValue = null;
            lastSeq = 0;
        }

        if (mOwner.pendingRequest == null) {
            BleLog.info("当前的请求参数已经清除，无法解析数据");
            mOwner.onFail(200001);
            return;
        }

        byte[] newReceived = characteristic.getValue();

        // Frames of four bytes or fewer are dropped without failing the request.
        if (null == newReceived || newReceived.length <= 4) {
            return;
        }

        final int length = newReceived.length;

        BleLog.info("newReceived == " + HexUtil.toHex(newReceived) + " length == " + length);
        final int headFlag = newReceived[0];
        final int pkg = ((headFlag & 0xf0) >> 6) & 0xff;
        final int seq = headFlag & 0xf;

        BleLog.info("pkg == " + pkg + " seq == " + seq);
        // pkg 0: single packet, 1: first packet, 3: last packet, otherwise a middle packet
        if (pkg == 1 || pkg == 0) {
            int responseAckId = newReceived[1];
            BleLog.info("requestAckId == " + Integer.toHexString(mOwner.pendingRequest.ackId).toUpperCase() + " responseAckId == " + Integer.toHexString(responseAckId).toUpperCase());

            // The comparison is unsigned: a byte 0x9A reads as -102, and & 0xff turns it back into
            // 154 (0x9A) to match ackId.
            if ((responseAckId & 0xff) == mOwner.pendingRequest.ackId) {
                if (pkg == 0) {
                    writeState.set(STATE_FINISHED);
                    if (partIterator != null) {
                        partIterator.offset = 0;
                        partIterator.partIndex = 0;
                        partIterator.data = null;
                    }
                    // A single frame is delivered whole, header and ack bytes included, and the
                    // part iterator is cleared for the next request.
                    mOwner.onSuccess(newReceived);
                    return;
                }
                // A first frame is kept whole as the start of the reply.
                pendingValue = newReceived;
                lastSeq = seq;
            } else {
                BleLog.info("err AckId");
                writeState.set(STATE_FINISHED);
                mOwner.onFail(5);
                return;
            }
        } else if (pkg == 3) {
            // Because seq has four bits and must rise by exactly one, a reply spans at most the
            // frames from the first frame's seq up to 15.
            if (pendingValue != null && seq == lastSeq + 1) {
                lastSeq = seq;
                // The continuation bytes are taken by subBytes starting at index 1 and appended to
                // what has been gathered.
                pendingValue = ByteArrayUtils.concat(pendingValue, ByteArrayUtils.subBytes(1, newReceived, length));
                BleLog.info("resultMergerByte == " + HexUtil.toHex(pendingValue) + " length == " + pendingValue.length);
                writeState.set(STATE_FINISHED);
                if (partIterator != null) {
                    partIterator.offset = 0;
                    partIterator.partIndex = 0;
                    partIterator.data = null;
                }
                mOwner.onSuccess(pendingValue);
                return;
            } else {
                BleLog.info("err seq = " + seq);
                writeState.set(STATE_FINISHED);
                mOwner.onFail(3001);
                return;
            }
        } else {
            // Middle frames (pkg 2) only append and wait for more; a gap in seq, or a middle frame
            // with no first frame before it, fails with 3001.
            if (pendingValue != null && seq == lastSeq + 1) {
                lastSeq = seq;
                pendingValue = ByteArrayUtils.concat(pendingValue, ByteArrayUtils.subBytes(1, newReceived, length));
                BleLog.info("mergerByte == " + HexUtil.toHex(pendingValue) + " length == " + pendingValue.length);
                return;
            } else {
                BleLog.info("err seq = " + seq);
                writeState.set(STATE_FINISHED);
                mOwner.onFail(3001);
                return;
            }
        }

    }

    /**
     * Each accepted write pulls the next part through writePartData(gatt, false). A failed status
     * ends the exchange with 200006 rather than retrying.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        BleLog.info("onCharacteristicWrite 数据发送");
        BleLog.info("onCharacteristicWrite: " + characteristic.getUuid().toString() + " status: " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            writePartData(gatt, false);
        } else {
            mOwner.onFail(200006);
        }
    }

    /**
     * Only a connect seen in STATE_IDLE proceeds: it replaces any earlier connect timer with a 100
     * ms one that carries gatt, and onServicesDiscovered cancels it. A disconnect cancels all
     * timers and, unless closedByUser, reports to the owner and fails with 200001. Other states
     * are only logged.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        this.connectionState = newState;
        BleLog.info("onConnectionStateChange status: " + status + " ,newState: " + connectionState);
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            if (writeState.compareAndSet(STATE_IDLE, STATE_CONNECTED)) {

                if (writeState.get() == STATE_CONNECTED) {
                    disposeConnect();
                }

                // disposed once services are discovered
                Observable timer = Observable.timer(100L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread());
                Disposable observer = timer.subscribe(new CachedImageView(15, this, gatt), new ResponseListener(21));
                connectDisposable = observer;
            }
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            BleLog.info("BluetoothGatt onConnectionStateChange STATE_DISCONNECTED");
            disposeAll();
            if (!closedByUser) {
                mOwner.notifyDisconnected(false);
                mOwner.onFail(200001);
            }
        } else {
            BleLog.info("BluetoothGatt onConnectionStateChange not 0 nor 2");
        }
    }

    /**
     * Handles the result of enableNotify's descriptor write. While the state is still FETCHED,
     * success moves it to ENABLE_NOTIFY, requests the MTU and sends the first part, and failure
     * returns it to IDLE with onFail(200003). The compareAndSet keeps a repeated callback from
     * sending the first part twice. Writes to other descriptors are ignored.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (writeState.get() == STATE_FETCHED) {
            if (null != notifyDisposable && !notifyDisposable.isDisposed()) {
                notifyDisposable.dispose();
            }
            notifyDisposable = null;
        }
        String uuid = descriptor.getUuid().toString();
        BleLog.info("onDescriptorWrite: " + uuid + " status: " + status);
        if ("00002902-0000-1000-8000-00805f9b34fb".equals(uuid)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (writeState.compareAndSet(STATE_FETCHED, STATE_ENABLE_NOTIFY)) {
                    requestMtu(gatt);
                    writePartData(gatt, true);
                }
            } else {
                BleLog.info("BluetoothGatt onDescriptorWrite enableNotification false");
                if (writeState.compareAndSet(STATE_FETCHED, STATE_IDLE)) {
                    mOwner.onFail(200003);
                    return;
                }
            }
        }
    }

    /**
     * Records the negotiated MTU, or 23 on failure, and copies it into pendingRequest.mtu when a
     * request is pending.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        String isSuc;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            isSuc = "onMtuChanged success MTU = " + mtu;
            this.mtu = mtu;
        } else {
            isSuc = "onMtuChanged fail ";
            this.mtu = 23;
        }
        BleLog.info(isSuc);
        setValidateMtu2Request(this.mtu);
    }

    private void setValidateMtu2Request(int mtu) {
        BleLog.info("onMtuChanged == " + mtu);
        BleWriteRequest request = mOwner.pendingRequest;
        if (request != null) {
            request.mtu = mtu;
        }
    }

    /**
     * Cancels the connect timer, looks up the request service and, on the CONNECTED to FETCHED
     * transition, goes on to enableNotify. A thrown exception reports 200005 unless closedByUser
     * is set.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BleLog.info("onServicesDiscovered status " + status);
        disposeConnect();
        try {
            UUID serviceId = UUID.fromString("000018f2-0000-1000-8000-00805f9b34fb");
            gattService = gatt.getService(serviceId);
            if (gattService != null) {
                if (this.writeState.compareAndSet(STATE_CONNECTED, STATE_FETCHED)) {
                    enableNotify(gatt, gattService);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BleLog.info("onServicesDiscovered == " + e.getMessage());
            if (!closedByUser)
                mOwner.onFail(200005);
        }
    }
}
