/*
 * Pairs nullable first and last visible words; the two cross-page fields default to null when
 * omitted.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

data class VisibleWordsResult(
    val firstVisibleWord: VisibleWordInfo?,
    val lastVisibleWord: VisibleWordInfo?,
    val firstVisibleWordFromSecondPage: VisibleWordInfo? = null,
    val lastVisibleWordFromFirstPage: VisibleWordInfo? = null,
)
