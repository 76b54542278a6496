/*
 * A Runnable that holds a call type, a target and one argument so that a reader call can run
 * later. Type 0 passes a list to ReaderFragment.SelectionOverlayRectsHandler, 1 evaluates a script
 * string on a WebView, 2 applies a Rect, and any other value goes to SliderTouchListener.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import android.graphics.Rect
import android.webkit.WebView

class ReaderCallbackRunnable(
    val callType: Int,
    val target: Any,
    val argument: Any,
) : Runnable {
    override fun run() {
        // The casts are unchecked, so a wrong target or argument type throws ClassCastException at
        // run time, and the ArrayList cast does not check its elements.
        when (callType) {
            0 -> ReaderFragment.SelectionOverlayRectsHandler.`postOverlayRectUpdate$lambda$3`(
                target as ReaderFragment,
                argument as ArrayList<*>
            )
            1 -> ReaderFragment.evaluateScript(target as WebView, argument as String)
            2 -> ReaderFragment.applyRect(target as ReaderFragment, argument as Rect)
            else -> SliderTouchListener.`updateDragPreviewForIdx$lambda$28`(
                target as ReaderFragment,
                argument as kotlin.jvm.internal.w_2
            )
        }
    }
}
