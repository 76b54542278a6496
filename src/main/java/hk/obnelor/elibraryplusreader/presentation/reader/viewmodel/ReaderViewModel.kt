/*
 * Runs an EPUB reader screen and keeps its state. On creation it pushes pending offline bookmarks,
 * highlights, notes, reviews and progress logs, refreshes records from the server, then loads the
 * book, chapters, pages and glossaries into one ReaderUiState. User actions (bookmarks,
 * highlights, settings, interactive page turns) either change local StateFlows or launch
 * repository calls in viewModelScope, while repository flows are exposed through stateIn.
 * Page-tracking calls store the visible words, images, CFIs and progress, then create or extend a
 * reading progress log, starting a fresh log once the previous one has synced. Helpers turn
 * reading-order links and JavaScript DOM paths into CFIs and map saved progress back to Readium
 * Locators, using a two-pages-per-entry numbering for image books.
 */
package hk.obnelor.elibraryplusreader.presentation.reader.viewmodel

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.ReaderSettings
import hk.obnelor.elibraryplusreader.data.models.activity.EPUBProgress
import hk.obnelor.elibraryplusreader.data.models.activity.EPUBProgressLog
import hk.obnelor.elibraryplusreader.data.models.book.Book
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmarkColor
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.data.models.glossary.Glossary
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlight
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlightColor
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlightContent
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlightType
import hk.obnelor.elibraryplusreader.data.models.note.EPUBNote
import hk.obnelor.elibraryplusreader.data.models.page.Page
import hk.obnelor.elibraryplusreader.data.repository.BookRepository
import hk.obnelor.elibraryplusreader.data.repository.SettingsRepository
import hk.obnelor.elibraryplusreader.network.repository.ActivityRepository
import hk.obnelor.elibraryplusreader.network.repository.BookmarkRepository
import hk.obnelor.elibraryplusreader.network.repository.HighlightRepository
import hk.obnelor.elibraryplusreader.network.repository.NoteRepository
import hk.obnelor.elibraryplusreader.network.repository.RecordRepository
import hk.obnelor.elibraryplusreader.network.repository.ReviewRepository
import hk.obnelor.elibraryplusreader.presentation.reader.VisibleWordInfo
import hk.obnelor.elibraryplusreader.presentation.reader.VisibleWordsResult
import hk.obnelor.elibraryplusreader.utils.CFIParser
import hk.obnelor.elibraryplusreader.utils.extractFilenameFromEPUBCFI
import hk.obnelor.elibraryplusreader.utils.firstWords
import hk.obnelor.elibraryplusreader.utils.lastPathComponent
import hk.obnelor.elibraryplusreader.utils.lastPathComponentWithoutFragment
import hk.obnelor.elibraryplusreader.utils.TOCHelper

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.util.UUID
import java.util.zip.ZipFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.mediatype.MediaType

import timber.log.Timber

/**
 * Repositories arrive through the constructor, and KoinComponent lets the class also pull
 * TOCHelper from Koin. Loaded book data lives in one aggregate ReaderUiState. Per-page tracking
 * lives in separate flows, so updateCurrentPage never copies or touches _uiState.
 */
