/*
 * Supplies the table-of-contents screen with bookmarks, notes and highlights shared from the
 * repositories, and a chapter list built once from the TOC helper at construction.
 * isChapterDisabled decides whether a chapter lies past the sample's effective limit. Image books
 * are checked by computed page number and text books by whole-book progression percentage.
 * refreshRecordsFromServer starts a server refresh in viewModelScope.
 */
package hk.obnelor.elibraryplusreader.presentation.tableOfContents.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlight
import hk.obnelor.elibraryplusreader.data.models.note.EPUBNote
import hk.obnelor.elibraryplusreader.network.repository.BookmarkRepository
import hk.obnelor.elibraryplusreader.network.repository.HighlightRepository
import hk.obnelor.elibraryplusreader.network.repository.NoteRepository
import hk.obnelor.elibraryplusreader.network.repository.RecordRepository
import hk.obnelor.elibraryplusreader.utils.PageLimitHelper
import hk.obnelor.elibraryplusreader.utils.TOCHelper
import hk.obnelor.elibraryplusreader.utils.lastPathComponentWithoutFragment
import hk.obnelor.elibraryplusreader.utils.withoutFragment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.readium.r2.shared.publication.Locator

class TableOfContentsViewModel(
    bookmarkRepository: BookmarkRepository,
    noteRepository: NoteRepository,
    highlightRepository: HighlightRepository,
    private val recordRepository: RecordRepository
) : ViewModel(), KoinComponent {

    /**
     * Resolved through Koin on first access, which happens inside init.
     */
    private val tocHelper: TOCHelper by inject()

    /**
     * With SharingStarted.Lazily, collection begins at the first subscriber and lasts until
     * viewModelScope is cancelled, so readers see an empty list until the repository emits.
     */
    val bookmarks: StateFlow<List<EPUBBookmark>> = bookmarkRepository.bookmarksFlow
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    val notes: StateFlow<List<EPUBNote>> = noteRepository.notesFlow
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    val highlights: StateFlow<List<EPUBHighlight>> = highlightRepository.highlightsFlow
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    private val _chapters = MutableStateFlow<List<EPUBChapter>>(emptyList())
    val chapters: StateFlow<List<EPUBChapter>> = _chapters.asStateFlow()

    init {
        // Filter out book_cover, book_info and others_chapter_id
        _chapters.value = tocHelper.getSortedChaptersWithUniqueId().filter {
            it.id != "book_cover.xhtml" &&
                    it.id != "book_info.xhtml" &&
                    it.id != "others_chapter_id"
        }
    }

    /**
     * Returns false outside sample mode or when the limit cannot be parsed. Image books honour
     * only page limits, text books only percentage limits, and interactive books never disable.
     */
    fun isChapterDisabled(chapter: EPUBChapter, bookType: BookType): Boolean {
        if (!ELibraryReader.isSample) return false
        val limit = PageLimitHelper.parsePageLimit(ELibraryReader.effectivePageLimit(bookType)) ?: return false

        return when (bookType) {
            BookType.IMAGE -> {
                if (limit.isPercentage) false
                else {
                    val pageNumber = PageLimitHelper.calculatePageNumberForChapter(chapter.locatorHref, chapter.progression, tocHelper)
                    // With a limit of 20, a chapter computed to start on page 21 is disabled and
                    // one on page 20 is not.
                    pageNumber > limit.value.toInt()
                }
            }
            BookType.TEXT -> {
                if (!limit.isPercentage) false
                else {
                    val href = chapter.locatorHref.withoutFragment()
                    // Matching uses only the last path component without fragment, so the first
                    // locator with the same file name wins.
                    val locator: Locator? = tocHelper.locatorsWithUpdatedProgress.find { it.href.toString().lastPathComponentWithoutFragment() == href.lastPathComponentWithoutFragment() }
                    val progress = locator?.locations?.totalProgression ?: return false
                    // toInt truncates, so a progression of 0.349 gives 34 and stays enabled under
                    // a 35 limit.
                    val percentage = (progress * 100).toInt()
                    val limitPct = limit.value.toInt()
                    if (percentage > limitPct) true
                    else if (percentage == limitPct) {
                        val locators = tocHelper.locatorsWithUpdatedProgress
                        val index = locators.indexOf(locator)
                        if (index > 0) {
                            val prevLocator = locators[index - 1]
                            val prevLocations = prevLocator.locations ?: return false
                            val prevProgress = prevLocations.totalProgression
                            if (prevProgress != null && (prevProgress * 100).toInt() == limitPct) true
                            else false
                        } else false
                    } else false
                }
            }
            BookType.INTERACTIVE -> false
        }
    }

    /**
     * Fire-and-forget: no result or error is exposed, and the job is cancelled if the ViewModel is
     * cleared.
     */
    fun refreshRecordsFromServer() {
        viewModelScope.launch {
            recordRepository.refreshAllRecordsFromServer(false)
        }
    }
}
