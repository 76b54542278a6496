package hk.obnelor.elibraryplusreader.presentation.reader

import kotlinx.coroutines.flow.combine

/**
 * Observe page progress (when swiping pages or moving to a different chapter)
 *
 * @receiver ReaderFragment
 */
internal suspend fun ReaderFragment.observePageProgress() = combine(
    viewModel.currentPageProgress,
    viewModel.isLoading
) { progress: Int, isLoading: Boolean ->
    Pair(progress, isLoading)
}.collect { updatePercentage(it.first) }
