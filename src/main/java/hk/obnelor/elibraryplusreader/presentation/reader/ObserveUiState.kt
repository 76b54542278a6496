/*
 * Sends every uiState value to a ReaderUiStateCollector bound to this fragment.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

/**
 * @see [ReaderFragment.observeViewModel]
 */
internal suspend fun ReaderFragment.observeUiState() {
    viewModel.uiState.collect(ReaderUiStateCollector(this))
}
