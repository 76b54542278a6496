package hk.obnelor.elibraryplusreader.presentation.reader

import android.webkit.WebView
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

/**
 * Callback used inside [ReaderFragment.findVisibleWebViewInReadium]: resumes with the first web view
 * reported visible, or with null once all web views have been checked and none was visible.
 */
internal class VisibleWebViewCheck(
    private val checkedCount: Ref.IntRef,
    private val found: Ref.BooleanRef,
    private val continuation: CancellableContinuation<WebView?>,
    private val webView: WebView,
    private val totalCount: Int
) : Function1<Boolean, Unit> {

    override fun invoke(visible: Boolean) {
        // Every report is counted, including those after a visible web view was found.
        checkedCount.element++
        if (visible && !found.element) {
            // Set before resuming so later visible reports fall through; resuming the continuation
            // a second time would throw.
            found.element = true
            continuation.resume(webView)
            return
        }

        // Only a report that brings the count to the total can resume with null, and only if
        // nothing was found.
        if (checkedCount.element >= totalCount && !found.element) {
            continuation.resume(null)
        }
    }
}
