/*
 * Shows search results as rows in a RecyclerView list. When a new list is submitted,
 * SearchDiffCallback compares it with the old one so only changed rows rebind. onCreateViewHolder
 * inflates a row binding and onBindViewHolder hands the result at that position to
 * SearchViewHolder.bind. bind fills in the chapter title (shown only when isTocEnabled), the page
 * label and the snippet, colouring the first case-insensitive occurrence of the highlight. Tapping
 * a row passes its result to onItemClick.
 */
package hk.obnelor.elibraryplusreader.presentation.search.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.databinding.ElprItemSearchResultBinding
import hk.obnelor.elibraryplusreader.presentation.search.viewmodel.SearchViewModel

internal class SearchResultAdapter(
    private val isTocEnabled: Boolean,
    private val onItemClick: (SearchViewModel.SearchResult) -> Unit,
) : ListAdapter<SearchViewModel.SearchResult, SearchResultAdapter.SearchViewHolder>(SearchDiffCallback()) {
    override
    fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SearchViewHolder {
        val binding = ElprItemSearchResultBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return SearchViewHolder(binding)
    }

    override
    fun onBindViewHolder(
        holder: SearchViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        holder.bind(item)
    }

    internal
    inner class SearchViewHolder(
        private val binding: ElprItemSearchResultBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SearchViewModel.SearchResult) {
            // Bind chapter title
            binding.chapterTitleText.text = item.chapterTitle
            binding.chapterTitleText.visibility = if (isTocEnabled) View.VISIBLE else View.GONE
            // When the locator has no position, the page label is given null text and shows
            // nothing.
            binding.pageNumberText.text = item.locator.locations.position?.let { itemView.context.getString(R.string.elpr_page_format, it) }

            // Collapse runs of whitespace into a single space and trim
            val snippet = item.snippet
                .replace(Regex("\\s+"), " ")
                .trim()
            // A missing highlight becomes an empty string, so the colouring step below is skipped
            // and the snippet is shown plain.
            val highlightText = item.locator.text.highlight ?: ""

            val spannable = SpannableString(snippet)
            if (highlightText.isNotEmpty()) {
                val color =
                    itemView.context.getColor(R.color.elpr_color_theme)
                // The search runs on lowercased copies, but the index is applied to the original
                // snippet. For example, snippet "The Cat sat" with highlight "cat" gives index 4,
                // so the span covers 4..7 and colours "Cat". Only the first occurrence is
                // coloured.
                val matchIndex =
                    snippet.lowercase()
                        .indexOf(highlightText.lowercase())

                if (matchIndex >= 0) {
                    spannable.setSpan(
                        ForegroundColorSpan(color),
                        matchIndex,
                        matchIndex + highlightText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }

            binding.searchResultText.text = spannable

            // The listener is replaced on every bind, so a recycled row reports the result it
            // currently shows.
            binding.root.setOnClickListener {
                onItemClick(item)
            }
        }
    }

    internal
    class SearchDiffCallback : DiffUtil.ItemCallback<SearchViewModel.SearchResult>() {
        override
        fun areItemsTheSame(
            oldItem: SearchViewModel.SearchResult,
            newItem: SearchViewModel.SearchResult,
        ): Boolean {
            // Two results are the same item when both href and highlight text match. Two hits with
            // the same text in the same resource therefore count as one item.
            return oldItem.locator.href == newItem.locator.href &&
                oldItem.locator.text.highlight ==
                newItem.locator.text.highlight
        }

        override
        fun areContentsTheSame(
            oldItem: SearchViewModel.SearchResult,
            newItem: SearchViewModel.SearchResult,
        ): Boolean {
            // Relies on SearchResult's own equals to decide whether a row must rebind.
            return oldItem == newItem
        }
    }
}
