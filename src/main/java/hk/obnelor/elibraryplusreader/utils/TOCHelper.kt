package hk.obnelor.elibraryplusreader.utils

import android.content.Context
import android.webkit.WebView
import hk.obnelor.elibraryplusreader.ResourceIds
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.data.models.page.Page
import hk.obnelor.elibraryplusreader.data.repository.BookRepository
import hk.obnelor.elibraryplusreader.presentation.reader.ReaderJSHelper
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLogger
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.services.positionsByReadingOrder

class TOCHelper(private val bookRepository: BookRepository) {

    // Data class for href extraction results
    data class HrefInfo(var leftPageChapterId: String, var rightPageChapterId: String)

    // Mapping from href file name to HrefInfo
    private val hrefToChapterIdMapping = mutableMapOf<String, HrefInfo>()
    var sortedChapters = mutableListOf<EPUBChapter>()
    private var readingOrder: List<Link> = listOf()
    var totalPageNumberForImageAndInteractiveBook: Int = 0

    // Locators with total progression recalculated over all positions
    var locatorsWithUpdatedProgress = mutableListOf<Locator>()

    // Is TOC enabled for chapter extraction
    private var isTocEnabled = false

    // === HELPERS ===
    private fun checkIsTwoPageForImageBookHtml(page: Page): Boolean {
        // Case-sensitive literal search for the page2 element id in the page body.
        return page.bodyContent.contains("id=\"page2\"", ignoreCase = false)
    }

    /**
     * Remove all existing mappings and info. This should be called before extracting new book info
     */
    private fun clearExistingInfos() {
        totalPageNumberForImageAndInteractiveBook = 0
        sortedChapters.clear()
        readingOrder = listOf()
        hrefToChapterIdMapping.clear()
        locatorsWithUpdatedProgress.clear()
    }