class ReaderViewModel(
    private val bookRepository: BookRepository,
    private val settingsRepository: SettingsRepository,
    private val bookmarkRepository: BookmarkRepository,
    private val noteRepository: NoteRepository,
    private val highlightRepository: HighlightRepository,
    private val reviewRepository: ReviewRepository,
    private val recordRepository: RecordRepository,
    private val activityRepository: ActivityRepository
) : ViewModel(), KoinComponent {
    /**
     * by inject() resolves lazily, on first use. Here that is getCurrentPageNumberForImageBooks.
     */
    private val tocHelper: TOCHelper by inject()
    
    // Dedicated coroutine scope for sync operations
    private val syncScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    /**
     * Written only through update/copy, by loadBook, handleError and updateUiState. Readers such
     * as getResourceContent and createOrUpdateProgressLog see a null book until loadBook has
     * finished.
     */
    private val _uiState = MutableStateFlow(ReaderUiState())
    val uiState: StateFlow<ReaderUiState> = _uiState.asStateFlow()
    
    /**
     * Changed only from outside through updateIsLoading. loadBook itself never sets it.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    /**
     * WhileSubscribed(5000) keeps collecting the repository flow for five seconds after the last
     * collector leaves, so a quick resubscribe does not restart it. Until the first emission the
     * value is a default ReaderSettings().
     */
    val settings: StateFlow<ReaderSettings> = settingsRepository.settings
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ReaderSettings())
    
    /**
     * Lazily starts collecting with the first subscriber and then keeps collecting while
     * viewModelScope lives. Before that, value is an empty list.
     */
    val bookmarks: StateFlow<List<EPUBBookmark>> = bookmarkRepository.bookmarksFlow
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Filled by the view through setCurrentLocationBookmarks. deleteBookmark reads it and removes
     * only its first entry.
     */
    private val _currentLocationBookmarks = MutableStateFlow<List<EPUBBookmark>>(emptyList())
    val currentLocationBookmarks: StateFlow<List<EPUBBookmark>> = _currentLocationBookmarks.asStateFlow()
    
    val notes: StateFlow<List<EPUBNote>> = noteRepository.notesFlow
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    
    /**
     * updateHighlight and deleteHighlight search highlights.value. If nothing has subscribed yet,
     * this Lazily-started flow still holds emptyList, and those calls return without doing
     * anything.
     */
    val highlights: StateFlow<List<EPUBHighlight>> = highlightRepository.highlightsFlow
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    
    /**
     * Null until the repository emits, and also before the first subscriber.
     */
    val progress: StateFlow<EPUBProgress?> = recordRepository.progressFlow
        .stateIn(viewModelScope, SharingStarted.Lazily, null)
    
    /**
     * Set only from outside through updatePublication. Nothing in this class reads it.
     */
    private val _publication = MutableStateFlow<Publication?>(null)
    val publication: StateFlow<Publication?> = _publication.asStateFlow()
    
    // Interactive book specific state
    private val _interactiveBookPages = MutableStateFlow<List<Page>>(emptyList())
    /**
     * Filled only when the loaded book is INTERACTIVE. Its size is the upper bound for the
     * interactive navigation methods.
     */
    val interactiveBookPages: StateFlow<List<Page>> = _interactiveBookPages.asStateFlow()
    
    /**
     * 1-based: valid values are 1..size. It starts at 1 even while the page list is still empty.
     */
    private val _currentInteractiveBookPageIndex = MutableStateFlow(1) // 1-based, start from 1
    val currentInteractiveBookPageIndex: StateFlow<Int> = _currentInteractiveBookPageIndex.asStateFlow()
    
    // Current page tracking states
    private var _currentPageHref = MutableStateFlow<String?>(null)
    /**
     * The filename part of this href drives isBookInfoPage, isBookCoverPage and
     * getCurrentPageNumberForImageBooks.
     */
    val currentPageHref: StateFlow<String?> = _currentPageHref.asStateFlow()
    
    private var _currentPageChapterTitle = MutableStateFlow<String?>(null)
    val currentPageChapterTitle: StateFlow<String?> = _currentPageChapterTitle.asStateFlow()
    
    /**
     * createOrUpdateProgressLog uses only the first element as the log text. The second element is
     * not read in this class.
     */
    private var _currentPageVisibleWords = MutableStateFlow<Pair<String?, String?>?>(null)
    val currentPageVisibleWords: StateFlow<Pair<String?, String?>?> = _currentPageVisibleWords.asStateFlow()
    
    /**
     * The first list is the fallback log text for TEXT books when no visible words are available.
     */
    private var _currentPageVisibleImageNames = MutableStateFlow<Pair<List<String>?, List<String>?>?>(null)
    val currentPageVisibleImageNames: StateFlow<Pair<List<String>?, List<String>?>?> = _currentPageVisibleImageNames.asStateFlow()
    
    private var _currentPageAudioSrcs = MutableStateFlow<Pair<String?, List<String>?>?>(null)
    val currentPageAudioSrcs: StateFlow<Pair<String?, List<String>?>?> = _currentPageAudioSrcs.asStateFlow()
    
    /**
     * Becomes the cfiRange of the progress log. The end CFI below is exposed but not written into
     * the log.
     */
    private var _currentPageStartCfi = MutableStateFlow<String?>(null)
    val currentPageStartCfi: StateFlow<String?> = _currentPageStartCfi.asStateFlow()
    
    private var _currentPageEndCfi = MutableStateFlow<String?>(null)
    val currentPageEndCfi: StateFlow<String?> = _currentPageEndCfi.asStateFlow()
    
    private var _currentPageNumber = MutableStateFlow<Int?>(null)
    val currentPageNumber: StateFlow<Int?> = _currentPageNumber.asStateFlow()
    
    /**
     * Goes into every progress log as its progress value. It stays 0 until updateCurrentPage
     * passes one.
     */
    private var _currentPageProgress = MutableStateFlow(0)
    val currentPageProgress: StateFlow<Int> = _currentPageProgress.asStateFlow()
    
    // Progress log tracking states
    private var currentProgressLog: EPUBProgressLog? = null
    /**
     * Set just before the first log is created and cleared after. A second updateCurrentPage that
     * runs while that creation is suspended finds no log and the flag set, so it skips the log
     * step and only calls its callback.
     */
    private var isCreatingProgressLog = false
    
    // Book ID from ELibraryReader
    val bookId: Int = ELibraryReader.bookId
    
    /**
     * Runs in one coroutine, step by step: local pending records are pushed before
     * refreshAllRecordsFromServer pulls server state, and loadBook starts only after both return.
     * syncPendingRecords catches its own errors, but refreshAllRecordsFromServer is not wrapped
     * here, so an exception there means loadBook is never reached.
     */
    init {
        // Sync pending records first, then load the book
        viewModelScope.launch {
            syncPendingRecords()
            recordRepository.refreshAllRecordsFromServer();
            loadBook(bookId)
        }
    }
    
    // MARK: - Data Management
    fun loadBook(bookId: Int) {
        // Launches its own coroutine and returns at once. When called from init, the loading runs
        // in a nested coroutine after the sync has finished.
        viewModelScope.launch {
            try {
                Timber.d("[LOADING STATE] Book loading started")
                // Clears any earlier error first, so a retry removes the old message before
                // loading.
                _uiState.update { it.copy(error = null) }
                
                // Load book data
                val book = loadBookData(bookId)
                
                // Load chapters and pages
                val chapters = loadChapters(bookId)
                val pages = loadPages(bookId)
                
                // Load interactive book pages if it's an interactive book
                if (book.bookType == BookType.INTERACTIVE) {
                    // For other book types the interactive page list keeps its previous value.
                    _interactiveBookPages.value = pages
                }
                
                // Load glossaries
                val glossaries = bookRepository.getGlossaries(bookId)
                
                // Set current page and chapter
                val currentPageIndex = book.lastReadPosition.coerceIn(1, pages.size.coerceAtLeast(1))
                // lastReadPosition is treated as 1-based and clamped into 1..max(1, pages.size).
                // With 10 pages, 0 becomes 1 (pages[0]) and 15 becomes 10 (pages[9]). With no
                // pages the index is 1, and getOrNull(0) gives a null page.
                val currentPage = pages.getOrNull(currentPageIndex - 1)
                // Null when there is no current page or no chapter has a matching id.
                val currentChapter = currentPage?.let { page ->
                    chapters.find { it.id == page.chapterId }
                }
                
                // Update UI state
                updateUiState(
                    book = book,
                    chapters = chapters,
                    pages = pages,
                    currentChapter = currentChapter,
                    currentPage = currentPage,
                    currentPageIndex = currentPageIndex,
                    totalPages = pages.size,
                    glossaries = glossaries
                )
                
                Timber.d("[LOADING STATE] Book loading completed successfully")
                
            } catch (e: Exception) {
                // Covers repository failures and the not-found exception from loadBookData. Only
                // the error field changes, so the book, chapters and pages from any earlier load
                // stay in uiState.
                handleError(e, "Failed to load book")
            }
        }
    }
    
    // MARK: - Data Loading Logic
    
    /**
     * Loads the book data
     * @param bookId The ID of the book to load
     * @return Book object
     */
    private suspend fun loadBookData(bookId: Int): Book {
        // Load book
        val book = bookRepository.getBook(bookId)
            ?: throw IllegalStateException("Book not found: $bookId")
        
        Timber.d("Book loaded: ${book.title}")
        
        // A null from getBook has already thrown above, so callers receive a non-null Book or an
        // exception.
        return book
    }
    
    /**
     * Loads chapters only
     * @param bookId The ID of the book
     * @return List of chapters
     */
    private suspend fun loadChapters(bookId: Int): List<EPUBChapter> {
        val chapters = bookRepository.getChapters(bookId)
        Timber.d("Chapters loaded: ${chapters.size}")
        return chapters
    }
    
    /**
     * Loads pages only
     * @param bookId The ID of the book
     * @return List of pages
     */
    private suspend fun loadPages(bookId: Int): List<Page> {
        val pages = bookRepository.getPages(bookId)
        Timber.d("Pages loaded: ${pages.size}")
        return pages
    }
    
    /**
     * Each repository step has its own try, so a failure in one step is logged and the next is
     * still attempted. The order is bookmarks, highlights, notes, reviews, then progress logs.
     * CancellationException is an Exception, so the inner catches also absorb cancellation and the
     * following step is still called.
     */
    private suspend fun syncPendingRecords() {
        try {
            // Sync bookmarks first
            try {
                bookmarkRepository.syncPendingBookmarks()
                Timber.d("[SYNC] Bookmarks sync completed")
            } catch (e: Exception) {
                Timber.e(e, "[SYNC] Error syncing bookmarks")
            }
            
            // Sync highlights
            try {
                highlightRepository.syncPendingHighlights()
                Timber.d("[SYNC] Highlights sync completed")
            } catch (e: Exception) {
                Timber.e(e, "[SYNC] Error syncing highlights")
            }
            
            // Sync notes
            try {
                noteRepository.syncPendingNotes()
                Timber.d("[SYNC] Notes sync completed")
            } catch (e: Exception) {
                Timber.e(e, "[SYNC] Error syncing notes")
            }
            
            // Sync reviews
            try {
                reviewRepository.syncPendingReviews()
                Timber.d("[Review UI] Reviews sync completed")
            } catch (e: Exception) {
                Timber.e(e, "[Review UI] Error syncing reviews")
            }

            
            // Sync progress logs
            try {
                // Unlike the other steps, this one logs nothing on success. Only the summary line
                // below follows.
                activityRepository.syncPendingLogs()
            } catch (e: Exception) {
                Timber.e(e, "[SYNC] Error syncing progress logs")
            }
            
            Timber.d("[SYNC] Pending records sync completed")
        } catch (e: Exception) {
            Timber.e(e, "[SYNC] Error syncing pending records")
        }
    }
    
    /**
     * The stored message joins the context and the exception text. For example, a missing book 42
     * gives "Failed to load book: Book not found: 42", and an exception without a message ends in
     * ": null".
     */
    private fun handleError(e: Exception, message: String) {
        Timber.e(e, message)
        Timber.d("[LOADING STATE] Error occurred during book loading: $message")
        _uiState.update { it.copy(error = "$message: ${e.message}") }
    }
    
    /**
     * Each default reads the current state when the call is made, so a caller passes only the
     * fields it changes. error defaults to null, so every call clears an existing error unless one
     * is passed.
     */
    private fun updateUiState(
        book: Book? = _uiState.value.book,
        chapters: List<EPUBChapter> = _uiState.value.chapters,
        pages: List<Page> = _uiState.value.pages,
        currentChapter: EPUBChapter? = _uiState.value.currentChapter,
        currentPage: Page? = _uiState.value.currentPage,
        currentPageIndex: Int = _uiState.value.currentPageIndex,
        totalPages: Int = _uiState.value.totalPages,
        glossaries: List<Glossary> = _uiState.value.glossaries,
        error: String? = null
    ) {
        _uiState.update {
            it.copy(
                book = book,
                currentChapter = currentChapter,
                currentPage = currentPage,
                chapters = chapters,
                pages = pages,
                currentPageIndex = currentPageIndex,
                totalPages = totalPages,
                glossaries = glossaries,
                error = error
            )
        }
    }
    
    // MARK: - Progress Management
    
    /**
     * Update isLoading state
     */
    fun updateIsLoading(isLoading: Boolean) {
        _isLoading.value = isLoading
    }
    
    /**
     * Manually trigger pending records sync
     */
    fun syncPendingRecordsManually() {
        // Repeats the sync-and-refresh part of init but does not call loadBook, so uiState keeps
        // the book it already has.
        viewModelScope.launch {
            syncPendingRecords()
            recordRepository.refreshAllRecordsFromServer()
        }
    }
    
    // MARK: - Publication Management
    
    /**
     * Update publication
     */
    fun updatePublication(publication: Publication?) {
        _publication.value = publication
    }
    
    /**
     * runBlocking blocks the calling thread until the repository returns. The result is empty when
     * no book is loaded yet or the repository returns null. isBookInfo is passed through to select
     * which CSS the repository gives.
     */
    fun getEmbeddedCss(isBookInfo: Boolean): List<String> {
        return runBlocking {
            val book = uiState.value.book ?: return@runBlocking emptyList()
            
            return@runBlocking bookRepository.getBookCssContent(bookId = book.id, isBookInfo = isBookInfo) ?: emptyList()
        }
    }
    
    /**
     * Same blocking pattern as getEmbeddedCss. It gives an empty list with no loaded book or a
     * null result.
     */
    fun getEmbeddedJS(): List<String> {
        return runBlocking {
            val book = uiState.value.book ?: return@runBlocking emptyList()
            
            return@runBlocking bookRepository.getBookJSContent(bookId = book.id) ?: emptyList()
        }
    }
    
    /**
     * Get resource content from EPUB ZIP file
     */
    fun getResourceContent(path: String?): InputStream? {
        // A null path, no loaded book, or a missing EPUB file all give null without opening the
        // archive.
        if (path == null) return null
        
        return try {
            val book = _uiState.value.book ?: return null
            val epubFile = File(book.filePath)
            if (!epubFile.exists()) {
                return null
            }
            
            // ZipFile.getEntry needs the exact entry name as stored in the archive. The entry is
            // copied fully into memory before use closes the ZipFile, so the returned stream can
            // still be read after the archive is closed. Any I/O or zip error is logged and gives
            // null.
            ZipFile(epubFile).use { zipFile ->
                val zipEntry = zipFile.getEntry(path)
                
                if (zipEntry != null) {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    val inputStream = zipFile.getInputStream(zipEntry)
                    inputStream.use { input ->
                        input.copyTo(byteArrayOutputStream)
                    }
                    ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                } else {
                    null
                }
            }
            
        } catch (e: Exception) {
            Timber.e(e, "Error getting resource: $path")
            null
        }
    }
    
    // MARK: - Interactive Book Navigation
    
    /**
     * Navigate to next page for interactive books
     */
    fun navigateToNextPageForInteractiveBook() {
        // The index is 1-based, so the last valid value equals the page count. With 5 pages, index
        // 5 stays at 5, and with no pages the index never moves.
        val currentIndex = _currentInteractiveBookPageIndex.value
        if (currentIndex < _interactiveBookPages.value.size) {
            _currentInteractiveBookPageIndex.value = currentIndex + 1
        }
    }
    
    /**
     * Navigate to previous page for interactive books
     */
    fun navigateToPreviousPageForInteractiveBook() {
        val currentIndex = _currentInteractiveBookPageIndex.value
        // Stops at 1, the first page in 1-based numbering.
        if (currentIndex > 1) {
            _currentInteractiveBookPageIndex.value = currentIndex - 1
        }
    }
    
    /**
     * Navigate to specific page for interactive books
     */
    fun navigateToPageForInteractiveBook(pageIndex: Int) {
        // Accepts only 1..size. With 5 pages, 0 and 6 are ignored and 5 is accepted. With an empty
        // list, every value is rejected.
        if (pageIndex > 0 && pageIndex < (_interactiveBookPages.value.size + 1)) {
            _currentInteractiveBookPageIndex.value = pageIndex
        }
    }
    
    // MARK: - Bookmark Management
    
    /**
     * Add a new bookmark
     */
    fun addBookmark(cfiRange: String?, pageNum: Int?, content: String, href: String, color: EPUBBookmarkColor) {
        // No id is passed, so the id is whatever EPUBBookmark gives by default. The repository
        // call runs in the background, and the bookmarks flow shows the change only once the
        // repository emits it.
        val bookmark = EPUBBookmark(
            href = href,
            cfiRange = cfiRange,
            pageNum = pageNum,
            content = content,
            color = color
        )
        
        viewModelScope.launch {
            bookmarkRepository.addBookmarks(listOf(bookmark))
        }
    }
    
    /**
     * Update existing bookmark
     */
    fun updateBookmark(bookmark: EPUBBookmark, newColor: EPUBBookmarkColor) {
        // Rebuilds the bookmark with the same id and copied fields, so only the color changes. Any
        // EPUBBookmark property not listed here falls back to its default rather than being
        // copied.
        val updatedBookmark = EPUBBookmark(
            id = bookmark.id,
            href = bookmark.href,
            cfiRange = bookmark.cfiRange,
            pageNum = bookmark.pageNum,
            content = bookmark.content,
            color = newColor
        )
        
        viewModelScope.launch {
            bookmarkRepository.updateBookmarks(listOf(updatedBookmark))
        }
    }
    
    /**
     * Delete bookmark
     */
    fun deleteBookmark() {
        // Does nothing when the view has reported no bookmarks here. Otherwise it deletes only the
        // first one, even if several share this location.
        if (currentLocationBookmarks.value.isEmpty()) return
        val bookmark = currentLocationBookmarks.value.first()
        viewModelScope.launch {
            bookmarkRepository.deleteBookmarks(listOf(bookmark))
        }
    }
    
    // MARK: - Highlight Management
    
    /**
     * Add a new highlight
     */
    fun addHighlight(
        href: String,
        cfiRange: String,
        content: EPUBHighlightContent,
        type: EPUBHighlightType,
        color: EPUBHighlightColor,
        note: String = ""
    ) {
        // note defaults to an empty string, and no id is passed, as with addBookmark.
        val highlight = EPUBHighlight(
            href = href,
            cfiRange = cfiRange,
            content = content,
            type = type,
            color = color,
            note = note
        )
        
        Timber.d("[HIGHLIGHT] Adding highlight: $highlight")
        
        viewModelScope.launch {
            highlightRepository.addHighlights(listOf(highlight))
        }
    }
    
    /**
     * Update existing highlight
     */
    fun updateHighlight(
        highlightId: String,
        newType: EPUBHighlightType? = null,
        newColor: EPUBHighlightColor? = null,
        newNote: String? = null
    ) {
        // Returns silently when the id is unknown, including when the highlights flow has not been
        // collected yet and is still empty.
        val existingHighlight = highlights.value.find { it.id == highlightId } ?: return
        
        // A null argument keeps the existing value, while an empty string does replace the note.
        // href, cfiRange and content are always copied unchanged.
        val updatedHighlight = EPUBHighlight(
            id = highlightId,
            href = existingHighlight.href,
            cfiRange = existingHighlight.cfiRange,
            content = existingHighlight.content,
            type = newType ?: existingHighlight.type,
            color = newColor ?: existingHighlight.color,
            note = newNote ?: existingHighlight.note
        )
        
        viewModelScope.launch {
            highlightRepository.updateHighlights(listOf(updatedHighlight))
        }
    }
    
    
    /**
     * Delete highlight
     */
    fun deleteHighlight(highlightId: String) {
        // Uses the same lookup as updateHighlight, so an unknown id, or a flow that is not yet
        // collected, makes this a no-op.
        val highlight = highlights.value.find { it.id == highlightId } ?: return
        viewModelScope.launch {
            highlightRepository.deleteHighlights(listOf(highlight))
        }
    }
    
    // MARK: - Font Size
    /**
     * Update font size
     */
    fun updateFontSize(fontSizeRatio: Float) {
        // No range check is done here. The ratio goes to the repository as given, in the
        // background.
        viewModelScope.launch {
            settingsRepository.updateFontSize(fontSizeRatio)
        }
    }
    
    /**
     * Update theme
     */
    fun updateTheme(theme: ReaderSettings.Theme) {
        viewModelScope.launch {
            settingsRepository.updateTheme(theme)
        }
    }
    
    /**
     * Update column count
     */
    fun updateColumnCount(columnCount: Int) {
        // The column count is passed on without any check.
        viewModelScope.launch {
            settingsRepository.updateColumnCount(columnCount)
        }
    }
    
    /**
     * Update current bookmarks for this location
     */
    fun setCurrentLocationBookmarks(bookmarks: List<EPUBBookmark>) {
        // Replaces the whole list. It does not merge with the earlier one.
        _currentLocationBookmarks.value = bookmarks
    }
    
    // MARK: - Current Page Tracking
    
    /**
     * Update current page and create/update progress log
     */
    fun updateCurrentPage(
        href: String? = null,
        chapterTitle: String? = null,
        allVisibleWords: Pair<String?, String?>? = null,
        allVisibleImageNames: Pair<List<String>?, List<String>?>? = null,
        audioSrcs: Pair<String?, List<String>?>? = null,
        startCfi: String? = null,
        endCfi: String? = null,
        pageNumber: Int? = null,
        progress: Int? = null,
        onComplete: (() -> Unit)? = null
    ) {
        // Update state values immediately (for reactive UI updates)
        href?.let { _currentPageHref.value = it }
        // Each non-null argument overwrites its flow at once, on the calling thread, before the
        // log coroutine starts. A null argument leaves the previous value, so this method cannot
        // reset a field to null.
        chapterTitle?.let { _currentPageChapterTitle.value = it }
        allVisibleWords?.let { _currentPageVisibleWords.value = it }
        allVisibleImageNames?.let { _currentPageVisibleImageNames.value = it }
        audioSrcs?.let { _currentPageAudioSrcs.value = it }
        startCfi?.let { _currentPageStartCfi.value = it }
        endCfi?.let { _currentPageEndCfi.value = it }
        pageNumber?.let { _currentPageNumber.value = it }
        progress?.let { _currentPageProgress.value = it }
        
        // Handle progress log asynchronously
        viewModelScope.launch {
            try {
                // There are three cases. With no log and no creation in progress, a new log is
                // created. With a log present, its sync state decides whether to replace it or
                // extend it. With no log but a creation in progress, the log step is skipped and
                // only onComplete runs.
                if (currentProgressLog == null && !isCreatingProgressLog) {
                    isCreatingProgressLog = true
                    createOrUpdateProgressLog()
                    // Reached only if creation returns normally. The catch below resets the flag
                    // on failure.
                    isCreatingProgressLog = false
                } else if (currentProgressLog != null) {
                    currentProgressLog?.let { log ->
                        // Check if the current log has been synced
                        val isSynced = activityRepository.getUnsyncedLogs().none { it.id == log.id }
                        if (isSynced) {
                            // Create a new log if the previous one was synced
                            currentProgressLog = null
                            createOrUpdateProgressLog()
                        } else {
                            // Update the existing log if it hasn't been synced
                            createOrUpdateProgressLog(log)
                        }
                    }
                }
                
                // Call completion callback
                onComplete?.invoke()
            } catch (e: Exception) {
                // onComplete runs on success and on failure alike. The exception itself is not
                // logged here.
                isCreatingProgressLog = false
                onComplete?.invoke()
            }
        }
    }
    
    /**
     * Create or update progress log
     */
    private suspend fun createOrUpdateProgressLog(existingLog: EPUBProgressLog? = null) {
        // Becomes the endTimestamp of every log, and the startTimestamp only for a new log.
        val timestamp = System.currentTimeMillis()
        
        // Format visible words - get first 50 words from current page visible words
        val currentVisibleWords = _currentPageVisibleWords.value
        // Null when no visible-words pair has been reported or its first element is null.
        val formattedWords = currentVisibleWords?.first?.let { words ->
            words.firstWords(50)
        }
        
        // For text books: if no words available, try to use image names
        val currentBook = uiState.value.book
        val currentVisibleImageNames = _currentPageVisibleImageNames.value
        
        // The fallback applies only to TEXT books whose word text is null or empty and whose first
        // image list is not empty. For example, words "" and images ["fig1.png","fig2.png"] give
        // the content "fig1.png". In every other case the words, possibly null, are used.
        val finalText = if (currentBook?.bookType == BookType.TEXT && 
            (formattedWords == null || formattedWords.isEmpty()) && 
            currentVisibleImageNames?.first?.isNotEmpty() == true) {
            _currentPageVisibleImageNames.value?.first?.firstOrNull()
        } else {
            formattedWords
        }
        
        // Built from the tracking flows at the time this runs, not from updateCurrentPage's
        // arguments. Since those flows are set before the coroutine starts, they normally match
        // that call unless a later call has changed them. Only the start CFI is stored as
        // cfiRange.
        val log = EPUBProgressLog(
            id = existingLog?.id ?: UUID.randomUUID().toString(),
            progress = _currentPageProgress.value,
            cfiRange = _currentPageStartCfi.value,
            pageNum = _currentPageNumber.value,
            content = finalText,
            startTimestamp = existingLog?.startTimestamp ?: timestamp,
            endTimestamp = timestamp
        )
        
        // The log is remembered only after the repository call returns. If addOrUpdateLog throws,
        // currentProgressLog keeps its previous value.
        activityRepository.addOrUpdateLog(log)
        currentProgressLog = log
    }
    
    /**
     * Sync pending progress logs in the dedicated sync scope
     */
    fun syncPendingLogs(onComplete: (() -> Unit)? = null) {
        // Runs in syncScope, on IO with a SupervisorJob, so a failed sync job does not cancel the
        // other jobs there. currentProgressLog is cleared on Main first, so the next
        // updateCurrentPage starts a new log rather than extending one being sent.
        syncScope.launch {
            try {
                withContext(Dispatchers.Main) {
                    currentProgressLog = null
                }
                activityRepository.syncPendingLogs()
                onComplete?.let { callback ->
                    withContext(Dispatchers.Main) {
                        callback()
                    }
                }
            } catch (e: Exception) {
                // Sync failures are logged and onComplete still runs
                Timber.e(e, "[SYNC] Error syncing progress logs")
                onComplete?.let { callback ->
                    withContext(Dispatchers.Main + NonCancellable) {
                        callback()
                    }
                }
            }
        }
    }
    
    /**
     * Sync pending progress logs without being cancelled
     * @return true if the sync finished, false on error
     */
    suspend fun syncPendingLogsSuspend(): Boolean {
        // NonCancellable lets the sync finish even if the caller is cancelled. The log is cleared
        // before and after, so a log created while the sync was suspended is not extended
        // afterwards. Any exception gives false and is not logged.
        return try {
            withContext(NonCancellable) {
                currentProgressLog = null
                activityRepository.syncPendingLogs()
                currentProgressLog = null
                true
            }
        } catch (e: Exception) {
            false
        }
    }
    
    override fun onCleared() {
        super.onCleared()
        // Cancels sync jobs still running in syncScope. viewModelScope is cancelled separately by
        // the ViewModel framework.
        syncScope.cancel()
    }
    
    // MARK: - CFI Generation
    
    /**
     * Generate page start and end CFI from JS DOM path results
     * @param readingOrder Publication reading order
     * @param href Current page href
     * @param visibleWordsResult Result from JS visible words detection
     * @return Pair<String?, String?> containing start and end CFI, or null if failed
     */
    fun generatePageStartAndEndCFIFromJsDomPathResult(
        readingOrder: List<Link>,
        href: String,
        visibleWordsResult: VisibleWordsResult
    ): Pair<String?, String?>? {
        // The four CFI helpers share one lookup. The spine index is the first readingOrder entry
        // whose lastPathComponent equals that of href, so only that component has to match, and
        // the first match wins. The entry's own href, not the given one, becomes the spine id.
        if (readingOrder.isEmpty()) return null
        
        val chapterIndex = readingOrder.indexOfFirst {
            it.href.toString().lastPathComponent() == href.lastPathComponent()
        }
        if (chapterIndex == -1) return null
        
        val chapterHref = readingOrder[chapterIndex].href.toString()
        
        // Generate start CFI (from first visible word)
        val startCfi = visibleWordsResult.firstVisibleWord?.let { startWord ->
            CFIParser.generateCFIFromDomPath(
                spineIndex = chapterIndex,
                spineId = chapterHref,
                domPath = startWord.domPath,
                characterOffset = startWord.charOffset
            )
        }

        // Generate end CFI (from last visible word)
        val endCfi = visibleWordsResult.lastVisibleWord?.let { endWord ->
            CFIParser.generateCFIFromDomPath(
                spineIndex = chapterIndex,
                spineId = chapterHref,
                domPath = endWord.domPath,
                characterOffset = endWord.charOffset
            )
        }

        // Either CFI can be null on its own when the first or last visible word is missing. The
        // whole result is null only when the list is empty or no chapter matches.
        return Pair(startCfi, endCfi)
    }
    
    /**
     * Generate CFI without DOM path (fallback)
     * @param readingOrder Publication reading order
     * @param href Current page href
     * @return CFI string or null if failed
     */
    fun generatePageCFIWithoutJsDomPathResult(
        readingOrder: List<Link>?,
        href: String
    ): String? {
        // Also accepts a null list, which gives null like an empty one.
        if (readingOrder.isNullOrEmpty()) return null
        
        val chapterIndex = readingOrder.indexOfFirst {
            it.href.toString().lastPathComponent() == href.lastPathComponent()
        }
        if (chapterIndex == -1) return null
        
        val chapterHref = readingOrder[chapterIndex].href.toString()
        // With no DOM path the CFI is built from the spine index and id alone.
        return CFIParser.generateCFIWithoutDomPath(
            spineIndex = chapterIndex,
            spineId = chapterHref
        )
    }
    
    /**
     * Generate CFI from visible word info
     * @param readingOrder Publication reading order
     * @param href Current page href
     * @param visibleWordInfo Visible word info from JavaScript
     * @return CFI string or null if failed
     */
    fun generateCFIFromVisibleWordInfo(
        readingOrder: List<Link>,
        href: String,
        visibleWordInfo: VisibleWordInfo
    ): String? {
        if (readingOrder.isEmpty()) return null
        
        val chapterIndex = readingOrder.indexOfFirst {
            it.href.toString().lastPathComponent() == href.lastPathComponent()
        }
        if (chapterIndex == -1) return null
        
        val chapterHref = readingOrder[chapterIndex].href.toString()
        // Builds a single-point CFI from one word's DOM path and character offset.
        return CFIParser.generateCFIFromDomPath(
            spineIndex = chapterIndex,
            spineId = chapterHref,
            domPath = visibleWordInfo.domPath,
            characterOffset = visibleWordInfo.charOffset
        )
    }
    
    /**
     * Generate range CFI from selection
     * @param readingOrder Publication reading order
     * @param href Current page href
     * @param startDomPath Start DOM path
     * @param startOffset Start character offset
     * @param endDomPath End DOM path
     * @param endOffset End character offset
     * @return CFI string or null if failed
     */
    fun generateCFIFromDomPath(
        readingOrder: List<Link>,
        href: String,
        startDomPath: List<Int>,
        startOffset: Int,
        endDomPath: List<Int>,
        endOffset: Int
    ): String? {
        // There is no explicit empty check here. indexOfFirst on an empty list returns -1, so the
        // result is null as in the other helpers.
        val chapterIndex = readingOrder.indexOfFirst {
            it.href.toString().lastPathComponent() == href.lastPathComponent()
        }
        if (chapterIndex == -1) return null
        
        val chapterHref = readingOrder[chapterIndex].href.toString()
        // Builds a range CFI from a start and end position within the same spine item.
        return CFIParser.generateRangeCFIFromDomPath(
            spineIndex = chapterIndex,
            spineId = chapterHref,
            startDomPath = startDomPath,
            startOffset = startOffset,
            endDomPath = endDomPath,
            endOffset = endOffset
        )
    }
    
    /**
     * Extract locator for text book type using CFI-based precise position
     * Uses extractFilenameFromEPUBCFI to get filename, then finds corresponding href in reading order
     * @param progress Progress object containing CFI and content
     * @param readingOrder Publication reading order list
     * @return Locator object or null if failed
     */
    fun extractLocatorForTextBook(progress: EPUBProgress, readingOrder: List<Link>?): Locator? {
        // Extract filename from CFI if available
        val filenameFromCFI = progress.cfiRange?.let { cfi ->
            cfi.extractFilenameFromEPUBCFI()
        }
        
        // Find matching href in reading order
        val matchingHref = readingOrder?.firstOrNull { link ->
            val linkHref = link.href.toString()
            // Matching is by filename without a fragment, taken from both the link href and the
            // filename extracted from the CFI.
            val linkFilename = linkHref.lastPathComponentWithoutFragment()
            val targetFilename = filenameFromCFI?.lastPathComponentWithoutFragment()
            
            // With no cfiRange, the target filename is null, so a link matches only if its own
            // filename also comes out null.
            linkFilename == targetFilename
        }
        
        if (matchingHref == null) {
            return null
        }
        
        // Url(...) returns null for an href it cannot parse, and !! turns that into a
        // NullPointerException rather than a null return. The highlight text is the first 25
        // characters of the saved content, or null when there is none. No locations are set.
        return Locator(
            href = Url(matchingHref.href.toString())!!,
            mediaType = MediaType.XHTML,
            text = Locator.Text(highlight = progress.content?.take(25))
        )
    }
    
    /**
     * Extract locator for image book type using pageNum-based approach
     * Uses pageNum to access specific htmlReadingOrder and set appropriate progression
     * @param progress Progress object containing pageNum
     * @param readingOrder Publication reading order list
     * @return Locator object or null if failed
     */
    fun extractLocatorForImageBook(progress: EPUBProgress, readingOrder: List<Link>?): Locator? {
        // Pages 1 and 2 map to entries 0 and 1. From page 3 on, each entry holds two pages: 3 and
        // 4 go to 2, and 5 and 6 go to 3. The progression picks the half: 0.0 for odd pages and
        // for page 2, and 0.5 for other even pages. For example, page 4 gives entry 2 at 0.5.
        val pageNum = progress.pageNum
        // Map page number to reading order index
        val pageMapInt = pageNum?.let { num ->
            if (num < 3) {
                num - 1
            } else {
                (num - 1) / 2 + 1
            }
        }

        // A null pageNum gives a null index, so a progress without a page number gives no locator.
        if (pageMapInt == null) {
            return null
        }

        // Safe access with bounds checking
        if (pageMapInt >= 0 && pageMapInt < (readingOrder?.size ?: 0)) {
            val pageLink = readingOrder?.get(pageMapInt)
            return Locator(
                href = Url(pageLink!!.href.toString())!!,
                mediaType = MediaType.XHTML,
                locations = Locator.Locations(
                    progression = if (pageNum % 2 == 0) {
                        if (pageNum == 2) {
                            0.0
                        } else {
                            0.5
                        }
                    } else 0.0
                )
            )
        }

        return null
    }

    fun isBookInfoPage(): Boolean {
        // Compares the filename part of the current href, without a fragment, to a fixed name.
        // With no current href the result is false.
        return currentPageHref.value?.lastPathComponentWithoutFragment() == "book_info.xhtml"
    }

    fun isBookCoverPage(): Boolean {
        return currentPageHref.value?.lastPathComponentWithoutFragment() == "book_cover.xhtml"
    }

    /**
     * This is the inverse of extractLocatorForImageBook. The cover is page 1 and the info page is
     * page 2. An index i gives 2(i-2)+3 = 2i-1 for the left page and 2i for the right one, so
     * index 3 gives 5 or 6. A missing progression gives null even for the cover and info pages,
     * because that check comes first.
     */
    fun getCurrentPageNumberForImageBooks(locator: Locator): Int? {
        val href = currentPageHref.value?.lastPathComponentWithoutFragment() ?: return null
        val progression = locator.locations.progression ?: return null

        // Handle special cases first
        if (href == "book_cover.xhtml") {
            return 1
        }

        if (href == "book_info.xhtml") {
            return 2
        }

        // For other image book pages, find reading order index
        val pageNumMapInt = tocHelper.getReadingOrderIndex(href) ?: return null

        // Each reading order entry holds two pages: left (odd) and right (even)
        val leftHtmlPage = 2 * (pageNumMapInt - 2) + 3
        val rightHtmlPage = leftHtmlPage + 1

        // Determine which HTML page based on progression
        return if (progression != 0.0) {
            // Any non-zero progression, such as 0.5, counts as the right-hand page.
            rightHtmlPage
        } else {
            leftHtmlPage
        }
    }

    /**
     * Holds everything loadBook produces. currentPageIndex is 0 before loading and 1-based
     * afterwards, and totalPages equals pages.size.
     */
    data class ReaderUiState(
        val book: Book? = null,
        val currentChapter: EPUBChapter? = null,
        val currentPage: Page? = null,
        val chapters: List<EPUBChapter> = emptyList(),
        val pages: List<Page> = emptyList(),
        val currentPageIndex: Int = 0,
        val totalPages: Int = 0,
        val glossaries: List<Glossary> = emptyList(),
        val error: String? = null
    )
}
