/*
 * Wraps highlights and notes in one sealed type, so a single list can hold both kinds. Each
 * subclass copies the shared fields from its wrapped model when it is built, and list code can
 * read id, href, date and pageNum without checking the kind.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.note

import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlight
import hk.obnelor.elibraryplusreader.data.models.note.EPUBNote

sealed class NoteListItem {
    abstract val id: String
    abstract val bookId: Int
    abstract val userId: Int
    abstract val cfiRange: String
    abstract val content: String
    abstract val href: String

    abstract val date: Long

    abstract val pageNum: Int?

    data class HighlightItem(val highlight: EPUBHighlight) : NoteListItem() {
        override val id: String = highlight.id
        override val bookId: Int = highlight.bookId
        override val userId: Int = highlight.userId
        override val cfiRange: String = highlight.cfiRange
        override val content: String = highlight.content.highlight
        override val href: String = highlight.href
        override val date: Long = highlight.date

        // This property sits outside the constructor, so data class equality ignores it. Its
        // setter is private and nothing here assigns it, so highlights always report a null page.
        override var pageNum: Int? = null
            private set
    }

    data class NoteItem(val note: EPUBNote) : NoteListItem() {
        override val id: String = note.id
        override val bookId: Int = note.bookId
        override val userId: Int = note.userId
        /**
         * A note without a range gets an empty string here instead of null.
         */
        override val cfiRange: String = note.cfiRange.orEmpty()
        override val content: String = note.content
        override val href: String = note.href
        override val pageNum: Int? = note.pageNum
        override val date: Long = note.date
    }
}
