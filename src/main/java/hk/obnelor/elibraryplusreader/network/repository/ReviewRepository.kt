package hk.obnelor.elibraryplusreader.network.repository

import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import hk.obnelor.elibraryplusreader.data.models.review.Review
import hk.obnelor.elibraryplusreader.data.models.review.ReviewLike
import hk.obnelor.elibraryplusreader.data.models.review.ReviewParser
import hk.obnelor.elibraryplusreader.data.models.review.ReviewRealmDao
import hk.obnelor.elibraryplusreader.data.models.review.toCreateReviewRequest
import hk.obnelor.elibraryplusreader.data.models.review.toLikeReviewRequest
import hk.obnelor.elibraryplusreader.network.service.ReviewService
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber
import kotlin.math.max

class ReviewRepository(
    private val service: ReviewService,
    private val realmDao: ReviewRealmDao
) {
    // MARK: - API Response Handling

    private fun checkSuccess(json: JSONObject): Pair<Boolean, String?> {
        // A missing or non-boolean "success" counts as a failure.
        val success = json.optBoolean("success", false)
        val errorMsg = json.optString("errorMsg", null)
        return Pair(success, errorMsg)
    }
    
    private fun handleApiResponse(response: Response<JsonObject>): Pair<Boolean, String?> {
        return try {
            // A missing body (for example on an HTTP error) becomes the text "null", which
            // JSONObject rejects. That lands in the catch and counts as a failure.
            val jsonObject = JSONObject(response.body().toString())
            checkSuccess(jsonObject)
        } catch (e: Exception) {
            Pair(false, e.localizedMessage)
        }
    }
    
    // MARK: - Offline Processing Helper Functions

    private suspend fun saveReviewsWithPendingStatus(reviews: List<Review>) {
        try {
            val reviewsWithStatus = reviews.map { review ->
                review.copy(pendingSyncStatus = PendingSyncStatus.ADD)
            }
            realmDao.insertOrUpdate(reviewsWithStatus)
        } catch (e: Exception) {
            Timber.e(e, "Error saving reviews with pending status")
        }
    }

    private suspend fun saveReviewsWithUpdateStatus(reviews: List<Review>) {
        try {
            val reviewsWithStatus = reviews.map { review ->
                review.copy(pendingSyncStatus = PendingSyncStatus.UPDATE)
            }
            realmDao.insertOrUpdate(reviewsWithStatus)
        } catch (e: Exception) {
            Timber.e(e, "Error saving reviews with update status")
        }
    }
    
    
    // MARK: - Add Reviews
    
    suspend fun addReview(review: Review) {
        addReviews(listOf(review))
    }
    
    suspend fun addReviews(reviews: List<Review>) {
        Timber.d("[REVIEW] Add reviews: $reviews")
        
        // Each review is created with its own request.
        if (reviews.size > 1) {
            for (review in reviews) {
                addReviews(listOf(review))
            }
            return
        }
        var replacedCount = 0
        try {
            // Convert reviews to create requests
            val createRequests = reviews.map { it.toCreateReviewRequest() }
            // Create review from the first request only
            val response = service.createReview(createRequests.first())
            
            // Check server response
            val apiResult = handleApiResponse(response)
            
            if (apiResult.first) {
                // Success, parse response and complete incremental update
                val jsonObject = JSONObject(response.body().toString())
                
                // Check if reviews array exists in response
                val reviewsArray = jsonObject.optJSONArray("reviews")
                if (reviewsArray != null) {
                    // Parse reviews from server response
                    val (serverReviews, reviewMeta) = ReviewParser.parseReviewsResponse(jsonObject)
                    
                    // Complete incremental update: Replace each local review with server review
                    for (i in serverReviews.indices) {
                        // Server reviews are matched to local reviews by position, so a server
                        // review with no local counterpart at the same index is skipped.
                        if (i < reviews.size) {
                            val localReview = reviews[i]
                            val serverReview = serverReviews[i]
                            
                            // Check if like status differs between local and server
                            val shouldSyncLikes = localReview.isLiked != serverReview.isLiked ||
                                                  localReview.likes != serverReview.likes
                            
                            // Update server review and save as SYNCED
                            var review = serverReview.copy(pendingSyncStatus = PendingSyncStatus.NONE)
                            // The delete has to come before the insert. The server review can
                            // carry a new id, and an upsert alone would leave the local copy
                            // behind. If both share an id, doing the insert first would let the
                            // delete remove the fresh row.
                            realmDao.deleteReviewPermanently(localReview.id)
                            realmDao.insertOrUpdate(listOf(review), fromServer = true)
                            replacedCount++
                            
                            Timber.d("[REVIEW] ✅ Successfully replaced local review ${localReview.id} with server review ${serverReview.id}")
                            
                            // If like status differs, immediately sync likes to server
                            if (shouldSyncLikes) {
                                Timber.d("[REVIEW] Like changes detected, immediately syncing: local(isLiked=${localReview.isLiked}, likes=${localReview.likes}) vs server(isLiked=${serverReview.isLiked}, likes=${serverReview.likes})")
                                // Call likeOrUnlikeReviews with the server review
                                // but use local like status
                                val reviewToSync = review.copy(likes = localReview.likes, isLiked = localReview.isLiked)
                                // A like made before the review reached the server is sent now. If
                                // that call fails, likeOrUnlikeReviews stores the review with
                                // UPDATE status, so it is retried on a later sync.
                                likeOrUnlikeReviews(listOf(reviewToSync))
                                Timber.d("[REVIEW] 📝 Called likeOrUnlikeReviews for review ${review.id}")
                            }
                        }
                    }
                    
                    // Save review meta data if available
                    if (reviewMeta != null) {
                        realmDao.insertOrUpdateReviewMeta(reviewMeta)
                        Timber.d("[REVIEW] ✅ Successfully updated review metadata from server with averageStarRating = ${reviewMeta.averageStarRating}, totalReviews = ${reviewMeta.totalReviews}")
                    }
                } else {
                    Timber.w("[REVIEW] ⚠️ No reviews returned in response")
                    // No reviews returned, save locally as pending
                    saveReviewsWithPendingStatus(reviews)
                }
            } else {
                Timber.w("Review API error: ${apiResult.second}")
                // Server error, save locally as pending
                saveReviewsWithPendingStatus(reviews)
                Timber.d("[REVIEW] 📝 Saved reviews locally due to server error: ${reviews.map { it.id }}")
            }
        } catch (error: Exception) {
            Timber.e(error, "Network error in addReviews")
            // Network error, save locally as pending, except a review already replaced with the
            // server copy
            saveReviewsWithPendingStatus(reviews.drop(replacedCount))
            Timber.d("[REVIEW] 📝 Saved reviews locally due to network error: ${reviews.drop(replacedCount).map { it.id }}")
        }
    }
    
    // MARK: - Get Reviews
    
    val reviewMetaFlow get() = realmDao.getReviewMetaFlow()
    
    val reviewsFlow: Flow<List<Review>> get() = realmDao.getReviewsFlow()
    
    fun getUnsyncedReviews(): List<Review> {
        val addReviews = realmDao.getReviewsByPendingSyncStatus(PendingSyncStatus.ADD)
        val updateReviews = realmDao.getReviewsByPendingSyncStatus(PendingSyncStatus.UPDATE)
        // ADD reviews come before UPDATE reviews in the result.
        return addReviews + updateReviews
    }
    
    // MARK: - Like/Unlike Reviews
    
    suspend fun likeOrUnlikeReviews(reviews: List<Review>) {
        Timber.d("[REVIEW] Like/Unlike reviews: $reviews")
        
        try {
            // Convert reviews to like requests
            val likeRequests = reviews.map { review ->
                val reviewLike = ReviewLike(
                    id = review.id,
                    action = review.isLiked
                )
                // Only the review id and isLiked are sent. The like count is not part of the
                // request, and the server's count replaces it below.
                reviewLike.toLikeReviewRequest()
            }
            
            // Call API
            val response = service.likeReviews(likeRequests)
            
            // Check server response
            val apiResult = handleApiResponse(response)
            
            if (apiResult.first) {
                // Parse server response
                val jsonObject = JSONObject(response.body().toString())
                val (serverReviews, _) = ReviewParser.parseReviewsResponse(jsonObject)
                
                // Map server like counts by review ID for easy lookup
                val serverLikesMap = serverReviews.associateBy({ it.id }, { it.likes })
                
                // Process each review in the request
                for (review in reviews) {
                    val serverLikes = serverLikesMap[review.id]
                    
                    // If server returns this review, use its like count and mark as SYNCED
                    // If server doesn't return this review, keep current data but mark as SYNCED
                    val updatedReview = if (serverLikes != null) {
                        review.copy(
                            likes = serverLikes,
                            pendingSyncStatus = PendingSyncStatus.NONE
                        )
                    } else {
                        // The review is marked synced even when the server omits it, keeping the
                        // locally computed count.
                        review.copy(pendingSyncStatus = PendingSyncStatus.NONE)
                    }
                    
                    realmDao.insertOrUpdate(listOf(updatedReview), fromServer = true)
                    Timber.d("[REVIEW] ✅ Successfully updated review like status: ${review.id}")
                }
            } else {
                Timber.w("Review API error: ${apiResult.second}")
                // Server error, save locally as pending
                saveReviewsWithUpdateStatus(reviews)
                Timber.d("[REVIEW] 📝 Saved review like updates locally due to server error: ${reviews.map { it.id }}")
            }
        } catch (error: Exception) {
            Timber.e(error, "Network error in likeOrUnlikeReviews")
            // Network error, save locally as pending
            saveReviewsWithUpdateStatus(reviews)
            Timber.d("[REVIEW] 📝 Saved review like updates locally due to network error: ${reviews.map { it.id }}")
        }
    }
    
    suspend fun likeReview(reviewId: String, action: Boolean) {
        // Get current review from local database
        val localReview = realmDao.getReviewById(reviewId) ?: return
        
        // Calculate new like count based on action
        val newLikes = if (action) {
            localReview.likes + 1
        } else {
            // Unliking at 0 likes stays at 0 instead of going to -1.
            max(0, localReview.likes - 1) // Prevent negative likes
        }
        
        // Create updated review with new like count and action
        val updatedReview = localReview.copy(
            likes = newLikes,
            isLiked = action
        )
        
        // Call likeOrUnlikeReviews with the updated review
        likeOrUnlikeReviews(listOf(updatedReview))
    }
    
    // MARK: - Update from Server
    
    suspend fun refreshReviewsFromServer() {
        try {
            // Call getReviews API
            val response = service.getReviews()
            
            // A non-2xx status returns before the body is parsed, leaving local data as it is.
            if (!response.raw().isSuccessful) {
                Timber.w("Review API error: response not successful")
                return
            }
            
            // Check server response
            val apiResult = handleApiResponse(response)
            
            if (apiResult.first) {
                // Parse server response
                val jsonObject = JSONObject(response.body().toString())
                val (reviews, reviewMeta) = ReviewParser.parseReviewsResponse(jsonObject)
                
                // Mark all reviews as SYNCED and update local database
                val syncedReviews = reviews.map { review ->
                    review.copy(pendingSyncStatus = PendingSyncStatus.NONE)
                }
                // Every server review is stored as synced. Failures on this path only log, so
                // pending local changes are not touched.
                realmDao.updateReviewFromServer(syncedReviews)
                
                // Update review meta if available
                if (reviewMeta != null) {
                    realmDao.insertOrUpdateReviewMeta(reviewMeta)
                }
            } else {
                Timber.w("Review API error: ${apiResult.second}")
            }
        } catch (error: Exception) {
            Timber.e(error, "Network error in refreshReviewsFromServer")
        }
    }
    
    // MARK: - Sync Pending Data
    
    suspend fun syncPendingReviews() {
        try {
            Timber.d("[REVIEW] Starting sync pending reviews")
            
            // Get pending reviews to add
            val addReviews = realmDao.getReviewsByPendingSyncStatus(PendingSyncStatus.ADD)
            Timber.d("[REVIEW] Found ${addReviews.size} reviews with ADD status")
            
            // Sync pending reviews to add
            if (addReviews.isNotEmpty()) {
                Timber.d("[REVIEW] Syncing ADD reviews: ${addReviews.map { it.id }}")
                // addReviews handles its own errors, so a failure here does not stop the UPDATE
                // pass below.
                addReviews(addReviews)
            }
            
            // Get pending reviews to update (like/unlike)
            val updateReviews = realmDao.getReviewsByPendingSyncStatus(PendingSyncStatus.UPDATE)
            Timber.d("[REVIEW] Found ${updateReviews.size} reviews with UPDATE status")
            
            // Sync pending reviews to update
            if (updateReviews.isNotEmpty()) {
                Timber.d("[REVIEW] Syncing UPDATE reviews: ${updateReviews.map { it.id }}")
                likeOrUnlikeReviews(updateReviews)
            }
            
            Timber.d("[REVIEW] Sync pending reviews completed")
        } catch (error: Exception) {
            // Reached mainly by failures in the local pending-status queries; the pending rows
            // stay as they are for the next call.
            Timber.e(error, "Error syncing pending reviews")
            Timber.d("[REVIEW] 📝 Sync pending reviews failed, will retry later")
        }
    }
}
