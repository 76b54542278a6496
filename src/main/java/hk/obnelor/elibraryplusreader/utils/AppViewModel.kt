/*
 * Base ViewModel that keeps coroutine Jobs so subclasses can cancel them all together and forget
 * them.
 */
package hk.obnelor.elibraryplusreader.utils

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.Job

open class AppViewModel: ViewModel() {
    val cancellables = mutableSetOf<Job>()

    fun cancelAllJobs() {
        cancellables.forEach { it.cancel() }
        cancellables.clear()
    }
}
