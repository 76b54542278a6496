/*
 * Rebuilds the reader screen from each UI state that carries a book, and runs the whole setup
 * again on every such emission. The loading state is shown while bookLoadingCompleted is false.
 * The TOC and glossary buttons follow the book's display settings, and the UI state, theme and RTL
 * slider visuals are reapplied last.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.presentation.reader.viewmodel.ReaderViewModel
import hk.obnelor.elibraryplusreader.utils.setVisible
import kotlinx.coroutines.flow.FlowCollector

/**
 * @see [ReaderFragment.observeViewModel]
 */
internal class ReaderUiStateCollector(private val fragment: ReaderFragment) :
    FlowCollector<ReaderViewModel.ReaderUiState> {

    override suspend fun emit(value: ReaderViewModel.ReaderUiState) {
        // States with a null book are dropped before any setup runs.
        val book = value.book ?: return

        // Show initial loading state if not already showing
        if (!fragment.bookLoadingCompleted) {
            fragment.setLoadingState(true, "starting book setup")
        }

        fragment.setupUI()
        fragment.setupToolBar()

        fragment.setupTopBarPopMenu()

        // Only TEXT and IMAGE books open a Readium publication; every other type is treated as
        // fully loaded here.
        if (book.bookType != BookType.TEXT && book.bookType != BookType.IMAGE) {
            fragment.navigatorSetupCompleted = true
            // The pages came with the book: loading is done.
            fragment.bookLoadingCompleted = true
            fragment.setLoadingState(false, "Interactive book pages loaded")
        } else {
            fragment.openAndSetupReadiumPublication(book)
        }

        val tocButton = fragment.binding.tocButton
        tocButton.setVisible(book.displaySettings.enableToc)

        val glossaryPopupButton = fragment.binding.glossaryPopupButton
        glossaryPopupButton.setVisible(book.displaySettings.enableGlossary)

        fragment.reloadGlossaryPopupMenu()

        fragment.updateUI(value)
        fragment.reloadTheme()
        fragment.updateSliderVisualForRTL()
    }
}
