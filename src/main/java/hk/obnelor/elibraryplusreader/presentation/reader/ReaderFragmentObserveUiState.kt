/*
 * Ends the loading indicator once, when UI state first reports an error before the book has
 * finished loading.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

internal suspend fun ReaderFragment.observeUiError() {
    viewModel.uiState.collect { state ->
        // Handle error state
        if (state.error != null && !bookLoadingCompleted) {
            // Setting this first makes any later error emission skip this block.
            bookLoadingCompleted = true
            if (viewModel.isLoading.value) {
                setLoadingState(false, "Book loading error occurred")
            }
        }
    }
}
