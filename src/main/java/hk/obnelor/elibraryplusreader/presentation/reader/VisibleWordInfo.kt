/*
 * Holds a word's DOM index path, character offset, length and full text.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

data class VisibleWordInfo(
    val domPath: List<Int>,
    val charOffset: Int,
    val wordLength: Int,
    val fullText: String,
)
