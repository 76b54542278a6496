package hk.obnelor.elibraryplusreader.presentation.reader

/**
 * Injects the book info HTML for an interactive book with an empty completion callback.
 */
internal suspend fun ReaderFragment.loadPageContent() {
    // Nothing follows the injection, so the completion callback is empty.
    injectBookInfoHTMLForInteractiveBook {}
}
