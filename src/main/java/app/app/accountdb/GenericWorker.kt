package app.accountdb

import album.PhotoDetailFragment
import album.PhotoLikeHandler


import adapters.MultiAdapter

import android.content.Context
import android.content.SharedPreferences
import android.widget.ImageView




import callbacks.TaggedCallback

import com.ralravik.eclassstudent.R
import com.ralravik.eclassstudent.includes.MyApplication




import ekey.BluetoothSettingListener
import app.ekey.EKeyFragment

import ekeylist.EKeyListPresenter

import app.adapter.EtaResponseHandler


import handlers.MultiHandler

import com.android.volley.Response
import app.request.JsonRequest
import com.android.volley.VolleyError
import com.android.volley.DefaultRetryPolicy



import items.ItemDialog
import items.PositionListener

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import listeners.BoundListener


import login.LoginPresenter

import mail.MailBadgeView

import mailbox.InboxFragment



import model.EKeyRecord
import model.ItemRecord
import model.Photo
import app.model.SchoolInfo
import model.UserAccount



import net.zetetic.database.sqlcipher.SQLiteDatabase

import org.json.JSONException
import org.json.JSONObject

import parsers.JsonParser



import queue.RequestQueueProvider

import registry.IdScope




import signing.SignWebFragment






import app.weather.WeatherLoader

import webbridge.JsResultCallback


/**
 * Shared holder for many small callbacks; [kind] selects which behaviour the
 * members take, [primary] and [secondary] carry the state each kind needs.
 */
