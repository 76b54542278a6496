/*
 * GenericWorker is one class that does the work of many small callbacks. The `kind` value set at
 * construction picks which branch `onResponse` and `toString` take, and `primary` and `secondary`
 * hold the objects that branch casts and uses. As a Volley listener it decrypts or reads a JSON
 * response and writes the results to preferences, the database or a fragment. The companion holds
 * one shared instance whose `primary` counter and `secondary` database let callers open and
 * release a shared database. `initialize` must run before `getInstance`, and every `openDatabase`
 * needs a matching `release`.
 */
package app.accountdb

import app.album.PhotoViewerFragment
import app.album.PhotoListLoader


import app.core3.ApiRequests

import android.content.Context
import android.content.SharedPreferences
import android.widget.ImageView




import app.core.TaskHolder

import com.ralravik.eclassstudent.R
import com.ralravik.eclassstudent.includes.MyApplication




import app.ekey.ModeDialogListener
import app.ekey.EKeyFragment

import app.home.EKeyManager

import app.adapter.EtaResponseHandler


import app.holder.ObjectHolder

import com.android.volley.Response
import app.request.JsonRequest
import com.android.volley.VolleyError
import com.android.volley.DefaultRetryPolicy



import app.groupmessage.GroupedListAdapter
import app.groupmessage.IndexCallback

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import glue.CallbackDispatcher


import app.payment5.PaymentFragment

import imail.ImailFragment




import app.model.EKeyInfo
import app.model.Category
import app.model.PhotoItem
import app.model.SchoolInfo
import app.model.StudentInfo



import net.zetetic.database.sqlcipher.SQLiteDatabase

import org.json.JSONException
import org.json.JSONObject

import app.util.JsonParser







import app.search.NoticeFragment






import app.weather.WeatherLoader



/**
 * Shared holder for many small callbacks; [kind] selects which behaviour the
 * members take, [primary] and [secondary] carry the state each kind needs.
 */
