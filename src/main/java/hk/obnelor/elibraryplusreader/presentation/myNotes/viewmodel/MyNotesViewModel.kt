/*
 * Backs a notes screen that lists a book's highlights and notes, filtered by type, by chapter or
 * page, and by search text, and lets the user edit or delete them and bookmarks. Repository flows
 * for bookmarks, notes and highlights become StateFlows and are joined with the chapter/page
 * selection and the three type toggles. That joined state goes through buildNoteList into
 * combinedNotes, and the search query then narrows it into filteredNotes. The book type is read by
 * value rather than combined, so setBookType should be called before the list is collected;
 * otherwise a new type only applies on the next emission of another input. Edits and deletes
 * launch in viewModelScope and never change these lists directly; the lists change only when the
 * repository flows emit.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlight
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlightType
import hk.obnelor.elibraryplusreader.data.models.note.EPUBNote
import hk.obnelor.elibraryplusreader.network.repository.BookmarkRepository
import hk.obnelor.elibraryplusreader.network.repository.HighlightRepository
import hk.obnelor.elibraryplusreader.network.repository.NoteRepository
import hk.obnelor.elibraryplusreader.network.repository.RecordRepository
import hk.obnelor.elibraryplusreader.presentation.myNotes.note.NoteListItem
import hk.obnelor.elibraryplusreader.utils.CFIParser
import hk.obnelor.elibraryplusreader.utils.TOCHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.readium.r2.shared.publication.Publication

/**
 * Repositories arrive through the constructor, while the TOC helper and Context come lazily from
 * Koin through KoinComponent.
 */
