package hk.obnelor.elibraryplusreader.presentation.reader

/**
 * Holds note context navigation details: the chapter to focus on and the initial tab index.
 */
data class NoteContextNavigation(
    val chapterId: String,
    val initialTabIndex: Int,
)
