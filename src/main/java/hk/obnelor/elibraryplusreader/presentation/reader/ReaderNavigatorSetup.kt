package hk.obnelor.elibraryplusreader.presentation.reader

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Injects the book info HTML, then restores the existing highlights after a short delay.
 */
class ReaderNavigatorSetup(
    private val fragment: ReaderFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.injectBookInfoHTML {
            // Runs only after injection completes. It is tied to the view lifecycle, so it is
            // cancelled if the view is destroyed during the delay.
            fragment.viewLifecycleOwner.lifecycleScope.launch(block = RestoreHighlightsAfterDelay(fragment))
        }
    }
}
