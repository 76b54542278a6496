package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.data.models.BookType
import kotlinx.coroutines.flow.combine
import logging.AppLogger

internal suspend fun ReaderFragment.observeProgress() {
    // combine waits until all four flows have emitted once, then re-runs on every emission, so
    // restoring must be gated below.
    combine(
        viewModel.progress,
        viewModel.publication,
        viewModel.interactiveBookPages,
        viewModel.uiState
    ) { progress, publication, interactivePages, uiState ->
        ReaderFragment.ProgressUpdateData(progress, publication, interactivePages, uiState)
    }.collect { data ->
        // Handle progress navigation for existing progress
        // Only when book is loaded and for initial load from main flow
        if (data.progress != null && data.uiState.book != null) {
            // Restoring needs this book type's content ready: a publication for TEXT and IMAGE,
            // pages for INTERACTIVE.
            when (bookType) {
                BookType.TEXT, BookType.IMAGE -> {
                    if (data.publication == null) return@collect
                }

                BookType.INTERACTIVE -> {
                    if (data.interactiveBookPages.isEmpty()) return@collect
                }
            }

            // Guard: only navigate to saved locator on first open from main flow
            if (!isInitialLoadFromMainFlow) {
                AppLogger.log("[LOCATOR] Skipping progress navigation - not initial load from main flow")
                return@collect
            }

            restoreReadingPositionFromProgress(data.progress) // Pass progress parameter
        }
    }
}
