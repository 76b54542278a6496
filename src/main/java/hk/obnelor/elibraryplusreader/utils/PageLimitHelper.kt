/*
 * Maps a chapter href and reading progression to a page number, and parses a page-limit string
 * onto the same scale: the cover is page 1, the info page is page 2, chapters start at page 3, and
 * a plain page limit is shifted by two.
 */
package hk.obnelor.elibraryplusreader.utils

object PageLimitHelper {
    
    /**
     * Calculate page number for chapter based on progression and pageLimit format
     */
    fun calculatePageNumberForChapter(
        href: String,
        progression: Double,
        tocHelper: TOCHelper
    ): Int {
        val fileName = href.lastPathComponentWithoutFragment()
        
        return when (fileName) {
            "book_cover.xhtml" -> 1
            "book_info.xhtml" -> 2
            else -> {
                val readingOrder = tocHelper.getReadingOrderIndex(href)
                // An href missing from the reading order yields Int.MAX_VALUE.
                readingOrder?.let { order ->
                    val basePageNumber = (order - 2) * 2 + 3
                    if (progression == 0.0) {
                        basePageNumber
                    } else {
                        basePageNumber + 1
                    }
                } ?: Int.MAX_VALUE
            }
        }
    }
    
    /**
     * Parse pageLimit as either a percentage ("50%") or a page count offset by two
     */
    fun parsePageLimit(pageLimit: String): PageLimitResult? {
        if (pageLimit.isBlank()) return null
        
        val trimmedLimit = pageLimit.trim()
        
        return when {
            trimmedLimit.endsWith("%") -> {
                // "50%" gives 50.0, while a non-numeric part such as "x%" yields null.
                val percentage = trimmedLimit.dropLast(1).toDoubleOrNull()
                percentage?.let { PageLimitResult(isPercentage = true, value = it) }
            }
            else -> {
                val pageNumber = trimmedLimit.toIntOrNull()
                pageNumber?.let { pageNum ->
                    val basePageNumber = 1 + 1
                    val targetPercentage = (basePageNumber + pageNum).toDouble()
                    PageLimitResult(isPercentage = false, value = targetPercentage)
                }
            }
        }
    }
    
    data class PageLimitResult(
        val isPercentage: Boolean,
        val value: Double
    )
}
