/*
 * Shows a book's highlights and notes as a list and lets the reader search them, filter them by
 * chapter or page and by type, and open, edit or delete each entry. The shared MyNotesViewModel
 * does the searching and filtering and exposes filteredNotes and uiState. While the view is
 * started, the fragment collects both flows, may narrow the list again to the chapter it was
 * opened for, and passes the result to NoteAdapter. Row taps come back from the adapter to
 * onItemNavigate, onItemEdit and onItemDelete, which call the parent MyNotesFragment, open a
 * dialog, or call the view model. The view model and the add-note callback must be set before
 * onViewCreated, either by newInstance or from the parent in onCreate.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.note

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DividerItemDecoration
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.EPUBDisplaySettings
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlight
import hk.obnelor.elibraryplusreader.data.models.note.EPUBNote
import hk.obnelor.elibraryplusreader.databinding.ElprFragmentNoteBinding
import hk.obnelor.elibraryplusreader.presentation.base.BaseFragment
import hk.obnelor.elibraryplusreader.presentation.base.argument
import hk.obnelor.elibraryplusreader.presentation.dialog.AddNoteDialog
import hk.obnelor.elibraryplusreader.presentation.dialog.ChapterDropdownDialog
import hk.obnelor.elibraryplusreader.presentation.dialog.ConfirmationDialog
import hk.obnelor.elibraryplusreader.presentation.dialog.NoteAlertType
import hk.obnelor.elibraryplusreader.presentation.myNotes.MyNotesFragment
import hk.obnelor.elibraryplusreader.presentation.myNotes.note.adapter.NoteAdapter
import hk.obnelor.elibraryplusreader.presentation.myNotes.viewmodel.MyNotesViewModel
import hk.obnelor.elibraryplusreader.utils.TOCHelper
import hk.obnelor.elibraryplusreader.utils.setVisible
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.component.inject

/**
 * Runs as a child of MyNotesFragment. onCreate, onItemNavigate and the fallback add-note callback
 * all reach that parent through requireParentFragment or parentFragment.
 */
class NoteFragment : BaseFragment<ElprFragmentNoteBinding>(ElprFragmentNoteBinding::inflate), KoinComponent {
    /**
     * Public and lateinit so that newInstance can hand over the parent's instance. onCreate fills
     * it otherwise, so reading it before onCreate on a recreated fragment throws.
     */
    lateinit var viewModel: MyNotesViewModel
    private val tocHelper: TOCHelper by inject()
    private lateinit var noteAdapter: NoteAdapter
    /**
     * Holds a chapter href, not an id: the list filter compares it with item hrefs or passes it to
     * getChapterIdFromHref. Null or empty means no local filter and hides the add-note button. The
     * dropdown sets it to null.
     */
    private var filterChapterId: String? by argument()
    private lateinit var showAddNoteDialog: () -> Unit
    private var bookType: BookType by argument()
    private var bookDisplaySettings: EPUBDisplaySettings by argument()

