package hk.obnelor.elibraryplusreader.data.models.review

import io.realm.RealmObject

/**
 * Summary figures for the reviews of one bookId.
 */
open class RealmReviewMeta : RealmObject() {
    var bookId: Int = 0
    var averageStarRating: Double = 0.0
    var totalReviews: Int = 0
}
