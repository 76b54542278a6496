/*
 * Builds a plain-text index of a Readium publication's reading-order resources and runs
 * case-insensitive substring searches over it, publishing loading flags, results and errors
 * through one StateFlow. loadPublication must come first: it stores the publication, resets the
 * state and starts an IO job that reads each resource, strips its HTML with Jsoup and records a
 * locator at the resource's start. searchBook refuses non-empty queries until isIndexBuilt is set,
 * then scans every indexed item on a background dispatcher. Each text match yields one result with
 * surrounding context, and a title-only match yields one result per item.
 */
package hk.obnelor.elibraryplusreader.presentation.search.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hk.obnelor.elibraryplusreader.utils.lastPathComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.services.positionsByReadingOrder
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.fromLegacyHref
import org.readium.r2.shared.util.mediatype.MediaType

class SearchViewModel: ViewModel() {
    /**
     * One hit: snippet is the display text, while locator carries the before, highlight and after
     * text for navigation.
     */
    data class SearchResult(
        val chapterTitle: String,
        val snippet: String,
        val locator: Locator,
        val resourceHref: String
    )

    data class SearchUiState(
        val isLoading: Boolean = false,
        val searchQuery: String = "",
        val searchResults: List<SearchResult> = emptyList(),
        val errorMessage: String? = null,
        val isIndexBuilt: Boolean = false
    )

    /**
     * One entry per readable reading-order resource, with a locator pointing at progression 0 of
     * that resource.
     */
    data class SearchIndexItem(
        val chapterTitle: String,
        val resourceHref: String,
        val textContent: String,
        val locator: Locator,
        val htmlContent: String
    )

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()
    var publication: Publication? = null
        private set
    /**
     * Replaced as a whole by buildSearchIndex and only read by performSearch.
     */
    private var searchIndex: List<SearchIndexItem> = emptyList()
    /**
     * Kept so that a later loadPublication can cancel an index build that is still running.
     */
    private var indexJob: Job? = null

    fun loadPublication(publication: Publication) {
        this.publication = publication;
        _uiState.update { currentState ->
            currentState.copy(
                isLoading = true,
                searchResults = emptyList(),
                errorMessage = null,
                isIndexBuilt = false
            )
        }
        // Cancelling first means the older build throws at its ensureActive check and never
        // overwrites searchIndex or sets isIndexBuilt.
        indexJob?.cancel()
        indexJob = viewModelScope.launch(Dispatchers.IO) {
            buildSearchIndex()
            _uiState.update { it.copy(isLoading = false, isIndexBuilt = true) }
        }
    }

    fun searchBook(query: String) {
        if (query.isEmpty()) {
            _uiState.update { currentState ->
                currentState.copy(
                    searchQuery = query,
                    searchResults = emptyList(),
                    errorMessage = null
                )
            }
            return
        }

        // The query is recorded and loading is shown, but no search is started here.
        if (!_uiState.value.isIndexBuilt) {
            _uiState.update { currentState ->
                currentState.copy(
                    isLoading = true,
                    searchQuery = query,
                    searchResults = emptyList(),
                    errorMessage = "Search index is not ready yet"
                )
            }
            return
        }

        _uiState.update { currentState ->
            currentState.copy(
                isLoading = true,
                searchQuery = query,
                errorMessage = null
            )
        }

        // Each call starts its own coroutine; earlier searches are not cancelled, so the guard
        // below decides which results land.
        viewModelScope.launch(Dispatchers.Default) {
            val results = performSearch(query)
            _uiState.update { currentState ->
                if (currentState.searchQuery != query) return@update currentState
                currentState.copy(
                    isLoading = false,
                    searchResults = results,
                    errorMessage = null
                )
            }
        }
    }

    private suspend fun buildSearchIndex() {
        val publication = this.publication ?: return
        val tocLinks = publication.tableOfContents
        val indexItems = mutableListOf<SearchIndexItem>()

        // Positions are grouped per reading-order entry, so the loop index below picks the first
        // position of the matching resource.
        val positions = publication.positionsByReadingOrder()
        for ((index, link) in publication.readingOrder.withIndex()) {
            // Skipping here keeps positions aligned, because index counts reading-order entries
            // rather than indexed items.
            val url = Url.fromLegacyHref(link.href.toString()) ?: continue
            try {
                val resource = publication.get(link) ?: continue
                // The finally block closes the resource even when reading throws; a failed read
                // gives null and the resource is skipped.
                val htmlContent = try {
                    resource.read().getOrNull()?.let {
                        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                        String(it)
                    }
                } finally {
                    resource.close()
                } ?: continue
                val textContent = extractTextFromHtml(htmlContent)
                // The TOC title wins, then the link's own title, then an empty string.
                val chapterTitle = findChapterTitle(link, tocLinks) ?: link.title ?: ""

                val locator = Locator(
                    href = url,
                    mediaType = link.mediaType ?: MediaType.XHTML,
                    title = chapterTitle,
                    locations = Locator.Locations(progression = 0.0, position = positions.getOrNull(index)?.firstOrNull()?.locations?.position),
                    text = Locator.Text()
                )
                indexItems.add(
                    SearchIndexItem(
                        chapterTitle = chapterTitle,
                        resourceHref = link.href.toString(),
                        textContent = textContent,
                        locator = locator,
                        htmlContent = htmlContent
                    )
                )
            } catch (e: Exception) {
                // Any failure on one resource drops only that resource, so indexing continues with
                // the rest.
                continue
            }
        }
        // Throws if this build was cancelled, so a superseded build never publishes its partial
        // index.
        currentCoroutineContext().ensureActive()
        searchIndex = indexItems
    }

