/*
 * Copies bookId, averageStarRating and totalReviews field by field between ReviewMeta and
 * RealmReviewMeta, in both directions.
 */
package hk.obnelor.elibraryplusreader.data.models.review

fun ReviewMeta.toRealmReviewMeta(): RealmReviewMeta {
    return RealmReviewMeta().also {
        it.bookId = this.bookId
        it.averageStarRating = this.averageStarRating
        it.totalReviews = this.totalReviews
    }
}


fun RealmReviewMeta.toReviewMeta(): ReviewMeta {
    return ReviewMeta(
        bookId = this.bookId,
        averageStarRating = this.averageStarRating,
        totalReviews = this.totalReviews
    )
}
