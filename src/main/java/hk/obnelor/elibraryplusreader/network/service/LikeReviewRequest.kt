/*
 * One element of likeReviews' list body; the action flag is sent as given.
 */
package hk.obnelor.elibraryplusreader.network.service

data class LikeReviewRequest(
    val id: String, val user_id: Int, val book_id: Int, val action: Boolean,
    val device_type: String = "app",
)
