package hk.obnelor.elibraryplusreader.presentation.reader

/**
 * Observes [ReaderViewModel.highlights] and applies each emitted list of
 * saved highlights to the reader.
 */
internal class HighlightsObserver(private val fragment: ReaderFragment) {
    suspend fun observe() {
        // This suspends until cancelled, and every emitted list is passed to
        // applyExistingHighlights in full.
        fragment.viewModel.highlights.collect { highlights ->
            fragment.applyExistingHighlights(highlights)
        }
    }
}
