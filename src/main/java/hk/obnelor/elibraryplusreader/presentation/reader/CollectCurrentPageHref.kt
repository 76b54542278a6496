/*
 * Collects the view model's current page href flow and discards every value it emits.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

internal suspend fun ReaderFragment.collectCurrentPageHref() {
    viewModel.currentPageHref.collect { }
}
