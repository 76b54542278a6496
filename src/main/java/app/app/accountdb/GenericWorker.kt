package app.accountdb

import album.PhotoDetailFragment
import album.PhotoLikeHandler

import actionmode.Mode
import actionmode.ModeCallback

import adapters.MultiAdapter

import android.content.Context
import android.content.SharedPreferences
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.l0_2
import androidx.viewpager.widget.ViewPager

import appcompat.CompatCallback
import appcompat.CompatDelegate
import appcompat.FadeListener

import bitmappool.BitmapRecycler
import bitmappool.GroupEntry
import bitmappool.PoolKey

import callbacks.TaggedCallback

import com.ralravik.eclassstudent.R
import com.ralravik.eclassstudent.includes.MyApplication
import com.bumptech.glide.load.data.DataFetcher
import com.google.android.gms.internal.measurement.s0_2

import components.Component

import decode.TargetSizeListener

import drawables.AnimatedResource
import drawables.BitmapFileEncoder
import drawables.PooledBitmapResource

import ekey.BluetoothSettingListener
import app.ekey.EKeyFragment

import ekeylist.EKeyListPresenter

import app.adapter.EtaResponseHandler

import factories.MultiFactory

import handlers.MultiHandler

import com.android.volley.Response
import app.request.JsonRequest
import com.android.volley.VolleyError
import com.android.volley.DefaultRetryPolicy

import imagecache.CacheKey
import imagecache.DecodeOptions
import imagecache.FileEncoder

import immutable.ImmutableSeq

import items.ItemDialog
import items.PositionListener

import java.io.File
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import listeners.BoundListener

import loader.ResourceHolder
import loader.SourceLoader

import login.LoginPresenter

import mail.MailBadgeView

import mailbox.InboxFragment

import media.MediaExtractor

import menu.MenuModel

import model.EKeyRecord
import model.ItemRecord
import model.Photo
import app.model.SchoolInfo
import model.UserAccount

import modelload.LoadRequest

import naming.DeclarationName

import net.zetetic.database.sqlcipher.SQLiteDatabase

import org.json.JSONException
import org.json.JSONObject

import parsers.JsonParser

import pipeline.ComponentChain

import pools.ObjectPools

import queue.RequestQueueProvider

import registry.IdScope


import safekey.DigestHolder

import signatures.MemberSignature
import signatures.SignatureTable

import signing.SignWebFragment

import streams.ChunkReader
import streams.ChunkSource

import support.ContextComponent
import support.ExtensionLoader
import support.FontCallback

import fonts.CallbackExecutor
import fonts.FailedTask
import fonts.FontLoadResult
import fonts.RetrievedTask

import util.BoundedCache
import util.HexUtil

import viewsupport.InsetsListener
import viewsupport.InsetsRequester
import viewsupport.ViewSupport
import viewsupport.WindowInsetsWrapper

import app.weather.WeatherLoader

import webbridge.JsResultCallback

import wire.EntrySetView
import wire.ExtensibleMessage
import wire.ExtensionField
import wire.FieldStore
import wire.OutputWriter
import wire.WireFieldType
import wire.WritableMessage

/**
 * Shared holder for many small callbacks; [kind] selects which behaviour the
 * members take, [primary] and [secondary] carry the state each kind needs.
 */
