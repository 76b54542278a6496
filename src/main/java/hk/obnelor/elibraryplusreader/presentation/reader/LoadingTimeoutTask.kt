package hk.obnelor.elibraryplusreader.presentation.reader

import java.util.TimerTask

/**
 * Hands a loading timeout over to the fragment.
 */
class LoadingTimeoutTask(
    private val fragment: ReaderFragment
) : TimerTask() {

    /**
     * Timer tasks run off the main thread, so the timeout handler is posted to the UI thread.
     */
    override fun run() {
        // 确保在主线程中执行
        val activity = fragment.requireActivity()
        activity.runOnUiThread {
            fragment.handleLoadingTimeout()
        }
    }
}
