/*
 * Forwards selection-handle drags from the overlay as JavaScript calls to whichever Readium web
 * view is visible. Drag positions are treated as relative to the binding root, shifted by the web
 * view's offset from it, and divided by screen density before being sent. Drag end sends only the
 * handle name, and each script first checks that its page hook exists.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

/**
 * [SelectionOverlayView.OnHandleDragListener] that forwards selection handle drags
 * to the visible Readium web view.
 */
internal class ReaderSelectionDragListener(private val fragment: ReaderFragment) :
    SelectionOverlayView.OnHandleDragListener {

    override fun onHandleDrag(which: SelectionOverlayView.Handle, x: Float, y: Float) {
        fragment.forVisibleWebViewInReadium { webView ->
            val webLoc = IntArray(2).also { webView.getLocationOnScreen(it) }
            val rootLoc = IntArray(2).also { fragment.binding.root.getLocationOnScreen(it) }
            val webViewX = (webLoc[0] - rootLoc[0]).toFloat()
            val webViewY = (webLoc[1] - rootLoc[1]).toFloat()
            // For example, x 500 with the web view 100 px from the root's left edge and density
            // 2.5 gives (500 - 100) / 2.5 = 160.
            val xDp = (x - webViewX) / fragment.requireContext().resources.displayMetrics.density
            val yDp = (y - webViewY) / fragment.requireContext().resources.displayMetrics.density
            val script = "window.__onHandleDrag && window.__onHandleDrag('${which.name}',$xDp,$yDp);"
            webView.evaluateJavascript(script, null)
        }
    }

    override fun onHandleDragEnd(which: SelectionOverlayView.Handle) {
        fragment.forVisibleWebViewInReadium { webView ->
            val script = "window.__onHandleDragEnd && window.__onHandleDragEnd('${which.name}');"
            webView.evaluateJavascript(script, null)
        }
    }
}
