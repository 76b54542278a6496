/*
 * Wraps the visible page text, visible image names, page progress and page href into one
 * LastRequestLocatorUpdateData value, passing each argument through unchanged.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

internal inline fun buildLastRequestLocatorUpdateData(
    words: Pair<*, *>?,               // Pair(firstText, secondText)
    images: Pair<*, *>?,              // Pair(firstImageNames, secondImageNames)
    currentPageProgress: Int?,
    currentPageHref: String?
) = ReaderFragment.LastRequestLocatorUpdateData(words, images, currentPageProgress, currentPageHref)
