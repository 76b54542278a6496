package hk.obnelor.elibraryplusreader.presentation.reader

import kotlinx.coroutines.flow.combine

/**
 * Update visible words and image names
 *
 * @receiver ReaderFragment
 */
internal suspend fun ReaderFragment.observePageVisibleWords() = combine(
    viewModel.currentPageVisibleWords,
    viewModel.currentPageVisibleImageNames,
    viewModel.currentPageNumber,
    viewModel.currentPageHref,
    currentPageVisibleWordsTransform(),
).collect(currentPageVisibleWordsCollector())
