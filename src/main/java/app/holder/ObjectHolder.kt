package app.holder

import A5.a1_2
import A5.b1_2
import A5.f0_2
import A5.l0_2
import A5.p_2
import Ca.d_2
import Ca.e_2
import D5.h_2
import E0.n_2
import G9.A_2
import G9.F_2
import G9.q_2
import L3.B_2
import L3.g0_2
import Ma.c_2
import Ma.i_2
import Ma.s_2
import Ma.t_2
import Ma.w_2
import Ma.x_2
import Ma.y_2
import Q.v0_2
import Q.v_2
import Q.z0_2
import Y8.b_2
import Ya.z_2
import android.content.Context
import android.content.res.XmlResourceParser
import android.graphics.Rect
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.SparseArray
import android.util.Xml
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.ralravik.eclassstudent.settings.ChangeEmailPreference
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import e0.o_2
import ja.O_2
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import ma.Q_2
import ma.S_2
import ma.m_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import pl.droidsonroids.gif.GifImageView
import q0.b0_2
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley

/**
 * One class serves many unrelated roles, chosen by the constructor and recorded in type; payload
 * and extra hold different objects per role. Each method casts them to what its own role stores,
 * so calling a method meant for another role fails with ClassCastException.
 */
class ObjectHolder : n_2, h_2, Response.Listener<Any?>, b_2, S6.a_2, Response.ErrorListener, K8.b_2
    , v_2, o_2 {

    @JvmField
    val type: Int
    @JvmField
    var payload: Any? = null
    @JvmField
    var extra: Any? = null

    companion object {

        @JvmField
        var instance: ObjectHolder? = null

        @JvmField
        var appContext: Context? = null

        // The setting eclass.server (e.g. http://127.0.0.1:8765) sends the fixed *.example
        // addresses the code names to that server on this machine instead.
        @JvmStatic
        fun localUrl(url: String): String {
            val server = System.getProperty("eclass.server") ?: return url
            return url.replaceFirst(Regex("^https?://[^/]+\\.example(?=/|$)"), server)
        }

        // Takes an exclusive lock on a file in the app's files directory; returns null if it cannot be taken
        @JvmStatic
        fun acquireLock(context: Context): ObjectHolder? {
            // channel.lock() blocks until the exclusive lock is held. The holder keeps the channel
            // in payload and the lock in extra, which is what releaseLock expects.
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try {
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                lock = channel.lock()
                return ObjectHolder(21, channel, lock, false)
            } catch (e: IOException) {
            } catch (e: Error) {
            }
            // On failure, whatever was opened is released and closed so the descriptor is not left
            // held. Error is caught as well as IOException.
            if (lock != null) {
                try {
                    lock.release()
                } catch (e: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (e: IOException) {
                }
            }
            return null
        }

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ObjectHolder? {
            if (instance == null) {
                val holder = ObjectHolder(0, false)
                // appContext must be set before getDatabase runs, since getDatabase dereferences
                // it with !!. Later calls ignore their context argument, because only the first
                // call builds the instance.
                appContext = context
                holder.payload = holder.getDatabase()
                val requestQueue = holder.payload as RequestQueue

                val displayMetrics: DisplayMetrics = context.resources.displayMetrics
                // Cache size scales with screen area; for example, a 1080x1920 display gives 1080
                // * 1920 * 12 = 24,883,200.
                val cacheSize: Int = displayMetrics.widthPixels * displayMetrics.heightPixels * 12
                val bitmapCache = m3.a_2(cacheSize, 2)

                val imageLoader = ImageLoader(requestQueue, bitmapCache)

                holder.extra = imageLoader
                instance = holder
            }
            return instance
        }
    }

    constructor(type: Int, extra: Any?, payload: Any?) {
        this.type = type
        this.extra = extra
        this.payload = payload
    }

    constructor(type: Int, payload: Any?, extra: Any?, marker: Boolean) {
        this.type = type
        this.payload = payload
        this.extra = extra
    }

    constructor(type: Int, marker: Boolean) {
        this.type = type
    }

    constructor(mainKey: Long?) {
        this.type = 19
        this.payload = mainKey
        this.extra = null
    }

    constructor(renderView: a1_2) {
        this.type = 1
        this.extra = renderView
    }

    constructor(trimStrategies: Array<S6.a_2>) {
        this.type = 15
        this.payload = trimStrategies
        this.extra = E8.a_2(19)
    }

    constructor(module: ja.z_2, notFoundClasses: com.facebook.soloader.t_2) {
        this.type = 18
        this.payload = module
        this.extra = notFoundClasses
    }

    constructor(vidDecoder: MediaCodec, videoFrameMetadataListener: d5.k_2?) {
        this.type = 4
        this.payload = vidDecoder
        this.extra = videoFrameMetadataListener

        // From API 35 on, a codec is recorded in the listener's set only if there is no loudness
        // controller or the controller accepted it. release() undoes this registration before
        // releasing the codec.
        if (t0.w_2.a >= 35 && videoFrameMetadataListener != null) {
            val lc: LoudnessCodecController? = videoFrameMetadataListener.d as LoudnessCodecController?
            if (lc == null || lc.addMediaCodec(vidDecoder)) {
                t0.a_2.j((videoFrameMetadataListener.b as HashSet<MediaCodec>).add(vidDecoder))
            }
        }
    }

    constructor(handler: Handler?, audioRendererEventListener: x0.x_2?) {
        this.type = 11
        // The handler is kept only when there is a listener. A listener given without a handler
        // fails here with a NullPointerException.
        this.payload = if (audioRendererEventListener != null) handler!! else null
        this.extra = audioRendererEventListener
    }

    constructor(formEditText: EditText) {
        this.type = 27
        this.payload = formEditText
        val watcher = g0.i_2(formEditText)
        this.extra = watcher
        formEditText.addTextChangedListener(watcher)

        // Double-checked lazy creation keeps one shared editable factory for every field. If the
        // ChangeWatcher class cannot be found, the factory is installed anyway.
        if (g0.a_2.b == null) {
            synchronized(g0.a_2.a) {
                if (g0.a_2.b == null) {
                    val factory = g0.a_2()
                    try {
                        // With initialize set to false, the class is looked up without running its
                        // static initializer.
                        g0.a_2.c = Class.forName("android.text.DynamicLayout\$ChangeWatcher", false, g0.a_2::class.java.classLoader)
                    } catch (ignored: Throwable) {
                    }
                    g0.a_2.b = factory
                }
            }
        }

        formEditText.setEditableFactory(g0.a_2.b)
    }

    constructor(registry: e8.g_2, key: e8.b_2) {
        this.type = 26
        this.extra = registry
        // This is a get-or-create: a repeated key reuses the existing entry. A new entry goes into
        // both the map c and the list d.
        this.payload = registry.c.get(key) as e8.f_2?
        if (this.payload == null) {
            val entry = e8.f_2(key)
            this.payload = entry
            registry.c.put(key, entry)
            registry.d.add(entry)
        }
    }

    constructor(type: Int) {
        this.type = type
        when (type) {
            24 -> {
                // A concurrency level of 10 sizes the map's internal locking for up to ten
                // concurrent writers.
                this.payload = ConcurrentHashMap<Any, Any>(16, 0.75f, 10)
                this.extra = ReferenceQueue<Any>()
            }

            28 -> {
                // The keys are weakly held, so tracked entries can vanish once nothing else
                // references them. The synchronized wrappers are what failPendingResults locks on.
                this.payload = Collections.synchronizedMap(WeakHashMap<Any, Any?>())
                this.extra = Collections.synchronizedMap(WeakHashMap<Any, Any?>())
            }

            29 -> {
                this.payload = AtomicReference<Any>()
                this.extra = t.e_2(0)
            }

            else -> {
                this.payload = Rect()
                this.extra = Rect()
            }
        }
    }

    fun resolveAnnotationArgument(
        expectedType: Ya.v_2,
        value: e_2,
        nameResolver: Ea.g_2
    ): Ma.g_2 {
        val isUnsigned: Boolean = Ea.e_2.N.c(value.m)

        return when (value.c) {
            d_2.BYTE -> {
                // Integral kinds all arrive in the long field d and are narrowed here, keeping the
                // low bits; for example, 255 stored as BYTE becomes the byte -1. The unsigned flag
                // selects y_2 so the original meaning survives.
                val byteValue = value.d.toInt().toByte()
                if (isUnsigned) {
                    y_2(byteValue)
                } else {
                    Ma.d_2(byteValue)
                }
            }

            d_2.CHAR -> Ma.e_2(value.d.toInt().toChar())
            d_2.SHORT -> {
                val shortValue = value.d.toInt().toShort()
                if (isUnsigned) {
                    y_2(shortValue)
                } else {
                    Ma.v_2(shortValue)
                }
            }

            d_2.INT -> {
                val intValue = value.d.toInt()
                if (isUnsigned) {
                    y_2(intValue)
                } else {
                    Ma.k_2(intValue)
                }
            }

            d_2.LONG -> {
                val longValue = value.d
                if (isUnsigned) {
                    y_2(longValue)
                } else {
                    t_2(longValue)
                }
            }

            d_2.FLOAT -> c_2(value.e)
            d_2.DOUBLE -> c_2(value.f)
            // Any nonzero value is true.
            d_2.BOOLEAN -> c_2(value.d != 0L)
            d_2.STRING -> w_2(nameResolver.getString(value.g))
            d_2.CLASS -> s_2(
                B5.b_2.s(nameResolver, value.h),
                value.l
            )
            d_2.ENUM -> i_2(
                B5.b_2.s(nameResolver, value.h),
                B5.b_2.t(nameResolver, value.i)
            )
            d_2.ANNOTATION -> {
                val annotation = deserializeAnnotation(value.j, nameResolver)
                Ma.a_2(annotation as Any)
            }
            d_2.ARRAY -> {
                val elements: List<*> = value.k
                val values = ArrayList<Ma.g_2>(G9.s_2.P(elements, 10))
                for (arrayValue in elements) {
                    // Every element is resolved against the same type taken from the module, not
                    // against expectedType.
                    val anyType: z_2 = (payload as ja.z_2).h().e()
                    values.add(resolveAnnotationArgument(anyType, arrayValue as e_2, nameResolver))
                }
                x_2(values, expectedType)
            }
            else -> {
                // Unknown value kinds abort deserialization instead of being skipped.
                throw IllegalStateException(
                    "Unsupported annotation argument type: " + value.c + " (expected " + expectedType + ")"
                )
            }
        }
    }

    fun dispatchToHandler(result: b0_2) {
        // Nothing is posted when no handler is held.
        val handler = payload as Handler?

        handler?.post(H.j(4, this, result))
    }

    // Fails the tracked pending results and tasks; unless failAll is set, only those flagged true
    fun failPendingResults(failAll: Boolean, status: Status) {
        val results = payload as Map<*, *>
        val resultsCopy: HashMap<Any?, Any?> = synchronized(results) {
            HashMap<Any?, Any?>(results)
        }
        val tasks = extra as Map<*, *>
        val tasksCopy: HashMap<Any?, Any?> = synchronized(tasks) {
            HashMap<Any?, Any?>(tasks)
        }
        for ((result, flagged) in resultsCopy) {
            if (!failAll && !(flagged as Boolean)) {
                continue
            }
            (result as BasePendingResult<*>).G(status)
        }
        for ((task, flagged) in tasksCopy) {
            if (!failAll && !(flagged as Boolean)) {
                continue
            }
            (task as D5.i_2<*>).a(g5.d_2(status))
        }
    }

    fun cancelPendingCallback() {
        val service = extra as a1_2
        service.P0()
        val scion = service.a_4 as f0_2
        if (scion.g.Z0(null, p_2.j0)) {
            val callback = payload as b1_2?
            if (callback != null) {
                service.c.removeCallbacks(callback)
            }
        }
        if (scion.g.Z0(null, p_2.v0)) {
            service.S0().w.a(false)
        }
    }

    override fun N(p0: Any?): D5.p_2 {
        val isLmks = p0 as Boolean?

        return (extra as E6.r).e.F(l0_2(2, this, isLmks))
    }

    override fun onErrorResponse(error: VolleyError?) {
        Objects.toString(error)

        (payload as GifImageView).isClickable = true
        (extra as T2.e_2).z.E()
    }

    override fun a(
        index: Int,
        info: w0.b_2,
        presentationTimeUs: Long,
        flags: Int
    ) {
        (payload as MediaCodec).queueSecureInputBuffer(
            index,
            0,
            info.i,
            presentationTimeUs,
            flags
        )
    }

    override fun accept(p0: Any?) {

        // Null throwables and those with an empty message are ignored.
        val e = p0 as Throwable?

        if (e != null && !TextUtils.isEmpty(e.message)) {
            val callback = extra as M8.c_2
            val task = payload as N8.a_2
            (callback.b as Handler).post(K5.a_2(callback, task, 28, 1))
        }
    }

    override fun b(parameters: Bundle) {
        (payload as MediaCodec).setParameters(parameters)
    }

    // Type 8 handles a change-email reply, where payload holds the new address; every other type
    // handles a survey list reply. A missing ReturnResult raises JSONException, which is caught.
    override fun onResponse(o: Any?) {
        when (type) {
            8 -> {
                val response = o as JSONObject

                (extra as ChangeEmailPreference).run {
                    val jsonObject = c.a(response)

                    jsonObject.toString()
                    try {
                        if (jsonObject.getString("ReturnResult") == "Y") {
                            val account: g0_2 = a
                            account.k = payload as String
                            f.c(account)
                        }
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }
                }
            }

            else -> {
                val response = o as JSONObject
                val fragment = extra as L2.d_2

                try {
                    val jsonObject = (payload as G7.f_2).a(response)
                    jsonObject.toString()

                    if (jsonObject.getString("ReturnResult") == "Y") {
                        val surveys: JSONArray = jsonObject.getJSONObject("Result").getJSONArray("eSurvey")
                        val surveyList = ArrayList<B_2>()
                        for (j in 0 until surveys.length()) {
                            val survey = surveys.getJSONObject(j)
                            surveyList.add(B_2(survey))
                        }

                        // An empty list only stops the refresh indicator; a non-empty list is
                        // handed to an asynchronous task.
                        if (surveyList.size > 0) {
                            L2.c_2(0, this, surveyList).execute()
                        } else {
                            fragment.g.isRefreshing = false
                        }
                    } else {
                        L2.d_2.C(fragment)
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    L2.d_2.C(fragment)
                }
            }
        }
    }

    override fun c(
        index: Int,
        size: Int,
        presentationTimeUs: Long,
        flags: Int
    ) {
        (payload as MediaCodec).queueInputBuffer(
            index,
            0,
            size,
            presentationTimeUs,
            flags
        )
    }

    // false drops the buffer without rendering it.
    override fun d(index: Int) {
        (payload as MediaCodec).releaseOutputBuffer(
            index,
            false
        )
    }

    override fun e(): MediaFormat {
        return (payload as MediaCodec).outputFormat
    }

    override fun f(
        charSequence: CharSequence,
        start: Int,
        end: Int,
        metadata: e0.w_2
    ): Boolean {
        // When bit value 4 is set in metadata.c, no span is added, yet the match still reports
        // success.
        if ((metadata.c and 4) > 0) {
            return true
        }

        // The spannable is created lazily on the first match. Plain text is copied into a
        // SpannableString, while a Spannable input is used as given.
        if (payload == null) {
            payload = e0.z_2(if (charSequence is Spannable) charSequence else SpannableString(charSequence))
        }

        val span = e0.x_2(metadata)
        (payload as e0.z_2).setSpan(span, start, end, 33)

        return true
    }

    override fun flush() {
        (payload as MediaCodec).flush()
    }

    override fun g() {
        (payload as MediaCodec).detachOutputSurface()
    }

    override fun get(): Any {
        return T4.e_2((payload as C0.c_2).a as Context, (extra as Q4.b_2).get() as T4.d_2)
    }

    override fun h(stackTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of up to 1024 frames pass through unchanged.
        if (stackTrace.size <= 1024) {
            return stackTrace
        }

        val trimStrategies = payload as Array<S6.a_2>
        var compressed = stackTrace
        // Only the first strategy is consulted, so trimStrategies must hold at least one element
        // when a trace exceeds 1024 frames. The generic trimmer in extra is the fallback while the
        // result is still too long.
        for (i in 0 until 1) {
            val strategy = trimStrategies[i]
            if (compressed.size <= 1024) {
                break
            }
            compressed = strategy.h(stackTrace)
        }

        return if (compressed.size > 1024) {
            (extra as E8.a_2).h(compressed)
        } else compressed
    }

    // The buffer is rendered at the given timestamp in nanoseconds.
    override fun i(
        index: Int,
        renderTimestampNs: Long
    ) {
        (payload as MediaCodec).releaseOutputBuffer(
            index,
            renderTimestampNs
        )
    }

    override fun j(): Int {
        // A timeout of 0 makes the call return at once, with -1 when no input buffer is free.
        return (payload as MediaCodec).dequeueInputBuffer(0L)
    }

    // A return of -3 (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) is retried, so callers never see it.
    // The other negative codes, such as try-again-later and format-changed, are returned as they
    // are.
    override fun k(bufferInfo: MediaCodec.BufferInfo): Int {
        var index: Int
        do {
            index = (payload as MediaCodec).dequeueOutputBuffer(bufferInfo, 0L)
        } while (index == -3)

        return index
    }

    override fun l(): Any? {
        return payload as e0.z_2?
    }

    override fun n(scalingMode: Int) {
        (payload as MediaCodec).setVideoScalingMode(scalingMode)
    }

    override fun o(listener: N0.i_2, handler: Handler) {
        // Frame-rendered callbacks run on the given handler's thread.
        val frameRenderedListener = E0.b_2(this, listener, 1)
        (payload as MediaCodec).setOnFrameRenderedListener(frameRenderedListener, handler)
    }

    override fun onApplyWindowInsets(view: View, insets: z0_2): z0_2 {
        val initialPadding = extra as N0.h_2
        val initialStart = initialPadding.a
        val callback = payload as Bb.f_2
        val impl: v0_2 = insets.a
        val systemInsets: I.c_2 = impl.g(519)
        val gestureInsets: I.c_2 = impl.g(32)

        val bottomSheetBehavior = callback.c as BottomSheetBehavior<*>
        bottomSheetBehavior.w = systemInsets.b

        // Start and end padding map to left and right according to layout direction, and they are
        // always recomputed from the initial padding. Repeated inset callbacks therefore do not
        // accumulate.
        val paddingLayoutDirectionIsRtl = X5.z_2.i(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight

        val paddingBottomSystemWindowInsets = bottomSheetBehavior.o
        if (paddingBottomSystemWindowInsets) {
            bottomSheetBehavior.v = insets.a()
            paddingBottom = bottomSheetBehavior.v + initialPadding.c
        }
        val initialEnd = initialPadding.b

        if (bottomSheetBehavior.p) {
            paddingLeft = (if (paddingLayoutDirectionIsRtl) initialEnd else initialStart) + systemInsets.a
        }

        if (bottomSheetBehavior.q) {
            paddingRight = (if (!paddingLayoutDirectionIsRtl) initialEnd else initialStart) + systemInsets.c
        }

        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        var marginLayoutParamsChanged = false
        if (bottomSheetBehavior.s && lp.leftMargin != systemInsets.a) {
            lp.leftMargin = systemInsets.a
            marginLayoutParamsChanged = true
        }
        if (bottomSheetBehavior.t && lp.rightMargin != systemInsets.c) {
            lp.rightMargin = systemInsets.c
            marginLayoutParamsChanged = true
        }
        if (bottomSheetBehavior.u && lp.topMargin != systemInsets.b) {
            lp.topMargin = systemInsets.b
            marginLayoutParamsChanged = true
        }
        // Layout params are reassigned only when a margin changed, which avoids a needless layout
        // pass.
        if (marginLayoutParamsChanged) {
            view.layoutParams = lp
        }
        view.setPadding(
            paddingLeft,
            view.paddingTop,
            paddingRight,
            paddingBottom
        )
        val updateGestureInsets = callback.b
        if (updateGestureInsets) {
            bottomSheetBehavior.m = gestureInsets.d
        }
        // The behavior is refreshed only when the bottom inset or the gesture inset was updated.
        if (paddingBottomSystemWindowInsets || updateGestureInsets) {
            bottomSheetBehavior.P()
        }

        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun p(i: Int): ByteBuffer? {
        return (payload as MediaCodec).getInputBuffer(i)
    }

    override fun q(surface: Surface) {
        (payload as MediaCodec).setOutputSurface(surface)
    }

    override fun r(i: Int): ByteBuffer? {
        return (payload as MediaCodec).getOutputBuffer(i)
    }

    override fun release() {
        val videoFrameMetadataListener = extra as d5.k_2?
        val vidDecoder = payload as MediaCodec

        try {
            val sdkInt = t0.w_2.a
            // stop() is called before release() only on API 30 to 32. The finally block still
            // unregisters and releases the codec if stop() throws.
            if (sdkInt >= 30 && sdkInt < 33) {
                vidDecoder.stop()
            }
        } finally {
            if (t0.w_2.a >= 35 && videoFrameMetadataListener != null) {
                videoFrameMetadataListener.t(vidDecoder)
            }
            vidDecoder.release()
        }
    }

    fun registerCallback(callback: app.request.JsonRequest) {
        val database: RequestQueue = getDatabase()
        database.add(callback)
    }

    override fun toString(): String {
        return when (type) {
            // Only type 13 has a custom text form, which prints its lower and upper bounds.
            13 -> {
                "Bounds{lower=" + (payload as I.c_2?) + " upper=" + (extra as I.c_2?) + "}"
            }
            else -> super.toString()
        }
    }

    fun deserializeAnnotation(proto: Ca.h_2, nameResolver: Ea.g_2): ka.c_2 {
        val annotationClass: ja.e_2 = ja.w_2.f(
            payload as ja.z_2,
            B5.b_2.s(nameResolver, proto.c),
            extra as com.facebook.soloader.t_2
        )

        var resolvedArguments: Map<*, *> = A_2.a

        // Arguments are resolved only when the proto has any, the class passes the ab.l_2.f check,
        // and the class is an annotation class. Otherwise the annotation carries an empty argument
        // map.
        if (proto.d.size != 0 && !ab.l_2.f(annotationClass)) {
            if (Ka.e_2.n(annotationClass, ja.f_2.ANNOTATION_CLASS)) {
                val constructor = q_2.x0(annotationClass.t()) as ma.i_2?
                if (constructor != null) {
                    val parameters: List<*> = (constructor as ma.t_2).S()
                    val capacity = F_2.A(G9.s_2.P(parameters, 10))
                    // The map is presized with a capacity of at least 16.
                    val parametersByName = LinkedHashMap<Any?, Any?>(if (capacity < 16) 16 else capacity)
                    for (parameter in parameters) {
                        parametersByName.put(((parameter as Q_2) as m_2).getName(), parameter)
                    }

                    val arguments = ArrayList<Any>()
                    for (argument in proto.d) {
                        val argProto = argument as Ca.f_2
                        val parameter = parametersByName[B5.b_2.t(nameResolver, argProto.c)] as Q_2?
                        var entry: Any? = null
                        // Arguments whose name matches no constructor parameter are dropped rather
                        // than reported.
                        if (parameter != null) {
                            val argName: Ha.e_2 = B5.b_2.t(nameResolver, argProto.c)
                            val elementType: Ya.v_2 = (parameter as S_2).getType()
                            val argElem: e_2 = argProto.d
                            val annotationArgument =
                                resolveAnnotationArgument(elementType, argElem, nameResolver)
                            var resolved: Any? = null
                            if (isValidArgument(annotationArgument, elementType, argElem)) {
                                resolved = annotationArgument
                            }
                            // A value that fails type validation is kept as an error value with a
                            // message, not thrown.
                            if (resolved == null) {
                                resolved = Ma.j(
                                    "Unexpected argument value: actual type " + argElem.c + " != expected type " + elementType
                                )
                            }
                            entry = F9.j(argName, resolved)
                        }
                        if (entry != null) {
                            arguments.add(entry)
                        }
                    }
                    resolvedArguments = F_2.H(arguments)
                }
            }
        }

        return ka.c_2(
            annotationClass.m(),
            resolvedArguments,
            O_2.P
        )
    }

    fun isValidArgument(
        annotationArgument: Ma.g_2,
        expectedType: Ya.v_2,
        argProto: e_2
    ): Boolean {
        when (argProto.c) {
            d_2.CLASS -> {
                // When the expected type does not resolve to a class descriptor, the value is
                // accepted without checking.
                val parameterClass = expectedType.W().i() as? ja.e_2 ?: return true
                return ga.i_2.b(parameterClass, ga.o_2.Q)
            }
            d_2.ARRAY -> {
                val module = payload as ja.z_2
                // The element counts of the resolved array and the proto must match, because
                // elements are paired by index; a mismatch throws. A missing element type counts
                // as invalid.
                if (annotationArgument is Ma.b_2 &&
                    (annotationArgument.a_4 as List<*>).size == argProto.k.size
                ) {
                    val elementType = module.h().g(expectedType) ?: return false
                    val values = annotationArgument.a_4 as List<*>

                    val iterator = G9.r.w(values as Collection<*>).iterator() as Z9.e_2
                    while (iterator.c) {
                        val index = iterator.a()
                        val element = values[index] as Ma.g_2
                        val elementProto = argProto.k[index] as e_2
                        if (!isValidArgument(element, elementType, elementProto)) {
                            return false
                        }
                    }
                    return true
                }

                throw IllegalStateException(
                    "Deserialized ArrayValue should have the same number of elements as the original array value: " + annotationArgument
                )
            }
            else -> return annotationArgument.a(payload as ja.z_2) == expectedType
        }
    }

    // The database is created lazily from the application context, so getInstance must have set
    // appContext first.
    fun getDatabase(): RequestQueue {
        if (payload == null) {
            payload = Volley.newRequestQueue(appContext!!.applicationContext, HurlStack(HurlStack.UrlRewriter { localUrl(it) }))
        }
        return payload as RequestQueue
    }

    // Loads the constraint set of the element with an "id" attribute and stores it under that id
    fun parseConstraintXml(context: Context, parser: XmlResourceParser) {
        val set = B.o_2()

        val numAttributes = parser.attributeCount
        var i = 0
        while (i < numAttributes) {
            val name = parser.getAttributeName(i)
            val value = parser.getAttributeValue(i)

            if (name == null || value == null || "id" != name) {
                i++
                continue
            }

            // getIdentifier returns 0, not -1, for an unknown name, so the numeric fallback below
            // applies only to values without '/'. In that case the first character is dropped and
            // the rest must parse as an integer, or NumberFormatException escapes. A one-character
            // value leaves the key at -1.
            var itemId = if (value.contains("/")) {
                context.resources.getIdentifier(
                    value.substring(value.indexOf('/') + 1),
                    "id",
                    context.packageName
                )
            } else {
                -1
            }
            if (itemId == -1 && value.length > 1) {
                itemId = Integer.parseInt(value.substring(1))
            }

            try {
                var eventType: Int = parser.eventType
                var pCounter: B.j? = null

                // Parsing starts at the parser's current event. It ends at the closing
                // ConstraintSet tag or at the end of the document.
                loop@ while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_DOCUMENT -> {
                            parser.name
                        }

                        XmlPullParser.START_TAG -> {
                            when (parser.name) {
                                "Constraint" -> {
                                    pCounter = B.o_2.g(context, Xml.asAttributeSet(parser), false)
                                }

                                "ConstraintOverride" -> {
                                    pCounter = B.o_2.g(context, Xml.asAttributeSet(parser), true)
                                }

                                "Guideline" -> {
                                    val guideline = B.o_2.g(context, Xml.asAttributeSet(parser), false)
                                    pCounter = guideline
                                    guideline.d.a = true
                                }

                                "Barrier" -> {
                                    val barrier = B.o_2.g(context, Xml.asAttributeSet(parser), false)
                                    pCounter = barrier
                                    barrier.d.h0 = 1
                                }

                                "PropertySet" -> {
                                    // Child tags modify the most recently opened constraint. If
                                    // none is open, they fail with the source line number.
                                    val current = pCounter
                                        ?: throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    current.b.a(context, Xml.asAttributeSet(parser))
                                }

                                "Transform" -> {
                                    val current = pCounter
                                        ?: throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    current.e.a(context, Xml.asAttributeSet(parser))
                                }

                                "Layout" -> {
                                    val current = pCounter
                                        ?: throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    current.d.a(context, Xml.asAttributeSet(parser))
                                }

                                "Motion" -> {
                                    val current = pCounter
                                        ?: throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    current.c.a(context, Xml.asAttributeSet(parser))
                                }

                                "CustomAttribute",
                                "CustomMethod" -> {
                                    val current = pCounter
                                        ?: throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                    B.b_2.a(context, parser, current.f)
                                }

                                else -> {
                                }
                            }
                        }

                        XmlPullParser.END_TAG -> {
                            // End tags are matched case-insensitively. A constraint is stored
                            // under its own id only when its closing tag is reached.
                            when (parser.name.lowercase(Locale.ROOT)) {
                                "constraintset" -> break@loop
                                "constraint", "constraintoverride", "guideline" -> {
                                    val current = pCounter!!
                                    set.c.put(current.a, current)
                                    pCounter = null
                                }
                            }
                        }
                    }
                    eventType = parser.next()
                }
            } catch (e: XmlPullParserException) {
            } catch (e: IOException) {
            }
            (extra as SparseArray<B.o_2>).put(itemId, set)
            break
        }
    }

    fun releaseLock() {
        // The lock is released before its channel is closed.
        try {
            (extra as FileLock).release()
            (payload as FileChannel).close()
        } catch (e: IOException) {
        }
    }
}
