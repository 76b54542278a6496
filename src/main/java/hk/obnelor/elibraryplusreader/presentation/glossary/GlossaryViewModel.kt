/*
 * Loads the current book's glossary entries from the repository into a single UI state flow and
 * lets the screen narrow them to one chapter. The chapter selection and the loaded state are
 * combined into a filtered list, so changing either one updates the list shown. The chapter picker
 * list comes from the TOC helper, keeping only chapters that some loaded entry points to. That
 * picker list is read from the current state rather than observed, so it is empty until loadData
 * has finished.
 */
package hk.obnelor.elibraryplusreader.presentation.glossary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.data.models.glossary.Glossary
import hk.obnelor.elibraryplusreader.data.repository.BookRepository
import hk.obnelor.elibraryplusreader.utils.TOCHelper
import hk.obnelor.elibraryplusreader.utils.lastPathComponent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GlossaryViewModel(
    private val bookRepository: BookRepository,
) : ViewModel(), KoinComponent {

    /**
     * Resolved lazily through Koin rather than passed in the constructor.
     */
    private val tocHelper: TOCHelper by inject()

    private val _uiState = MutableStateFlow(GlossaryUiState())
    val uiState: StateFlow<GlossaryUiState> = _uiState.asStateFlow()

    // Selected chapter for filtering
    private val _selectedChapter = MutableStateFlow<EPUBChapter?>(null)
    val selectedChapter: StateFlow<EPUBChapter?> = _selectedChapter.asStateFlow()

    // Filtered glossaries based on selected chapter
    val filteredGlossariesState: StateFlow<List<Glossary>> =
        combine(uiState, _selectedChapter) { state, selectedChapter ->
            val glossaries = state.glossaries
            // An entry matches when the last path component of its chapterHref equals the chapter
            // id; a null selection passes every entry through unfiltered.
            if (selectedChapter != null) {
                glossaries.filter { glossary ->
                    glossary.chapterHref.lastPathComponent() == selectedChapter.id
                }
            } else {
                glossaries
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    fun getChapterList(): List<EPUBChapter> {
        // Only chapters that contain at least one glossary entry
        return tocHelper.getSortedChaptersWithUniqueId().filter { chapter ->
            if (_uiState.value.glossaries.isEmpty()) return@filter false
            _uiState.value.glossaries.any { glossary ->
                glossary.chapterHref.lastPathComponent() == chapter.id
            }
        }
    }

    fun loadData() {
        viewModelScope.launch {
            // Replacing the whole state clears any earlier entries and error while the load runs.
            _uiState.value = GlossaryUiState(isLoading = true)
            try {
                val glossaries = bookRepository.getGlossaries(ELibraryReader.bookId)
                _uiState.value = GlossaryUiState(
                    isLoading = false,
                    glossaries = glossaries
                )
            } catch (e: Exception) {
                // The message can be null, so a failed load may leave error null; the entry list
                // is reset to empty.
                _uiState.value = GlossaryUiState(isLoading = false, error = e.message)
            }
        }
    }

    /**
     * Passing null clears the chapter filter.
     */
    fun setSelectedChapter(chapter: EPUBChapter?) {
        _selectedChapter.value = chapter
    }
}
