/*
 * A Runnable that defers one of two calls: task type 0 shows a page on a ReaderFragment, and any
 * other value forwards a download change to a DownloadListener2.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import app.album.DownloadListener2
import downloads.DownloadDetail
import hk.obnelor.elibraryplusreader.data.models.page.Page

class DeferredReaderTask(
    val taskType: Int,
    val target: Any,
    val argument: Any,
    val flag: Boolean,
) : Runnable {
    override fun run() {
        // The casts are unchecked, so a target or argument that does not match the task type
        // throws ClassCastException when run.
        when (taskType) {
            0 -> ReaderFragment.showPage(
                target as ReaderFragment,
                argument as Page,
                flag
            )
            else -> (target as DownloadListener2).onDownloadChanged(
                argument as DownloadDetail,
                flag
            )
        }
    }
}
