/*
 * Describes one review of a book: its text and a star count.
 */
package hk.obnelor.elibraryplusreader.network.service

data class CreateReviewRequest(
    val user_id: Int,
    val book_id: Int,
    val content: String,
    val stars: Int
)