class MyNotesViewModel(
    private val bookmarkRepository: BookmarkRepository,
    private val noteRepository: NoteRepository,
    private val highlightRepository: HighlightRepository,
    private val recordRepository: RecordRepository
) : ViewModel(), KoinComponent {

    var publication: Publication? = null

    private val tocHelper: TOCHelper by inject()
    /**
     * The first access to this Context happens during construction, in the initial value of
     * _selectedChapter, so Koin must already be running when this ViewModel is created.
     */
    private val context: Context by inject()
    
    /**
     * Holds every input buildNoteList needs; a new instance is built on each upstream emission,
     * and the toggle fields are overwritten by combinedNotes before use.
     */
    data class FilterState(
        val highlights: List<EPUBHighlight>,
        val notes: List<EPUBNote>,
        val selectedChapter: EPUBChapter?,
        val selectedPageNum: Int?,
        val showHighlights: Boolean,
        val showUnderlines: Boolean,
        val showNotes: Boolean
    )

    /* ---------- UI States ---------- */
    data class HighlightUiState(
        val highlights: List<EPUBHighlight> = emptyList(),
        val notes: List<EPUBNote> = emptyList<EPUBNote>(),
        val isLoading: Boolean = false,
        val error: String? = null
    )

    private val _uiState = MutableStateFlow(HighlightUiState())
    val uiState = _uiState.asStateFlow()


    /* ---------- Bookmarks ---------- */
    //Live bookmark list
    val bookmarks: StateFlow<List<EPUBBookmark>> =
        bookmarkRepository.bookmarksFlow
            .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    //Delete bookmarks
    fun deleteBookmark(bookmark: EPUBBookmark) {
        // The coroutine is cancelled if the ViewModel is cleared first, and the single bookmark is
        // wrapped in a list because the repository call takes a list.
        viewModelScope.launch {
            bookmarkRepository.deleteBookmarks(listOf(bookmark))
        }
    }


    /* ---------- Highlight / Notes ---------- */
    //Live notes list
    val notes: StateFlow<List<EPUBNote>> =
        noteRepository.notesFlow
            .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    //Live highlights list
    val highlights: StateFlow<List<EPUBHighlight>> =
        highlightRepository.highlightsFlow
            .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())


    /* ---------- Selected Chapter / Page ---------- */
    private val _selectedChapter = MutableStateFlow<EPUBChapter?>(
        EPUBChapter(
            id = "all",
            bookId = ELibraryReader.bookId,
            title = this.context.getString(R.string.elpr_all),
            locatorHref = "",
            progression = 0.0,
            level = 0
        )
    )

    /**
     * Null means no page is selected; buildNoteList takes the page for its page filter from the
     * selected chapter's title or id, not from this value.
     */
    private val _selectedPageNum  = MutableStateFlow<Int?>(null)
    /**
     * Both values are replaced on every call, so an omitted argument is cleared. With no arguments
     * the chapter becomes null, which keeps every item in the chapter filter and skips the page
     * filter.
     */
    fun setSelectedChapter(chapter: EPUBChapter? = null, pageNum: Int? = null) {
        _selectedChapter.value = chapter
        _selectedPageNum.value = pageNum
    }


    /* ---------- Note Filters ---------- */
    private val _showHighlights = MutableStateFlow(false)
    /**
     * Each toggle flow feeds combinedNotes directly, so any change rebuilds the list at once.
     */
    fun toggleHighlightFilter(show: Boolean) {
        _showHighlights.value = show
    }

    private val _showUnderlines = MutableStateFlow(false)
    fun toggleUnderlineFilter(show: Boolean) {
        _showUnderlines.value = show
    }

    private val _showNotes = MutableStateFlow(false)
    fun toggleNoteFilter(show: Boolean) {
        _showNotes.value = show
    }


    /* ---------- Note / Highlight Actions ---------- */

    //Add notes
    fun addNote(cfiRange: String?, pageNum: Int?, content: String, href: String, noteText: String) {
        // The timestamp taken here is the last sort key in buildNoteList, ordering items that tie
        // on position, type and CFI.
        val note = EPUBNote(
            bookId = ELibraryReader.bookId,
            userId = ELibraryReader.eClassUserId,
            href = href,
            cfiRange = cfiRange,
            pageNum = pageNum,
            content = content,
            date = System.currentTimeMillis(),
            note = noteText
        )
        viewModelScope.launch {
            noteRepository.addNotes(listOf(note))
        }
    }

    //Update notes
    fun updateNote(note: EPUBNote, newNote: String) {
        // The new text goes into a copy, so the caller's note instance stays unchanged, unlike in
        // updateHighlight.
        viewModelScope.launch {
            noteRepository.updateNotes(listOf(note.copy(note = newNote)))
        }
    }

    //Delete notes
    fun deleteNote(note: EPUBNote) {
        viewModelScope.launch {
            noteRepository.deleteNotes(listOf(note))
        }
    }

    //Update highlights
    fun updateHighlight(highlight: EPUBHighlight, newNote: String) {
        // The passed highlight is changed in place before the save is launched, so any list
        // holding this same instance shows the new text even before the repository call finishes,
        // or if it fails.
        highlight.note = newNote
        viewModelScope.launch {
            highlightRepository.updateHighlights(listOf(highlight))
        }
    }

    //Delete highlights
    fun deleteHighlight(highlight: EPUBHighlight) {
        viewModelScope.launch {
            highlightRepository.deleteHighlights(listOf(highlight))
        }
    }

    /* ---------- Search Query ---------- */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery = _searchQuery.asStateFlow()

    /**
     * A new query only re-runs the filter in filteredNotes; combinedNotes is a StateFlow and is
     * not rebuilt.
     */
    fun searchNote(query: String) {
        _searchQuery.value = query
    }


    /* ---------- Selected Book Type ---------- */
    private val _bookType = MutableStateFlow(BookType.TEXT)
    /**
     * This is read by value inside buildNoteList and is not combined into any flow, so a change
     * here does not by itself rebuild the list.
     */
    val bookType = _bookType.asStateFlow()
    fun setBookType(type: BookType) {
        _bookType.value = type
    }

    // NOTE:
    // Data plus the chapter / page selection; the search query is applied separately
    private val baseFilterState = combine(
        highlights,
        notes,
        _selectedChapter,
        _selectedPageNum
    ) { highlights, notes, chapter, pageNum ->
        FilterState(
            highlights = highlights,
            notes = notes,
            selectedChapter = chapter,
            selectedPageNum = pageNum,
            showHighlights = _showHighlights.value,
            showUnderlines = _showUnderlines.value,
            showNotes = _showNotes.value
        )
    }

    // NOTE:
    // Note-type toggles change what is visible in the list (highlights vs notes),
    // but do not alter structural filters (chapter / page)
    val combinedNotes: StateFlow<List<NoteListItem>> = combine(
        baseFilterState,
        _showHighlights,
        _showUnderlines,
        _showNotes
    ) { state, showH, showU, showN ->
        state.copy(
            showHighlights = showH,
            showUnderlines = showU,
            showNotes = showN
        )
    }
    .map{ state -> buildNoteList(state) }
    .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Combined list narrowed down by the search query
    val filteredNotes: StateFlow<List<NoteListItem>> = combine(
        combinedNotes,
        searchQuery
    ) { items, query ->
        if (query.isBlank()) {
            // A blank query, including whitespace-only text, passes the list through unchanged.
            items
        } else {
            // Matching is a case-insensitive substring test. A highlight matches on its
            // highlighted text or its attached note, and a note matches only on its note text; for
            // example, "cell" matches a highlight reading "Cell membrane".
            items.filter { item ->
                when (item) {
                    is NoteListItem.HighlightItem ->
                        item.highlight.content.highlight.contains(query, ignoreCase = true) ||
                            item.highlight.note.contains(query, ignoreCase = true)
                    is NoteListItem.NoteItem -> item.note.note.contains(query, ignoreCase = true)
                }
            }
        }
    }
    .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())



    /**
     * Runs inside combinedNotes on every emission of highlights, notes, chapter, page or any
     * toggle. WhileSubscribed(5000) keeps the last result and stops collecting upstream five
     * seconds after the last collector leaves.
     */
    private fun buildNoteList(state: FilterState): List<NoteListItem> {
        //report the current state of the toggles on Notes screen
        AppLogger.log("[TOC] State before filtering: $state")

        // All-off and all-on both mean show everything. Example: with only highlights on, showAll
        // is false, so items whose colour type is HIGHLIGHT stay while underlines and notes are
        // dropped.
        val showAll = !state.showHighlights && !state.showUnderlines && !state.showNotes ||
                      state.showHighlights && state.showUnderlines && state.showNotes

        val result = buildList {
            // Highlights and underlines share one source list and are split by colour type below.
            if (showAll || state.showHighlights || state.showUnderlines) {
                val filteredHighlights = state.highlights.filter {
                    // This when is an expression with no else, so adding a new EPUBHighlightType
                    // value causes a compile error here until the new value is handled.
                    when (it.color.getType()) {
                        EPUBHighlightType.HIGHLIGHT -> showAll || state.showHighlights
                        EPUBHighlightType.UNDERLINE -> showAll || state.showUnderlines
                    }
                }.map { NoteListItem.HighlightItem(it) }
                addAll(filteredHighlights)
            }

            // Notes have no subtype, so the whole list is either kept or dropped.
            if (showAll || state.showNotes) {
                val filteredNotes = state.notes.map { NoteListItem.NoteItem(it) }
                addAll(filteredNotes)
            }
        }

        //chapter filter for TEXT and IMAGE books
        val chapterFiltered = if (bookType.value == BookType.TEXT || bookType.value == BookType.IMAGE) {
            // A null selected chapter leaves both id and title null, which falls through to the
            // keep-everything branch.
            val chapterId = state.selectedChapter?.id
            val chapterTitle = state.selectedChapter?.title
            val all = context.getString(R.string.elpr_all)
            val others = context.getString(R.string.elpr_others)
            // For the "others" entry, items are matched by the chapter title the TOC helper
            // resolves for them, not by chapter id.
            if ( chapterTitle == others) {
                result.filter { card: NoteListItem ->
                    tocHelper.getChapterTitleFromHref(this.context, card.href,
                        notePosition(card)
                    ) == context.getString(R.string.elpr_others)
                }
            } else   if (chapterId != "all" && chapterTitle != all && chapterId != null) {
                // Otherwise an item is kept when the chapter id resolved from its href and
                // page-parity position equals the selected id.
                result.filter { card: NoteListItem ->
                    tocHelper.getChapterIdFromHref(card.href,
                        notePosition(card)
                    ) == chapterId
                }
            } else {
                result
            }
        } else {
            result
        }

        //page filter for INTERACTIVE books with a selected chapter
        val pageFiltered = if (bookType.value == BookType.INTERACTIVE && state.selectedChapter != null) {
            // The smart cast works because selectedChapter is a val that was checked for null in
            // the condition above.
            val chapterTitle = state.selectedChapter.title
            val chapterId = state.selectedChapter.id
            val all = context.getString(R.string.elpr_all)
            // The "all" entry turns off page filtering, whether it is recognised by its localized
            // title or by the id "all".
            if (chapterTitle == all || chapterId == "all") {
                chapterFiltered
             } else {
                //For interactive: the title holds the page number
                val selectedDisplayed = extractDisplayedPageNumFromTitle(
                    chapterTitle, chapterId, this.context
                )
                // A null result comes from a title with no positive number and no cover or info
                // marker; in that case the chapter-filtered list is kept unchanged.
                if (selectedDisplayed != null) {
                    // The selection is turned into the same label text an item would produce, so
                    // items are compared by label rather than by number.
                    val selectedLabel = when(selectedDisplayed) {
                        -1 -> context.getString(R.string.elpr_book_cover)
                        0 -> context.getString(R.string.elpr_book_info)
                        else -> context.getString(R.string.elpr_page_format, selectedDisplayed)
                    }
                    chapterFiltered.filter { card: NoteListItem ->
                        // displayed page number is pageNum - 2: -1 is the cover, 0 the info page
                        val pageNum = card.pageNum
                        if (pageNum != null) {
                            // Example: pageNum 7 gives displayed page 5 and the formatted page 5
                            // label, which matches a selected title such as one containing 5.
                            val displayedPageNum = pageNum - 2
                            val displayedLabel = when (displayedPageNum) {
                                -1 -> context.getString(R.string.elpr_book_cover)
                                0 -> context.getString(R.string.elpr_book_info)
                                else -> context.getString(R.string.elpr_page_format, displayedPageNum)
                            }
                            displayedLabel == selectedLabel
                        } else {
                            // Items without a page number never match a specific page.
                            false
                        }
                    }
                } else {
                    chapterFiltered
                }
            }
        } else {
            chapterFiltered
        }


        //Sorting
        val processedResult = pageFiltered.sortedWith(
            // ① primary ordering
            // Rules:
            // - TEXT books use the reading order index via href
            // - other book types use pageNum
            compareBy<NoteListItem> { note ->
                if (bookType.value == BookType.TEXT)  {
                    // Items whose href has no reading-order index sort after all others, and so do
                    // items with a missing pageNum in the branch below.
                    this.tocHelper.getReadingOrderIndex(note.href) ?: Int.MAX_VALUE
                } else {
                    note.pageNum ?: Int.MAX_VALUE
                }
            }
            // ② secondary ordering: highlights before notes
            .thenBy { note ->
                when (note) {
                    is NoteListItem.HighlightItem -> 0
                    is NoteListItem.NoteItem -> 1
                }
            }
            // ③ third ordering: CFI position when both items have a parsable CFI
            .thenComparator { n1, n2 ->
                val v1 = n1.cfiRange
                val v2 = n2.cfiRange
                // Items with a parsable CFI come first, then those with an unparsable one, then
                // those with none; the date comparison orders each of the last two among
                // themselves. sortedWith is stable, so fully equal items keep their earlier order.
                if (v1 != null && v2 != null) {
                    val cfi1 = CFIParser.parseCFI(v1)
                    val cfi2 = CFIParser.parseCFI(v2)
                    if (cfi1 != null && null != cfi2) {
                        // Document position is compared only when both CFIs parse; if two
                        // positions are equal, the date key decides.
                        CFIParser.compareCFIs(cfi1, cfi2)
                    } else {
                        // compareValues on Booleans puts false before true, so an item whose CFI
                        // parsed comes before one whose CFI did not, and two failures compare
                        // equal.
                        compareValues(cfi1 == null, cfi2 == null)
                    }
                } else {
                    compareValues(v1 == null, v2 == null)
                }
            }
            // ④ fourth ordering: by note date, earlier first
            .thenBy { note ->
                note.date
            }
        )

        AppLogger.log("[NoteList] Combined items after filter: ${processedResult.size} items")

        return processedResult
    }

    fun refreshRecordsFromServer() {
        // Nothing in this ViewModel is updated directly by this call; any change must arrive
        // through the repository flows.
        viewModelScope.launch { recordRepository.refreshAllRecordsFromServer(false) }
    }


    fun getPageList(): List<Int> {
        // Built from notes only, not highlights, and read from the current value. That value stays
        // empty until something has collected notes, because the flow starts lazily. Example:
        // pageNums 5, null, 3 and 5 give [3, 5].
        return notes.value.mapNotNull { it.pageNum }.distinct().sorted()
    }

    /* ---------- Chapters that have highlights or notes, in TOC order ---------- */
    val sortedChapterTitles: List<EPUBChapter>
        get() = run {

            // The getter recomputes on every access from current snapshots and does not react to
            // changes. Highlights are looked up by href alone, while notes below also pass their
            // page-parity position.
            val highlightChapters = highlights.value.mapNotNull { highlight: EPUBHighlight ->
                tocHelper.getChapterIdFromHref(highlight.href)
            }
            val noteChapters = notes.value.mapNotNull { note: EPUBNote ->
                    tocHelper.getChapterIdFromHref(
                        note.href,
                        notePosition(
                        NoteListItem.NoteItem(note)
                    ))
                }

            // distinct removes ids shared by highlights and notes; the returned order is whatever
            // sortChaptersByIds produces.
            val allIds = (highlightChapters + noteChapters).distinct()

            tocHelper.sortChaptersByIds(allIds)

        }

    // Position within the page pair: odd pages 0.0, even (or missing) pages 0.5
    private fun notePosition(card: NoteListItem): Double {
        // pageNum 3 gives 0.0 and pageNum 4 gives 0.5; a missing page is treated as 0 and gives
        // 0.5.
        return if (((card.pageNum ?: 0) % 2 != 0)) 0.0 else 0.5
    }

    /**
     * Returns -1 for a cover entry, 0 for an info entry, the first positive number in the text
     * otherwise, and null when there is none. The id is used only when the title is null.
     */
    private fun extractDisplayedPageNumFromTitle(title: String?, id: String?, context: Context): Int? {
        val base = title ?: id ?: return null
        val coverToken = context.getString(R.string.elpr_book_cover)
        val infoToken = context.getString(R.string.elpr_book_info)
        // Fixed English and Chinese substrings are checked as well as the localized resource
        // strings.
        if (base == coverToken || base.contains("Book Cover", ignoreCase = true)
            || base.contains("封面")) {
            return -1
        } else if (base == infoToken || base.contains("Book Info", ignoreCase = true)
            || base.contains("資訊")) {
            return 0
        }
        // Only the first run of digits counts, so "Page 12 of 40" gives 12. "Page 0" gives null
        // because zero is rejected, and so does a digit run too long for Int, since toIntOrNull
        // returns null.
        val m = Regex("\\d+").find(base)
        val n = m?.value?.toIntOrNull()
        return if (n != null && n > 0) n else null
    }

}
