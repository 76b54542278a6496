/*
 * Shows highlights and notes in a RecyclerView and puts a chapter or page header above the first
 * entry of each group. Each row is bound with the item above it, and the header is hidden when
 * both items belong to the same group. What counts as the same group depends on the book type: the
 * href file name for TEXT, the TOC chapter id for IMAGE and the page number for INTERACTIVE. Taps
 * on the row, the edit button and the delete button go back to the caller through the three
 * callbacks.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.note.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlightType
import hk.obnelor.elibraryplusreader.databinding.ElprItemNoteBinding
import hk.obnelor.elibraryplusreader.presentation.myNotes.note.NoteListItem
import hk.obnelor.elibraryplusreader.utils.TOCHelper
import hk.obnelor.elibraryplusreader.utils.lastPathComponent
import hk.obnelor.elibraryplusreader.utils.isVisible
import hk.obnelor.elibraryplusreader.utils.toDateString
import hk.obnelor.elibraryplusreader.utils.withoutFragment
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NoteAdapter(
    private val bookType: BookType,
    val onItemClick: (NoteListItem) -> Unit,
    val onEditClick: (NoteListItem) -> Unit,
    val onDeleteClick: (NoteListItem) -> Unit
) : ListAdapter<NoteListItem, NoteAdapter.ViewHolder>(DiffCallback()), KoinComponent  {
    /**
     * Koin injects this lazily, so it is first resolved on the first bind of a TEXT or IMAGE row.
     */
    private val tocHelper by inject<TOCHelper>()

    inner class ViewHolder(private val binding: ElprItemNoteBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: NoteListItem, previousItem: NoteListItem?) {
            // odd pages map to 0.0, even pages (and missing page numbers) to 0.5
            val imagePaddingRight = if ((item.pageNum ?: 0) % 2 != 0) 0.0 else 0.5
            // The item above gets its own offset, so the IMAGE comparison asks the TOC about each
            // item under its own page parity.
            val previousImagePaddingRight = if ((previousItem?.pageNum ?: 0) % 2 != 0) 0.0 else 0.5
            when (bookType) {
                BookType.TEXT -> {
                    // Two hrefs in the same file match once the path and the fragment are removed,
                    // so several entries in one chapter file share one header.
                    if (previousItem != null &&
                        item.href.lastPathComponent().withoutFragment() == previousItem.href.lastPathComponent().withoutFragment()) {
                        binding.chapterText.isVisible = false
                    } else {
                        binding.chapterText.isVisible = true
                        binding.chapterText.text = tocHelper.getChapterTitleFromHref(binding.root.context, item.href, imagePaddingRight)
                    }
                }
                BookType.IMAGE -> {
                    if (previousItem != null &&
                        tocHelper.getChapterIdFromHref(item.href, imagePaddingRight) == tocHelper.getChapterIdFromHref(previousItem.href, previousImagePaddingRight)) {
                        binding.chapterText.isVisible = false
                    } else {
                        binding.chapterText.isVisible = true
                        binding.chapterText.text = tocHelper.getChapterTitleFromHref(binding.root.context, item.href, imagePaddingRight)
                        // If the TOC gives back an empty title, the header is hidden again and no
                        // blank line is left behind.
                        binding.chapterText.isVisible = binding.chapterText.text.isNotEmpty()
                    }
                }
                BookType.INTERACTIVE -> {
                    // Equal page numbers hide the header, and so do two null page numbers. When
                    // the page is null, the header text is set to null.
                    if (previousItem != null && previousItem.pageNum == item.pageNum) {
                        binding.chapterText.isVisible = false
                    } else {
                        binding.chapterText.isVisible = true
                        binding.chapterText.text = item.pageNum?.let { pageNum ->
                            // page 1 is the cover, page 2 the book info
                            when (val pageIndex = pageNum - 2) {
                                0 -> binding.root.context.getString(R.string.elpr_book_info)
                                -1 -> binding.root.context.getString(R.string.elpr_book_cover)
                                else -> binding.root.context.getString(R.string.elpr_page_format, pageIndex)
                            }
                        }
                    }
                }
            }
            binding.dateText.text = item.date.toDateString()

            // Each branch sets the visibility of both text views, so a recycled holder does not
            // keep what the other kind of item set.
            when (item) {
                is NoteListItem.NoteItem -> {
                    val note = item.note
                    binding.contentText.isVisible = false
                    binding.noteText.text = note.note
                    binding.noteText.visibility = if (note.note.isEmpty()) View.GONE else View.VISIBLE
                }
                is NoteListItem.HighlightItem -> {
                    val highlight = item.highlight
                    val spannableString = SpannableString(highlight.content.highlight)
                    // The color's type picks a background fill or an underline, and the chosen
                    // span covers the whole highlighted text.
                    when (highlight.color.getType()) {
                        EPUBHighlightType.HIGHLIGHT ->
                            spannableString.setSpan(
                                BackgroundColorSpan(highlight.color.getColorInt()),
                                0,
                                spannableString.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        EPUBHighlightType.UNDERLINE ->
                            spannableString.setSpan(
                                ColoredUnderlineSpan(highlight.color.getColorInt()),
                                0,
                                spannableString.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                    }
                    binding.contentText.text = spannableString
                    binding.contentText.isVisible = true
                    binding.noteText.text = highlight.note
                    binding.noteText.visibility = if (highlight.note.isEmpty()) View.GONE else View.VISIBLE
                }
            }

            // The listeners are set again on every bind, so a recycled holder always passes its
            // current item to the callbacks.
            binding.root.setOnClickListener { onItemClick(item) }
            binding.editButton.setOnClickListener { onEditClick(item) }
            binding.deleteButton.setOnClickListener { onDeleteClick(item) }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<NoteListItem>() {
        /**
         * Items match by id, and their contents are compared with data class equality on the
         * wrapped model.
         */
        override fun areItemsTheSame(oldItem: NoteListItem, newItem: NoteListItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: NoteListItem, newItem: NoteListItem) = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ElprItemNoteBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // The first row has no item above it, so it always shows its header.
        val previousItem = if (position > 0) getItem(position - 1) else null
        holder.bind(item, previousItem)
    }

    override fun submitList(list: List<NoteListItem>?) {
        // Copying the list gives ListAdapter a new instance, so a list changed in place and passed
        // in again is not skipped. Once the diff is applied, every row is bound again, because a
        // row's header depends on its neighbour and the diff does not rebind rows whose neighbour
        // changed.
        super.submitList(list?.toList(), { notifyDataSetChanged() })
    }
}
