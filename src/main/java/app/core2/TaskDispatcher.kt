package app.core2

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.JsonWriter
import android.view.View
import annotations.AnnotationList
import appcontext.ContextHolder
import backend.CreationContextFactory
import broadcast.BroadcastManager
import builders.StringBuilders
import clock.WallClock
import com.alipay.sdk.app.PayTask
import com.ralravik.eclassstudent.includes.MyApplication
import crypto.ResponseDecoder
import database.HomeworkImageDatabase
import database.MessageDatabase
import descriptors.ClassFinder
import descriptors.ClassSymbol
import deserialization.DeserializedFragment
import app.encoder.DataWriter
import device.DeviceChecker
import encoding.EncodeOptions
import encoding.FileEncoder
import errors.ErrorFunction
import eventstore.EventStore
import eventstore.SchemaManager
import eventstore.StoreConfig
import functions.Consumer
import groupchat.MuteStatusRequest
import homework.HomeworkImageFragment
import homework.HomeworkImageLoader
import http.HttpResponse
import inject.InstanceProvider
import json.JsonEncoderConfig
import json.JsonEncoderContext
import loaders.DataLoader
import loaders.DataLoaderFactory
import loaders.DataLoaderSource
import loaders.DelegatingLoader
import loaders.MultiDataLoaderFactory
import loaders.ResourceDataLoader
import locking.SimpleLock
import logging.Logger
import logs.LogResponse
import marking.MarkingPresenter
import marking.Task_GetMarkingHWList
import model.ClassGroup
import model.HomeworkImage
import app.model.MessageGroup
import names.ClassIdentifier
import names.SimpleName
import network.ErrorListener
import network.RequestError
import network.ResponseListener
import parser.JsonParser
import payment.LoadingCallback
import pool.BufferPool
import results.ResultHandler
import results.ResultListener
import serialization.EncodingException
import shared.GroupSearchFragment
import shared.JsonDataEncoder
import shared.LoadingDialog
import shared.RequestScreen
import shared.SchemaManagerProvider
import shared.SearchScreen
import sources.SourceProvider
import strings.Concat
import substitution.TypeSubstitutor
import symbols.DeclarationSymbol
import symbols.FragmentProviders
import symbols.FunctionCopyBuilder
import symbols.FunctionSymbol
import symbols.ModalityKind
import symbols.PackageFragment
import symbols.PackageFragmentProvider
import symbols.Visibility
import sync.SyncHelper
import app.survey.BackgroundTask
import text.Strings
import textlayout.TextLayoutHelper
import types.TypeReference
import uptime.UptimeClock
import views.ViewCallback
import webkit.SupportLibReflectionUtil
import webview.ProviderFactory
import widget.FontCallback
import widget.QueryTextListener
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.locks.Lock
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.json.JSONException
import org.json.JSONObject

