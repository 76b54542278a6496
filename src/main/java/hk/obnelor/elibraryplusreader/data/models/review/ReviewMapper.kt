@file:JvmName("ReviewKt")

package hk.obnelor.elibraryplusreader.data.models.review

import hk.obnelor.elibraryplusreader.network.service.CreateReviewRequest
import hk.obnelor.elibraryplusreader.network.service.LikeReviewRequest

/**
 * Only userId, bookId, content and stars are sent; id, names, likes and date are not.
 */
fun Review.toCreateReviewRequest(): CreateReviewRequest {
    return CreateReviewRequest(userId, bookId, content, stars)
}

fun ReviewLike.toLikeReviewRequest(): LikeReviewRequest {
    return LikeReviewRequest(id, userId, bookId, action)
}
