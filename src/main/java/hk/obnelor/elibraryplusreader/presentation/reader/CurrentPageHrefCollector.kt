/*
 * Logs each emitted current-page href through AppLogger and does nothing else with the value.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

/**
 * @see [ReaderFragment.observeViewModel]
 */
internal object CurrentPageHrefCollector : FlowCollector<String> {

    override suspend fun emit(value: String) {
        AppLogger.log("[CURRENT PAGE] Href = $value")
    }
}