class GenericWorker : Response.Listener<Any?>, ChunkReader, BluetoothSettingListener, PositionListener,
    DataFetcher.DataCallback<Any>, FileEncoder, InsetsListener, Response.ErrorListener, ModeCallback {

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

    constructor(context: Context) {
        this.kind = 4
        this.primary = context
        val chain = ComponentChain(0.toByte(), 1)
        this.secondary = chain
        chain.setSourcePath(context.applicationInfo.sourceDir)
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> { this.primary = null; this.secondary = ConcurrentHashMap<String, Any>() }
            17 -> { this.primary = GroupEntry(null); this.secondary = HashMap<PoolKey, GroupEntry>() }
            18 -> { this.primary = BoundedCache(1000L); this.secondary = ObjectPools.threadSafe(10, MultiFactory(24)) }
            20 -> { this.secondary = ConcurrentHashMap<String, Int>(); this.primary = AtomicInteger(0) }
        }
    }

    constructor(table: SignatureTable, members: HashMap<*, *>, map: HashMap<*, *>) {
        this.kind = 2
        this.primary = table
        this.secondary = members
    }

    constructor(message: ExtensibleMessage) {
        this.kind = 9
        val store = message.extensions
        val iterator = (store.fields.entries as EntrySetView).iterator()
        this.primary = iterator
        if (iterator.hasNext()) {
            this.secondary = iterator.next()
        }
    }

    constructor(viewPager: ViewPager) {
        this.kind = 22
        this.secondary = viewPager
        this.primary = Rect()
    }

    constructor(callback: ExtensionLoader) {
        this.kind = 12
        this.primary = callback
        this.secondary = AtomicBoolean(false)
    }

    fun onTypefaceResult(result: FontLoadResult) {
        val resultCode = result.resultCode
        val executor = secondary as CallbackExecutor
        val callback = primary as FontCallback
        if (resultCode == 0) {
            executor.execute(RetrievedTask(0, callback, result.typeface))
        } else {
            executor.execute(FailedTask(resultCode, 0, callback))
        }
    }

    override fun onErrorResponse(n: VolleyError?) {
        val tag = MyApplication.logTag
        val editor = primary as SharedPreferences.Editor
        editor.putInt("unreadIMailCount", 0)
        editor.commit()
        (secondary as MailBadgeView).refresh()
    }

    override fun onPrepareMode(b: Mode?, k: MenuModel?): Boolean {
        val contentParent = (secondary as CompatDelegate).contentParent
        val viewTags = ViewSupport.viewTags
        InsetsRequester.requestApplyInsets(contentParent)
        return (primary as ModeCallback).onPrepareMode(b, k)
    }

    override fun onDestroyMode(b: Mode?) {
        (primary as ModeCallback).onDestroyMode(b)
        val delegate = secondary as CompatDelegate
        if (delegate.actionModePopup != null) {
            delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            delegate.fadeAnimator?.cancel()
            val animator = ViewSupport.animate(delegate.actionModeView)
            animator.alpha(0f)
            delegate.fadeAnimator = animator
            animator.setListener(FadeListener(2, this))
        }
        (delegate.appCallback as CompatCallback).onSupportActionModeFinished(delegate.actionMode)
        delegate.actionMode = null
        val contentParent = delegate.contentParent
        val viewTags = ViewSupport.viewTags
        InsetsRequester.requestApplyInsets(contentParent)
        delegate.onActionModeChanged()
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

    override fun onLoadFailed(e: Exception) {
        val loader = secondary as SourceLoader
        val request = primary as LoadRequest
        val activeLoad = loader.activeLoad
        if (activeLoad != null && activeLoad === request) {
            val fetcher = request.fetcher
            loader.callback.onFetchFailed(loader.originalKey, e, fetcher, fetcher.dataSource)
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

    override fun onDataReady(e: Any?) {
        val loader = secondary as SourceLoader
        val request = primary as LoadRequest
        val activeLoad = loader.activeLoad
        if (activeLoad != null && activeLoad === request) {
            val strategy = loader.helper.cacheStrategy
            if (e != null && strategy.isDataCacheable(request.fetcher.dataSource)) {
                loader.pendingData = e
                loader.callback.reschedule(2)
            } else {
                val fetcher = request.fetcher
                loader.callback.onFetchReady(request.sourceKey, e, fetcher, fetcher.dataSource, loader.originalKey)
            }
        }
    }

    @Throws(IOException::class)
    override fun readChunk(d: ChunkSource, i1: Int) {
        val i = secondary as IntArray
        try {
            d.read(primary as ByteArray, i[0], i1)
            i[0] += i1
        } finally {
            d.close()
        }
    }

    fun sendResponse(obj: JSONObject?, s1: String?, z: Boolean) {
        try {
            (primary as JsResultCallback).deliver(
                JSONObject().put("success", z).put("random", secondary as String?).put("code", obj).put("status", s1)
            )
        } catch (je: JSONException) {
        }
    }

    override fun onItemClicked(b: Mode?, item: MenuItem?): Boolean {
        return (primary as ModeCallback).onItemClicked(b, item)
    }

    override fun onCreateMode(b: Mode?, k: MenuModel?): Boolean {
        return (primary as ModeCallback).onCreateMode(b, k)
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

    override fun onApplyWindowInsets(view: View, z0: WindowInsetsWrapper): WindowInsetsWrapper {
        val windowInsetsCompat2 = ViewSupport.applyInsets(view, z0)
        if (windowInsetsCompat2.impl.isConsumed())
            return windowInsetsCompat2
        val rect = primary as Rect
        rect.left = windowInsetsCompat2.leftInset()
        rect.top = windowInsetsCompat2.topInset()
        rect.right = windowInsetsCompat2.rightInset()
        rect.bottom = windowInsetsCompat2.bottomInset()
        (secondary as ViewPager).run {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                val b = ViewSupport.dispatchInsets(childAt, windowInsetsCompat2)
                rect.left = Math.min(b.leftInset(), rect.left)
                rect.top = Math.min(b.topInset(), rect.top)
                rect.right = Math.min(b.rightInset(), rect.right)
                rect.bottom = Math.min(b.bottomInset(), rect.bottom)
            }
        }
        return windowInsetsCompat2.replaceInsets(rect.left, rect.top, rect.right, rect.bottom)
    }

    override fun encode(o: Any?, file: File?, h: DecodeOptions?): Boolean {
        val bitmap = ((o as ResourceHolder).get() as BitmapDrawable).bitmap
        val pool = primary as BitmapRecycler
        val resource = PooledBitmapResource(pool, bitmap)
        return (secondary as BitmapFileEncoder).encode(resource, file, h)
    }

    override fun encodeMode(h: DecodeOptions?): Int {
        return 2
    }

    fun pollLeastRecent(): Any? {
        val head = primary as GroupEntry
        var x = head.prev
        while (true) {
            if (x == head)
                return null

            val size = x.values?.size ?: 0
            val res: Any? = if (size > 0) x.values.removeAt(size - 1) else null
            if (res != null)
                return res

            val p = x.prev
            p.next = x.next
            x.next.prev = p
            val key = x.key
            (secondary as HashMap<PoolKey, GroupEntry>).remove(key)
            key.recycle()
            x = x.prev
        }
    }

    fun pollEntry(key: PoolKey): Any? {
        val entries = secondary as HashMap<PoolKey, GroupEntry>
        var v = entries[key]
        if (v == null) {
            v = GroupEntry(key)
            entries[key] = v
        } else
            key.recycle()

        // move the entry to the front of the list
        v.prev.next = v.next
        v.next.prev = v.prev

        v.prev = primary as GroupEntry
        v.next = (primary as GroupEntry).next

        v.next.prev = v
        v.prev.next = v

        val size = v.values?.size ?: 0
        return (if (size > 0) v.values.removeAt(size - 1) else null)
    }

    fun putItem(key: PoolKey, value: Any?) {
        val entries = secondary as HashMap<PoolKey, GroupEntry>
        var v = entries[key]
        if (v == null) {
            v = GroupEntry(key)
            v.prev = v
            // link the new entry in at the tail
            val head = primary as GroupEntry
            v.prev = head.prev
            v.next = head
            head.prev = v
            v.prev.next = v
            entries[key] = v
        } else
            key.recycle()
        if (v.values == null) v.values = ArrayList()
        v.values.add(value)
    }

    fun buildPathFromName(name: DeclarationName, s1: String): TaggedCallback =
        TaggedCallback(this, MemberSignature(name.asString() + s1))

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

    fun writeMapEntries(i1: Int, g: OutputWriter) {
        while (true) {
            val current = secondary as Map.Entry<*, *>?
            if (current == null || (current.key as ExtensionField).number >= i1) {
                return
            }
            val n = (secondary as Map.Entry<*, *>).key as ExtensionField
            val obj = (secondary as Map.Entry<*, *>).value
            val defaultStore = FieldStore.DEFAULT
            val type = n.type
            val modifier = n.repeated
            val tag = n.number

            if (modifier) {
                for (Obj in obj as List<*>) {
                    if (type == WireFieldType.GROUP) {
                        val group = Obj as WritableMessage
                        g.writeTag(tag, 3)
                        group.writeTo(g)
                        g.writeTag(tag, 4)
                        continue
                    }
                    g.writeTag(tag, type.wireType)
                    FieldStore.writeValue(g, type, Obj)
                }
            } else if (type == WireFieldType.GROUP) {
                val `object` = obj as WritableMessage
                g.writeTag(tag, 3)
                `object`.writeTo(g)
                g.writeTag(tag, 4)
            } else {
                g.writeTag(tag, type.wireType)
                FieldStore.writeValue(g, type, obj)
            }

            val iterator = primary as Iterator<*>
            if (iterator.hasNext()) {
                secondary = iterator.next()
                continue
            }
            secondary = null
        }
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
            17 -> {
                var i = false
                val sb = StringBuilder("GroupedLinkedMap( ")
                val head = primary as GroupEntry
                var m = head.next
                while (m != head) {
                    sb.append('{').append(m.key).append(':').append(m.values?.size ?: 0).append("}, ")
                    m = m.next
                    i = true
                }
                if (i) {
                    sb.delete(sb.length - 2, sb.length)
                }

                return sb.append(" )").toString()
            }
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

    fun computeHexDigest(key: CacheKey): String {
        val cache = primary as BoundedCache
        var digestText: String?
        synchronized(cache) {
            digestText = cache.get(key) as String?
        }
        if (digestText == null) {
            val pool = secondary as l0_2
            val holder = pool.j() as DigestHolder
            try {
                key.updateDigest(holder.digest)
                val bytes = holder.digest.digest()
                val chars = HexUtil.DIGEST_CHARS
                synchronized(chars) {
                    for (i in bytes.indices) {
                        val value = bytes[i].toInt()
                        val index = i * 2
                        val hexDigits = HexUtil.HEX_DIGITS
                        chars[index] = hexDigits[(value and 0xff) ushr 4]
                        chars[index + 1] = hexDigits[value and 0xf]
                    }
                    digestText = String(chars)
                }
            } finally {
                pool.G(holder)
            }
        }
        synchronized(cache) {
            cache.put(key, digestText)
            return digestText!!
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

    fun createDecoders(): ComponentChain {
        val first = MultiFactory(3)
        val context = primary as Context
        val chain = secondary as ComponentChain
        val components = arrayOf<Component>(
            first,
            ContextComponent(context, chain),
            MultiHandler(3),
            MultiAdapter(3),
            MultiFactory(3),
            s0_2(3, context, chain, false)
        )
        return ComponentChain(2, components)
    }

    fun createExtractor(vararg args: Any?): MediaExtractor? {
        val flag = secondary as AtomicBoolean
        val constructor: Constructor<*>? = synchronized(flag) {
            if (!(secondary as AtomicBoolean).get()) {
                try {
                    (primary as ExtensionLoader).loadConstructor()
                } catch (unused: ClassNotFoundException) {
                    (secondary as AtomicBoolean).set(true)
                    null
                } catch (to: Exception) {
                    throw RuntimeException("Error instantiating extension", to)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            return constructor.newInstance(*args) as MediaExtractor
        } catch (to: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", to)
        }
    }

    companion object {

        @JvmField
        var instance: GenericWorker? = null

        @JvmField
        var dbHelper: AppDatabaseHelper? = null

        @JvmStatic
        fun wrapOrEmpty(list: List<*>): ImmutableSeq = if (list.isEmpty()) ImmutableSeq.EMPTY else ImmutableSeq(list)

        @JvmStatic
        @Throws(IOException::class)
        fun decodeAnimated(source: ImageDecoder.Source, i1: Int, i2: Int, opt: DecodeOptions): AnimatedResource {
            val d = ImageDecoder.decodeDrawable(source, TargetSizeListener(i1, i2, opt))
            if (d !is AnimatedImageDrawable) {
                throw IOException("Received unexpected drawable type for animated image, failing: $d")
            }
            return AnimatedResource(2, d)
        }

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
