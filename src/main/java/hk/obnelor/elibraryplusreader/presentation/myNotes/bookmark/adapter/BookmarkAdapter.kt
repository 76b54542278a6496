/*
 * Shows EPUB bookmarks in a RecyclerView, filling each row's chapter and content lines by the book
 * type fixed at construction. ListAdapter diffs each submitted list through BookmarkDiffCallback,
 * matching rows by id and rebinding those whose values changed. Row taps and delete taps look up
 * the bookmark at the holder's current position and pass it to the matching callback. Chapter
 * titles come from a TOCHelper injected through Koin.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.bookmark.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmarkColor
import hk.obnelor.elibraryplusreader.databinding.ElprItemBookmarkBinding
import hk.obnelor.elibraryplusreader.utils.TOCHelper
import hk.obnelor.elibraryplusreader.utils.setVisible
import hk.obnelor.elibraryplusreader.utils.toDateString
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BookmarkAdapter(
    private val bookType: BookType,
    private val onBookmarkClick: (EPUBBookmark) -> Unit,
    private val onDeleteClick: (EPUBBookmark) -> Unit
) : ListAdapter<EPUBBookmark, BookmarkAdapter.BookmarkViewHolder>(BookmarkDiffCallback()), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, which happens in bind only for TEXT and IMAGE
     * books.
     */
    private val tocHelper: TOCHelper by inject()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        val binding = ElprItemBookmarkBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return BookmarkViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class BookmarkViewHolder(
        private val binding: ElprItemBookmarkBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are set once per holder, not in bind, so they read the position when the tap
         * happens; NO_POSITION appears while a row is being removed or updates are pending, and
         * the tap is then dropped.
         */
        init {
            binding.root.setOnClickListener { 
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val bookmark = this@BookmarkAdapter.getItem(position)
                    this@BookmarkAdapter.onBookmarkClick(bookmark)
                }
            }

            binding.deleteButton.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val bookmark = this@BookmarkAdapter.getItem(position)
                    this@BookmarkAdapter.onDeleteClick(bookmark)
                }
            }
        }

        fun bind(bookmark: EPUBBookmark) {
            // A null page number counts as 0, an even number, so it is treated as a right page.
            // For example, pageNum 5 passes 0.0 and pageNum 6 passes 0.5 to the title lookup.
            val isRightPage = (bookmark.pageNum ?: 0) % 2 == 0

            binding.apply {
                // Chapter and content text depend on the book type
                when (bookType) {
                    BookType.TEXT -> {
                        chapterText.text = tocHelper.getChapterTitleFromHref(
                            binding.root.context,
                            bookmark.href,
                            if (isRightPage) 0.5 else 0.0
                        )
                        // Hides the chapter line when the lookup returns an empty title.
                        chapterText.setVisible(chapterText.text.isNotEmpty())

                        // A bookmark with empty content shows the image label instead of a blank
                        // line.
                        val contentDisplay = if (bookmark.content.isEmpty()) {
                            binding.root.context.getString(R.string.elpr_image)
                        } else {
                            bookmark.content
                        }
                        contentText.text = contentDisplay
                    }
                    BookType.IMAGE -> {
                        chapterText.text = tocHelper.getChapterTitleFromHref(
                            binding.root.context,
                            bookmark.href,
                            if (isRightPage) 0.5 else 0.0
                        )
                        chapterText.setVisible(chapterText.text.isNotEmpty())

                        // Pages are shown minus 2 and only when the result is at least 1: pageNum
                        // 3 shows page 1, while pageNum 2 or less, or null, hides the content
                        // line.
                        if (bookmark.pageNum != null && bookmark.pageNum - 2 >= 1) {
                            contentText.text = binding.root.context.getString(
                                R.string.elpr_page_format,
                                bookmark.pageNum - 2
                            )
                            contentText.setVisible(true)
                        } else {
                            contentText.setVisible(false)
                        }
                    }
                    BookType.INTERACTIVE -> {
                        // Interactive rows never show a chapter title.
                        chapterText.setVisible(false)
                        if (bookmark.pageNum != null) {
                            // The same minus-2 offset applies: pageNum 1 gives -1 and the cover
                            // label, 2 gives 0 and the info label, and any other value is
                            // formatted as a page, so 7 shows 5.
                            when (bookmark.pageNum - 2) {
                                -1 -> contentText.text =
                                    binding.root.context.getString(R.string.elpr_book_cover)
                                0 -> contentText.text =
                                    binding.root.context.getString(R.string.elpr_book_info)
                                else -> {
                                    contentText.text = binding.root.context.getString(
                                        R.string.elpr_page_format,
                                        bookmark.pageNum - 2,
                                    )
                                }
                            }
                        } else {
                            // Clears the line so a recycled row does not keep the previous
                            // bookmark's label.
                            contentText.text = ""
                        }
                    }
                }

                // Set bookmark icon based on color
                bookmarkIcon.setImageResource(
                    when (bookmark.color) {
                        // This when has no else branch, so a new color value needs its own case
                        // here before the code compiles.
                        EPUBBookmarkColor.BOOKMARK_YELLOW -> R.drawable.elpr_bookmark_button_yellow_off
                        EPUBBookmarkColor.BOOKMARK_BLUE -> R.drawable.elpr_bookmark_button_blue_off
                        EPUBBookmarkColor.BOOKMARK_RED -> R.drawable.elpr_bookmark_button_red_off
                    }
                )

                // Set date
                dateText.text = bookmark.date.toDateString()
            }
        }
    }

    class BookmarkDiffCallback : DiffUtil.ItemCallback<EPUBBookmark>() {
        /**
         * Matching by id lets an edited bookmark update in place instead of being removed and
         * inserted again.
         */
        override fun areItemsTheSame(oldItem: EPUBBookmark, newItem: EPUBBookmark): Boolean =
            oldItem.id == newItem.id

        /**
         * Any difference that equals detects makes DiffUtil rebind that row through
         * onBindViewHolder.
         */
        override fun areContentsTheSame(oldItem: EPUBBookmark, newItem: EPUBBookmark): Boolean =
            oldItem == newItem
    }
}
