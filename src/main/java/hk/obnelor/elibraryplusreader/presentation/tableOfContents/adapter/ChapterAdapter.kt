/*
 * Lists table-of-contents chapters. Each row is indented by its level and shown dimmed and
 * unclickable when isChapterDisabled returns true for it and bookType. Chapters arrive through
 * submitList and are diffed by DiffCallback. Bookmark, note and highlight lists are set as
 * separate properties, and each setter rebinds every row. At bind time, each bookmark, note and
 * highlight href is mapped to a chapter id through TOCHelper, which is injected by Koin. An entry
 * is counted for a chapter when both that id and the resolved title match the chapter. The counts
 * feed the two count buttons, whose clicks go to their own callbacks.
 */
package hk.obnelor.elibraryplusreader.presentation.tableOfContents.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlight
import hk.obnelor.elibraryplusreader.data.models.note.EPUBNote
import hk.obnelor.elibraryplusreader.databinding.ElprItemChapterBinding
import hk.obnelor.elibraryplusreader.utils.TOCHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class ChapterAdapter(
    private val onClick: (EPUBChapter) -> Unit,
    private val onNoteCountClick: (EPUBChapter) -> Unit,
    private val onBookmarkCountClick: (EPUBChapter) -> Unit,
    private val bookType: BookType,
    private val isChapterDisabled: (EPUBChapter, BookType) -> Boolean,
) : ListAdapter<EPUBChapter, ChapterAdapter.ViewHolder>(
        DiffCallback(),
    ),
    KoinComponent {
    /**
     * Resolved from Koin lazily, on first access, which is the first bind.
     */
    private val tocHelper: TOCHelper by inject()

    /**
     * Replacing any of these lists rebinds all rows, because every row's counts depend on the full
     * list.
     */
    var bookmarks: List<EPUBBookmark> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var notes: List<EPUBNote> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var highlights: List<EPUBHighlight> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder =
        ViewHolder(
            ElprItemChapterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        holder.bind(getItem(position))
    }

    internal inner class ViewHolder(
        private val binding: ElprItemChapterBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Captured once, when the holder is created, so both branches below can restore the
         * layout's original colour on a recycled row.
         */
        private val defaultTextColor: ColorStateList = binding.chapterTitleText.textColors

        fun bind(chapter: EPUBChapter) {
            val isDisabled = isChapterDisabled(chapter, bookType)

            // Three spaces per level; a level-2 chapter gets six leading spaces.
            val indent = "   ".repeat(chapter.level)
            val displayTitle = indent + chapter.title
            binding.chapterTitleText.text = displayTitle

            // Both branches set every property because holders are reused; otherwise a dimmed
            // state would carry over to an enabled chapter.
            if (isDisabled) {
                binding.chapterTitleText.alpha = 0.5f
                binding.chapterTitleText.setTextColor(defaultTextColor)
                binding.root.alpha = 0.5f
                binding.root.isEnabled = false
                binding.root.isClickable = false
            } else {
                binding.chapterTitleText.alpha = 1.0f
                binding.chapterTitleText.setTextColor(defaultTextColor)
                binding.root.alpha = 1.0f
                binding.root.isEnabled = true
                binding.root.isClickable = true
            }

            // Each bind scans the whole bookmark list, so the work grows with bookmarks times
            // bound rows.
            var bookmarkCount = 0
            bookmarks.forEach { bookmark ->
                val position =
                    if ((bookmark.pageNum ?: 0) % 2 != 0) 0.0 else 0.5
                val chapterId = tocHelper.getChapterIdFromHref(bookmark.href, position)
                val chapterTitle = tocHelper.getChapterTitleFromChapterId(
                    binding.root.context,
                    chapterId,
                )
                // Both id and title must match; an entry resolving to the same id under a
                // different title is not counted.
                if (chapterId == chapter.id && chapterTitle == chapter.title) {
                    bookmarkCount++
                }
            }
            // The button is hidden when the count is zero or the chapter is disabled.
            binding.chapterBookmarkCountButton.isVisible = bookmarkCount > 0 && !isDisabled
            binding.chapterBookmarkCountButton.text = bookmarkCount.toString()
            binding.chapterBookmarkCountButton.isEnabled = !isDisabled
            binding.chapterBookmarkCountButton.alpha = if (isDisabled) 0.5f else 1.0f

            // Notes use the same page-parity rule as bookmarks.
            var noteNoteCount = 0
            notes.forEach { note ->
                val position =
                    if ((note.pageNum ?: 0) % 2 != 0) {
                        0.0
                    } else {
                        0.5
                    }
                val chapterId = tocHelper.getChapterIdFromHref(note.href, position)
                val chapterTitle = tocHelper.getChapterTitleFromChapterId(
                    binding.root.context,
                    chapterId,
                )
                if (chapterId == chapter.id && chapterTitle == chapter.title) {
                    noteNoteCount++
                }
            }

            var highlightCount = 0
            highlights.forEach { highlight ->
                val chapterId = tocHelper.getChapterIdFromHref(highlight.href)
                val chapterTitle = tocHelper.getChapterTitleFromChapterId(
                    binding.root.context,
                    chapterId,
                )
                if (chapterId == chapter.id && chapterTitle == chapter.title) {
                    highlightCount++
                }
            }

            // The note button shows notes plus highlights together; for example, 2 notes and 1
            // highlight display "3".
            val totalNotes = noteNoteCount + highlightCount
            binding.chapterNoteCountButton.isVisible = totalNotes > 0 && !isDisabled
            binding.chapterNoteCountButton.text = totalNotes.toString()
            binding.chapterNoteCountButton.isEnabled = !isDisabled
            binding.chapterNoteCountButton.alpha = if (isDisabled) 0.5f else 1.0f

            // Listeners are set or cleared on every bind, so a recycled row never keeps a listener
            // for a previous chapter or stays clickable while disabled.
            if (!isDisabled) {
                binding.root.setOnClickListener {
                    onClick(chapter)
                }
                binding.chapterBookmarkCountButton.setOnClickListener {
                    onBookmarkCountClick(chapter)
                }
                binding.chapterNoteCountButton.setOnClickListener {
                    onNoteCountClick(chapter)
                }
            } else {
                binding.root.setOnClickListener(null)
                binding.chapterBookmarkCountButton.setOnClickListener(null)
                binding.chapterNoteCountButton.setOnClickListener(null)
            }
        }
    }

    internal class DiffCallback : DiffUtil.ItemCallback<EPUBChapter>() {
        /**
         * Rows are matched by chapter id, and their contents are compared with EPUBChapter's
         * equals.
         */
        override fun areItemsTheSame(
            oldItem: EPUBChapter,
            newItem: EPUBChapter,
        ): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(
            oldItem: EPUBChapter,
            newItem: EPUBChapter,
        ): Boolean = oldItem == newItem
    }
}
