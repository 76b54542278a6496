package hk.obnelor.elibraryplusreader.presentation.reader

import kotlinx.coroutines.flow.combine

/**
 * Observes the current page start/end CFI, progress and loading state from the
 * reader view model and hands the combined state to [CurrentPageCollector].
 */
internal class CurrentPageStateObserver(private val fragment: ReaderFragment) {

    /**
     * Starts collecting the combined current page state.
     */
    suspend fun observe() {
        // combine emits nothing until all four flows have emitted once, then emits again whenever
        // any of them changes, using the latest value of each.
        combine(
            fragment.viewModel.currentPageStartCfi,
            fragment.viewModel.currentPageEndCfi,
            fragment.viewModel.currentPageProgress,
            fragment.viewModel.isLoading,
            ::combineCfiAndPage
        ).collect(CurrentPageCollector(fragment))
    }
}