class GenericWorker : Response.Listener<Any?>, BluetoothSettingListener, PositionListener,
    Response.ErrorListener {

    @JvmField
    val kind: Int

    @JvmField
    var secondary: Any? = null

    @JvmField
    var primary: Any? = null

    constructor(kind: Int, p: Any?, q: Any?) { this.kind = kind; this.primary = p; this.secondary = q }
    constructor(kind: Int, p: Any?, q: Any?, tag: Boolean) { this.kind = kind; this.secondary = p; this.primary = q }
    constructor(p: Any?, q: Any?, r: Any?, kind: Int) { this.kind = kind; this.secondary = p; this.primary = q }
    constructor(listener: Any?) { this.kind = 28; this.secondary = listener; this.primary = ArrayList<String>() }
    constructor(listener: IdScope) { this.kind = 24; this.primary = listener; this.secondary = ConcurrentHashMap<String, Any>() }


    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> { this.primary = null; this.secondary = ConcurrentHashMap<String, Any>() }
            20 -> { this.secondary = ConcurrentHashMap<String, Int>(); this.primary = AtomicInteger(0) }
        }
    }






    override fun onErrorResponse(n: VolleyError?) {
        val tag = MyApplication.logTag
        val editor = primary as SharedPreferences.Editor
        editor.putInt("unreadIMailCount", 0)
        editor.commit()
        (secondary as MailBadgeView).refresh()
    }



    override fun onResponse(o: Any?) {
        when (kind) {
            3 -> {
                var needRefresh = false
                val presenter = secondary as LoginPresenter
                val jsonObj = presenter.responseDecryptor.decrypt(o as JSONObject)
                jsonObj.toString()
                val tag = MyApplication.logTag
                try {
                    if (jsonObj.get("ErrorCode") is String) {
                        LoginPresenter.handleErrorCode(presenter, jsonObj.getString("ErrorCode"), false)
                    } else {
                        val jsonObject = jsonObj.getJSONObject("MethodResult")
                        val errorCode = jsonObject.getString("errorCode")

                        if (!errorCode.isEmpty()) {
                            presenter.showError(presenter.context.getString(R.string.errorrespond, errorCode))
                        } else {
                            presenter.uniqueCode = jsonObject.getString("uniqueCode")
                            if (jsonObject.has("need_refresh"))
                                needRefresh = jsonObject.getBoolean("need_refresh")

                            val key = "need_refresh${presenter.account.userName}_${presenter.account.password}"
                            presenter.preferences.edit().putBoolean(key, needRefresh).commit()

                            if (needRefresh)
                                presenter.refreshCode = jsonObject.getString("uniqueCode")

                            presenter.handleMethodResult(primary as String?, jsonObject)
                        }
                    }
                } catch (e: JSONException) {
                    presenter.showError(presenter.context.getString(R.string.errorrequest))
                    e.printStackTrace()
                }
            }
            5 -> {
                val response = o as JSONObject
                val data = primary as Photo
                val handler = secondary as PhotoLikeHandler
                val decryptor = handler.responseDecryptor
                val account = handler.account
                val store = handler.store
                val jsonObj = decryptor.decrypt(response)
                try {
                    if (jsonObj.getString("ReturnResult") == "Y") {
                        val resultObj = jsonObj.getJSONObject("Result")
                        if (!resultObj.has("Error")) {
                            val photoInfo = resultObj.getJSONObject("PhotoInfo")
                            val totalLikes = photoInfo.getString("FavoriteTotal").toInt()
                            val totalComments = photoInfo.getString("CommentTotal").toInt()
                            for (photo in store.getPhotos(data.photoId, account.id) as ArrayList<Photo>) {
                                photo.favoriteTotal = totalLikes
                                photo.commentTotal = totalComments
                                store.updatePhoto(photo)
                            }

                            val isFavorite = resultObj.getInt("LikeResult") == 1

                            if (isFavorite) {
                                val user = store.getUser(account.id)
                                store.insertPhoto(
                                    Photo(
                                        data.photoId, data.albumId, data.title, totalComments, data.description,
                                        totalLikes, data.photoUrl, false, data.thumbnailUrl, data.fileType,
                                        data.width, data.height, data.uploadedBy, data.uploadedAt, data.sortOrder,
                                        user.userId, data.eventDate, data.albumTitle, data.videoUrl
                                    )
                                )
                            } else {
                                val photo = store.getPhoto(data.photoId, account.id)
                                if (photo != null) {
                                    photo.removed = true
                                    store.updatePhoto(photo)
                                }
                            }

                            val fragment: PhotoDetailFragment? = handler.fragment
                            if (fragment != null) {
                                fragment.setFavorite(isFavorite)
                                fragment.setCounts(totalLikes, totalComments)
                                fragment.activity!!.setResult(1)
                            }
                        }
                    }
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                }
            }
            10 -> {
                val response = o as JSONObject
                val context = primary as Context
                try {
                    val airTemperture = response.getJSONObject("temperature").getJSONArray("data").getJSONObject(1).getString("value")
                    val iconNum = response.getJSONArray("icon").getString(0)
                    val tag = MyApplication.logTag
                    val editor = context.getSharedPreferences("MyPrefsFile", 0).edit()
                    editor.putString("airTemperture", airTemperture)
                    editor.putString("iconNum", iconNum.toString())
                    editor.apply()
                    (secondary as WeatherLoader).update(context)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            13 -> {
                val json = o as JSONObject
                val q2d = secondary as SignWebFragment
                val decoded = q2d.responseDecryptor.decrypt(json)
                decoded.toString()
                val tag = MyApplication.logTag
                try {
                    val url = decoded.getJSONObject("Result").getString("signUrl") + "&parLang=" +
                        com.bumptech.glide.c_2.V() + "&time=" + (primary as String?) + "&role=s"
                    q2d.signUrl = url
                    if (url != null) {
                        q2d.webView.loadUrl(url)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            15 -> {
                val presenter = secondary as EKeyListPresenter
                val jsonObj = presenter.responseDecryptor.decrypt(o as JSONObject)
                jsonObj.toString()
                val tag = MyApplication.logTag
                val eKeys = presenter.eKeys
                eKeys.clear()
                try {
                    if (jsonObj.getString("ReturnResult") == "Y") {
                        val jsonObject = jsonObj.getJSONObject("Result")
                        eKeys.addAll(JsonParser.tagJsonObjectToListRear(jsonObject))
                        presenter.keyStore.saveAll(eKeys)
                        var isContainForeverValidEKey = false
                        for (eKey in eKeys) {
                            if ((eKey as EKeyRecord).validity.contains("all")) {
                                isContainForeverValidEKey = true
                                break
                            }
                        }
                        val context = presenter.context
                        val editorTag = MyApplication.logTag
                        val editor = context.getSharedPreferences("MyPrefsFile", 0).edit()
                        editor.putBoolean("isContainForeverValidEKey", isContainForeverValidEKey)
                        editor.apply()
                        if (presenter.mode == 1) {
                            presenter.showKey(primary as ImageView, false)
                            return
                        }
                        presenter.refreshLayout.finishRefresh()
                        return
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            else -> {
                val response = o as JSONObject
                val editor = primary as SharedPreferences.Editor
                val tag = MyApplication.logTag
                try {
                    editor.putInt("unreadIMailCount", response.getJSONObject("Result").getInt("Result"))
                    editor.commit()
                } catch (e: JSONException) {
                    editor.putInt("unreadIMailCount", 0)
                    editor.commit()
                    e.printStackTrace()
                }
                InboxFragment.updateUnreadCount(secondary as InboxFragment)
            }
        }
    }


    override fun onBluetoothModeChanged(h0: Boolean) {
        val fragment = secondary as EKeyFragment
        fragment.refreshState()
        if (!fragment.scanning) {
            fragment.pendingToggle = true
        }
        val editor = (primary as SharedPreferences).edit()
        fragment.bluetoothEnableMode = if (h0) 1 else 0
        editor.putInt("eKey_BluetoothEnableMode", if (h0) 1 else 0)
        editor.apply()
    }

    override fun onPositionSelected(i1: Int) {
        (secondary as ItemDialog).host.openItem(primary as ItemRecord)
    }



    fun sendResponse(obj: JSONObject?, s1: String?, z: Boolean) {
        try {
            (primary as JsResultCallback).deliver(
                JSONObject().put("success", z).put("random", secondary as String?).put("code", obj).put("status", s1)
            )
        } catch (je: JSONException) {
        }
    }



    fun addParam(o: Any?, s1: String) {
        (primary as ArrayList<String>).add(s1 + "=" + o.toString())
    }

    @Synchronized
    fun release() {
        System.currentTimeMillis()
        (primary as AtomicInteger).get()
        val tag = MyApplication.logTag
        if ((primary as AtomicInteger).decrementAndGet() == 0) {
            (secondary as SQLiteDatabase).close()
        }
    }

    override fun onClose() {
        (secondary as EKeyFragment).activity!!.supportFragmentManager.popBackStack()
    }








    @Synchronized
    fun openDatabase(): SQLiteDatabase {
        if ((primary as AtomicInteger).incrementAndGet() == 1) {
            secondary = dbHelper!!.writableDatabase
            System.currentTimeMillis()
            (primary as AtomicInteger).get()
            val tag = MyApplication.logTag
        }
        return secondary as SQLiteDatabase
    }


    fun getIdForKey(key: String): Int {
        val ids = secondary as ConcurrentHashMap<String, Int>
        var res = ids[key]
        if (res != null) {
            return res
        } else {
            synchronized(ids) {
                res = ids[key]
                if (res != null) {
                    return res as Int
                } else {
                    res = (primary as AtomicInteger).getAndIncrement()
                    ids.putIfAbsent(key, res as Int)
                    return res as Int
                }
            }
        }
    }

    override fun toString(): String {
        when (kind) {
            28 -> {
                val builder = StringBuilder(100).append(secondary!!.javaClass.simpleName).append('{')
                val size = (primary as ArrayList<*>).size
                for (i in 0 until size) {
                    builder.append((primary as ArrayList<*>)[i] as String)
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }


    fun fetchEta(i1: Int, company: String, route: String, stopId: String, serviceType: String) {
        val context = primary as Context
        if (company.equals("kmb")) {
            val url = "https://data.etabus.gov.hk/v1/transport/kmb/eta/" + stopId + "/" + route + "/" + serviceType
            val request = JsonRequest(0, url, null, EtaResponseHandler(this, company, stopId, route, i1, 0), MultiHandler(2), 1)
            request.retryPolicy = DefaultRetryPolicy(20000, 1, 1.0f)
            RequestQueueProvider.getInstance(context).addRequest(request)
        } else {
            val url = "https://rt.data.gov.hk/v2/transport/citybus/eta/$company/$stopId/$route"
            val request = JsonRequest(0, url, null, EtaResponseHandler(this, company, stopId, route, i1, 1), MultiAdapter(1), 1)
            request.retryPolicy = DefaultRetryPolicy(20000, 1, 1.0f)
            RequestQueueProvider.getInstance(context).addRequest(request)
        }
    }

    fun fetchBusRouteStops(
        operator: String,
        route: String,
        direction: String,
        serviceType: String,
        account: UserAccount,
        school: SchoolInfo
    ) {
        val company = operator.lowercase(Locale.getDefault())
        val type = if (serviceType.isEmpty()) "0" else serviceType
        val context: Context = primary as Context
        val sessionId = MyApplication.getSessionId(account.appAccountId, context)
        val requestObj = JSONObject()
        val busRouteStops = JSONObject()
        val busRouteStopsRequest = JSONObject()
        try {
            busRouteStops.put("Company", company)
            busRouteStops.put("Direction", direction)
            busRouteStops.put("Route", route)
            busRouteStops.put("ServiceType", type)

            busRouteStopsRequest.put("RequestMethod", "GetBusRouteStop")
            busRouteStopsRequest.put("SessionID", sessionId)
            busRouteStopsRequest.put("Request", busRouteStops)

            requestObj.put("eClassRequest", busRouteStopsRequest)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        val request: JsonRequest = JsonRequest(
            school.serverUrl + "eclassappapi/index.php",
            requestObj,
            TaggedCallback(this, route, company, type, 2),
            BoundListener(2, this),
            0
        )
        request.retryPolicy = DefaultRetryPolicy(20000, 1, 1.0f)
        RequestQueueProvider.getInstance(context).getQueue().add(request)
    }



    companion object {

        @JvmField
        var instance: GenericWorker? = null

        @JvmField
        var dbHelper: AppDatabaseHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): GenericWorker {
            val current = instance
            if (current == null)
                throw IllegalStateException(
                    GenericWorker::class.java.simpleName +
                        " is not initialized, call initializeInstance(..) method first."
                )

            return current
        }

        @JvmStatic
        @Synchronized
        fun initialize(e1: AppDatabaseHelper) {
            if (instance == null) {
                val worker = GenericWorker(0)
                worker.primary = AtomicInteger()
                instance = worker
                dbHelper = e1
                if (!MyApplication.instance.getSharedPreferences("SQLCipher_fix", 0).getBoolean("KDF_fix", false)) {
                    dbHelper!!.writableDatabase.close()
                    AppDatabaseHelper.fixKdfIteration()
                }
            }
        }
    }
}
