/*
 * Sorts EPUBBookmark objects in ascending order of pageNum using compareValues, so equal page
 * numbers compare as zero.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark

/**
 * Orders bookmarks by page number.
 */
class PageNumComparator : Comparator<EPUBBookmark> {

    override fun compare(
        o1: EPUBBookmark,
        o2: EPUBBookmark
    ): Int {
        return compareValues(o1.pageNum, o2.pageNum)
    }
}
