/*
 * Shows reviews in a RecyclerView list: ListAdapter diffs each submitted list with
 * ReviewDiffCallback, each row is inflated from the item binding, and bind fills in author,
 * content, stars, date and like count. Tapping the like button or its parent passes the review and
 * the flipped like state to the caller's callback. The adapter changes no data itself, so a row
 * changes only when a new list is submitted.
 */
package hk.obnelor.elibraryplusreader.presentation.reviews.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.review.Review
import hk.obnelor.elibraryplusreader.databinding.ElprItemReviewBinding
import hk.obnelor.elibraryplusreader.utils.setVisible
import hk.obnelor.elibraryplusreader.utils.toDateString
import java.util.Locale

class ReviewAdapter(
    private val onItemLikeClicked: (Review, isLiked: Boolean) -> Unit
) : ListAdapter<Review, ReviewAdapter.ViewHolder>(ReviewDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ElprItemReviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(
        private val binding: ElprItemReviewBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(review: Review) {
            // Any default locale whose language is zh, such as zh-TW or zh-CN, gets the Chinese
            // name; every other locale gets the English one.
            binding.autherText.text = if (Locale.getDefault().language == "zh") review.nameZh else review.nameEn
            binding.messageText.text = review.content
            binding.messageText.setVisible(review.content.isNotEmpty())
            binding.rating.rating = review.stars.toFloat()
            binding.dateText.text = review.date.toDateString()
            binding.likeCountText.text = review.likes.toString()
            if (review.isLiked) {
                binding.likeButton.setImageResource(R.drawable.elpr_ic_liked)
                binding.likeCountText.setTextColor(binding.likeCountText.context.getColor(R.color.elpr_color_theme))
            } else {
                binding.likeButton.setImageResource(R.drawable.elpr_ic_like)
                binding.likeCountText.setTextColor(binding.likeCountText.context.getColor(R.color.elpr_color_grey66))
            }
            // The lambda captures this row's review, so a tap on a liked review passes false and a
            // tap on an unliked one passes true.
            val clickAction = { _:View -> onItemLikeClicked(review, !review.isLiked) }
            binding.likeButton.setOnClickListener(clickAction)
            // The button's container toggles the like as well
            (binding.likeButton.parent as? View)?.let { it.setOnClickListener(clickAction) }
        }
    }

    class ReviewDiffCallback : DiffUtil.ItemCallback<Review>() {
        override fun areItemsTheSame(oldItem: Review, newItem: Review): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Review, newItem: Review): Boolean {
            // Uses Review's equals; when it reports a difference for the same id, the row is
            // rebound in place rather than removed and re-inserted.
            return oldItem == newItem
        }
    }
}
