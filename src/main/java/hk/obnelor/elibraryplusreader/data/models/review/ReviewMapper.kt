/*
 * Turns reviews and likes into network request bodies, and converts reviews to and from
 * RealmReview. The JvmName annotation sets the Java-visible class name for these top-level
 * functions.
 */
@file:JvmName("ReviewKt")

package hk.obnelor.elibraryplusreader.data.models.review

import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import hk.obnelor.elibraryplusreader.network.service.CreateReviewRequest
import hk.obnelor.elibraryplusreader.network.service.LikeReviewRequest

/**
 * The request carries only user, book, content and stars. The local id, names, likes and sync
 * status are not sent.
 */
fun Review.toCreateReviewRequest(): CreateReviewRequest {
    return CreateReviewRequest(userId, bookId, content, stars)
}

/**
 * Copies id, userId, bookId and action from the ReviewLike into the like request, in that order.
 */
fun ReviewLike.toLikeReviewRequest(): LikeReviewRequest {
    return LikeReviewRequest(id, userId, bookId, action)
}

fun Review.toRealmReview(): RealmReview {
    return RealmReview().also {
        it.id = this.id
        it.userId = this.userId
        it.bookId = this.bookId
        it.chiName = this.nameZh
        it.engName = this.nameEn
        it.content = this.content
        it.star = this.stars
        it.likeCount = this.likes
        it.liked = this.isLiked
        it.createDate = this.date
        // The status is stored by its enum name, which toReview reads back with valueOf.
        it.pendingSyncStatus = this.pendingSyncStatus.name
    }
}

fun RealmReview.toReview(): Review {
    return Review(
        id = this.id,
        userId = this.userId,
        bookId = this.bookId,
        nameZh = this.chiName,
        nameEn = this.engName,
        content = this.content,
        stars = this.star,
        likes = this.likeCount,
        isLiked = this.liked,
        date = this.createDate,
        pendingSyncStatus = try {
            // valueOf throws for a name with no matching constant, such as a status no longer in
            // the enum. Any such exception yields NONE instead of failing the whole mapping.
            PendingSyncStatus.valueOf(this.pendingSyncStatus)
        } catch (e: Exception) {
            PendingSyncStatus.NONE
        }
    )
}