    private fun performSearch(query: String) : List<SearchResult> {
        val lowercaseQuery = query.lowercase()
        val results = mutableListOf<SearchResult>()
        for (indexItem in searchIndex) {
            // Snippets come back in order of occurrence, and the loop below finds each match again
            // with the same lowercase search from matchEnd, so snippet and locator text refer to
            // the same match.
            val textMatches = findTextMatches(indexItem.textContent, query)
            val lowerText = indexItem.textContent.lowercase()
            var matchEnd = 0
            for (snippet in textMatches) {
                val matchStart = lowerText.indexOf(lowercaseQuery, matchEnd)
                matchEnd = matchStart + query.length
                // Up to 75 characters of context on each side. For a match at offset 30, before is
                // the trimmed text[0, 30).
                val before = indexItem.textContent.substring((matchStart - 75).coerceAtLeast(0), matchStart).trim()
                val after = indexItem.textContent.substring(matchEnd, (matchEnd + 75).coerceAtMost(indexItem.textContent.length)).trim()
                val updateLocator = indexItem.locator.copy(
                    text = Locator.Text(
                        before = before,
                        highlight = indexItem.textContent.substring(matchStart, matchEnd),
                        after = after
                    )
                )
                results.add(
                    SearchResult(
                        chapterTitle = indexItem.chapterTitle,
                        snippet = snippet,
                        locator = updateLocator,
                        resourceHref = indexItem.resourceHref
                    )
                )
            }

            val titleMatches = indexItem.chapterTitle.lowercase().contains(lowercaseQuery)
            // A title hit is added only when the body had no hits, so a chapter is not listed
            // twice for the same query.
            if (titleMatches && textMatches.isEmpty()) {
                val updateLocator = indexItem.locator.copy(
                    text = Locator.Text(highlight = indexItem.chapterTitle)
                )
                results.add(
                    SearchResult(
                        chapterTitle = indexItem.chapterTitle,
                        snippet = indexItem.chapterTitle,
                        locator = updateLocator,
                        resourceHref = indexItem.resourceHref
                    )
                )
            }
        }
        return results
    }

    private fun extractTextFromHtml(htmlContent: String): String {
        val document = Jsoup.parse(htmlContent)
        // Glossary blocks are left out of the searchable text
        document.select("div.glossary_list").forEach { it.remove() }
        // text() returns the document's visible text with whitespace collapsed, so offsets refer
        // to this flattened text rather than the HTML.
        return document.text()
    }

    private fun findChapterTitle(link: Link, tocLinks: List<Link>): String? {
        // An exact href match is tried first.
        tocLinks.firstOrNull { it.href == link.href }?.title?.let { return it }
        // Fall back to matching by file name when the hrefs differ
        val targetFilename = link.href.toString().lastPathComponent()
        tocLinks.firstOrNull {it.href.toString().lastPathComponent() == targetFilename }?.title?.let { return it }
        // May return null, in which case the caller falls back to an empty string.
        return link.title;
    }

    private fun findTextMatches(textContent: String, query: String): List<String> {
        val results = mutableListOf<String>()
        val lowerText = textContent.lowercase()
        val lowerQuery = query.lowercase()
        var startIndex = 0
        // The query must be non-empty, or indexOf would keep returning startIndex and the loop
        // would never end; searchBook returns early on empty input. Advancing past each match
        // makes hits non-overlapping: "aa" in "aaaa" matches at 0 and 2.
        while (startIndex < lowerText.length) {
            val index = lowerText.indexOf(lowerQuery, startIndex = startIndex)
            if (index == -1) break
            results.add(extractSnippet(textContent, index, index + query.length))
            startIndex = index + query.length
        }
        return results
    }

    /**
     * For a 200-character text with a match at 10 to 13, start is 0 and end is 88, so the snippet
     * gets a trailing "..." but no leading one.
     */
    private fun extractSnippet(text: String, startInt: Int, endInt: Int): String {
        val contextLength = 75
        val start = (startInt - contextLength).coerceAtLeast(0)
        val end = (endInt + contextLength).coerceAtMost(text.length)
        val snippet = text.substring(start, end)
        var result = snippet
        if (start > 0) {
            result = "...$result"
        }
        if (end < text.length) {
            result = "$result..."
        }
        return result.trim()
    }
}