// kind selects which callback behaviour this instance provides; target is the object it acts on.
class TaskDispatcher(
    @JvmField
    val kind: Int,
    @JvmField
    val target: Any?,
) : ResponseListener,
    LoadingCallback,
    QueryTextListener,
    ErrorListener,
    ProviderFactory,
    SimpleLock,
    ClassFinder,
    ResultListener,
    Consumer,
    DataLoaderFactory,
    FileEncoder,
    InstanceProvider,
    SourceProvider,
    FunctionCopyBuilder,
    FontCallback {

    /**
     * lock() and unlock() forward to this Lock, so the target must be the Lock passed here.
     */
    constructor(lock: Lock) : this(21, lock)

    /**
     * Kind 24 gets a HashMap target, and every other kind gets a DataLoaderSource(7). Kind 17 in
     * createDecoder depends on the latter.
     */
    constructor(kind: Int) : this(kind, if (kind == 24) HashMap<Any?, Any?>() else DataLoaderSource(7))

    /**
     * The big-endian order fixes how readShort combines bytes. The limit hides everything past
     * length: a 10-byte array with length 4 exposes only bytes 0 to 3.
     */
    constructor(bytes: ByteArray, length: Int) : this(
        22,
        (ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN) as Buffer).limit(length) as ByteBuffer,
    )

    private fun logMessage(s: String) {
    }

    private fun logWarning(s: String) {
    }

    /**
     * Only an attached view is hidden, but the callback is notified with 0 either way.
     */
    fun hideView(view: View) {
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        (target as ViewCallback).onVisibilityChanged(0)
    }

    /**
     * Only DeserializedFragment instances are searched, in the order collectFragments returns
     * them, and the first non-null match wins. The result is null when nothing matches, including
     * when no fragments are found.
     */
    override fun findClassDescriptor(classId: ClassIdentifier): ClassSymbol? {
        val fragments = FragmentProviders.collectFragments(
            target as PackageFragmentProvider,
            classId.packageName
        ) as ArrayList<PackageFragment>
        for (fragment in fragments) {
            if (fragment is DeserializedFragment) {
                val findClassDescriptor = fragment.classFinder.findClassDescriptor(classId)
                if (findClassDescriptor != null) {
                    return findClassDescriptor
                }
            }
        }
        return null
    }

    /**
     * Kind 17 needs a DataLoaderSource target. Every other kind needs Resources and builds its
     * Uri-to-InputStream loader from the factory.
     */
    override fun createDecoder(factory: MultiDataLoaderFactory): DataLoader {
        when (kind) {
            17 -> {
                val source = target as DataLoaderSource
                return DelegatingLoader(1, source)
            }
            else -> {
                val uriLoader = factory.build(Uri::class.java, InputStream::class.java)
                val resources = target as Resources
                return ResourceDataLoader(resources, uriLoader)
            }
        }
    }

    /**
     * Kind 4 calls onFailure only if a callback is set. Other kinds outside 4 and 6 mark the
     * helper's current item with state 3.
     */
    override fun handleError(n: RequestError) {
        when (kind) {
            4 -> {
                val mActivity = target as RequestScreen
                mActivity.callback?.onFailure()
            }
            6 -> {
                val mDialog = target as LoadingDialog
                mDialog.dismiss()
            }
            else -> {
                val helper = target as SyncHelper
                helper.updateState(helper.currentItem, 3)
            }
        }
    }

    override fun dismissLoading() {
        (target as PayTask).dismissLoading()
    }

    override fun accept(o: Any?) {
        val aLong = o as Long?
        when (kind) {
            7 -> {
                Logger.log("startCheckTimeout == " + aLong)
                // A null value throws here. Only exactly zero cancels the check and reports status
                // 25.
                if (aLong!! == 0L) {
                    val checker = target as DeviceChecker
                    checker.cancelCheck()
                    checker.notifyStatus(25)
                }
            }
            else -> {
                Logger.log("写入数据超时-断开重新写入数据")
                val writer = target as DataWriter
                // The timedOut flag makes the timeout report fire at most once. It also fires only
                // while the writer state is 5.
                if (!writer.timedOut && writer.state.get() == 5) {
                    writer.timedOut = true
                    writer.listener.notifyStatus(200006)
                }
            }
        }
    }

    override fun getSource(): FunctionSymbol {
        return target as ErrorFunction
    }

    override fun onResponse(o: Any?) {
        when (kind) {
            1 -> {
                val jsonObject = o as JSONObject
                val res_convert = target as MarkingPresenter
                // The flag is cleared before decoding, so every path after this point leaves the
                // presenter ready for another request.
                res_convert.isRequesting = false
                val itemArgs2 = res_convert.responseDecoder.decode(jsonObject)
                try {
                    // A null decode result throws NullPointerException, which the JSONException
                    // handler does not catch.
                    if (itemArgs2!!.getString("ReturnResult") != "Y") {
                        MarkingPresenter.onLoadFailed(res_convert)
                    } else {
                        val jsonArray = itemArgs2.getJSONObject("Result").getJSONArray("Result")
                        val jsonObject2 = itemArgs2.getJSONObject("Result")
                        // When the key is absent, the previous waiveEndDate is kept, so the stored
                        // flag follows the last value received.
                        if (jsonObject2.has("WaiveEndDate")) {
                            res_convert.waiveEndDate = jsonObject2.getString("WaiveEndDate")
                        }
                        val sp = res_convert.context.getSharedPreferences("MyPrefsFile", 0)
                        val waiveEndDate = res_convert.waiveEndDate
                        // A null or empty end date stores false. commit() writes synchronously
                        // before the list is built.
                        if (waiveEndDate != null && waiveEndDate != "") sp.edit()
                            .putBoolean("isRATWaiveUser", true).commit() else sp.edit()
                            .putBoolean("isRATWaiveUser", false).commit()
                        // This dispatcher is handed to the task as its callback.
                        Task_GetMarkingHWList(
                            this,
                            JsonParser.parseMarkingList(
                                jsonArray,
                                res_convert.userId,
                                res_convert.firstOption,
                                res_convert.secondOption,
                                res_convert.thirdOption
                            ),
                        ).execute()
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                    MarkingPresenter.onLoadFailed(res_convert)
                }
            }
            11 -> {
                val jsonObject = o as JSONObject
                val res_convert = target as HomeworkImageLoader
                val decoder = res_convert.decoder as ResponseDecoder
                val classGroup = res_convert.classGroup as ClassGroup
                val itemArgs = decoder.decode(jsonObject)
                try {
                    val jsonArray = itemArgs!!.getJSONObject("Result")
                        .getJSONArray("ClassHwImagePath")
                    val classId = classGroup.id
                    val imagePathList = ArrayList<HomeworkImage>()
                    for (i in 0 until jsonArray.length()) {
                        // A malformed entry is skipped alone, and the remaining entries are still
                        // read.
                        try {
                            val path = jsonArray.getJSONObject(i).getString("url")
                            val timeStamp = jsonArray.getJSONObject(i).getString("date")
                            imagePathList.add(HomeworkImage(classId, path, timeStamp))
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    }
                    // Nothing is saved when no entry parsed, so images already stored stay as they
                    // were.
                    if (!imagePathList.isEmpty()) (res_convert.imageDatabase as HomeworkImageDatabase).saveImages(
                        classGroup.id,
                        imagePathList,
                    )
                    // The fragment may be null, and then the UI step is skipped.
                    val fragment = res_convert.fragment as HomeworkImageFragment?
                    if (fragment != null) {
                        fragment.refreshList()
                        fragment.swipeRefreshLayout.setRefreshing(false)
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                    val fragment = res_convert.fragment as HomeworkImageFragment?
                    if (fragment != null) {
                        fragment.refreshList()
                        fragment.swipeRefreshLayout.setRefreshing(false)
                    }
                }
            }
            else -> {
                // MethodResult is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time
                // zone. "1" (muted) is sent only while now is strictly before that time; equal or
                // past sends "0". For example, a time one hour ahead gives "1".
                val jsonObject = o as JSONObject
                try {
                    val today = Date()
                    val dateString = jsonObject.getString("MethodResult")
                    val muteDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString)
                    val intent = Intent("ReloadBadge")
                    if (today.compareTo(muteDate) > 0) intent.putExtra(
                        "GroupMessageMuted",
                        "0",
                    ) else if (today.compareTo(muteDate) < 0) intent.putExtra(
                        "GroupMessageMuted",
                        "1",
                    ) else if (today.compareTo(muteDate) == 0) intent.putExtra(
                        "GroupMessageMuted",
                        "0",
                    )
                    // The broadcast is sent only when both the JSON lookup and the date parse
                    // succeed. On either failure nothing is sent.
                    BroadcastManager.getInstance((target as MuteStatusRequest).application as MyApplication)
                        .sendBroadcast(intent)
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override fun setType(type: TypeReference): FunctionCopyBuilder {
        return this
    }

    override fun setKind(kind: Int): FunctionCopyBuilder {
        return this
    }

    override fun markNullable(): FunctionCopyBuilder {
        return this
    }

    override fun withAnnotations(additionalAnnotations: AnnotationList): FunctionCopyBuilder {
        return this
    }

    override fun markNoinline(): FunctionCopyBuilder {
        return this
    }

    /**
     * Each call builds a new instance with new clocks; nothing is cached between calls.
     */
    override fun get(): Any {
        when (kind) {
            10 -> return CreationContextFactory(
                (target as ContextHolder).context as Context,
                WallClock(26),
                UptimeClock(25),
            )
            else -> return EventStore(
                WallClock(26),
                UptimeClock(25),
                StoreConfig.DEFAULT,
                (target as SchemaManagerProvider).get() as SchemaManager,
            )
        }
    }

    /**
     * The factory returns a boundary object, and castToSuppLibClass adapts it to the requested
     * interface.
     */
    override fun getStatics(): StaticsBoundaryInterface {
        val factory = target as WebViewProviderFactoryBoundaryInterface
        return SupportLibReflectionUtil.castToSuppLibClass(
            StaticsBoundaryInterface::class.java,
            factory.getStatics()
        ) as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        val factory = target as WebViewProviderFactoryBoundaryInterface
        return SupportLibReflectionUtil.castToSuppLibClass(
            WebkitToCompatConverterBoundaryInterface::class.java,
            factory.getWebkitToCompatConverter()
        ) as WebkitToCompatConverterBoundaryInterface
    }

    override fun markNotNull(): FunctionCopyBuilder {
        return this
    }

    override fun markCrossinline(): FunctionCopyBuilder {
        return this
    }

    override fun onSearchQuery(s: String): Boolean {
        when (kind) {
            3 -> {
                val screen = target as SearchScreen
                BackgroundTask(6, screen, s).execute()
                return true
            }
            else -> {
                val f = target as GroupSearchFragment
                if (!s.isEmpty()) {
                    val list = ArrayList<Any?>()
                    val messageDatabase = f.database
                    val profileCode = f.profile.code
                    val appUserInfoId = f.userInfo.appUserInfoId
                    val language = com.bumptech.glide.c_2.V()
                    messageDatabase.openDatabase()
                    val groups = ArrayList<MessageGroup>()
                    // Any language code containing "en" searches and sorts by the English name
                    // columns. Every other language uses the Chinese ones.
                    val nameColumn = if (language.contains("en")) "t1.GroupEnglishName" else "t1.GroupChineseName"
                    val nameFilter = if (language.contains("en"))
                        Strings.surround(
                            appUserInfoId,
                            " AND ((t3.EnglishName LIKE ? AND t1.GroupType = 1 AND t2.AppUserInfoID != '",
                            "') OR (t1.GroupEnglishName LIKE ? AND t1.GroupType = 0))"
                        )
                    else
                        Strings.surround(
                            appUserInfoId,
                            " AND ((t3.ChineseName LIKE ? AND t1.GroupType = 1 AND t2.AppUserInfoID != '",
                            "') OR (t1.GroupChineseName LIKE ? AND t1.GroupType = 0))"
                        )
                    // Rows are ordered by latest message time, newest first, using strftime('%s')
                    // to compare as epoch seconds. Ties are broken by the group name column of the
                    // chosen language, ascending. GROUP BY leaves one row per group despite the
                    // member joins.
                    val query = StringBuilders.appendAndBuild(
                        StringBuilder("SELECT * FROM message_group as t1 INNER JOIN group_member as t2 On t1.AppMessageGroupID = t2.AppMessageGroupID INNER JOIN group_message_user_info as t3 On t2.AppUserInfoID = t3.AppUserInfoID WHERE t1.AppUserInfoID = '")
                            .append(appUserInfoId).append("' AND t1.IsArchive = '0'").append(nameFilter)
                            .append(" GROUP BY t1.AppMessageGroupID ORDER BY strftime('%s', t1.LatestMessageDate) DESC, "),
                        nameColumn,
                        " ASC"
                    )
                    // Both ? placeholders get the same pattern, so "ab" becomes "%ab%". The text
                    // is bound as an argument, but a % or _ typed by the user still acts as a LIKE
                    // wildcard.
                    val args = arrayOf(Concat.join("%", s, "%"), Concat.join("%", s, "%"))
                    val cursor = messageDatabase.db.rawQuery(query, args)
                    if (cursor.moveToFirst()) {
                        do {
                            val appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"))
                            val chineseName = cursor.getString(cursor.getColumnIndex("GroupChineseName"))
                            val englishName = cursor.getString(cursor.getColumnIndex("GroupEnglishName"))
                            val groupId = cursor.getInt(cursor.getColumnIndex("GroupID"))
                            val latestMessageDate = MessageDatabase.parseDate(cursor.getString(cursor.getColumnIndex("LatestMessageDate")))
                            val communicationMode = cursor.getInt(cursor.getColumnIndex("CommunicationMode"))
                            val groupType = cursor.getInt(cursor.getColumnIndex("GroupType"))
                            val groupApiVersion = cursor.getInt(cursor.getColumnIndex("GroupApiVersion"))
                            val groupUserType = cursor.getInt(cursor.getColumnIndex("GroupUserType"))
                            val isAllowMemberReply = cursor.getInt(cursor.getColumnIndex("IsAllowMemberReply"))
                            val isArchive = cursor.getInt(cursor.getColumnIndex("IsArchive"))
                            val allowReplyTime = cursor.getInt(cursor.getColumnIndex("AllowReplyTime"))
                            groups.add(
                                MessageGroup(
                                    appMessageGroupId, chineseName, englishName, groupId, latestMessageDate,
                                    appUserInfoId, profileCode, communicationMode, groupType, groupApiVersion,
                                    groupUserType, isAllowMemberReply, isArchive, allowReplyTime
                                )
                            )
                        } while (cursor.moveToNext())
                    }
                    // The cursor is closed before the database it reads from.
                    cursor.close()
                    MessageDatabase.closeDatabase()
                    // Leave the currently open group out of the results
                    for (i in groups.size - 1 downTo 0) {
                        if (groups[i].groupId == f.currentGroupId) {
                            groups.removeAt(i)
                            break
                        }
                    }
                    // The header marker is added only when at least one group remains. No matches
                    // leave the list empty with no header.
                    if (!groups.isEmpty()) {
                        list.add("groupTitleUse")
                        list.addAll(groups)
                    }
                    f.displayItems.clear()
                    f.displayItems.addAll(list)
                    f.adapter.notifyDataSetChanged()
                    return true
                }
                // An empty query restores the full unfiltered list instead of searching.
                f.displayItems.clear()
                f.displayItems.addAll(f.allItems)
                f.adapter.notifyDataSetChanged()
                return true
            }
        }
    }

    /**
     * Layout is recalculated only when applying the typeface changed something.
     */
    override fun onTypefaceChanged(typeface: Typeface) {
        val helper = target as TextLayoutHelper
        val changed = helper.applyTypeface(typeface)
        if (changed) helper.recalculate(false)
    }

    override fun getSupportedFeatures2(): Array<String> {
        val factory = target as WebViewProviderFactoryBoundaryInterface
        return factory.getSupportedFeatures()
    }

    override fun lock() {
        (target as Lock).lock()
    }

    override fun withName(name: SimpleName): FunctionCopyBuilder {
        return this
    }

    override fun withVisibility(visibility: Visibility): FunctionCopyBuilder {
        return this
    }

    override fun markOperator(): FunctionCopyBuilder {
        return this
    }

    override fun markReified(): FunctionCopyBuilder {
        return this
    }

    override fun onChange(s: String) {
    }

    override fun withOwner(owner: DeclarationSymbol): FunctionCopyBuilder {
        return this
    }

    /**
     * Data is copied in 64 KiB chunks through a pooled buffer. The buffer goes back to the pool in
     * finally, on success and failure alike. The input stream is not closed here. On IOException
     * the result is false and the partly written file is left in place.
     */
    override fun writeStreamToFile(o: Any?, file: File, options: EncodeOptions): Boolean {
        val stream = o as InputStream
        val pool = target as BufferPool
        val buffer = pool.acquire(ByteArray::class.java, 65536) as ByteArray
        var fileOutputStream: OutputStream? = null
        try {
            fileOutputStream = FileOutputStream(file)
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) break
                // Only the bytes actually read are written, since read may fill less than the
                // buffer.
                fileOutputStream.write(buffer, 0, read)
            }
            fileOutputStream.close()
            return true
        } catch (e: IOException) {
            return false
        } finally {
            // On success the stream was already closed above. A second close throwing IOException
            // is ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close()
                } catch (e: IOException) {
                }
            }
            pool.release(buffer)
        }
    }

    override fun withVariance(substitutor: TypeSubstitutor): FunctionCopyBuilder {
        return this
    }

    override fun unlock() {
        (target as Lock).unlock()
    }

    override fun withModality(modality: ModalityKind): FunctionCopyBuilder {
        return this
    }

    override fun markExternal(): FunctionCopyBuilder {
        return this
    }

    @Throws(IOException::class)
    fun executeRequest(o: Any?): HttpResponse {
        val request = o as HttpRequest
        val backend = target as TransportBackend
        val urlConnection = request.url.openConnection() as HttpURLConnection
        urlConnection.connectTimeout = 30000
        urlConnection.readTimeout = backend.readTimeout
        urlConnection.doOutput = true
        urlConnection.instanceFollowRedirects = false
        urlConnection.requestMethod = "POST"
        urlConnection.setRequestProperty("User-Agent", "datatransport/2.3.1 android/")
        urlConnection.setRequestProperty("Content-Encoding", "gzip")
        urlConnection.setRequestProperty("Content-Type", "application/json")
        urlConnection.setRequestProperty("Accept-Encoding", "gzip")

        val apiKey = request.apiKey
        if (apiKey != null) {
            urlConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        try {
            // The request body is JSON, gzip-compressed on the fly to match the Content-Encoding
            // header set above.
            urlConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    val encoderConfig = backend.dataEncoder.config as JsonEncoderConfig
                    val jsWriter =
                        JsonEncoderContext(
                            BufferedWriter(
                                OutputStreamWriter(gzipOutputStream),
                            ),
                            encoderConfig.objectEncoders,
                            encoderConfig.valueEncoders,
                            encoderConfig.fallbackEncoder,
                            encoderConfig.ignoreNullValues,
                        )
                    jsWriter.add(request.body)
                    jsWriter.close()
                    (jsWriter.jsonWriter as JsonWriter).flush()
                }
            }
        } catch (ex: ConnectException) {
            return HttpResponse(500, null, 0L)
        } catch (ex: UnknownHostException) {
            return HttpResponse(500, null, 0L)
        } catch (ex: EncodingException) {
            return HttpResponse(400, null, 0L)
        } catch (ex: IOException) {
            return HttpResponse(400, null, 0L)
        }

        // Reading the response code happens only after the body is fully written. Any code other
        // than 200 or a redirect returns without reading the body, and its wait time is 0.
        val responseCode: Int = urlConnection.responseCode
        // Redirects are not followed because instanceFollowRedirects is false. 301, 302 and 307
        // come back with the Location URL for the caller to act on. If Location is absent or
        // malformed, the URL constructor throws MalformedURLException, which propagates as an
        // IOException.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val location = urlConnection.getHeaderField("Location")
            return HttpResponse(responseCode, URL(location), 0L)
        } else if (responseCode != 200) {
            return HttpResponse(responseCode, null, 0L)
        }

        urlConnection.inputStream.use { httpInputStream ->
            val inputStream = if ("gzip" == urlConnection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(httpInputStream)
            } else {
                httpInputStream
            }
            inputStream.use { stream ->
                val nextRequestMillis = LogResponse.fromJson(BufferedReader(InputStreamReader(stream))).nextRequestWaitMillis
                return HttpResponse(responseCode, null, nextRequestMillis)
            }
        }
    }

    override fun onResult(resultCode: Int, bundle: Bundle) {
        (target as ResultHandler).handleResult(resultCode, bundle)
    }

    /**
     * The offset is an absolute index, while the check uses remaining(), which is limit minus
     * position. With position 0 and limit 4, offset 2 reads bytes 2 and 3, and offset 3 returns
     * -1. A stored 0xFFFF reads as the same -1.
     */
    fun readShort(offset: Int): Short {
        val buffer = target as ByteBuffer
        return if (buffer.remaining() - offset >= 2) buffer.getShort(offset) else (-1).toShort()
    }

    override fun withArguments(list: List<*>): FunctionCopyBuilder {
        return this
    }
}
