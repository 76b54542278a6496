/*
 * Collects the view model's current-page audio sources and, for image books only, logs the first
 * and second page sources and refreshes the audio play buttons; text and interactive books ignore
 * every emission.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.data.models.BookType
import logging.AppLogger

/**
 * Observe current page audio sources
 *
 * @receiver ReaderFragment
 */
internal suspend fun ReaderFragment.observeCurrentPageAudioSrcs() {
    // collect suspends the calling coroutine until the flow completes or the coroutine is
    // cancelled.
    viewModel.currentPageAudioSrcs.collect { pageAudioSrcs ->
        when (bookType) {
            BookType.TEXT -> Unit
            BookType.IMAGE -> {
                AppLogger.instance.log(
                    "[CURRENT PAGE] currentPageAudioSrcs collect " +
                            "Audio sources: first page = ${pageAudioSrcs?.first}, " +
                            "second page = ${pageAudioSrcs?.second}"
                )
                updateAudioPlayButtonsVisibility() // Update when the audio sources are loaded
            }

            BookType.INTERACTIVE -> Unit
        }
    }
}