    /**
     * Common representation of a book is a linear sequence of chapters.
     * E.g. 1 -> [book_cover, book_info, introduction, chapter1, chapter1_1, chapter1_2,
     * chapter1_3, chapter1_4, chapter2, chapter2_1]
     *
     * In this function, we create mappings as follows:
     * 1. It will crawl through the TOC tree to get the chapters in display order
     * 2. It will create a map between chapter href and chapterId, e.g., chapter1_2 ->
     * (chapter1_2_leftPageId, chapter1_2_rightPageId)
     * 3. It will calculate the progress of each locator in the positions list
     */
    private fun createMappings(context: Context, tocLinks: List<org.readium.r2.shared.publication.Link>, positions: List<Locator>, bookId: Int) {
        // Add book_cover.xhtml, book_info.xhtml and the others chapter
        val cover = EPUBChapter(
            id = "book_cover.xhtml",
            bookId = bookId,
            title = context.getString(ResourceIds.string.elpr_book_cover),
            locatorHref = "OEBPS/Text/book_cover.xhtml",
            progression = 0.0,
            level = 0
        )
        val info = EPUBChapter(
            id = "book_info.xhtml",
            bookId = bookId,
            title = context.getString(ResourceIds.string.elpr_book_info),
            locatorHref = "OEBPS/Text/book_info.xhtml",
            progression = 0.0,
            level = 0
        )
        val others = EPUBChapter(
            id = "others_chapter_id",
            bookId = bookId,
            title = context.getString(ResourceIds.string.elpr_others),
            locatorHref = "",
            progression = 0.0,
            level = 0
        )

        // These three always come before the TOC entries.
        sortedChapters.addAll(listOf(cover, info, others))

        fun processLinks(linkBookId: Int, links: List<org.readium.r2.shared.publication.Link>, level: Int) {
            for (link in links) {
                val lastPathComponent = link.href.toString().lastPathComponent()
                val fileName = lastPathComponent.withoutFragment()
                val fragment = lastPathComponent.fragment()

                val existingInfo = hrefToChapterIdMapping[fileName]
                // A right_page entry keeps the left id already stored for the same file. This only
                // works when the left_page link comes first in the TOC. With no left entry, the
                // placeholder is filled in during the positions pass below.
                val newInfo = when (fragment) {
                    "left_page" -> HrefInfo(lastPathComponent, lastPathComponent)
                    "right_page" -> HrefInfo(existingInfo?.leftPageChapterId ?: "others_chapter_id", lastPathComponent)
                    else -> HrefInfo(lastPathComponent, lastPathComponent)
                }
                hrefToChapterIdMapping[fileName] = newInfo

                // Make EPUBChapter
                val chapterId = lastPathComponent
                val title = link.title
                // The last three path components, without the fragment.
                val chapterText = link.href.toString().lastIndexPathComponents(3).withoutFragment()
                // A right_page chapter starts halfway through its file.
                val percentage = if (fragment == "right_page") 0.5 else 0.0
                val chapter = EPUBChapter(
                    id = chapterId,
                    bookId = linkBookId,
                    title = title,
                    locatorHref = chapterText,
                    progression = percentage,
                    level = level
                )
                sortedChapters.add(chapter)

                // Depth-first, so each child follows its parent one level deeper.
                link.children.takeIf { it.isNotEmpty() }?.let {
                    processLinks(linkBookId, it, level + 1)
                }
            }
        }

        processLinks(bookId, tocLinks, 0)

        // Calculate progress of each locator and fill in the chapter ids of each position
        var currentPageNum = 0
        // The placeholder is used until the first mapped file supplies a real chapter id.
        var lastChapterId = "others_chapter_id"
        for (locator in positions) {
            val fileName = locator.href.toString().lastPathComponentWithoutFragment()
            var chapterInfo = hrefToChapterIdMapping[fileName]
            // Spreads positions evenly over 0.0 to 1.0 by index. For example, 5 positions get 0.0,
            // 0.25, 0.5, 0.75 and 1.0, whatever the file sizes.
            val percentage = currentPageNum.toDouble() / (positions.size - 1)
            val newLocator = locator.copy(
                locations = locator.locations.copy(
                    totalProgression = percentage
                )
            )
            locatorsWithUpdatedProgress.add(newLocator)

            // Fill out some special locators
            if (fileName == "book_cover.xhtml" || fileName == "book_info.xhtml") {
                // Cover and info pages are their own chapters
                chapterInfo = HrefInfo(fileName, fileName)
            } else if (chapterInfo != null) {
                // HrefInfo is mutable and shared with the map, so this edits the stored entry in
                // place. A placeholder left id takes the last chapter seen before this file. A
                // real id becomes the new carry-over.
                if (chapterInfo.leftPageChapterId == "others_chapter_id") {
                    chapterInfo.leftPageChapterId = lastChapterId
                } else {
                    lastChapterId = chapterInfo.leftPageChapterId
                }
                // Runs after the left side, so a placeholder right id picks up this file's own
                // left id when that one is real.
                if (chapterInfo.rightPageChapterId == "others_chapter_id") {
                    chapterInfo.rightPageChapterId = lastChapterId
                } else {
                    lastChapterId = chapterInfo.rightPageChapterId
                }
            } else {
                // Files missing from the TOC inherit the chapter of the nearest mapped file before
                // them, or "others_chapter_id" if none came before.
                chapterInfo = HrefInfo(lastChapterId, lastChapterId)
            }
            hrefToChapterIdMapping[fileName] = chapterInfo
            currentPageNum++
        }
    }

