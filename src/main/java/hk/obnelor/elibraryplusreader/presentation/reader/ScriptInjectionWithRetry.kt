package hk.obnelor.elibraryplusreader.presentation.reader

import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import hk.obnelor.elibraryplusreader.data.models.ReaderSettings
import hk.obnelor.elibraryplusreader.utils.BookInfoHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Executes a stage of the script injection process with a retry and delay mechanism.
 *
 * After a fixed 100ms delay a test script is evaluated. If the page answers it, the injection script
 * is evaluated right away; otherwise [injectScriptAfterDelay] is launched on the main dispatcher.
 * Once the script has run, the page body is made visible, the logo is updated for the current theme
 * and [invokeCallbackOnce] is called. If evaluation throws, [invokeCallbackOnce] is called directly.
 *
 * @param webView The [WebView] instance into which the script is to be injected.
 * @param injectionScript The full JavaScript source code to be evaluated.
 * @param fragment The calling [hk.obnelor.elibraryplusreader.presentation.reader.ReaderFragment] instance, used for the reader settings and context within the callback.
 * @param invokeCallbackOnce A function that invokes the completion callback.
 */
internal suspend fun injectScriptWithRetry(
    webView: WebView,
    injectionScript: String,
    fragment: ReaderFragment,
    invokeCallbackOnce: () -> Unit
) {
    // A short first wait; the no-answer path waits a further 1000 ms.
    delay(100)
    // Only the synchronous evaluate call is covered; exceptions thrown inside the result callbacks
    // are not caught here.
    try {
        webView.evaluateJavascript("""
            (function() {
                return JSON.stringify({ test: true, bodyExists: document.body !== null, href: document.location.href });
            })();
        """.trimIndent()) { testResult ->
            // A missing result means the page did not answer the test script yet
            if (testResult != null && testResult != "null") {
                // Same steps as injectScriptAfterDelay after its wait; keep the two in step.
                webView.evaluateJavascript(injectionScript) { result ->
                    BookInfoHelper.handleInjectionResult(result)
                    webView.evaluateJavascript("""
                        (function() {
                            if (document.body) {
                                document.body.style.visibility = 'visible';
                                document.body.style.opacity = '1';
                            }
                        })();
                    """.trimIndent(), null)
                    val theme = fragment.readerSettings.theme
                    val logoScript = BookInfoHelper.updateLogoForTheme(fragment.requireContext(), theme == ReaderSettings.Theme.DARK)
                    if (logoScript.isNotEmpty()) {
                        webView.postDelayed({
                            // Completion is reported only after the logo script has returned.
                            webView.evaluateJavascript(logoScript) { invokeCallbackOnce() }
                        }, 100L)
                    } else {
                        invokeCallbackOnce()
                    }
                }
            } else {
                // The fragment's lifecycle scope on the main dispatcher, so the longer wait is not
                // cancelled with the calling coroutine but ends when the fragment is destroyed.
                fragment.lifecycleScope.launch {
                    injectScriptAfterDelay(webView, injectionScript, fragment, invokeCallbackOnce)
                }
            }
        }
    } catch (e: Exception) {
        // Completion is still reported so the caller is not left waiting.
        invokeCallbackOnce()
    }
}