class GenericWorker : Response.Listener<Any?>, ModeDialogListener, IndexCallback,
    Response.ErrorListener {

    /**
     * Fixed when the object is built. Any value not listed in `onResponse` falls to the
     * unread-mail branch at its end.
     */
    @JvmField
    val kind: Int

    /**
     * What this holds depends on `kind`, for example a fragment, a loader, a map or the open
     * database.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * What this holds depends on `kind`, for example a preferences editor, a context, a counter or
     * a list of parameters.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Puts `p` in `primary` and `q` in `secondary`.
     */
    constructor(kind: Int, p: Any?, q: Any?) { this.kind = kind; this.primary = p; this.secondary = q }
    /**
     * Here the order is reversed: `p` goes to `secondary` and `q` to `primary`. The Boolean only
     * selects this overload.
     */
    constructor(kind: Int, p: Any?, q: Any?, tag: Boolean) { this.kind = kind; this.secondary = p; this.primary = q }
    /**
     * Stores values in the same reversed order as the overload above. `r` is not kept; only where
     * `kind` sits in the argument list picks this overload.
     */
    constructor(p: Any?, q: Any?, r: Any?, kind: Int) { this.kind = kind; this.secondary = p; this.primary = q }
    /**
     * Sets up kind 28: `secondary` is the object whose simple class name `toString` prints, and
     * the empty list collects entries from `addParam`.
     */
    constructor(listener: Any?) { this.kind = 28; this.secondary = listener; this.primary = ArrayList<String>() }


    /**
     * For any kind other than 6 or 20, both `primary` and `secondary` stay null until a caller
     * sets them.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> { this.primary = null; this.secondary = ConcurrentHashMap<String, Any>() }
            // Kind 20 backs `getIdForKey`: the map remembers ids already given out and the counter
            // starts at 0, so the first new key gets id 0.
            20 -> { this.secondary = ConcurrentHashMap<String, Int>(); this.primary = AtomicInteger(0) }
        }
    }






    /**
     * On any request failure the unread count is reset to 0 through the editor in `primary`, and
     * the fragment in `secondary` is refreshed. `commit` writes synchronously, so the refresh
     * already sees the 0.
     */
    override fun onErrorResponse(n: VolleyError?) {
        val tag = MyApplication.logTag
        val editor = primary as SharedPreferences.Editor
        editor.putInt("unreadIMailCount", 0)
        editor.commit()
        (secondary as ImailFragment).refresh()
    }



    override fun onResponse(o: Any?) {
        when (kind) {
            // Payment response. `secondary` is the fragment that decrypts the body, and `primary`
            // is the string passed on to `submitTapAndGoOrder`.
            3 -> {
                var needRefresh = false
                val presenter = secondary as PaymentFragment
                val jsonObj = presenter.requestEncoder.decrypt(o as JSONObject)
                jsonObj.toString()
                val tag = MyApplication.logTag
                try {
                    // A top-level `ErrorCode` that is a String means the call failed; any other
                    // type falls through to reading `MethodResult`.
                    if (jsonObj.get("ErrorCode") is String) {
                        PaymentFragment.showStatusMessage(presenter, jsonObj.getString("ErrorCode"), false)
                    } else {
                        val jsonObject = jsonObj.getJSONObject("MethodResult")
                        val errorCode = jsonObject.getString("errorCode")

                        // A non-empty `errorCode` is shown to the user, and the order is not
                        // submitted.
                        if (!errorCode.isEmpty()) {
                            presenter.showDialog(presenter.app.getString(R.string.errorrespond, errorCode))
                        } else {
                            presenter.pendingUniqueCode = jsonObject.getString("uniqueCode")
                            if (jsonObject.has("need_refresh"))
                                needRefresh = jsonObject.getBoolean("need_refresh")

                            // The flag is kept per route and destination; for example route 12 and
                            // destination 3 give the key "need_refresh12_3".
                            val key = "need_refresh${presenter.userSession.routeNumber}_${presenter.userSession.destination}"
                            presenter.prefs.edit().putBoolean(key, needRefresh).commit()

                            // `pendingUniqueCode` is always updated, but `pendingRefId` changes
                            // only when a refresh was requested.
                            if (needRefresh)
                                presenter.pendingRefId = jsonObject.getString("uniqueCode")

                            presenter.submitTapAndGoOrder(primary as String?, jsonObject)
                        }
                    }
                } catch (e: JSONException) {
                    // A missing key or a value of the wrong type ends up here and shows the
                    // generic request error.
                    presenter.showDialog(presenter.app.getString(R.string.errorrequest))
                    e.printStackTrace()
                }
            }
            // Result of toggling a photo favourite. `primary` is the photo, and `secondary` is the
            // loader that supplies the decryptor, the account and the photo store.
            5 -> {
                val response = o as JSONObject
                val data = primary as PhotoItem
                val handler = secondary as PhotoListLoader
                val decryptor = handler.crypto
                val account = handler.session
                val store = handler.database
                val jsonObj = decryptor.decrypt(response)
                try {
                    // Nothing changes unless ReturnResult is "Y" and Result has no Error entry.
                    if (jsonObj.getString("ReturnResult") == "Y") {
                        val resultObj = jsonObj.getJSONObject("Result")
                        if (!resultObj.has("Error")) {
                            val photoInfo = resultObj.getJSONObject("PhotoInfo")
                            // The totals arrive as strings and are parsed to Int.
                            val totalLikes = photoInfo.getString("FavoriteTotal").toInt()
                            val totalComments = photoInfo.getString("CommentTotal").toInt()
                            // Every stored copy of this photo for the account gets the new totals,
                            // not just the one that was shown.
                            for (photo in store.findPhotosByPhotoId(data.photoId, account.id)) {
                                photo.favoriteTotal = totalLikes
                                photo.commentTotal = totalComments
                                store.updatePhoto(photo)
                            }

                            // LikeResult 1 means the photo is now a favourite; any other number
                            // means it is not.
                            val isFavorite = resultObj.getInt("LikeResult") == 1

                            if (isFavorite) {
                                // Favouriting inserts a new copy of the photo into the account's
                                // favourite album, using the fresh totals and `hideInAlbum` set to
                                // false.
                                val user = store.getFavoriteAlbum(account.id)
                                store.insertPhoto(
                                    PhotoItem(
                                        data.photoId, data.canComment, data.canFavorite, totalComments, data.dateInput,
                                        totalLikes, data.filePath, false, data.orderIndex, data.originalFilePath,
                                        data.downloadLink, data.photoDescription, data.title, data.type, data.viewTotal,
                                        user.appAlbumId, data.appTeacherId, data.eventDate, data.eventTitle
                                    )
                                )
                            } else {
                                // Unfavouriting hides the album copy instead of deleting it; if
                                // the album has no such copy, nothing happens.
                                val photo = store.getPhotoInAlbum(data.photoId, account.id)
                                if (photo != null) {
                                    photo.hideInAlbum = true
                                    store.updatePhoto(photo)
                                }
                            }

                            // The screen is updated only when a viewer is attached. `setResult(1)`
                            // tells the screen that opened it that favourites changed.
                            val fragment: PhotoViewerFragment? = handler.listener
                            if (fragment != null) {
                                fragment.updateFavoriteState(isFavorite)
                                fragment.updateCounts(totalLikes, totalComments)
                                fragment.activity!!.setResult(1)
                            }
                        }
                    }
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                }
            }
            // Weather response, which is not decrypted. `primary` is the context and `secondary`
            // is the loader that is told to redraw.
            10 -> {
                val response = o as JSONObject
                val context = primary as Context
                try {
                    // Takes the second entry of the temperature data array and the first icon; a
                    // shorter array throws JSONException, which is caught below.
                    val airTemperture = response.getJSONObject("temperature").getJSONArray("data").getJSONObject(1).getString("value")
                    val iconNum = response.getJSONArray("icon").getString(0)
                    val tag = MyApplication.logTag
                    val editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                    editor.putString("airTemperture", airTemperture)
                    editor.putString("iconNum", iconNum.toString())
                    // `apply` updates the in-memory preferences at once, so `update(context)` can
                    // already read the new values.
                    editor.apply()
                    (secondary as WeatherLoader).update(context)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Signed-URL response for the notice page. `primary` supplies the time value appended
            // to the URL.
            13 -> {
                val json = o as JSONObject
                val noticeFragment = secondary as NoticeFragment
                val decoded = noticeFragment.requestSigner.decrypt(json)
                decoded.toString()
                val tag = MyApplication.logTag
                try {
                    // The extra query parameters are added to the server's signUrl, and the result
                    // is saved on the fragment before it is loaded.
                    val url = decoded.getJSONObject("Result").getString("signUrl") + "&parLang=" +
                        com.bumptech.glide.c_2.V() + "&time=" + (primary as String?) + "&role=s"
                    noticeFragment.signUrl = url
                    if (url != null) {
                        noticeFragment.webView.loadUrl(url)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // eKey list response. `primary` is the ImageView handed to `startRotation`.
            15 -> {
                val presenter = secondary as EKeyManager
                val jsonObj = presenter.jsonCrypto.decrypt(o as JSONObject)
                jsonObj.toString()
                val tag = MyApplication.logTag
                val eKeys = presenter.keyList as ArrayList<EKeyInfo>
                // The shared list is cleared before parsing, so a failed or non-"Y" response
                // leaves it empty rather than stale.
                eKeys.clear()
                try {
                    if (jsonObj.getString("ReturnResult") == "Y") {
                        val jsonObject = jsonObj.getJSONObject("Result")
                        eKeys.addAll(JsonParser.tagJsonObjectToListRear(jsonObject))
                        // The database is replaced with the whole new list, not merged with the
                        // old one.
                        presenter.ekeyDatabase.replaceEkeys(eKeys)
                        var isContainForeverValidEKey = false
                        for (eKey in eKeys) {
                            // A single key whose validTime contains "all" is enough to set the
                            // flag; the loop stops at the first match.
                            if (eKey.validTime.contains("all")) {
                                isContainForeverValidEKey = true
                                break
                            }
                        }
                        val context = presenter.app
                        val editorTag = MyApplication.logTag
                        val editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                        editor.putBoolean("isContainForeverValidEKey", isContainForeverValidEKey)
                        editor.apply()
                        // Only when CurrIndex is 1 does the icon start rotating; in every other
                        // case the retry timer counts down instead.
                        if (presenter.CurrIndex == 1) {
                            presenter.startRotation(primary as ImageView, false)
                            return
                        }
                        presenter.retryTimer.decrement()
                        return
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            else -> {
                // Unread iMail count response. `primary` is the editor and `secondary` is the
                // fragment.
                val response = o as JSONObject
                val editor = primary as SharedPreferences.Editor
                val tag = MyApplication.logTag
                try {
                    editor.putInt("unreadIMailCount", response.getJSONObject("Result").getInt("Result"))
                    editor.commit()
                } catch (e: JSONException) {
                    // A malformed body stores 0 instead of leaving the old count in place.
                    editor.putInt("unreadIMailCount", 0)
                    editor.commit()
                    e.printStackTrace()
                }
                // Runs whether parsing worked or not, so the fragment always shows the value just
                // stored.
                ImailFragment.updateUnreadCount(secondary as ImailFragment)
            }
        }
    }


    /**
     * `h0` true stores mode 1 and false stores 0, both on the fragment and in preferences from
     * `primary`. Bluetooth is enabled first, and setup is marked pending when no scan is running.
     */
    override fun onModeConfirmed(h0: Boolean) {
        val fragment = secondary as EKeyFragment
        fragment.enableBluetooth()
        if (!fragment.scanActive) {
            fragment.pendingBluetoothSetup = true
        }
        val editor = (primary as SharedPreferences).edit()
        fragment.bluetoothMode = if (h0) 1 else 0
        editor.putInt("eKey_BluetoothEnableMode", if (h0) 1 else 0)
        editor.apply()
    }

    /**
     * The selected index is ignored; the Category held in `primary` is always the one passed on.
     */
    override fun onIndexSelected(index: Int) {
        (secondary as GroupedListAdapter).dataSource.onGroupMessageReturn(primary as Category)
    }



    /**
     * Adds one "name=value" entry for `toString`; for example `addParam(5, "id")` adds "id=5", and
     * a null `o` gives "id=null".
     */
    fun addParam(o: Any?, s1: String) {
        (primary as ArrayList<String>).add(s1 + "=" + o.toString())
    }

    /**
     * Lowers the count of open users and closes the shared database only when the count reaches 0.
     * Each call must match one earlier `openDatabase`.
     */
    @Synchronized
    fun release() {
        System.currentTimeMillis()
        (primary as AtomicInteger).get()
        val tag = MyApplication.logTag
        if ((primary as AtomicInteger).decrementAndGet() == 0) {
            (secondary as SQLiteDatabase).close()
        }
    }

    /**
     * Cancelling the dialog pops the back stack, leaving the eKey screen.
     */
    override fun onModeCancelled() {
        (secondary as EKeyFragment).activity!!.supportFragmentManager.popBackStack()
    }








    /**
     * The first opener, whose count goes from 0 to 1, fetches a writable database from `dbHelper`;
     * later callers reuse the one in `secondary`. For example, two opens then two releases close
     * it only on the second release.
     */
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


    /**
     * Gives each key a stable id. A lookup without a lock handles keys seen before; a miss locks
     * the map, checks again and then takes the next counter value. For example "a" gets 0, "b"
     * gets 1, and "a" again gets 0.
     */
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

    /**
     * For kind 28 this gives the class name followed by the entries, for example "Name{id=5,
     * page=2}"; every other kind uses the default text.
     */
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


    /**
     * Sends a GET (method 0) for bus arrival times through the request queue from `primary`'s
     * context. "kmb" uses the first endpoint with service type and handler flag 0; any other
     * company uses the second with flag 1.
     */
    fun fetchEta(busIndex: Int, company: String, route: String, stopId: String, serviceType: String) {
        val context = primary as Context
        if (company.equals("kmb")) {
            val url = "https://data.etabus.gov.hk/v1/transport/kmb/eta/" + stopId + "/" + route + "/" + serviceType
            val request = JsonRequest(0, url, null, EtaResponseHandler(this, company, stopId, route, busIndex, 0), ApiRequests(2), 1)
            // 20-second timeout, one retry and a backoff multiplier of 1.0; the same policy is
            // used for all requests in this class.
            request.retryPolicy = DefaultRetryPolicy(20000, 1, 1.0f)
            ObjectHolder.getInstance(context)!!.registerCallback(request)
        } else {
            val url = "https://rt.data.gov.hk/v2/transport/citybus/eta/$company/$stopId/$route"
            val request = JsonRequest(0, url, null, EtaResponseHandler(this, company, stopId, route, busIndex, 1), ApiRequests(1), 1)
            request.retryPolicy = DefaultRetryPolicy(20000, 1, 1.0f)
            ObjectHolder.getInstance(context)!!.registerCallback(request)
        }
    }

    /**
     * Builds the nested request eClassRequest with RequestMethod, SessionID and Request holding
     * Company, Direction, Route and ServiceType, then posts it to the school's API. The operator
     * is lowercased and an empty service type becomes "0" before the response handler receives
     * them.
     */
    fun fetchBusRouteStops(
        operator: String,
        route: String,
        direction: String,
        serviceType: String,
        account: StudentInfo,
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
            // A failed `put` is only printed; the request is still sent with whatever fields were
            // added.
            je.printStackTrace()
        }
        val request: JsonRequest = JsonRequest(
            school.serverUrl + "eclassappapi/index.php",
            requestObj,
            TaskHolder(this, company, route, type, 2),
            CallbackDispatcher(2, this),
            0
        )
        request.retryPolicy = DefaultRetryPolicy(20000, 1, 1.0f)
        ObjectHolder.getInstance(context)!!.registerCallback(request)
    }



    /**
     * Holds the shared instance that `openDatabase` and `release` count against, and the helper it
     * opens from.
     */
    companion object {

        @JvmField
        var instance: GenericWorker? = null

        @JvmField
        var dbHelper: AppDatabaseHelper? = null

        /**
         * Calling this before `initialize` throws IllegalStateException instead of returning null.
         */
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

        /**
         * Only the first call has any effect; later calls keep the existing instance and helper.
         * The new worker gets a fresh counter in `primary` for the open/release count.
         */
        @JvmStatic
        @Synchronized
        fun initialize(helper: AppDatabaseHelper) {
            if (instance == null) {
                val worker = GenericWorker(0)
                worker.primary = AtomicInteger()
                instance = worker
                dbHelper = helper
                // While the KDF_fix flag is false, the database is opened and closed once before
                // `fixKdfIteration` runs.
                if (!MyApplication.instance.getSharedPreferences("SQLCipher_fix", Context.MODE_PRIVATE).getBoolean("KDF_fix", false)) {
                    dbHelper!!.writableDatabase.close()
                    AppDatabaseHelper.fixKdfIteration()
                }
            }
        }
    }
}
