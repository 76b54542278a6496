package hk.obnelor.elibraryplusreader.presentation.reader

import android.webkit.WebView
import hk.obnelor.elibraryplusreader.data.models.ReaderSettings
import hk.obnelor.elibraryplusreader.utils.BookInfoHelper
import kotlinx.coroutines.delay

/**
 * Executes the final stage of the script injection process.
 *
 * The function first introduces a 1000ms delay before attempting the injection. It then
 * uses `evaluateJavascript` to execute the script; once it has run, the page body is made visible,
 * the logo is updated for the current theme and [invokeCallbackOnce] is called.
 *
 * @param webView The [WebView] instance into which the script is to be injected.
 * @param injectionScript The full JavaScript source code to be evaluated.
 * @param fragment The calling [hk.obnelor.elibraryplusreader.presentation.reader.ReaderFragment] instance, used for the reader settings and context within the callback.
 * @param invokeCallbackOnce A function that invokes the completion callback.
 */
internal suspend fun injectScriptAfterDelay(
    webView: WebView,
    injectionScript: String,
    fragment: ReaderFragment,
    invokeCallbackOnce: () -> Unit
) {
    // The retry path calls this when the page has not answered the test script, so it waits
    // longer.
    delay(1000)
    webView.evaluateJavascript(injectionScript) { result ->
        BookInfoHelper.handleInjectionResult(result)
        // The body is shown whatever the injection result was.
        webView.evaluateJavascript("""
            (function() {
                if (document.body) {
                    document.body.style.visibility = 'visible';
                    document.body.style.opacity = '1';
                }
            })();
        """.trimIndent(), null)
        // The theme is read when the callback runs, not when injection started.
        val theme = fragment.readerSettings.theme
        val logoScript = BookInfoHelper.updateLogoForTheme(fragment.requireContext(), theme == ReaderSettings.Theme.DARK)
        if (logoScript.isNotEmpty()) {
            // The logo script runs 100 ms later, and completion waits for its result.
            webView.postDelayed({
                webView.evaluateJavascript(logoScript) { invokeCallbackOnce() }
            }, 100L)
        } else {
            // An empty logo script means there is nothing to run, so completion is immediate.
            invokeCallbackOnce()
        }
    }
}
