/*
 * Pairs a chapter's href and title with a Double progress; data class equality compares all three
 * fields.
 */
package hk.obnelor.elibraryplusreader.data.models

data class ChapterMarker(
    val progress: Double,
    val href: String,
    val title: String
)
