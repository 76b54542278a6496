/*
 * Manages Bluetooth device connections and doubles as a Volley JSON response listener, with the
 * integer kind choosing which role an instance plays. In the connection role, built by getInstance
 * with kind 0, primary holds a main-thread Handler, secondary a list of BleConnector and tertiary
 * a list of weakly held observers. In the listener role, the other constructors fill the four
 * slots with route strings, a worker or a payment fragment, and onResponse reads them back
 * according to kind. connectDevice validates a request, then reuses or creates a connector.
 * restartSearch resumes scanning only when no other request is still pending on any connector.
 */
package app.core

import app.main.AppActionHandler
import com.ralravik.eclassstudent.R
import request.BleWriteRequest
import app.ble2.BleConnector
import app.bus.StopInfo
import app.ble.UiTask
import app.adapter.BusEtaListener
import app.logging.BleLog
import app.payment2.PaymentOptionsFragment
import app.bytes.ByteArrayUtils
import app.ble.BleManager
import app.accountdb.GenericWorker
import L2.BackgroundTask
import app.util.StringUtils
import com.ralravik.eclassstudent.includes.MyApplication
import com.vians.ble.connect.inter.CommunicationObserver
import java.lang.ref.WeakReference
import java.util.ArrayList
import android.bluetooth.BluetoothAdapter
import android.os.Handler
import android.os.Looper
import org.json.JSONException
import org.json.JSONObject

/**
 * The four untyped slots are cast at each use, so a caller must fill them to match the kind it
 * sets, or the casts throw ClassCastException.
 */
class TaskHolder : com.android.volley.Response.Listener<Any?> {
    // Selects which role this instance plays in the shared callbacks below.
    @JvmField
    var kind = 0
    /**
     * Holds the main-thread Handler in the connection role, the company string for kind 2, and the
     * first string handed to onMethodResult for kind 6.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Holds the BleConnector list in the connection role and the route number string for kind 2.
     */
    @JvmField
    var secondary: Any? = null
    /**
     * Holds the WeakReference observer list in the connection role and the bound string for kind
     * 2.
     */
    @JvmField
    var tertiary: Any? = null
    /**
     * Holds a GenericWorker for kind 2 and a PaymentOptionsFragment for kind 6, and is set only by
     * the multi-argument constructors.
     */
    @JvmField
    var quaternary: Any? = null

