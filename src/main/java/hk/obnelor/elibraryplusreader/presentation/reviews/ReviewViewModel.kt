/*
 * Exposes the review repository to the UI: repository flows become state flows held for the view
 * model's lifetime, and each user action starts a coroutine in viewModelScope that calls the
 * matching repository method.
 */
package hk.obnelor.elibraryplusreader.presentation.reviews

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hk.obnelor.elibraryplusreader.data.models.review.Review
import hk.obnelor.elibraryplusreader.data.models.review.ReviewMeta
import hk.obnelor.elibraryplusreader.network.repository.ReviewRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ReviewViewModel(private val repository: ReviewRepository) : ViewModel() {

    /**
     * Lazily starts collecting on the first subscriber and keeps collecting until the scope is
     * cancelled; until the repository emits, collectors see an empty list.
     */
    val reviews: StateFlow<List<Review>> = repository.reviewsFlow.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    val reviewMeta: StateFlow<ReviewMeta?> = repository.reviewMetaFlow.stateIn(viewModelScope, SharingStarted.Lazily, null)

    fun addReview(review: Review) {
        viewModelScope.launch {
            repository.addReview(review)
        }
    }

    fun likeReview(reviewId: String, action: Boolean) {
        viewModelScope.launch {
            repository.likeReview(reviewId, action)
        }
    }

    fun refreshReviews() {
        viewModelScope.launch {
            repository.refreshReviewsFromServer()
        }
    }
}
