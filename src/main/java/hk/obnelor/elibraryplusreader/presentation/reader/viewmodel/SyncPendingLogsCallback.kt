package hk.obnelor.elibraryplusreader.presentation.reader.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Suspending block with a CoroutineScope receiver, so it can launch child coroutines.
 */
typealias SyncPendingLogsCallback = suspend CoroutineScope.() -> Unit

/** Coroutine block that invokes the callback passed to the pending-log sync. */
internal fun syncPendingLogsCallback(callback: () -> Unit): SyncPendingLogsCallback = {
    callback()
}
