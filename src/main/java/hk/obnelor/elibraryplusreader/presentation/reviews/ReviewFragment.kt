/*
 * Shows a list of reviews under a header with the average rating, and lets the user add a review
 * or tap like on one. On view creation it wires the add button and the RecyclerView, starts
 * collecting the view model's review list and summary flows, and then asks the view model to
 * refresh. Incoming lists are sorted newest first before they reach the adapter. A new review is
 * built from the dialog's score and text and handed to the view model, and like taps go to the
 * view model by review id.
 */
package hk.obnelor.elibraryplusreader.presentation.reviews

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.review.Review
import hk.obnelor.elibraryplusreader.databinding.ElprFragmentReviewBinding
import hk.obnelor.elibraryplusreader.presentation.base.BaseFragment
import hk.obnelor.elibraryplusreader.presentation.dialog.AddReviewDialog
import hk.obnelor.elibraryplusreader.presentation.reviews.adapter.ReviewAdapter
import hk.obnelor.elibraryplusreader.utils.setVisible
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReviewFragment : BaseFragment<ElprFragmentReviewBinding>(ElprFragmentReviewBinding::inflate) {

    private val viewModel: ReviewViewModel by viewModel()
    private lateinit var reviewAdapter: ReviewAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        observeViewModel()
        viewModel.refreshReviews()
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so the
            // binding is not touched while stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow gets its own child coroutine because a single collect suspends, and a
                // second collect after it would never start.
                launch {
                    // Sorting by date descending turns dates 100, 300, 200 into 300, 200, 100. An
                    // empty list shows the empty view and hides the list.
                    viewModel.reviews.collect { list ->
                        val sorted = list.sortedByDescending { it.date }
                        reviewAdapter.submitList(sorted)
                        binding.emptyView.setVisible(sorted.isEmpty())
                        binding.recyclerView.setVisible(sorted.isNotEmpty())
                    }
                }
                launch {
                    // A null summary or a null average shows "0.0" with zero stars, and a null
                    // total shows 0.
                    viewModel.reviewMeta.collect { meta ->
                        binding.averageScoreText.text = meta?.averageStarRating?.toString() ?: "0.0"
                        binding.headerRatingBar.rating = meta?.averageStarRating?.toFloat() ?: 0f

                        val formatArgs = meta?.totalReviews ?: 0
                        binding.totalRatingText.text = getString(R.string.elpr_average_ratings_format, formatArgs)
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        reviewAdapter = ReviewAdapter { review, action -> onItemLikeClicked(review, action) }
        // Change animations are off, so a rebind after a like updates the row in place without a
        // crossfade.
        binding.recyclerView.apply {
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            adapter = reviewAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun setupToolbar() {
        binding.addButton.setOnClickListener { showAddReviewDialog() }
    }

    private fun showAddReviewDialog() {
        // The review starts with zero likes, not liked, and is stamped with the current time in
        // milliseconds.
        AddReviewDialog.show(this) { score, reviewText ->
            val newReview = Review(
                nameZh = ELibraryReader.chineseName,
                nameEn = ELibraryReader.englishName,
                content = reviewText,
                stars = score,
                likes = 0,
                isLiked = false,
                date = System.currentTimeMillis(),
            )
            viewModel.addReview(newReview)
        }
    }

    /**
     * Only the review's id and the adapter's boolean reach the view model.
     */
    fun onItemLikeClicked(review: Review, action: Boolean) {
        viewModel.likeReview(review.id, action)
    }
}
