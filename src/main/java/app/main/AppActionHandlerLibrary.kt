/*
 * Each member casts the shared target field to the one type it serves, and onApplyWindowInsets
 * also branches on type. The members fall into groups: session start logic on a SessionHost, where
 * checkSessionStart and onSessionUpdate decide when startSession runs and startSession logs the
 * start; a segment index that describes one segment spanning the whole period; a jsoup head/tail
 * visitor pair that builds plain text into a StringBuilder; and small pieces: two task
 * continuations, a two-level cache lookup, a clock sync hook and window-insets handling.
 */
package app.main

import android.app.ActivityManager
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import app.clock.NtpTime
import app.dispatch.FeatureFlags
import app.dispatch.SessionConfig
import app.dispatch.SessionHost
import app.ebook.SettingsHolder
import app.jsoncache.SchemaCacheKey
import app.manifest.SegmentUri
import app.photo.DataSource
import app.player.DashSource
import com.google.android.gms.internal.measurement.C2_2
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import kotlinx.serialization.descriptors.SerialDescriptor
import org.jsoup.internal.StringUtil
import org.jsoup.nodes.CDataNode
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeVisitor
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

// Library members that were merged into AppActionHandler and moved out of it, unchanged; no app
// code reaches them. This file is not compiled (tools/left-out.txt).

    fun checkSessionStart() {
        // Expiry is judged by the wall clock; a session starts here only when the process is in
        // the foreground, otherwise startNewSession stays set for the next onSessionUpdate.
        val sessionHost = target as SessionHost
        sessionHost.checkOnWorkerThread()
        val state = sessionHost.sessionState()
        if (state.isSessionExpired(System.currentTimeMillis())) {
            sessionHost.sessionState().startNewSession.set(true)
            val processInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(processInfo)
            // 100 == IMPORTANCE_FOREGROUND
            if (processInfo.importance == 100) {
                sessionHost.logger().debug.log("Detected application was in foreground")
                startSession(System.currentTimeMillis(), false)
            }
        }
    }

    fun onSessionUpdate(timeMillis: Long, inBackground: Boolean) {
        val sessionHost = target as SessionHost
        sessionHost.checkOnWorkerThread()
        sessionHost.ensureInitialized()
        val state = sessionHost.sessionState()
        // The flag may also still be set from checkSessionStart, so a start left pending in the
        // background happens on the next update.
        if (state.isSessionExpired(timeMillis)) {
            sessionHost.sessionState().startNewSession.set(true)
        }
        sessionHost.sessionState().lastActivityTime.set(timeMillis)
        if (sessionHost.sessionState().startNewSession.get()) {
            startSession(timeMillis, inBackground)
        }
    }

    fun startSession(timeMillis: Long, inBackground: Boolean) {
        val sessionHost = target as SessionHost
        sessionHost.checkOnWorkerThread()
        val sessionConfig = sessionHost.service as SessionConfig
        // Returning here leaves startNewSession set, so the start is retried on the next update.
        if (!sessionConfig.isEnabled()) {
            return
        }
        sessionHost.sessionState().lastActivityTime.set(timeMillis)
        val elapsed = SystemClock.elapsedRealtime()
        sessionHost.logger().debug.logValue(elapsed, "Session started, time")
        // The session id is whole seconds of the start time, e.g. timeMillis 12,345,678 gives _sid
        // 12,345.
        val secs = timeMillis / 1000L
        sessionHost.eventRecorder().setUserProperty(timeMillis, secs, "auto", "_sid")
        sessionHost.sessionState().startNewSession.set(false)

        val bundle = Bundle()
        bundle.putLong("_sid", secs)
        // "_aib" is added only when the flag is on and the update came while in the background.
        if (sessionConfig.config.isFlagEnabled(null, FeatureFlags.SESSION_BACKGROUND_PARAM) && inBackground) {
            bundle.putLong("_aib", 1L)
        }
        sessionHost.eventRecorder().logEvent(timeMillis, bundle, "auto", "_s")

        C2_2.b.a()
        if (sessionConfig.config.isFlagEnabled(null, FeatureFlags.SESSION_REFERRER_EVENT)) {
            val referrer = sessionHost.sessionState().firstReferrer.get()
            // A null or empty referrer logs no "_ssr" event.
            if (!TextUtils.isEmpty(referrer)) {
                val referrerBundle = Bundle()
                referrerBundle.putString("_ffr", referrer)
                sessionHost.eventRecorder().logEvent(timeMillis, referrerBundle, "auto", "_ssr")
            }
        }
    }

    override fun then(result: Any?): Task<Any?> {
        // The incoming result is ignored; the chain goes on with the task of the pending
        // TaskCompletionSource, so it completes only when that source is set.
        val pending = (target as SettingsHolder).pendingSettings as AtomicReference<*>
        return (pending.get() as TaskCompletionSource<Any?>).task
    }

    /**
     * Every segment number maps to time 0, and the one segment lasts the whole period.
     */
    override fun segmentTime(segmentNum: Long): Long {
        return 0L
    }

    override fun segmentDuration(segmentNum: Long, periodDurationUs: Long): Long {
        return periodDurationUs
    }

    override fun segmentNumAt(timeUs: Long, periodDurationUs: Long): Long {
        return 0L
    }

    override fun nextSegmentAvailableTime(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        // Same value onClockSynced stores when NtpTime is not initialized.
        return -9223372036854775807L
    }

    override fun segmentUri(segmentNum: Long): SegmentUri {
        // The target itself is returned for any segmentNum, as there is one segment.
        return target as SegmentUri
    }

    override fun head(node: Node, depth: Int) {
        // Text outside whitespace-preserving parents and outside CDATA has its whitespace runs
        // collapsed, continuing from whether accum already ends in whitespace.
        val isText = node is TextNode
        val accum = target as StringBuilder
        if (isText) {
            val textNode = node as TextNode
            val text = textNode.wholeText
            if (!Element.preserveWhitespace(textNode.parentNode()) && textNode !is CDataNode) {
                StringUtil.appendNormalisedWhitespace(accum, text, TextNode.lastCharIsWhitespace(accum))
            } else {
                accum.append(text)
            }
        } else if (node is Element) {
            // Before a block element or br a single space separates it from earlier text, e.g.
            // "a<p>b" gives "a b"; nothing is added at the very start or after whitespace.
            if (accum.length > 0 && (node.isBlock || node.nameIs("br")) && !TextNode.lastCharIsWhitespace(accum)) {
                accum.append(' ')
            }
        }
    }

    override fun firstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return 0L
    }

    /**
     * Returns null when the descriptor has no map or the map has no entry for key.
     */
    fun getCached(descriptor: SerialDescriptor, key: SchemaCacheKey): Any? {
        val cache = target as ConcurrentHashMap<SerialDescriptor, Map<SchemaCacheKey, Any?>>
        val map = cache[descriptor]
        return map?.get(key)
    }

    override fun isExplicit(): Boolean {
        return true
    }

    override fun tail(node: Node, depth: Int) {
        if (node is Element) {
            val next = node.nextSibling()
            // After a block element followed by text or an inline element a space is added, so
            // "<p>a</p>b" gives "a b" rather than "ab".
            if (node.isBlock && (next is TextNode || next is Element && !next.tag().formatAsBlock())) {
                val accum = target as StringBuilder
                if (!TextNode.lastCharIsWhitespace(accum)) {
                    accum.append(' ')
                }
            }
        }
    }

    override fun firstSegmentNum(): Long {
        return 0L
    }

    override fun segmentCount(periodDurationUs: Long): Long {
        return 1L
    }

    fun onClockSynced() {
        val source = target as DashSource
        // The offset is read under NtpTime.lock so initialized and offsetMs are seen together.
        val offset = synchronized(NtpTime.lock) {
            if (NtpTime.initialized) NtpTime.offsetMs else -9223372036854775807L
        }
        source.clockOffsetMs = offset
        // The offset is stored before the manifest is processed, so that processing uses it.
        source.processManifest(true)
    }

    override fun then(task: Task<Any?>): Any? {
        (target as CountDownLatch).countDown()
        return null
    }

    override fun availableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return 1L
    }

    // OnApplyWindowInsetsListener of CoordinatorLayout (9), CollapsingToolbarLayout (14) and
    // BottomSheetDialog (other types): it uses their private fields.
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (type) {
            9 -> {
                val layout = target as CoordinatorLayout
                if (!Objects.equals(layout.mLastInsets, insets)) {
                    layout.mLastInsets = insets
                    // The status bar background is drawn only for a positive top inset; the layout
                    // skips drawing when there is neither that nor a background.
                    val drawStatusBar = insets.systemWindowInsetTop > 0
                    layout.mDrawStatusBarBackground = drawStatusBar
                    layout.setWillNotDraw(!drawStatusBar && layout.background == null)
                    if (!insets.isConsumed) {
                        val childCount = layout.childCount
                        for (i in 0 until childCount) {
                            val child = layout.getChildAt(i)
                            if (child.fitsSystemWindows && (child.layoutParams as CoordinatorLayout.LayoutParams).behavior != null
                                && insets.isConsumed) {
                                break
                            }
                        }
                    }
                    layout.requestLayout()
                }
                insets
            }
            14 -> {
                val toolbarLayout = target as CollapsingToolbarLayout
                // Insets are kept only when the toolbar layout fits system windows; a change
                // triggers a new layout.
                val newInsets = if (toolbarLayout.fitsSystemWindows) insets else null
                if (!Objects.equals(toolbarLayout.lastInsets, newInsets)) {
                    toolbarLayout.lastInsets = newInsets
                    toolbarLayout.requestLayout()
                }
                // The system window insets are consumed here, unlike the other two branches, which
                // return insets as they came.
                insets.consumeSystemWindowInsets()
            }
            else -> {
                val dialog = target as BottomSheetDialog
                // The old edge-to-edge callback is removed first, so each insets pass leaves the
                // behavior with only the newest one.
                val previous = dialog.edgeToEdgeCallback
                if (previous != null) {
                    dialog.behavior.callbacks.remove(previous)
                }
                val edgeToEdge = BottomSheetDialog.EdgeToEdgeCallback(dialog.bottomSheet, insets)
                dialog.edgeToEdgeCallback = edgeToEdge
                edgeToEdge.setWindow(dialog.window)
                val behavior: BottomSheetBehavior<*> = dialog.behavior
                val current = dialog.edgeToEdgeCallback
                val callbacks = behavior.callbacks
                // Adds the new callback unless the behavior's list already holds it.
                if (!callbacks.contains(current)) {
                    callbacks.add(current)
                }
                insets
            }
        }
    }
