/*
 * Bridges calls made through many library interfaces onto one stored target object, cast to
 * whatever type each call needs. An integer kind chooses the branch in the methods that serve
 * several roles, and each secondary constructor fixes that kind together with the target it passes
 * on. Any object therefore answers only the calls that match its own kind and target; another call
 * fails with ClassCastException. The heavier paths copy an input stream to a file through a pooled
 * buffer, and POST a gzip-compressed JSON body whose result comes back as an HttpResponse. A
 * bounded reader returns big-endian shorts from a wrapped array.
 */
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

// Members that were merged into TaskDispatcher and moved out of it, unchanged: library code
// (lock, Glide model loaders, Alipay loading callback, kotlin-reflect class finder and function
// copy builder, datatransport uploader, webkit provider factory, font callback, stream encoder,
// media3 view visibility, byte reader) that no app code reaches, and two error branches whose hosts
// (a request screen with a failure callback, a sync helper with a current item) stand in no file
// of the tree. This file is not compiled (tools/left-out.txt).

    // Error branches of handleError (now onErrorResponse), kinds 4 and else:
            4 -> {
                // Kind-4 path: target must be a RequestScreen. The safe call means that when
                // callback is null this branch does nothing at all.
                val mActivity = target as RequestScreen
                mActivity.callback?.onFailure()
            }
            else -> {
                // Every kind not handled above treats target as a SyncHelper and passes its
                // current item back to updateState with state 3.
                val helper = target as SyncHelper
                helper.updateState(helper.currentItem, 3)
            }



    /**
     * Lock wrapper: kind 21, with the lock as the second argument. lock() and unlock() cast target
     * back to Lock, so only objects built this way can take those calls.
     */
    constructor(lock: Lock) : this(21, lock)

    /**
     * Kind 24 gets an empty HashMap as its second argument, and every other kind gets a
     * DataLoaderSource(7). For example, kind 17 pairs with the DataLoaderSource that createDecoder
     * later casts target to.
     */
    constructor(kind: Int) : this(kind, if (kind == 24) HashMap<Any?, Any?>() else DataLoaderSource(7))

    /**
     * Byte reader for readShort. The array is wrapped big-endian, so bytes 0x01 0x02 read as 258,
     * and limit(length) hides everything past length. limit is called through Buffer so that the
     * call binds to the Buffer method found on every Java runtime, and the result is then cast
     * back. A length larger than bytes.size throws IllegalArgumentException.
     */
    constructor(bytes: ByteArray, length: Int) : this(
        22,
        (ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN) as Buffer).limit(length) as ByteBuffer,
    )

    /**
     * Only a view that is attached to a parent is set to GONE. The callback receives 0 in both
     * cases, so a detached view still triggers the notification.
     */
    fun hideView(view: View) {
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        (target as ViewCallback).onVisibilityChanged(0)
    }

    /**
     * Walks the package's fragments in the order collectFragments returns them, asking only
     * DeserializedFragment entries. The first non-null descriptor wins, and null means no such
     * fragment knows the class. The ArrayList cast throws if the collector returns a different
     * list type.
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
     * Kind 17 wraps the target DataLoaderSource in DelegatingLoader(1, ...). Every other kind
     * needs target to be Resources and pairs it with whatever the factory builds for
     * Uri-to-InputStream loading.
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

    override fun dismissLoading() {
        (target as PayTask).dismissLoading()
    }

    /**
     * The source is target itself. Every builder method in this group returns this and ignores its
     * argument, so a chain of with/mark/set calls changes nothing.
     */
    override fun getSource(): FunctionSymbol {
        return target as ErrorFunction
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
     * Each call builds a new object, so nothing is cached. Kind 10 takes its context from the
     * ContextHolder target. Every other kind asks the SchemaManagerProvider target for a schema
     * manager and builds an EventStore with StoreConfig.DEFAULT.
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
     * Both boundary getters fetch a raw object from the factory and pass it through
     * castToSuppLibClass to get the requested interface. getSupportedFeatures2 instead returns the
     * factory's array directly.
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

    /**
     * recalculate(false) runs only when applyTypeface returns true; otherwise the call has no
     * further effect.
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

    override fun withOwner(owner: DeclarationSymbol): FunctionCopyBuilder {
        return this
    }

    /**
     * Copies the stream in chunks of up to 65536 bytes through a buffer borrowed from the target
     * pool. The buffer is released in finally on every path. Any IOException gives false,
     * including failure to open the file, and bytes already written stay in the file. The input
     * stream is not closed here, so the caller keeps ownership of it.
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
                fileOutputStream.write(buffer, 0, read)
            }
            // Closing inside try means a failed final flush is reported as false. The repeat close
            // in finally then has no effect on an already closed FileOutputStream.
            fileOutputStream.close()
            return true
        } catch (e: IOException) {
            return false
        } finally {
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

    /**
     * Sends request.body as gzip-compressed JSON in a POST: 30 s connect timeout, the backend's
     * read timeout, and redirects left to the caller. Failures while writing become synthetic
     * responses: 500 for connection or host lookup errors, 400 for encoding or other I/O errors.
     * On a 200 reply the body is parsed for the wait before the next request.
     */
    @Throws(IOException::class)
    fun executeRequest(o: Any?): HttpResponse {
        val request = o as HttpRequest
        val backend = target as TransportBackend
        val urlConnection = request.url.openConnection() as HttpURLConnection
        urlConnection.connectTimeout = 30000
        urlConnection.readTimeout = backend.readTimeout
        urlConnection.doOutput = true
        // Automatic redirects are off so that a 301, 302 or 307 reaches the check below and its
        // Location goes back to the caller.
        urlConnection.instanceFollowRedirects = false
        urlConnection.requestMethod = "POST"
        urlConnection.setRequestProperty("User-Agent", "datatransport/2.3.1 android/")
        urlConnection.setRequestProperty("Content-Encoding", "gzip")
        urlConnection.setRequestProperty("Content-Type", "application/json")
        urlConnection.setRequestProperty("Accept-Encoding", "gzip")

        // The API key header is only sent when the request carries a key.
        val apiKey = request.apiKey
        if (apiKey != null) {
            urlConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        try {
            // The nested use blocks close the gzip stream first, which writes its trailer, and
            // only then the connection's output stream. The JSON goes straight into the compressor
            // with no full copy held in memory.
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

        // Reading the code can itself throw IOException, which this method passes on to its
        // caller.
        val responseCode: Int = urlConnection.responseCode
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            // If the redirect has no Location header, URL(null) throws MalformedURLException, an
            // IOException that escapes this method.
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

    /**
     * Uses an absolute index and leaves the buffer's position unchanged. With limit 4, offset 2
     * reads bytes 2 and 3, while offset 3 leaves only 1 byte and returns -1. A negative offset
     * passes the size test but makes getShort throw IndexOutOfBoundsException.
     */
    fun readShort(offset: Int): Short {
        val buffer = target as ByteBuffer
        return if (buffer.remaining() - offset >= 2) buffer.getShort(offset) else (-1).toShort()
    }

    override fun withArguments(list: List<*>): FunctionCopyBuilder {
        return this
    }