    companion object {
        @JvmField
        var instance: TaskHolder? = null

        @JvmStatic
        fun getInstance(): TaskHolder {
            // Checks for null once without the lock and again inside it, so two threads that both
            // saw null do not each create an instance.
            if (instance == null) {
                synchronized(TaskHolder::class.java) {
                    if (instance == null) {
                        instance = TaskHolder(0)
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun restartSearch(connector: TaskHolder, request: BleWriteRequest?) {
            // Every connector's pendingRequest must be null or be this exact request, compared by
            // identity; any other pending request stops the restart.
            for (conn in connector.secondary as ArrayList<BleConnector>) {
                val type = conn.pendingRequest

                if (type != null && type !== request) {
                    BleLog.logInfo("还有控制 无法开始重新搜索设备")
                    return
                }
            }
            BleLog.logInfo("无需要控制设备 开始重新搜索设备")
            val manager = ByteArrayUtils.get(AppActionHandler.getInstance().getAppContext()) as BleManager
            // Scanning restarts only when the manager had it suspended, and the flag is cleared
            // before startScan is called.
            if (manager.scanSuspended) {
                manager.scanSuspended = false
                manager.startScan()
            }
        }
    }

    /**
     * Every kind gets a main-thread Handler and two lists.
     */
    constructor(kind: Int) {
        this.kind = kind
        // The when has only an else branch, so every kind gets the same setup and quaternary stays
        // null.
        when (kind) {
            else -> {
                primary = Handler(Looper.getMainLooper())
                secondary = ArrayList<Any?>()
                tertiary = ArrayList<Any?>()
            }
        }
    }

    /**
     * Leaves all four slots null; the Boolean only selects this overload.
     */
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }

    /**
     * The argument order differs from the slot order: o1 goes to quaternary and o2 to primary.
     */
    constructor(
        o1: Any?,
        o2: Any?,
        q: Any?,
        r: Any?,
        t: Int
    ) {
        kind = t
        quaternary = o1
        primary = o2
        secondary = q
        tertiary = r
    }

    /**
     * Here the slots follow the argument order, kind comes from type, and the Boolean is not read.
     */
    constructor(
        pq: Any?, storeQueue: Any?,
        cache: Any?, flow: Any?, type: Int,
        kind: Boolean
    ) {
        this.kind = type
        this.primary = pq
        this.secondary = storeQueue
        this.tertiary = cache
        this.quaternary = flow
    }

    /**
     * Does nothing for null. Under the class lock it first prunes cleared references, then wraps
     * obs in a WeakReference unless the same instance is already held, so this method never adds a
     * duplicate and never keeps an observer alive.
     */
    fun addObserver(obs: CommunicationObserver?) {
        if (obs == null) return
        synchronized(TaskHolder::class.java) {
            removeDeadObservers()
            val observers = tertiary as ArrayList<WeakReference<CommunicationObserver>>
            for (i in observers.indices) {
                val ref = observers[i]
                val existing = ref.get()
                if (existing != null && obs === existing) {
                    BleLog.logInfo("观察者已存在")
                    return
                }
            }
            BleLog.logInfo("添加观察者")
            observers.add(WeakReference(obs))
        }
    }

    /**
     * Finds the first cleared reference, removes it and starts over by calling itself. Each call
     * depth removes one entry, and it returns once a full pass finds none.
     */
    fun removeDeadObservers() {
        var i = 0
        while (true) {
            val entries = tertiary as ArrayList<WeakReference<CommunicationObserver>>
            if (i >= entries.size) {
                break
            }
            val ref = entries[i]
            val obs = ref.get()
            BleLog.logAssert(
                "obs!=null   size=" + entries.size,
                obs == null
            )
            if (obs == null) {
                entries.removeAt(i)
                removeDeadObservers()
                return
            }
            i++
        }
    }

    override fun onResponse(response: Any?) {
        when (kind) {
            2 -> {
                val result = response as JSONObject
                try {
                    // A missing Result array or missing stop field throws JSONException, which is
                    // caught here. The partial list is then dropped and the listener is not
                    // called.
                    val jSONArray = result.getJSONArray("Result")
                    val stopList = ArrayList<StopInfo>()
                    for (i in 0 until jSONArray.length()) {
                        val jSONObject = jSONArray.getJSONObject(i)
                        val stop = jSONObject.getString("stop")
                        val name_en = jSONObject.getString("name_en")
                        val name_tc = jSONObject.getString("name_tc")
                        val name_sc = jSONObject.getString("name_sc")
                        val lat = jSONObject.getString("lat")
                        val long = jSONObject.getString("long")
                        val seq = jSONObject.getString("seq")
                        // Company, route and bound come from this holder's slots, so all stops
                        // share them. For example, a Result of three stops gives three StopInfo
                        // with the same routeNo.
                        val company = primary as String?
                        val routeNo = secondary as String?
                        val bound = tertiary as String?
                        val stopInfo = StopInfo()
                        stopInfo.company = company
                        stopInfo.routeNo = routeNo
                        stopInfo.bound = bound
                        stopInfo.stop = stop
                        stopInfo.nameEn = name_en
                        stopInfo.nameTc = name_tc
                        stopInfo.nameSc = name_sc
                        stopInfo.lat = lat
                        stopInfo.lng = long
                        stopInfo.seq = seq
                        stopList.add(stopInfo)
                    }
                    // The listener is the GenericWorker's secondary slot. If it is null, the list
                    // is built but not delivered.
                    val callback = (quaternary as GenericWorker).secondary as BusEtaListener?
                    callback?.onStopsLoaded(stopList)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            6 -> {
                val result = response as JSONObject
                val step = quaternary as PaymentOptionsFragment
                val decoded = step.apiClient.parseResponse(result)
                decoded.toString()
                val appValue = MyApplication.appTag
                try {
                    // JSONObject.get throws when ErrorCode is absent, so a decoded object without
                    // that key goes to the catch. Only a String value counts as a failure here.
                    if (decoded.get("ErrorCode") is String) {
                        PaymentOptionsFragment.showPaymentResult(
                            step, decoded.getString("ErrorCode"), true
                        )
                    } else {
                        val methodResult = decoded.getJSONObject("MethodResult")
                        val errorCode = methodResult.getString("errorCode")
                        // A non-empty errorCode inside MethodResult shows an error dialog; an
                        // empty one means success.
                        if (errorCode.isNotEmpty()) {
                            step.showDialog(step.app.getString(R.string.errorrespond, errorCode))
                        } else {
                            // On success, need_refresh is false when absent and is saved under a
                            // key made from user id and school code; user 42 at school S1 gives
                            // need_refresh42_S1. commit writes it synchronously.
                            step.pendingUniqueCode = methodResult.getString("uniqueCode")
                            val needRefresh =
                                methodResult.has("need_refresh") && methodResult.getBoolean("need_refresh")
                            val editor = step.prefs.edit()
                            editor.putBoolean(
                                "need_refresh" + step.accountSettings.userId + "_" + step.accountSettings.schoolCode,
                                needRefresh
                            ).commit()
                            if (needRefresh) {
                                // pendingTransactionCode is set only when a refresh is needed;
                                // pendingUniqueCode is always set.
                                step.pendingTransactionCode = methodResult.getString("uniqueCode")
                            }
                            // These locals shadow the slot fields and pass this holder's three
                            // strings on with the result.
                            val primary = primary as String?
                            val secondary = secondary as String?
                            val tertiary = tertiary as String?
                            step.onMethodResult(methodResult, primary, secondary, tertiary)
                        }
                    }
                } catch (jSONException: JSONException) {
                    // A missing key or wrong type anywhere in the decoded object ends here with
                    // the generic request-error dialog.
                    step.showDialog(step.app.getString(R.string.errorrequest))
                    jSONException.printStackTrace()
                }
            }
            else -> {
                // Any kind other than 2 or 6 hands the JSON to a BackgroundTask with code 7 and
                // this holder, run with no arguments.
                val dgResult = response as JSONObject
                BackgroundTask(
                    7, this, dgResult
                ).execute(*arrayOfNulls<Void>(0))
            }
        }
    }

    /**
     * Disconnects and removes every connector whose address equals the given one, going through
     * the iterator so removal during the loop is allowed. A null or empty list does nothing.
     */
    fun removeConnection(address: String?) {
        BleLog.logInfo("removeConnect == $address")
        val connectors = secondary as ArrayList<BleConnector?>?
        if (connectors != null && connectors.size != 0) {
            val iterator = connectors.iterator()
            while (iterator.hasNext()) {
                val connector = iterator.next()
                if (connector != null && connector.address.equals(address)) {
                    BleLog.logInfo("removeConnect")
                    connector.onDisconnect()
                    iterator.remove()
                }
            }
        }
    }

    fun connectDevice(request: BleWriteRequest?) {
        if (request != null) {
            val isEnabled =
                BluetoothAdapter.getDefaultAdapter().isEnabled
            val macAddress = request.address
            var i: Int
            // The error code is chosen in order: 35 when the adapter is off, 36 for a malformed
            // address, otherwise -1 for no error.
            i = if (!isEnabled) {
                35
            } else if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
                36
            } else {
                -1
            }
            // A BLE-style address on a device without the bluetooth_le feature overrides either
            // result with 37.
            if (StringUtils.isBleDevice(macAddress) && !AppActionHandler.getInstance()
                    .getAppContext().packageManager.hasSystemFeature("android.hardware.bluetooth_le")
            ) {
                i = 37
            }
            // Any code above -1 is posted as a UiTask through the shared instance's Handler, even
            // when this holder is another instance, and no connection is made.
            if (i > -1) {
                val instance = getInstance()
                (instance.primary as Handler).post(
                    UiTask(instance, request, i, 1)
                )
                return
            }
            var existingConnection: BleConnector? = null
            val connectorArrayList = secondary as ArrayList<BleConnector?>
            val iterator = connectorArrayList.iterator()
            // Entries must be non-null because of the !!. Every connector with a different address
            // is disconnected and removed, leaving at most the matching one.
            while (iterator.hasNext()) {
                val connection = iterator.next()!!
                if (connection.address.equals(macAddress)) {
                    existingConnection = connection
                    continue
                }
                iterator.remove()
                connection.onDisconnect()
            }
            // The shared log buffer is emptied before each connection attempt.
            BleLog.buffer.clear()
            if (existingConnection == null) {
                if (connectorArrayList.size >= 3) {
                    val connector = connectorArrayList.removeAt(0)
                    if (connector != null) {
                        val connectorArrayList2 =
                            secondary as ArrayList<BleConnector?>?
                        if (connectorArrayList2 != null && connectorArrayList2.size > 0) {
                            connectorArrayList2.remove(connector)
                        }
                        connector.onDisconnect()
                    }
                }
                var connector: BleConnector? = null
                // Only addresses that StringUtils.isBleDevice accepts get a BleConnector; any
                // other address is reported with code 37 and nothing is added.
                if (StringUtils.isBleDevice(macAddress)) {
                    BleLog.logInfoPair("createConnect", "isBLEDevice")
                    connector = BleConnector(macAddress)
                }

                if (connector == null) {
                    val connector2 = getInstance()
                    (connector2.primary as Handler).post(
                        UiTask(connector2, request, 37, 1)
                    )
                    return
                }

                // connect is called before the new connector joins the list. When a matching
                // connector already exists, it is reused instead.
                connector.connect(request)
                connectorArrayList.add(connector)
            } else {
                existingConnection.connect(request)
            }
        }
    }

}
