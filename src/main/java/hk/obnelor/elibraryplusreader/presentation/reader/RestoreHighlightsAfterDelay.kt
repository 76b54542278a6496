/*
 * Waits one second inside the coroutine, then asks the fragment to apply the view model's current
 * highlights.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class RestoreHighlightsAfterDelay(
    private val fragment: ReaderFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000)
        fragment.applyExistingHighlights(fragment.viewModel.highlights.value)
    }
}
