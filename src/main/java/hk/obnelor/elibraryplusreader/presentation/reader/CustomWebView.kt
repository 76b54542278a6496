/*
 * A WebView for reader pages that turns off text zoom, stays focusable and exposes two JavaScript
 * bridges. Setting a page callback or a view model each adds a named interface that page scripts
 * can call. A numeric page string from script reaches the callback, and log messages go to the app
 * logger. On touch down the view takes focus, and while a selection is marked active it drops the
 * selection instead of passing the touch on.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import hk.obnelor.elibraryplusreader.presentation.reader.viewmodel.ReaderViewModel
import logging.AppLogger

class CustomWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {
    
    /**
     * Can be set only inside this class; while it is true, the next touch down clears focus and
     * removes the page selection.
     */
    var isSelecting: Boolean = false
        private set

    private var onPageToGo: ((Int) -> Unit)? = null
    private var viewModel: ReaderViewModel? = null

    init {
        // Enable debugging only in debuggable builds
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true)
        }
        // Disable text zooming
        settings.textZoom = 100
        
        // Ensure WebView is focusable and can receive focus
        isFocusable = true
        isFocusableInTouchMode = true
    }
    
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Request focus on touch down
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (!hasFocus()) {
                requestFocus()
            }
            // If we're in selection mode, clear the selection and consume nothing
            if (isSelecting) {
                clearFocus()
                evaluateJavascript("window.getSelection().removeAllRanges();", null)
                // Returning false reports the touch as unhandled, so the WebView gets no gesture
                // from this press.
                return false
            }
        }
        
        // Let WebView handle the touch event
        return super.onTouchEvent(event)
    }

    fun setOnPageToGoCallback(callback: (Int) -> Unit) {
        onPageToGo = callback
        addJavascriptInterface(PageToGoWebAppInterface(), "AndroidPageToGo")
    }
    
    fun setViewModel(vm: ReaderViewModel) {
        viewModel = vm
        addJavascriptInterface(WebAppInterface(), "Android")
    }

    // JavaScript interface
    inner class WebAppInterface {
        @JavascriptInterface
        fun log(message: String) {
            AppLogger.log("JS: $message")
        }
        
    }

    // JavaScript interface
    inner class PageToGoWebAppInterface {
        @JavascriptInterface
        fun pageToGo(page: String) {
            // Non-numeric input such as "abc" is dropped without calling the callback; "12"
            // invokes it with 12.
            val pageToGo = page.toIntOrNull() ?: return
            onPageToGo?.invoke(pageToGo)
        }
    }
   
}