    // Calculate total page number for image book
    private suspend fun updateTotalPageNumberForImageBook(readingOrder: List<Link>): Int {
        // With fewer than 3 entries, each entry is one page.
        if (readingOrder.size < 3) {
            return readingOrder.size
        }
        // Two entries count as one page each and the rest as two. For example, 10 entries give 8 *
        // 2 + 2 = 18 pages, or 17 if the last file holds only one page.
        var pageNum = (readingOrder.size - 2) * 2 + 2
        try {
            // Check whether the last item of readingOrder holds two pages
            val link = readingOrder.lastOrNull()?.href
            if (link != null) {
                val lastChapterId = link.toString()
                val firstPage = bookRepository.getPagesByChapterId(lastChapterId).firstOrNull()
                // If the last chapter has no stored page, the count keeps the two-page assumption.
                firstPage?.let {
                    if (!checkIsTwoPageForImageBookHtml(it)) {
                        pageNum -= 1
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.logger.tag("[Review UI]")
            AppLogger.logger.error("Realm error: ${e.message}")
        }
        return pageNum
    }

    // ====================================================================================================
    // PUBLIC
    // ====================================================================================================
    // Will call updateTotalPageNumberForImageBook and createMappings internally
    suspend fun extractChapterInfoArrayAndPageNumber(context: Context, publication: Publication?, bookId: Int, isTocEnabled: Boolean) {
        // Cleared before the null check, so a null publication leaves all state empty.
        clearExistingInfos()
        this.isTocEnabled = isTocEnabled

        val pub = publication ?: return

        // Handle Image book
        readingOrder = pub.readingOrder
        totalPageNumberForImageAndInteractiveBook = updateTotalPageNumberForImageBook(pub.readingOrder)

        // Handle readable book
        val tocLinks = pub.tableOfContents
        // Positions are flattened in reading order. Progress and chapter carry-over in
        // createMappings depend on that order.
        createMappings(context, tocLinks, pub.positionsByReadingOrder().flatten(), bookId)
    }

    // Get chapter id from href
    fun getChapterIdFromHref(href: String, progression: Double? = null): String? {
        val fileName = href.lastPathComponentWithoutFragment()

        return when {
            // An explicit fragment takes priority over progression.
            href.fragment() == "right_page" ->
                hrefToChapterIdMapping[fileName]?.rightPageChapterId
            // Two page for Image book
            progression != null && progression > 0.4 && progression < 0.6 ->
                hrefToChapterIdMapping[fileName]?.rightPageChapterId
            else ->
                hrefToChapterIdMapping[fileName]?.leftPageChapterId
        }
    }

    // Get chapter title from chapter id
    fun getChapterTitleFromChapterId(context: Context, chapterId: String?): String {
        // Without TOC, only the book cover and book info pages have a chapter title
        if (!isTocEnabled) {
            // When the TOC is disabled, a null id also returns "" here, not the "others" title.
            if (chapterId != "book_cover.xhtml" && chapterId != "book_info.xhtml") {
                return ""
            }
        }
        if (chapterId == null) {
            return context.getString(ResourceIds.string.elpr_others)
        }

        val chapter = getSortedChaptersWithUniqueId().find { it.id == chapterId }
        return chapter?.title ?: context.getString(ResourceIds.string.elpr_others)
    }

    // Get chapter title from href
    fun getChapterTitleFromHref(context: Context, href: String, progression: Double? = null): String {
        val chapterId = getChapterIdFromHref(href, progression)
        return getChapterTitleFromChapterId(context, chapterId)
    }

    // Get chapter title of the nearest locator at or before the given progress
    fun getChapterTitleFromProgress(context: Context, progress: Float): String? {
        val targetLocator = getNearestLocatorFromProgress(progress)
        val href = targetLocator?.href?.toString() ?: return null
        return getChapterTitleFromHref(context, href)
    }

    /**
     * Get the href which the progress is included, for Image book only
     *
     * - href: The href of the chapter
     * - progress: The progress of the user in current chapter
     *
     * Examples:
     * - href is Content1.html, progress is 0.0, resolve to Content1.html#left_page
     * - href is Content1.html, progress is 0.5, resolve to Content1.html#right_page
     * - href is Content1.html, progress is 1.0, resolve to Content1.html#left_page
     *
     * Falls back to the href without fragment if no chapter has the resolved id.
     */
    fun getHrefWithProgressForImageBook(href: String, progress: Double): String {
        AppLogger.logger.log("[Add Note] getHrefWithProgressForImageBook: href=$href, progress=$progress")
        val original = href.withoutFragment()
        // For example, 0.5 gives right_page, while 0.0, 0.4 and 1.0 give left_page.
        val isRightPage = progress > 0.4 && progress < 0.6
        val pageName = if (isRightPage) "right_page" else "left_page"
        val withPage = "$original#$pageName"
        // Check if href is valid
        return withPage.takeIf { sortedChapters.any { ch -> ch.id == it.lastPathComponent() } } ?: original
    }

    // Set total page number for interactive book
    fun updateTotalPageNumberForInteractiveBook(pageNumber: Int) {
        totalPageNumberForImageAndInteractiveBook = pageNumber
    }

    // Return the locator with the highest total progression not greater than the given progress
    fun getNearestLocatorFromProgress(progress: Float): Locator? {
        // Locators without a totalProgression are skipped. A progress below the first locator's
        // value returns null.
        val candidates = locatorsWithUpdatedProgress.filter { locator ->
            locator.locations.totalProgression?.let { it <= progress } ?: false
        }

        return candidates.maxByOrNull { locator ->
            locator.locations.totalProgression ?: 0.0
        }
    }

    /**
     * Get progress and isAccurate from a given locator.
     * Logic:
     * 1. If the href of locator matches the last locator and a webview is given, check whether the last visible
     *    characters (or image) on the webview are the same as the last ones in the HTML file; if so, return 1.0 and true
     * 2. If the position of locator matches any of the locators with updated progress, return the totalProgression of that locator
     * 3. Else if the progression of locator is within 0.1 of a locator with the same href, return the totalProgression of that locator
     * 4. If the position and href of locator match the last locator, return its totalProgression (or 1.0) and true
     * 5. Otherwise return totalProgression of locator
     * The accuracy is true if the position difference between the last locator with updated progress and this locator is 0 ~ 14; otherwise false
     */
    suspend fun getProgressionFromLocator(context: Context, locator: Locator, isTwoPageMode: Boolean, fontSize: Double, webView: WebView? = null): Pair<Double, Boolean> {
        // Before any mappings exist, the locator's own value is returned, never flagged accurate.
        val lastLocator = locatorsWithUpdatedProgress.lastOrNull()
            ?: return Pair(locator.locations.totalProgression ?: 0.0, false)

        fun isInAccuracyRange(position: Int?, lastLocatorPosition: Int?): Boolean {
            if (position != null && lastLocatorPosition != null) {
                val diff = lastLocatorPosition - position
                // Accurate only when the locator is at most 14 positions before the last one. A
                // position after it gives a negative diff.
                return diff in 0..14
            }
            return false
        }

        val hrefFlag = locator.href.toString() == lastLocator.href.toString()
        val accuracyFlag = isInAccuracyRange(locator.locations.position, lastLocator.locations.position)

        // Check if inside last chapter
        if (hrefFlag && webView != null) {
            // Suspends until the JavaScript callback fires. It stays suspended until cancelled if
            // the callback never comes.
            val lastContentType = suspendCancellableCoroutine<String> { continuation ->
                ReaderJSHelper.detectLastContentType(webView) { contentType ->
                    continuation.resume(contentType)
                }
            }
            // Any other content type, or a failed match, falls through to the list lookup.
            when (lastContentType) {
                "text" -> {
                    val textResult = suspendCancellableCoroutine<Triple<Boolean, String, String>> { continuation ->
                        ReaderJSHelper.checkLastFiveCharactersMatch(webView, isTwoPageMode) { isMatch, lastFiveVisible, lastFiveHtml ->
                            continuation.resume(Triple(isMatch, lastFiveVisible, lastFiveHtml))
                        }
                    }
                    if (textResult.first) {
                        return Pair(1.0, true)
                    }
                }
                "image" -> {
                    val imageResult = suspendCancellableCoroutine<Triple<Boolean, String, String>> { continuation ->
                        ReaderJSHelper.checkLastImageMatch(webView, isTwoPageMode) { isMatch, lastVisibleImageSrc, lastHtmlImageSrc ->
                            continuation.resume(Triple(isMatch, lastVisibleImageSrc, lastHtmlImageSrc))
                        }
                    }
                    if (imageResult.first) {
                        return Pair(1.0, true)
                    }
                }
            }
        }

        // Check in sortedLocators by position (match back with the progression)
        var matchedIndex: Int? = null
        var progression: Double? = null
        if (locator.locations.position != null) {
            // An exact position match is tried before the progression match.
            val index = locatorsWithUpdatedProgress.indexOfFirst { (it.locations.position == locator.locations.position) }
            if (index != -1) {
                matchedIndex = index
                progression = locatorsWithUpdatedProgress[index].locations.totalProgression
            }
        }

        // Check in sortedLocators by progression
        // (Readium uses linear map from position to progression) -> finding the nearest value
        if (matchedIndex == null) {
            val locatorProgression = locator.locations.progression
            if (locatorProgression != null) {
                // Only locators in the same file are considered. The first one in list order
                // within 0.1 wins, which need not be the closest.
                val index = locatorsWithUpdatedProgress.indexOfFirst { loc ->
                    (loc.href.toString() == locator.href.toString()) &&
                            (kotlin.math.abs((loc.locations.progression ?: 0.0) - locatorProgression) < 0.1)
                }
                if (index != -1) {
                    matchedIndex = index
                    progression = locatorsWithUpdatedProgress[index].locations.totalProgression
                }
            }
        }

        // If found in list
        if (matchedIndex != null && progression != null) {
            return Pair(progression, accuracyFlag)
        }

        // Fallback to locator.locations.totalProgression or last locator's totalProgression
        val lastMatchedPositionFlag = locator.locations.position == lastLocator.locations.position
        // Same file and same position as the last locator counts as the end of the book and is
        // always accurate.
        return when (hrefFlag && lastMatchedPositionFlag) {
            true -> Pair(lastLocator.locations.totalProgression ?: 1.0, true)
            else -> Pair(locator.locations.totalProgression ?: 0.0, accuracyFlag)
        }
    }

    // Index in readingOrder of the href's last path component, without fragment
    fun getReadingOrderIndex(href: String): Int? {
        val original = href.lastPathComponentWithoutFragment()
        // Compares file names only, so equal names in different folders resolve to the first one.
        // Returns null when none match.
        return readingOrder.indexOfFirst { it.href.toString().lastPathComponentWithoutFragment() == original }
            .takeIf { it != -1 }
    }

    // Get sorted chapters w/ unique ids
    fun getSortedChaptersWithUniqueId(): List<EPUBChapter> {
        // Insertion-ordered. Each id keeps its highest-level chapter, and the later one when
        // levels tie.
        val chapterGroups = LinkedHashMap<String, EPUBChapter>()

        // Group by ID and select highest level
        for (chapter in sortedChapters) {
            val existing = chapterGroups[chapter.id]
            if (existing == null) {
                chapterGroups[chapter.id] = chapter
            } else if (chapter.level > existing.level) {
                chapterGroups[chapter.id] = chapter
            } else if (chapter.level == existing.level) {
                // Keep last in case of tie
                chapterGroups[chapter.id] = chapter
            }
        }

        // Filter to keep only selected chapters (last caught among tied levels)
        val selectedChapters = sortedChapters.filter { chapter ->
            chapterGroups[chapter.id] == chapter
        }

        return selectedChapters
    }

    // Sort chapters by given ids
    fun sortChaptersByIds(chapterIds: List<String>): List<EPUBChapter> {
        // Filter unique ids
        val uniqueIds = chapterIds.distinct().filter { id ->
            getSortedChaptersWithUniqueId().any {
                it.id == id
            }
        }

        // The order follows the TOC display order, not the order of the given ids.
        val sortedIds = uniqueIds.sortedWith { id1, id2 ->
            val index1 = getSortedChaptersWithUniqueId().indexOfFirst { it.id == id1 }
            val index2 = getSortedChaptersWithUniqueId().indexOfFirst { it.id == id2 }
            compareValues(index1, index2)
        }

        return sortedIds.mapNotNull { id ->
            getSortedChaptersWithUniqueId().find { it.id == id }
        }
    }
}