    companion object {
        fun newInstance(
            viewModel: MyNotesViewModel,
            bookType: BookType,
            bookDisplaySettings: EPUBDisplaySettings,
            filterChapterId: String? = null,
            showAddNoteDialog: () -> Unit
        ): NoteFragment {
            // Book type, display settings and chapter filter go into the arguments. The view
            // model and the callback cannot, so a fragment the system recreates takes them from
            // its parent MyNotesFragment in onCreate.
            val fragment = NoteFragment()
            fragment.viewModel = viewModel
            fragment.bookType = bookType
            fragment.bookDisplaySettings = bookDisplaySettings
            fragment.filterChapterId = filterChapterId
            fragment.showAddNoteDialog = showAddNoteDialog
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both checks are needed because a fragment the system recreates skips newInstance. Koin's
        // getViewModel with the parent as owner returns the parent's view model, so both fragments
        // share the same state.
        if (!::viewModel.isInitialized) {
            viewModel = getViewModel(ownerProducer = { requireParentFragment() })
        }
        if (!::showAddNoteDialog.isInitialized) {
            showAddNoteDialog = { (requireParentFragment() as MyNotesFragment).showAddNoteDialog() }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
        setupSearchBar()
        setupChapterFilter()
        setupTypeFilter()
        // This is evaluated only once, here. Clearing filterChapterId from the dropdown later does
        // not hide the button again.
        binding.addNoteButton.setVisible(filterChapterId?.isNotEmpty() == true)
        binding.addNoteButton.setOnClickListener {
            showAddNoteDialog.invoke()
        }
    }

    /**
     * A new adapter is built with each view, and it sends navigate, edit and delete taps back to
     * the methods below.
     */
    private fun setupRecyclerView() {
        noteAdapter =
            NoteAdapter(
                bookType,
                { item -> onItemNavigate(item) },
                { item -> onItemEdit(item) },
                { item -> onItemDelete(item) }
            )
        binding.recyclerView.apply {
            adapter = noteAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts when the view
            // returns to that state. Each flow gets its own child launch because collect suspends
            // until it is cancelled.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // filterChapterId is read again on every emission, so once the dropdown clears
                    // it, later lists pass through unchanged.
                    viewModel.filteredNotes.collect { highlights ->
                        val filteredHighlights =
                            filterChapterId?.let { chapterHref ->
                                when (bookType) {
                                    // For text and image books, an item stays when its chapter id
                                    // matches the id derived from the filter href.
                                    BookType.TEXT, BookType.IMAGE -> highlights.filter { noteListItem ->
                                        when (noteListItem) {
                                            is NoteListItem.HighlightItem -> {
                                                tocHelper.getChapterIdFromHref(noteListItem.highlight.href) == tocHelper.getChapterIdFromHref(chapterHref)
                                            }
                                            is NoteListItem.NoteItem -> {
                                                // For notes, the second argument depends on whether
                                                // pageNum is odd or even. pageNum 3 gives 0.0 and
                                                // pageNum 4 gives 0.5. A null pageNum counts as 0
                                                // and gives 0.5.
                                                tocHelper.getChapterIdFromHref(
                                                    noteListItem.note.href,
                                                    if ((noteListItem.pageNum ?: 0) % 2 != 0) 0.0 else 0.5
                                                ) == tocHelper.getChapterIdFromHref(chapterHref)
                                            }
                                        }
                                    }
                                    BookType.INTERACTIVE -> {
                                        // Interactive books match by page label instead. The first
                                        // item whose href equals the filter href supplies the
                                        // page, and every item that shows the same label is kept.
                                        val noteListItem = highlights.firstOrNull { highlightItem ->
                                            when (highlightItem) {
                                                is NoteListItem.HighlightItem -> highlightItem.highlight.href == chapterHref
                                                is NoteListItem.NoteItem -> highlightItem.note.href == chapterHref
                                            }
                                        }
                                        // This label rule is shared with the dropdown and the edit
                                        // dialog. pageNum minus 2 gives -1 for the cover and 0 for
                                        // the info page; for example, pageNum 5 shows as page 3.
                                        val noteListItemChapter =
                                            noteListItem?.pageNum?.let { pageNum ->
                                                when (val page = pageNum - 2) {
                                                    -1 -> {
                                                        getString(R.string.elpr_book_cover)
                                                    }
                                                    0 -> {
                                                        getString(R.string.elpr_book_info)
                                                    }
                                                    else -> {
                                                        getString(R.string.elpr_page_format, page)
                                                    }
                                                }
                                            }
                                        when (noteListItemChapter) {
                                            // If no item matched, or the match has no pageNum, the
                                            // filter falls back to plain href equality.
                                            null -> {
                                                highlights.filter { noteListItem ->
                                                    when (noteListItem) {
                                                        is NoteListItem.HighlightItem -> noteListItem.highlight.href == chapterHref
                                                        is NoteListItem.NoteItem -> noteListItem.note.href == chapterHref
                                                    }
                                                }
                                            }
                                            else -> {
                                                // Items without a pageNum are dropped here. Items on
                                                // the same page but with a different href are kept,
                                                // because only the labels are compared.
                                                highlights.filter { noteListItem ->
                                                    noteListItem.pageNum?.let { pageNum ->
                                                        val page = pageNum - 2
                                                        val item =
                                                            when (page) {
                                                                -1 -> {
                                                                    getString(R.string.elpr_book_cover)
                                                                }
                                                                0 -> {
                                                                    getString(R.string.elpr_book_info)
                                                                }
                                                                else -> {
                                                                    getString(R.string.elpr_page_format, page)
                                                                }
                                                            }
                                                        return@filter item == noteListItemChapter
                                                    } ?: false
                                                }
                                            }
                                        }
                                    }
                                }
                            } ?: highlights
                        // An empty result swaps the list for the empty view through
                        // updateEmptyState.
                        noteAdapter.submitList(filteredHighlights)
                        updateEmptyState(filteredHighlights.isEmpty())
                    }
                }

                launch {
                    viewModel.uiState.collect { state ->
                        if (state.isLoading) {
                            showProgress()
                        } else {
                            hideProgress()
                        }
                        // Errors are only logged; nothing is shown to the reader.
                        state.error?.let { error ->
                            AppLogger.instance.error("[Highlight] Error: $error")
                        }
                    }
                }
            }
        }
    }

    private fun setupSearchBar() {
        // Pressing the keyboard's search action runs the query at once and hides the keyboard.
        // Returning true marks the action as consumed; other actions return false and fall
        // through.
        binding.searchBar.searchEditText.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val query = textView.text.toString().trim()
                viewModel.searchNote(query)

                // Hide keyboard
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.searchBar.searchEditText.windowToken, 0)
                true
            } else {
                false
            }
        }

        // Debounces typing: each change cancels the pending search, and a new one is posted 500 ms
        // after the latest edit. For example, typing "abc" quickly sends only "abc".
        binding.searchBar.searchEditText.addTextChangedListener(
            object : TextWatcher {
                private val DELAY = 500L
                private val handler = Handler(Looper.getMainLooper())
                private var searchFor = ""
                // searchFor is read when the runnable runs, not when it is posted, so it searches
                // the newest text.
                private val searchRunnable =
                    Runnable {
                        AppLogger.instance.debug("[Search] Text changed, searching for: $searchFor")
                        viewModel.searchNote(searchFor)
                    }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    handler.removeCallbacks(searchRunnable)
                    // The text is trimmed here, so text made only of spaces counts as empty and
                    // clears the search at once.
                    searchFor = s?.toString()?.trim() ?: ""
                }

                override fun afterTextChanged(s: Editable?) {
                    // Only immediately clear the search if the query is empty
                    if (searchFor.isEmpty()) {
                        viewModel.searchNote(searchFor) // Clear immediately for empty string
                    } else {
                        // Use a runnable with delay for non-empty queries
                        handler.postDelayed(searchRunnable, DELAY)
                    }
                }
            }
        )
    }

    private fun setupChapterFilter() {
        // The button shows when no chapter filter is set and the book has a table of contents. It
        // also shows for interactive books, whatever the filter.
        binding.dropdownButton.setVisible(
            (filterChapterId.isNullOrEmpty() && bookDisplaySettings.enableToc) ||
                bookType == BookType.INTERACTIVE
        )
        binding.dropdownButton.setOnClickListener {
            val chapterList = ArrayList<EPUBChapter>()
            // An "all" entry with id "all" is added first, so position 0 is the unfiltered choice.
            // The other entries follow in the view model's order or in page order.
            chapterList.add(
                EPUBChapter(
                    "all",
                    bookId = ELibraryReader.bookId,
                    getString(R.string.elpr_all),
                    "",
                    progression = 0.0,
                    level = 0
                )
            )
            when (bookType) {
                BookType.TEXT, BookType.IMAGE -> {
                    chapterList.addAll(viewModel.sortedChapterTitles)
                }
                BookType.INTERACTIVE -> {
                    // Duplicate page numbers collapse to one entry and are listed in ascending
                    // order. Each entry uses the same page label as both its id and its title.
                    viewModel.getPageList().distinct().sorted().forEach { pageNum ->
                        when (val page = pageNum - 2) {
                            -1 -> {
                                EPUBChapter(
                                    getString(R.string.elpr_book_cover),
                                    bookId = ELibraryReader.bookId,
                                    title = getString(R.string.elpr_book_cover),
                                    locatorHref = "",
                                    progression = 0.0,
                                    level = 0
                                )
                            }
                            0 -> {
                                EPUBChapter(
                                    getString(R.string.elpr_book_info),
                                    bookId = ELibraryReader.bookId,
                                    title = getString(R.string.elpr_book_info),
                                    locatorHref = "",
                                    progression = 0.0,
                                    level = 0
                                )
                            }
                            else -> {
                                val title = getString(R.string.elpr_page_format, page)
                                EPUBChapter(title, bookId = ELibraryReader.bookId, title = title, locatorHref = "", progression = 0.0, level = 0)
                            }
                        }.apply {
                            chapterList.add(this)
                        }
                    }
                }
            }
            // The callback gets a position in the chapterList built on this click. The chosen
            // title is shown as the filter label.
            ChapterDropdownDialog.show(this, chapterList) { position ->
                val chapter = chapterList[position]
                binding.filterTextView.text = chapter.title
                // Clearing the local filter hands chapter filtering over to the view model, so
                // later emissions are no longer narrowed by the original href.
                filterChapterId = null
                when (bookType) {
                    BookType.TEXT, BookType.IMAGE -> {
                        viewModel.setSelectedChapter(chapter)
                    }
                    BookType.INTERACTIVE -> {
                        viewModel.setSelectedChapter(chapter)
                    }
                }
            }
        }
    }

    /**
     * Exactly one of the empty view and the list is visible.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        binding.emptyView.setVisible(isEmpty)
        binding.recyclerView.setVisible(!isEmpty)
    }

    private fun setupTypeFilter() {
        // The type filter buttons appear only for text books. They start unselected each time the
        // view is created.
        binding.filterButtonsLayout.setVisible(bookType == BookType.TEXT)
        binding.filterHighlightButton.isSelected = false
        binding.filterUnderlineButton.isSelected = false
        binding.filterNoteButton.isSelected = false

        binding.filterHighlightButton.setOnClickListener { onHighlightFilterClick(it) }
        binding.filterUnderlineButton.setOnClickListener { onUnderlineFilterClick(it) }
        binding.filterNoteButton.setOnClickListener { onNoteFilterClick(it) }
    }

    fun onItemEdit(item: NoteListItem) {
        when (item) {
            is NoteListItem.HighlightItem -> {
                showEditNoteDialog(item.highlight)
            }
            is NoteListItem.NoteItem -> {
                showEditNoteDialog(item.note)
            }
        }
    }

    fun onItemNavigate(item: NoteListItem) {
        when (item) {
            is NoteListItem.HighlightItem -> {
                // This is a safe cast: if the parent is not a MyNotesFragment, the tap does
                // nothing.
                val myNotesFragment = parentFragment as? MyNotesFragment
                myNotesFragment?.navigateToHighlight(item.highlight)
            }
            is NoteListItem.NoteItem -> {
                val myNotesFragment = parentFragment as? MyNotesFragment
                myNotesFragment?.navigateToNote(item.note)
            }
        }
    }

    fun onItemDelete(item: NoteListItem) {
        when (item) {
            is NoteListItem.HighlightItem -> {
                // Deletion happens only in the confirm callback; cancelling the dialog leaves the
                // item as it is.
                ConfirmationDialog.show(
                    this,
                    getString(R.string.elpr_delete_confirmation),
                    getString(R.string.elpr_delete_highlight_confirmation_message),
                    getString(R.string.elpr_delete),
                    {
                        viewModel.deleteHighlight(item.highlight)
                    },
                    isDeleteAction = true
                )
            }
            is NoteListItem.NoteItem -> {
                ConfirmationDialog.show(
                    this,
                    getString(R.string.elpr_delete_confirmation),
                    getString(R.string.elpr_delete_note_confirmation_message),
                    getString(R.string.elpr_delete),
                    {
                        viewModel.deleteNote(item.note)
                    },
                    isDeleteAction = true
                )
            }
        }
    }

    // Helper method to handle highlight filter button click
    private fun onHighlightFilterClick(view: View) {
        // The button state is flipped first and then the new value is passed on, so the button and
        // the view model's filter agree.
        view.isSelected = !view.isSelected
        viewModel.toggleHighlightFilter(view.isSelected)
    }

    // Helper method to handle underline filter button click
    private fun onUnderlineFilterClick(view: View) {
        view.isSelected = !view.isSelected
        viewModel.toggleUnderlineFilter(view.isSelected)
    }

    // Helper method to handle note filter button click
    private fun onNoteFilterClick(view: View) {
        view.isSelected = !view.isSelected
        viewModel.toggleNoteFilter(view.isSelected)
    }

    /**
     * This overload is chosen by parameter type and is used by onItemEdit for highlight rows. The
     * dialog shows the highlighted text and the current note, and the edited text is trimmed
     * before it is saved.
     */
    private fun showEditNoteDialog(highlight: EPUBHighlight) {
        AddNoteDialog.show(
            this,
            NoteAlertType.EDIT_HIGHLIGHT,
            highlight.content.highlight,
            highlight.note
        ) { noteText ->
            viewModel.updateHighlight(highlight, noteText.trim())
        }
    }

    /**
     * Note rows show a context label: the chapter title for text and image books, or the page
     * label for interactive books (pageNum 7 gives page 5). The label is null when an interactive
     * note has no pageNum.
     */
    private fun showEditNoteDialog(epubNote: EPUBNote) {
        val item =
            when (bookType) {
                BookType.TEXT, BookType.IMAGE -> {
                    tocHelper.getChapterTitleFromHref(requireContext(), epubNote.href)
                }
                BookType.INTERACTIVE -> {
                    epubNote.pageNum?.let { pageNum ->
                        when (val page = pageNum.toInt() - 2) {
                            -1 -> {
                                getString(R.string.elpr_book_cover)
                            }
                            0 -> {
                                getString(R.string.elpr_book_info)
                            }
                            else -> {
                                getString(R.string.elpr_page_format, page)
                            }
                        }
                    }
                }
            }
        // The saved text is trimmed, as it is for highlights, and the update goes to the shared
        // view model.
        AddNoteDialog.show(
            this,
            NoteAlertType.EDIT_NOTE,
            item,
            epubNote.note
        ) { noteText ->
            viewModel.updateNote(epubNote, noteText.trim())
        }
    }
}
